/*
 * Launches the app against a local game server and takes it to LogIn or a signed-in state. Each
 * test then scripts replies and pushes, and checks how SocketManager reacts: alert and
 * not-enough-gold dialogs, retried joins, signing in again when a session expires, the multi-login
 * dialog, a ping after a pong, and reconnecting or giving up after the connection drops. Each test
 * assigns the server field. @After hands it to App.stop, which closes the socket and clears
 * SocketManager's static dialogs and counters so the next test does not inherit them.
 */
package com.mivolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivolia.activity.Dashboard;
import com.mivolia.util.PrefrenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import api.GameEventSender;
import api.SocketManager;
import standin.GameServer;

/** SocketManager's session jobs, reached from the start against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SessionTest {
    GameServer server = null;

    @After
    public void stop() {
        App.stop(server);
    }

    /** A new player on LogIn asks to play as a guest; the server answers SP with the given reply. */
    private void guestLogin(String spReply) {
        // No player type is saved, so the launcher settles on LogIn; a gender is checked before
        // the guest tap, and the SP reply decides what follows.
        server = App.server().reply("SP", spReply);
        App.start();
        ((RadioButton) App.screen.findViewById(R.id.male)).setChecked(true);
        App.tap(R.id.guest);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void errorReplyShowsItsMessage() {
        guestLogin("{\"en\":\"SP\",\"flag\":true,\"errcode\":1001,\"msg\":\"Server is busy\"}");
        App.waitFor(() -> SocketManager.alertDialog != null && SocketManager.alertDialog.isShowing());
        assertEquals("Server is busy", text(SocketManager.alertDialog, R.id.msg));
    }

    @Test
    public void notEnoughGoldOffersTheGoldStore() {
        // Error code 3005 with an empty message takes the not-enough-gold branch, not the plain
        // alert of the test above.
        guestLogin("{\"en\":\"SP\",\"flag\":true,\"errcode\":3005,\"msg\":\"\"}");
        App.waitFor(() -> SocketManager.notEnoughGoldDialog != null && SocketManager.notEnoughGoldDialog.isShowing());
        SocketManager.notEnoughGoldDialog.findViewById(R.id.go_to_store).performClick();
        // The dialog's store button sends exactly one NGS, and the dialog is expected to have
        // closed by then.
        App.waitFor(() -> server.received("NGS").size() == 1);
        assertTrue(!SocketManager.notEnoughGoldDialog.isShowing());
    }

    @Test
    public void busyJoinIsRetriedTwiceThenAlerted() {
        guestLogin(App.SP);
        server.reply("JTOF", "{\"en\":\"JTOF\",\"flag\":true,\"errcode\":7007,\"msg\":\"Table is busy\","
                + "\"data\":{\"tbid\":\"t1\",\"s\":\"u2\",\"type\":\"bh\",\"si\":1}}");
        GameEventSender.sendJoinTableFriend("t1", "u2", "bh", 1);
        // Each pass waits for the count-th JTOF, then moves the clock by 300 ms and 2 s so that a
        // delayed retry can go out. The first send plus two retries gives three, after which the
        // busy message is alerted and no fourth JTOF follows.
        for (int sent = 1; sent <= 3; sent++) {
            final int count = sent;
            App.waitFor(() -> server.received("JTOF").size() == count);
            App.idle(Duration.ofMillis(300));
            App.idle(Duration.ofSeconds(2));
        }
        App.waitFor(() -> SocketManager.alertDialog != null && SocketManager.alertDialog.isShowing());
        assertEquals("Table is busy", text(SocketManager.alertDialog, R.id.msg));
        assertEquals(3, server.received("JTOF").size());
    }

    @Test
    public void expiredSessionSignsInAgain() {
        guestLogin(App.SP);
        // The first sign-in must arrive before NGS is scripted, so a second SP can only come from
        // the 3001 reply.
        App.waitFor(() -> server.received("SP").size() == 1);
        server.reply("NGS", "{\"en\":\"NGS\",\"flag\":true,\"errcode\":3001,\"msg\":\"Session expired\"}");
        GameEventSender.sendNewGameStart();
        App.waitFor(() -> server.received("SP").size() == 2);
    }

    @Test
    public void loginElsewhereShowsTheMultiLoginDialog() throws Exception {
        // With no SP reply and no guest tap, the ODL push reaches the app while it is still on
        // LogIn.
        server = App.server();
        App.start();
        server.push("{\"en\":\"ODL\",\"data\":{}}");
        App.waitFor(() -> SocketManager.multiLoginDialog != null && SocketManager.multiLoginDialog.isShowing());
        assertNull(SocketManager.socket);
    }

    @Test
    public void pongAsksForTheNextPing() throws Exception {
        guestLogin(App.SP);
        // The first ping follows sign-in; a second one arrives only after the PONG push.
        App.waitFor(() -> server.pings.size() == 1);
        server.push("{\"en\":\"PONG\",\"data\":\"\"}");
        App.waitFor(() -> server.pings.size() == 2);
    }

    @Test
    public void lostConnectionReconnectsOrShowsConnectionLoss() {
        // A saved guest type makes the launcher go straight to the Dashboard and sign in there.
        PrefrenceManager.setType("guest");
        server = App.server().reply("SP", App.SP);
        assertTrue(App.start() instanceof Dashboard);

        // The server comes back: the app connects again and signs in anew.
        server.stop();
        App.waitFor(() -> !SocketManager.socket.connected() && SocketManager.reconnectTimer != null);
        // App.server() binds the same port from the settings, so the reconnecting socket finds the
        // new server, whose SP count starts at zero.
        server = App.server().reply("SP", App.SP);
        App.waitFor(() -> SocketManager.socket.connected());
        App.idle(Duration.ofSeconds(5));
        App.waitFor(() -> server.received("SP").size() == 1);

        // The server stays away: the connection-loss dialog offers to retry.
        server.stop();
        App.waitFor(() -> !SocketManager.socket.connected());
        // 26 s of looper time pass with no server before the connection-loss dialog is expected.
        App.idle(Duration.ofSeconds(26));
        App.waitFor(() -> SocketManager.connectionLossDialog != null && SocketManager.connectionLossDialog.isShowing());
        assertEquals("Retry", text(SocketManager.connectionLossDialog, R.id.retry));
        // the socket that could not come back is closed, so it stops retrying
        assertNull(SocketManager.socket);
    }
}
