/*
 * Drives a guest Dashboard into the Maintenance screen by pushing an MM event and checks that the
 * pushed text is shown. It then stops the server and waits out the disconnect, checking that
 * AppManager.isGameOver stays false. Finally the screen's close button finishes it.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.PrefrenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import api.SocketManager;
import standin.GameServer;

/** The server's maintenance message (MM) over the Dashboard; while it shows, a lost connection is not retried. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class MaintenanceTest {
    GameServer server;

    @After
    public void stop() {
        App.stop(server);
        // Maintenance.uiHandler is static, so clearing it keeps this test's handler from reaching
        // the next test.
        Maintenance.uiHandler = null;
    }

    @Test
    public void maintenanceShowsItsMessageAndHoldsTheReconnect() throws Exception {
        server = App.server().reply("SP", App.SP);
        PrefrenceManager.setType("guest");
        Dashboard dash = (Dashboard) App.start();
        server.push("{\"en\":\"MM\",\"data\":{\"msg\":\"Back in 30 minutes\"}}");
        Maintenance screen = (Maintenance) Screens.follow(dash);
        assertEquals("Back in 30 minutes", ((TextView) screen.findViewById(R.id.msg_txt)).getText().toString());

        // Waiting until SocketManager reports the socket as disconnected makes the two-second idle
        // start from the drop, not from the stop call.
        server.stop();
        App.waitFor(() -> !SocketManager.socket.connected());
        App.idle(Duration.ofSeconds(2));
        // the reconnect (SocketManager.handleReconnect) would have started
        assertFalse(AppManager.isGameOver);

        App.tap(R.id.close);
        assertTrue(screen.isFinishing());
    }
}
