/*
 * Tests the InviteToPlay screen under Robolectric. Setup queues SP and ITPL replies on the server,
 * sets the requesting table's values on the PlayingNew and AppManager statics, and calls
 * sendInitTableBootValue(500). It then waits for exactly one ITPL request and follows to the
 * screen that the reply opens. Tests tap tabs and rows and read back the ITP requests the screen
 * sends. Teardown puts every static back, because the next test's setup reads them again.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.AppManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import api.GameEventSender;
import standin.GameServer;

/** InviteToPlay, opened by the server's ITPL reply to a table's request, invites players to that table. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class InviteToPlayTest {
    GameServer server;
    InviteToPlay invite;

    @Before
    public void open() {
        // The ITPL reply holds one entry in pl_list (Fay) and one in fr_list (Bob). The first tab
        // lists pl_list, and the txt2 tab lists fr_list.
        server = App.server().reply("SP", App.SP).reply("ITPL", "{\"en\":\"ITPL\",\"data\":{"
                + "\"pl_list\":[{\"_id\":\"u6\",\"pn\":\"Fay\",\"pp\":\"\",\"gold\":1}],"
                + "\"fr_list\":[{\"_id\":\"u2\",\"pn\":\"Bob\",\"pp\":\"\",\"gold\":1500}]}}");
        Social.start();
        // the table that asks (PlayingNew's values)
        PlayingNew.gameType = "SOLO";
        PlayingNew.betValue = 500;
        PlayingNew.maxPoint = 250;
        PlayingNew.maxBidValue = 100;
        // These two values come back in the ITP request as tbid "t7" and si 2.
        AppManager.pendingBlock = "t7";
        AppManager.selectedSeat = 2;
        GameEventSender.sendInitTableBootValue(500);
        // Waiting for the request before following keeps follow() from running before the ITPL
        // reply has opened InviteToPlay.
        App.waitFor(() -> server.received("ITPL").size() == 1);
        invite = (InviteToPlay) App.follow();
    }

    @After
    public void stop() {
        // The server is stopped first. The statics are then reset to the defaults setup
        // overwrites; -1 is also the seat value that closing the screen leaves behind.
        App.stop(server);
        Social.reset();
        PlayingNew.gameType = null;
        PlayingNew.betValue = PlayingNew.maxPoint = PlayingNew.maxBidValue = 0;
        AppManager.pendingBlock = "";
        AppManager.selectedSeat = -1;
    }

    /**
     * Waits until exactly count ITP requests have arrived and returns the data of the last one, at
     * index count - 1. count must be at least 1.
     */
    private JSONObject invited(int count) throws Exception {
        App.waitFor(() -> server.received("ITP").size() == count);
        return server.received("ITP").get(count - 1).getJSONObject("data");
    }

    @Test
    public void friendIsInvitedWithTheTablesValues() throws Exception {
        assertEquals("Fay", Social.text(Social.row(R.id.player_profile, 0, R.id.user_name)));
        App.tap(R.id.txt2);
        assertEquals("Bob", Social.text(Social.row(R.id.player_profile, 0, R.id.user_name)));
        Social.tapRow(R.id.player_profile, 0, R.id.btn_invite);
        JSONObject itp = invited(1);
        // Joined in order, the string traces every field: uid u2 is Bob's _id, type SOLO, bv 500
        // and tbid t7 come from the statics, ip is 0, maxpoint 250 comes from maxPoint, minpoint
        // 100 comes from maxBidValue, and si 2 comes from selectedSeat.
        assertEquals("u2 SOLO 500 t7 0 250 100 2", itp.getString("uid") + " " + itp.getString("type") + " " + itp.getLong("bv")
                + " " + itp.getString("tbid") + " " + itp.getInt("ip") + " " + itp.getInt("maxpoint") + " " + itp.getInt("minpoint")
                + " " + itp.getInt("si"));
        // invited once: the button stays off when the tab comes back
        App.tap(R.id.txt1);
        App.tap(R.id.txt2);
        assertFalse(Social.row(R.id.player_profile, 0, R.id.btn_invite).isEnabled());

        // Closing both finishes the screen and clears the selected seat back to -1.
        App.tap(R.id.close);
        assertTrue(invite.isFinishing());
        assertEquals(-1, AppManager.selectedSeat);
    }

    @Test
    public void searchedPlayerIsInvited() throws Exception {
        // The FFBU reply is queued before the search so that the lookup returns Eve.
        server.reply("FFBU", "{\"en\":\"FFBU\",\"data\":{\"_id\":\"u5\",\"pn\":\"Eve\",\"pp\":\"\",\"gold\":7}}");
        App.tap(R.id.txt3);
        EditText id = invite.findViewById(R.id.editname);
        // An empty id only shows the toast. The later wait for exactly one FFBU request shows that
        // nothing was sent.
        id.setText("");
        App.tap(R.id.done);
        assertEquals("INVALID Id.", ShadowToast.getTextOfLatestToast());
        id.setText("42");
        App.tap(R.id.done);
        App.waitFor(() -> server.received("FFBU").size() == 1);
        // The typed id 42 goes out with an "SO" prefix, as "SO42".
        assertEquals("SO42", server.received("FFBU").get(0).getJSONObject("data").getString("unid"));
        assertEquals("Eve", Social.text(Social.row(R.id.player_profile, 0, R.id.user_name)));
        Social.tapRow(R.id.player_profile, 0, R.id.btn_invite);
        assertEquals("u5", invited(1).getString("uid"));
    }
}
