/*
 * Covers the Dashboard's live-table and private-table screens against scripted replies. Live
 * tables list LOPT or LOTS results, refresh, join through ST and close through RGR. Private tables
 * are created with CPT, joined by code with JTOFFC, or, once the unlock is bought through
 * BillingClient and UPT, created with a bag limit via CPCT. A GTI reply to any of these opens
 * PlayingNew and finishes the room. Static flags on AppManager, the screens' uiHandlers,
 * BillingClient's test fields and Dashboard.lastClickTime survive between tests, so stop() resets
 * them all.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.time.Duration;

import api.SocketManager;
import standin.GameServer;

/**
 * Live tables (LOPT {table:[TournamentInfo]}, LOTS the same, ST → GTI, RGR) and private tables
 * (CVIP {isvip, inapp}, CPT / CPCT / JTOFFC → GTI, the unlock bought through Play → UPT), from the
 * Dashboard's buttons. TournamentInfo: {_id, mode, bv, maxpoint, minpoint, baglimit, pi:[{ui:{uid, pn, pp}} | {} x4]}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class OpenTablesTest {
    /**
     * One live table with seats 0 and 2 taken by Bob and Cy and seats 1 and 3 empty, so the list
     * shows only those two names.
     */
    static final String LIVE = "{\"_id\":\"L1\",\"mode\":\"PARTNER\",\"bv\":200,\"maxpoint\":150,\"minpoint\":-100,\"baglimit\":5,"
            + "\"pi\":[{\"ui\":{\"uid\":\"u2\",\"pn\":\"Bob\",\"pp\":\"\"}},{},{\"ui\":{\"uid\":\"u3\",\"pn\":\"Cy\",\"pp\":\"\"}},{}]}";
    /**
     * A table start reply for T1 using TableTest.SEATS; TableTest.next waits for the PlayingNew it
     * opens.
     */
    static final String GTI = "{\"en\":\"GTI\",\"data\":{\"_id\":\"T1\",\"mode\":\"PARTNER\"," + TableTest.SEATS + "}}";
    GameServer server;

    @Before
    public void start() {
        server = App.server().reply("SP", App.SP);
        PrefrenceManager.setType("guest");
        App.start();
    }

    @After
    public void stop() {
        App.stop(server);
        LiveTable.uiHandler = null;
        PrivateTable.uiHandler = null;
        PlayingNew.uiHandler = null;
        AppManager.isTableOpen = AppManager.isRejoining = AppManager.openingPlaying = AppManager.isRewarded = false;
        AppManager.email = "";
        BillingClient.testSkuDetails.clear();
        BillingClient.testPurchase = false;
        BillingClient.owned.clear();
        // lastClickTime is also zeroed before the second Screens.open in
        // closedLiveTablesOpenAgain, so the Dashboard's button tap is taken again.
        Dashboard.lastClickTime = 0;
    }

    /**
     * Wraps data as {"en": en, "data": data} and scripts it as the answer to request.
     */
    void reply(String request, String en, String data) {
        server.reply(request, "{\"en\":\"" + en + "\",\"data\":" + data + "}");
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static LinearLayout tables(Activity live) {
        return live.findViewById(R.id.table_list);
    }

    void type(int id, String text) {
        ((EditText) App.screen.findViewById(id)).setText(text);
    }

    @Test
    public void liveTablesRefreshShowTheSecondListAndJoin() throws Exception {
        reply("LOPT", "LOPT", "{\"table\":[" + LIVE + "]}");
        Activity live = Screens.open(R.id.btn_live);
        assertTrue(live instanceof LiveTable);
        assertTrue(AppManager.isTableOpen);
        assertEquals("PARTNER", text(tables(live).getChildAt(0).findViewById(R.id.item_title)));
        // The info line joins bv, maxpoint and minpoint, then the names of the filled seats.
        assertEquals("Bet 200   Points 150 / -100\nBob, Cy", text(tables(live).getChildAt(0).findViewById(R.id.item_info)));
        // the second list, empty; then the first again, refreshed
        reply("LOTS", "LOTS", "{\"table\":[]}");
        // The second tab asks LOTS; its empty list clears the rows and shows empty_txt.
        App.tap(R.id.tab2);
        App.waitFor(() -> tables(live).getChildCount() == 0);
        assertEquals(View.VISIBLE, live.findViewById(R.id.empty_txt).getVisibility());
        // The refresh button asks LOPT again, now answered with two tables, the second renamed L2
        // and switched to SOLO.
        reply("LOPT", "LOPT", "{\"table\":[" + LIVE + "," + LIVE.replace("L1", "L2").replace("PARTNER", "SOLO") + "]}");
        App.tap(R.id.refresh);
        App.waitFor(() -> tables(live).getChildCount() == 2);
        assertEquals(View.GONE, live.findViewById(R.id.empty_txt).getVisibility());
        // join: ST, and its table opens
        server.reply("ST", GTI);
        // Joining row 1 sends ST built from L2: its id as ltbid, maxpoint as pointplus, minpoint
        // as pointminus, plus mode, bv and baglimit.
        tables(live).getChildAt(1).findViewById(R.id.item_join).performClick();
        TableTest.next(PlayingNew.class);
        JSONObject st = server.received("ST").get(0).getJSONObject("data");
        assertEquals("L2", st.getString("ltbid"));
        assertEquals("SOLO", st.getString("mode"));
        assertEquals(200, st.getLong("bv"));
        assertEquals(150, st.getInt("pointplus"));
        assertEquals(-100, st.getInt("pointminus"));
        assertEquals(5, st.getInt("baglimit"));
        // Once the table opens, the live list finishes and clears AppManager.isTableOpen.
        assertTrue(live.isFinishing());
        assertFalse(AppManager.isTableOpen);
    }

    @Test
    public void closedLiveTablesOpenAgain() {
        reply("LOPT", "LOPT", "{\"table\":[" + LIVE + "]}");
        Activity dash = App.screen;
        Activity live = Screens.open(R.id.btn_live);
        reply("RGR", "RGR", "{}");
        App.tap(R.id.close);
        App.waitFor(live::isFinishing);
        // Closing the live list sends RGR once and clears isTableOpen.
        assertEquals(1, server.received("RGR").size());
        assertFalse(AppManager.isTableOpen);
        // App.screen still points at the finished live list, so it is reset to the Dashboard
        // before tapping its button again.
        App.screen = dash;
        Dashboard.lastClickTime = 0;
        assertTrue(Screens.open(R.id.btn_live) instanceof LiveTable);
    }

    /** The Dashboard's private table button, with the unlock that CVIP tells. */
    Activity openPrivate(boolean unlocked) {
        // isvip decides whether the room starts unlocked; inapp names the product the unlock
        // button sells.
        reply("CVIP", "CVIP", "{\"isvip\":" + unlocked + ",\"inapp\":\"private_unlock\"}");
        return Screens.open(R.id.btn_private);
    }

    @Test
    public void aPrivateTableIsCreatedWithItsModeBetAndPoints() throws Exception {
        Activity room = openPrivate(false);
        // While locked, the bag limit row is hidden.
        assertEquals(View.GONE, room.findViewById(R.id.bag_row).getVisibility());
        // One tap on the mode switches it from PARTNER, the mode a fresh room sends in the unlock
        // test, to SOLO.
        App.tap(R.id.mode_txt);
        assertEquals("SOLO", text(room.findViewById(R.id.mode_txt)));
        type(R.id.boot_edit, "500");
        server.reply("CPT", GTI);
        App.tap(R.id.create_btn);
        TableTest.next(PlayingNew.class);
        JSONObject cpt = server.received("CPT").get(0).getJSONObject("data");
        assertEquals("SOLO", cpt.getString("mode"));
        assertEquals(500, cpt.getLong("bv"));
        // Only the bet was typed, so pointplus 250 and pointminus -100 are the room's defaults.
        assertEquals(250, cpt.getInt("pointplus"));
        assertEquals(-100, cpt.getInt("pointminus"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void aCodeThatFindsNoTableIsRefusedThenOneJoins() throws Exception {
        Activity room = openPrivate(false);
        // A reply with flag true and errcode 1 is treated as a refusal: its msg appears in
        // SocketManager.alertDialog and the room stays open.
        server.reply("JTOFFC", "{\"en\":\"JTOFFC\",\"flag\":true,\"errcode\":1,\"msg\":\"No table has this code\"}");
        type(R.id.code_edit, "AB12");
        App.tap(R.id.join_btn);
        App.waitFor(() -> SocketManager.alertDialog != null && SocketManager.alertDialog.isShowing());
        assertEquals("No table has this code", Social.text(SocketManager.alertDialog, R.id.msg));
        assertEquals("AB12", server.received("JTOFFC").get(0).getJSONObject("data").getString("code"));
        assertFalse(room.isFinishing());
        SocketManager.alertDialog.dismiss();
        server.reply("JTOFFC", GTI);
        type(R.id.code_edit, "CD34");
        App.tap(R.id.join_btn);
        TableTest.next(PlayingNew.class);
        assertEquals("CD34", server.received("JTOFFC").get(1).getJSONObject("data").getString("code"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void theUnlockIsBoughtThroughPlayAndAddsTheBagLimit() throws Exception {
        BillingClient.testSkuDetails.add(new SkuDetails("private_unlock", "$1.99"));
        Activity room = openPrivate(false);
        // The idle gives billing time to load the details, whose price is appended to the unlock
        // button's label.
        App.idle(Duration.ofSeconds(1));
        assertEquals("Unlock Bag Limit $1.99", text(room.findViewById(R.id.unlock_btn)));
        // unpaid: Play sells nothing, nothing reaches the server
        App.tap(R.id.unlock_btn);
        App.idle(Duration.ofSeconds(1));
        // With testPurchase false the purchase fails, shows the google_err toast and sends no UPT.
        assertEquals(0, server.received("UPT").size());
        assertEquals(View.VISIBLE, room.findViewById(R.id.unlock_btn).getVisibility());
        assertEquals(room.getString(R.string.google_err), ShadowToast.getTextOfLatestToast());
        BillingClient.testPurchase = true;
        reply("UPT", "UPT", "{}");
        App.tap(R.id.unlock_btn);
        App.waitFor(() -> room.findViewById(R.id.bag_row).getVisibility() == View.VISIBLE);
        JSONObject upt = server.received("UPT").get(0).getJSONObject("data");
        assertEquals("private_unlock", upt.getString("packid"));
        // UPT carries the product id as packid and the purchase as a receiptData JSON string that
        // names the same productId.
        assertEquals("private_unlock", new JSONObject(upt.getString("receiptData")).getString("productId"));
        assertEquals(View.GONE, room.findViewById(R.id.unlock_btn).getVisibility());
        // The stored purchase is empty again once UPT has been answered.
        assertTrue(PrefrenceManager.getPurchase().isEmpty());
        // a custom table: CPCT with the bag limit
        type(R.id.bag_edit, "7");
        server.reply("CPCT", GTI);
        App.tap(R.id.create_btn);
        TableTest.next(PlayingNew.class);
        JSONObject cpct = server.received("CPCT").get(0).getJSONObject("data");
        assertEquals(7, cpct.getInt("baglimit"));
        assertEquals("PARTNER", cpct.getString("mode"));
        assertTrue(cpct.getBoolean("isnew"));
    }
}
