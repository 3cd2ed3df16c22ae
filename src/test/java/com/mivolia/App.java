package com.mivolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.karumi.dexter.DexterActivity;
import com.mivolia.activity.LogIn;
import com.mivolia.activity.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.mivolia.util.AppManager;

import api.SocketManager;
import standin.GameServer;
import standin.WebServer;

/** Runs the program from its launcher against the stand-in game server, following the screens it opens. */
public final class App {
    /** The server's answer to a sign-in (SP). */
    public static final String SP = "{\"en\":\"SP\",\"data\":{\"_id\":\"u1\",\"pn\":\"Ann\",\"pp\":\"\",\"ult\":\"guest\",\"gold\":5000,\"fid\":\"\"}}";
    /**
     * The screen that tap() and follow() act on; follow() replaces it, and a test may set it back
     * itself.
     */
    public static Activity screen;
    /** The intents of other programs' screens that the app started (permission and sign-in screens). */
    public static final List<Intent> others = new ArrayList<>();

    private App() {
    }

    /**
     * Listens on the port of the socket_url setting, with the secret_key setting.
     */
    public static GameServer server() {
        return new GameServer(port(R.string.socket_url), RuntimeEnvironment.getApplication().getString(R.string.secret_key)).start();
    }

    /** The stand-in web server, on the port of the settings' base URL. */
    public static WebServer web() throws Exception {
        return new WebServer(port(R.string.base_url)).start();
    }

    /**
     * Uri.getPort() gives -1 for a URL without an explicit port.
     */
    private static int port(int setting) {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(setting)).getPort();
    }

    /** Starts the launcher and returns the first screen that settles. */
    public static Activity start() {
        // Cleared so that stop() destroys only this run's permission screens.
        others.clear();
        screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Following starts only once SplashScreen is finishing.
        waitFor(() -> screen.isFinishing());
        return follow();
    }

    /** Opens the app screen that the current one started, if any, and returns the current screen. */
    public static Activity follow() {
        // A new screen can start another as it sets up, so this loops until nothing more was
        // started.
        while (true) {
            idle(Duration.ofMillis(500));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                // Screens started from the application context show up on the application's
                // shadow, not the screen's.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                return screen;
            }
            // Only the app's own screens are built; the others are only recorded, for stop().
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith("com.mivolia.")) {
                screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            } else {
                others.add(next);
            }
        }
    }

    /** Taps a view as a user does, a moment after the last tap. */
    public static void tap(int id) {
        // The clock moves on a second first, so taps are spaced as a user's would be.
        idle(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
        idle(Duration.ZERO);
    }

    /** Runs the main looper (the clock moves on by the given time) and gives the socket threads a moment. */
    public static void idle(Duration duration) {
        // The main looper's clock moves only here; the sleep lets socket threads post their
        // replies, which the second idle then runs.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, in real time, until the condition holds (60 s at most: a loaded machine starts Robolectric slowly). */
    public static void waitFor(BooleanSupplier condition) {
        // Measured in real time because idle(ZERO) does not move the looper's clock, so timed
        // posts never fire while waiting.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(Duration.ZERO);
        }
    }

    /** Closes the connection that the app left open and forgets its session, so that the next run starts anew. */
    public static void stop(GameServer server) {
        // visible, so that the closed connection does not start the app's reconnect into the next run
        AppManager.isVisible = true;
        // Nulled so that the next run makes its own socket.
        if (SocketManager.socket != null) {
            SocketManager.socket.close();
            SocketManager.socket = null;
        }
        server.stop();
        // Cancelled after the server stops, so no reconnect already scheduled runs into the next
        // test.
        if (SocketManager.reconnectTimer != null) {
            SocketManager.reconnectTimer.cancel();
        }
        // These statics outlive a test, so each is put back to its starting value.
        AppManager.isReady = false;
        AppManager.isGameOver = false;
        SocketManager.alertDialog = SocketManager.multiLoginDialog = SocketManager.notEnoughGoldDialog = SocketManager.connectionLossDialog = null;
        SocketManager.deadlockCount = 0;
        LogIn.lastClickTime = 0;
        // a sign-in screen left open would take the next run's SP replies from the Dashboard
        LogIn.uiHandler = null;
        // A permission screen left open keeps Dexter's request going into the next run.
        for (Intent intent : others) {
            if (intent.getComponent().getClassName().equals(DexterActivity.class.getName())) {
                // Set up and destroyed at once, which ends Dexter's request.
                Robolectric.buildActivity(DexterActivity.class, intent).setup().destroy();
            }
        }
    }

    /**
     * The class is named by the intent and taken to be an Activity.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
