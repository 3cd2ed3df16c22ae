/*
 * Checks the crash path with the Dashboard running as a guest. An exception thrown on a plain
 * worker thread reaches the uncaught-exception handler, which starts SplashScreen with only
 * FLAG_ACTIVITY_CLEAR_TOP set, kills the process and calls System.exit(0). A temporary
 * SecurityManager turns that exit into a recorded status and an exception, so the checks can run
 * afterwards.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.mivolia.App;
import com.mivolia.util.PrefrenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import standin.GameServer;

/** An uncaught exception: the screen's CrashHandler starts SplashScreen anew and ends the process. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class CrashRestartTest {
    /**
     * The field initializer creates the server with its SP reply each time JUnit creates a test
     * instance.
     */
    GameServer server = App.server().reply("SP", App.SP);

    @After
    public void stop() {
        App.stop(server);
    }

    @Test
    @SuppressWarnings("removal")
    public void anUncaughtExceptionRestartsAtSplashScreen() throws Exception {
        PrefrenceManager.setType("guest");
        Activity dash = App.start();
        // the process ends with System.exit; here the exit is refused so that the test JVM lives on
        List<Integer> exits = new ArrayList<>();
        // Allows every permission and intercepts only exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Throwing here stops System.exit from ending the JVM, after the status has been
                // recorded.
                throw new SecurityException("exit");
            }
        });
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("a fault on a worker thread");
            });
            worker.start();
            // Joining waits until the handler has finished on the worker thread before the checks
            // read its effects.
            worker.join();
        } finally {
            // Removed in finally so that a failure does not leave exits refused for later tests.
            System.setSecurityManager(null);
        }
        Intent restart = shadowOf(dash).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so no other flag is set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Exactly one exit was attempted, with status 0.
        assertEquals(List.of(0), exits);
    }
}
