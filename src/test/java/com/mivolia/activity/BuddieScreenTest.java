/*
 * Drives BuddieScreen through Robolectric against a scripted GameServer. Each test opens the
 * screen from the Dashboard's buddies button, taps its tabs and row buttons, and checks both the
 * rows shown and the JSON requests the server received. Replies are registered on the server
 * before the tap that triggers them, and waits poll the server's received counts because answers
 * arrive asynchronously. Teardown stops the server and calls Social.reset, so one test's state is
 * not carried into the next.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.PreloaderDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import api.SocketManager;
import standin.GameServer;

/** BuddieScreen's jobs from the Dashboard's buddies button, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class BuddieScreenTest {
    /**
     * Canned BH reply with one player in each list: Bob online at table t9, Cy offline with an
     * empty tbid, and Dee blocked. The tests read row 0 of whichever tab is open, so each list
     * holds exactly one entry.
     */
    static final String BH = "{\"en\":\"BH\",\"data\":{"
            + "\"online_list\":[{\"_id\":\"u2\",\"pn\":\"Bob\",\"pp\":\"\",\"gold\":1500,\"tbid\":\"t9\"}],"
            + "\"offline_list\":[{\"_id\":\"u3\",\"pn\":\"Cy\",\"pp\":\"\",\"gold\":50,\"tbid\":\"\"}],"
            + "\"block_list\":[{\"_id\":\"u4\",\"pn\":\"Dee\",\"pp\":\"\",\"gold\":10}]}}";
    /**
     * FFBU reply template in which %s fills MyFreind. With false the found player gets an enabled
     * Add Buddy button, and with true the button is disabled, as searchRules checks.
     */
    static final String FOUND = "{\"en\":\"FFBU\",\"data\":{\"_id\":\"u5\",\"pn\":\"Eve\",\"pp\":\"\",\"gold\":7,"
            + "\"OppUserBlock\":false,\"IBlockOppUser\":false,\"SendFreindRequest\":false,\"MyFreind\":%s}}";
    GameServer server;
    Activity buddies;

    @Before
    public void open() {
        // The SP and BH replies are set before the screen opens, so its first BH request is
        // answered with the three lists above.
        server = App.server().reply("SP", App.SP).reply("BH", BH);
        Social.start();
        App.tap(R.id.btn_buddies);
        // Waiting for exactly one BH shows that the buddies screen has asked for its lists before
        // App.follow takes the screen under test.
        App.waitFor(() -> server.received("BH").size() == 1);
        buddies = App.follow();
    }

    @After
    public void stop() {
        App.stop(server);
        Social.reset();
    }

    /**
     * Opens the search tab (txt4), types the id and presses done. The caller sets the FFBU reply
     * first.
     */
    private void search(String id) {
        App.tap(R.id.txt4);
        ((EditText) buddies.findViewById(R.id.editname)).setText(id);
        App.tap(R.id.done);
    }

    @Test
    public void tabsShowTheirListsAndJoinAFriendsTable() throws Exception {
        assertTrue(buddies instanceof BuddieScreen);
        assertEquals("Bob", Social.text(Social.row(R.id.player_profile, 0, R.id.user_name)));
        // The gold value 1500 from BH is shown with a grouping separator, as 1,500.
        assertEquals("1,500", Social.text(Social.row(R.id.player_profile, 0, R.id.gold_txt)));

        App.tap(R.id.txt2);
        // Switching to the offline tab sends BH a second time, so the count reaches 2.
        App.waitFor(() -> server.received("BH").size() == 2);
        assertEquals("Cy", Social.text(Social.row(R.id.player_profile, 0, R.id.user_name)));
        // Cy's empty tbid leaves the invite button disabled, because there is no table to join.
        assertFalse("no table to join", Social.row(R.id.player_profile, 0, R.id.btn_invite).isEnabled());

        App.tap(R.id.txt1);
        // Bob's tbid t9 makes the online row's button read Join Table.
        assertEquals("Join Table", Social.text(Social.row(R.id.player_profile, 0, R.id.btn_invite)));
        Social.tapRow(R.id.player_profile, 0, R.id.btn_invite);
        App.waitFor(() -> server.received("JTOF").size() == 1);
        JSONObject join = server.received("JTOF").get(0).getJSONObject("data");
        // JTOF carries the friend's table t9, the friend's id u2 as s, type bh and si -1. The four
        // fields are joined into one string so that a single failed assertion reports all of them.
        assertEquals("t9 u2 bh -1", join.getString("tbid") + " " + join.getString("s") + " " + join.getString("type") + " " + join.getInt("si"));
    }

    @Test
    public void blockedPlayerIsUnblockedAndTheListsReload() throws Exception {
        // The UBU reply is set before any tap so that the unblock succeeds with flag true.
        server.reply("UBU", "{\"en\":\"UBU\",\"data\":{\"flag\":true}}");
        App.tap(R.id.txt3);
        assertEquals("Dee", Social.text(Social.row(R.id.player_profile, 0, R.id.user_name)));
        assertEquals("Unblock", Social.text(Social.row(R.id.player_profile, 0, R.id.btn_invite)));
        Social.tapRow(R.id.player_profile, 0, R.id.btn_invite);
        App.waitFor(() -> server.received("UBU").size() == 1);
        // The blocked player's id u4 is sent as oppid.
        assertEquals("u4", server.received("UBU").get(0).getJSONObject("data").getString("oppid"));
        // A third BH request shows that the lists are fetched again after the unblock.
        App.waitFor(() -> server.received("BH").size() == 3);
    }

    @Test
    public void searchFindsAPlayerAndSendsAFriendRequest() throws Exception {
        // Chained replies: FFBU finds Eve, who is not yet a friend, and SFR accepts the request.
        server.reply("FFBU", String.format(FOUND, false)).reply("SFR", "{\"en\":\"SFR\",\"data\":{\"flag\":true}}");
        search("SO77");
        App.waitFor(() -> server.received("FFBU").size() == 1);
        // SO77 already has the prefix, so it is sent unchanged as unid.
        assertEquals("SO77", server.received("FFBU").get(0).getJSONObject("data").getString("unid"));
        assertEquals("Eve", Social.text(Social.row(R.id.player_profile, 0, R.id.user_name)));
        assertEquals("Add Buddy", Social.text(Social.row(R.id.player_profile, 0, R.id.btn_invite)));

        Social.tapRow(R.id.player_profile, 0, R.id.btn_invite);
        App.waitFor(() -> server.received("SFR").size() == 1);
        JSONObject request = server.received("SFR").get(0).getJSONObject("data");
        // The request goes from the player's own id u1 (s) to Eve's u5 (r), with iscom 0.
        assertEquals("u1 u5 0", request.getString("s") + " " + request.getString("r") + " " + request.getInt("iscom"));
        // Once the request is sent, the row's button is disabled so that it cannot be sent twice.
        assertFalse(Social.row(R.id.player_profile, 0, R.id.btn_invite).isEnabled());
        // Waiting for the preloader to close keeps the test from ending while the request still
        // shows as in progress.
        App.waitFor(() -> !PreloaderDialog.sShowing);
    }

    @Test
    public void searchRules() throws Exception {
        // The search tab starts empty, and an id without its prefix gets it.
        App.tap(R.id.txt4);
        // No search has run yet, so the result list has no rows.
        assertEquals(0, ((RecyclerView) buddies.findViewById(R.id.player_profile)).getChildCount());
        server.reply("FFBU", String.format(FOUND, true));
        ((EditText) buddies.findViewById(R.id.editname)).setText("77");
        App.tap(R.id.done);
        App.waitFor(() -> server.received("FFBU").size() == 1);
        // The bare 77 goes out as SO77, because the screen adds the missing prefix.
        assertEquals("SO77", server.received("FFBU").get(0).getJSONObject("data").getString("unid"));
        assertFalse("already a friend", Social.row(R.id.player_profile, 0, R.id.btn_invite).isEnabled());

        ((EditText) buddies.findViewById(R.id.editname)).setText(" ");
        App.tap(R.id.done);
        // A blank id is refused on the device with a toast, and no FFBU request is sent.
        assertEquals("Invalid Id.", ShadowToast.getTextOfLatestToast());
        // The count stays at the single earlier search.
        assertEquals(1, server.received("FFBU").size());
    }

    @Test
    public void unknownIdAndRefusedRequestShowTheServersWord() throws Exception {
        // FFBU error reply with an empty msg. The screen falls back to its own FFBU_ERROR_MSG
        // string.
        server.reply("FFBU", "{\"en\":\"FFBU\",\"flag\":true,\"errcode\":1021,\"msg\":\"\"}");
        search("SO1");
        App.waitFor(() -> SocketManager.alertDialog != null && SocketManager.alertDialog.isShowing());
        assertEquals(buddies.getString(R.string.FFBU_ERROR_MSG), Social.text(SocketManager.alertDialog, R.id.msg));
        // Done stays disabled while the error is up and is enabled again after about a second.
        assertFalse(buddies.findViewById(R.id.done).isEnabled());
        App.idle(Duration.ofSeconds(1));
        assertTrue("searchable again", buddies.findViewById(R.id.done).isEnabled());
        SocketManager.alertDialog.dismiss();

        // Second round: FFBU succeeds but SFR fails with a msg. This time the server's own text is
        // what the alert shows.
        server.reply("FFBU", String.format(FOUND, false))
                .reply("SFR", "{\"en\":\"SFR\",\"flag\":true,\"errcode\":1056,\"msg\":\"Eve takes no requests\"}");
        App.tap(R.id.done);
        App.waitFor(() -> server.received("FFBU").size() == 2);
        Social.tapRow(R.id.player_profile, 0, R.id.btn_invite);
        App.waitFor(() -> SocketManager.alertDialog.isShowing());
        assertEquals("Eve takes no requests", Social.text(SocketManager.alertDialog, R.id.msg));
        App.waitFor(() -> !PreloaderDialog.sShowing);
    }
}
