/*
 * Pushes ITPP challenges from GameServer to the Dashboard and checks the popup that SocketManager
 * keeps in challengeDialog. The tests cover which layout appears, what it shows, what each button
 * sends back, its countdown, and the states in which no popup may appear. The challenge helper
 * waits until the dialog shows the pushed msg; noPopup follows a challenge with a gold update and
 * waits for it, relying on pushes being handled in the order they were sent. Teardown also clears
 * the Dashboard reward flag that one test sets.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.PrefrenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import api.SocketManager;
import standin.GameServer;

/** A challenge pushed by the server (ITPP) on the Dashboard: the standard or the private popup and its answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ChallengeTest {
    /**
     * ITPP template in which msg and ip vary. ip 0 gives the standard popup and ip 1 the private
     * one, which has the sward view.
     */
    static final String ITPP = "{\"en\":\"ITPP\",\"data\":{\"s\":\"u2\",\"tbid\":\"t7\",\"type\":\"SOLO\",\"bv\":2500,"
            + "\"msg\":\"%s\",\"un\":\"Bob\",\"pp\":\"\",\"si\":3,\"ip\":%d}}";
    GameServer server;

    @Before
    public void start() {
        server = App.server().reply("SP", App.SP);
        Social.start();
    }

    @After
    public void stop() {
        App.stop(server);
        Social.reset();
        Dashboard.isRewardActive = false;
    }

    /** Pushes a challenge and returns the popup it shows. */
    private Dialog challenge(String msg, int ip) throws Exception {
        server.push(String.format(ITPP, msg, ip));
        // Matching the msg text matters because a dialog from an earlier push may still be
        // showing.
        App.waitFor(() -> SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing()
                && Social.text(SocketManager.challengeDialog, R.id.invite_txt).equals(msg));
        return SocketManager.challengeDialog;
    }

    /** Pushes a challenge that must show nothing: a gold update pushed after it shows that it has been handled. */
    private void noPopup(String msg, int ip) throws Exception {
        server.push(String.format(ITPP, msg, ip));
        // This UG is pushed after the ITPP and is handled after it, so once the gold changes the
        // challenge has had its chance to open a popup. The pre-increment gives each call a new
        // value to wait for: 7001, then 7002, and so on.
        server.push("{\"en\":\"UG\",\"data\":{\"gold\":" + (++gold) + "}}");
        App.waitFor(() -> PrefrenceManager.getGold() == gold);
        assertTrue(SocketManager.challengeDialog == null || !SocketManager.challengeDialog.isShowing());
    }

    /**
     * Starting value that noPopup raises by one on each call, so its wait can never pass on a
     * stale gold value.
     */
    long gold = 7000;

    private JSONObject sent(String en) throws Exception {
        // Waits for exactly one request of that name, so each test may send a given name only
        // once.
        App.waitFor(() -> server.received(en).size() == 1);
        return server.received(en).get(0).getJSONObject("data");
    }

    @Test
    public void acceptingJoinsTheChallengersTable() throws Exception {
        Dialog popup = challenge("Play with me", 0);
        assertNull("the standard popup", popup.findViewById(R.id.sward));
        // The bv value 2500 is shown as 2,500.
        assertEquals("Bob SOLO 2,500", Social.text(popup, R.id.user_name) + " " + Social.text(popup, R.id.table_name)
                + " " + Social.text(popup, R.id.boot_ammount));
        popup.findViewById(R.id.btn_accept).performClick();
        JSONObject join = sent("JTOF");
        // Accepting joins table t7 with challenger u2, type noti and the challenge's si 3.
        assertEquals("t7 u2 noti 3", join.getString("tbid") + " " + join.getString("s") + " " + join.getString("type") + " " + join.getInt("si"));
        assertFalse(popup.isShowing());
        assertTrue(AppManager.isInvited);
    }

    @Test
    public void rejectingAPrivateChallengeTellsTheServer() throws Exception {
        Dialog popup = challenge("Private game", 1);
        assertNotNull("the private popup", popup.findViewById(R.id.sward));
        popup.findViewById(R.id.btn_reject).performClick();
        JSONObject reject = sent("RNID");
        assertEquals("u2 t7", reject.getString("s") + " " + reject.getString("tbid"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void neverTurnsChallengesOff() throws Exception {
        challenge("Play with me", 0).findViewById(R.id.btn_never).performClick();
        // Never sends UUP with _ch 1 and turns the stored challenge preference off.
        assertEquals(1, sent("UUP").getInt("_ch"));
        assertFalse(PrefrenceManager.getChallenge());
        // While the preference is off, a challenge opens nothing; turning it back on lets the next
        // challenge show again.
        noPopup("Again", 0);
        PrefrenceManager.setChallenge(true);
        challenge("And again", 0);
    }

    @Test
    public void theCountdownClosesIt() throws Exception {
        Dialog popup = challenge("Play with me", 0);
        // The popup is still open after 4 s and closed by 6 s, so the countdown ends between the
        // two.
        App.idle(Duration.ofSeconds(4));
        assertTrue(popup.isShowing());
        App.idle(Duration.ofSeconds(2));
        assertFalse(popup.isShowing());
    }

    @Test
    public void noPopupDuringARewardOrARound() throws Exception {
        // Both popup kinds are suppressed while a reward is active and while isRoundOver is set. A
        // private challenge shows again once both flags are cleared.
        Dashboard.isRewardActive = true;
        noPopup("During a reward", 0);
        noPopup("During a reward", 1);
        Dashboard.isRewardActive = false;
        AppManager.isRoundOver = true;
        noPopup("During a round", 0);
        noPopup("During a round", 1);
        AppManager.isRoundOver = false;
        challenge("After the round", 1);
    }
}
