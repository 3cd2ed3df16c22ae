/*
 * Checks the push paths around sign-in. start() gives SP a reply and makes the player a guest, so
 * App.start() lands on the Dashboard. The single test first checks that the stored OneSignal
 * player id is sent in the sign-in. Opening a OneSignal notification then goes through
 * SplashScreen, which finishes and leaves the Dashboard in front without signing in again. Last,
 * it runs the app's Firebase service twice, once with the app in front and once with it in the
 * background, and checks that only the background run posts a notification that opens
 * SplashScreen.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.mivolia.App;
import com.mivolia.Firebase.FirebaseInitServices;
import com.mivolia.util.PrefrenceManager;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import standin.GameServer;

/** Push: OneSignal's player id goes with the sign-in and its opened notification opens SplashScreen; so does Firebase's notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PushTest {
    GameServer server;

    @Before
    public void start() {
        server = App.server().reply("SP", App.SP);
        PrefrenceManager.setType("guest");
    }

    @After
    public void stop() {
        App.stop(server);
    }

    @Test
    public void notificationsOpenSplashScreen() throws Exception {
        Activity dash = App.start();
        Application app = RuntimeEnvironment.getApplication();
        // The id stored in these shared preferences must equal the player_id inside the first SP
        // message.
        String playerId = app.getSharedPreferences("onesignal_standin", 0).getString("player_id", null);
        assertEquals(playerId, server.received("SP").get(0).getJSONObject("data").getString("player_id"));

        // the player opens one of OneSignal's notifications: the splash gives the front back to the Dashboard
        OneSignal.notificationOpenedHandler.notificationOpened(new OSNotificationOpenResult());
        // Only peeks, so App.follow() can still start the SplashScreen that was queued.
        Intent opened = shadowOf(app).peekNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), opened.getComponent().getClassName());
        // The flags must be exactly these two, with nothing else added.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
        Activity splash = App.follow();
        // After two seconds the splash has finished while the Dashboard stays. A single SP shows
        // that no second sign-in was made.
        App.idle(Duration.ofSeconds(2));
        assertTrue(splash instanceof SplashScreen && splash.isFinishing());
        assertFalse(dash.isFinishing());
        assertEquals(1, server.received("SP").size());

        // Play services hands a Firebase message to the app's service while the app is in front: nothing shows
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("gcm.notification.title", "Daily bonus").putExtra("gcm.notification.body", "Your bonus is waiting");
        // Confirms that the manifest routes the Firebase messaging action to FirebaseInitServices.
        ResolveInfo service = app.getPackageManager().resolveService(message, 0);
        assertEquals(FirebaseInitServices.class.getName(), service.serviceInfo.name);
        // Start id 1 is the run made while the app is in front.
        Robolectric.buildService(FirebaseInitServices.class, message).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(notifications).size());
        // and after the player has left it: a notification that opens SplashScreen
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // A cached importance on the app's own process makes the second run, start id 2, treat the
        // app as in the background.
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(dash.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(away));
        Robolectric.buildService(FirebaseInitServices.class, message).create().startCommand(0, 2);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Daily bonus", shown.extras.getString(Notification.EXTRA_TITLE));
        // Nothing is started until the notification's content intent is sent.
        assertNull(shadowOf(app).getNextStartedActivity());
        shown.contentIntent.send();
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), opened.getComponent().getClassName());
    }
}
