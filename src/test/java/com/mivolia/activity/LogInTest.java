/*
 * Starts the app at LogIn, with the server answering SP with App.SP. Tests cover a guest sign-in
 * that needs a gender, an SP reply the app cannot use, Facebook and Google with no account chosen,
 * and the storage permission request. Each test begins on a fresh LogIn from start(), and stop()
 * shuts the server down afterwards.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.karumi.dexter.DexterActivity;
import com.mivolia.App;
import com.mivolia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.GameServer;
import standin.WebServer;

/** LogIn's jobs for a new player, against the stand-in game server and the sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class LogInTest {
    GameServer server;
    LogIn login;

    @Before
    public void start() {
        // With the full App.SP reply, a guest sign-in gets a profile that is handed on to the
        // Dashboard (checked at 438).
        server = App.server().reply("SP", App.SP);
        login = (LogIn) App.start();
    }

    @After
    public void stop() {
        App.stop(server);
    }

    @Test
    public void guestNeedsAGenderThenSignsIn() throws Exception {
        // With no gender chosen, only the toast appears. No SP request leaves, as the next
        // assertion checks.
        App.tap(R.id.guest);
        assertEquals("Please Select Gender First", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("SP").isEmpty());

        ((RadioButton) login.findViewById(R.id.female)).setChecked(true);
        App.tap(R.id.guest);
        App.waitFor(() -> login.isFinishing());
        Activity dashboard = App.follow();
        assertTrue(dashboard instanceof Dashboard);
        // The Dashboard receives the SP reply unchanged, as its SPDATA extra.
        assertEquals(App.SP, dashboard.getIntent().getStringExtra("SPDATA"));
        assertEquals(2, server.received("SP").get(0).getJSONObject("data").getInt("gender"));
    }

    @Test
    public void unreadableSignInIsReported() throws Exception {
        WebServer web = App.web();
        try {
            // An SP reply holding only _id replaces App.SP for this test.
            server.reply("SP", "{\"en\":\"SP\",\"data\":{\"_id\":\"u1\"}}");
            ((RadioButton) login.findViewById(R.id.male)).setChecked(true);
            App.tap(R.id.guest);
            // Both conditions must hold: LogIn has finished and exactly one web post has arrived.
            App.waitFor(() -> login.isFinishing() && web.received.size() == 1);
            assertTrue(web.received.get(0).startsWith("EXEInsert "));
            assertTrue(web.received.get(0).contains("\"en\":\"SP\""));
            // No new screen opens; follow() still returns the LogIn that finished.
            assertTrue(App.follow() == login);
        } finally {
            // The web server is stopped in finally, so it is shut down even when an assertion
            // fails.
            web.stop();
        }
    }

    @Test
    public void facebookAndGoogleNotSignedInGiveTheButtonsBack() {
        // Facebook with no sign-in leaves all three buttons enabled.
        App.tap(R.id.fb_btn);
        assertTrue(login.findViewById(R.id.fb_btn).isEnabled());
        assertTrue(login.findViewById(R.id.guest).isEnabled());
        assertTrue(login.findViewById(R.id.google).isEnabled());

        App.tap(R.id.google);
        // Google's button stays disabled while its sign-in screen is pending.
        assertFalse(login.findViewById(R.id.google).isEnabled());
        // The started sign-in intent is built into its activity, and that activity's result code
        // goes back to LogIn with null data. All buttons come back on, and no SP request is sent.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity google = Robolectric.buildActivity(activity(signIn), signIn).setup().get();
        shadowOf(login).receiveResult(signIn, shadowOf(google).getResultCode(), null);
        assertTrue(login.findViewById(R.id.google).isEnabled());
        assertTrue(login.findViewById(R.id.guest).isEnabled());
        assertTrue(server.received("SP").isEmpty());
    }

    @Test
    public void asksForStorage() {
        // The first intent recorded in App.others is Dexter's screen. Building that screen exposes
        // which permissions it last requested.
        Intent dexter = App.others.get(0);
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        DexterActivity screen = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
    }

    /**
     * Loads the activity class named by the intent's explicit component. The intent must carry
     * one, or getComponent() returns null. The cast is unchecked, and ClassNotFoundException is
     * wrapped in a RuntimeException so that callers need not declare it.
     */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activity(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
