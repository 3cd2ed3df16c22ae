/*
 * Robolectric tests that drive the Dashboard's offers and purchases against a scripted game server
 * and the test hooks of the billing client. Before each test, SP and EO replies are installed and
 * one Play product exists. After each test, the static state in BillingClient, AppManager,
 * Dashboard and GemsStore is reset, because these static fields would otherwise carry one test's
 * products, pending purchase or timer into the next. A paid purchase is followed from the billing
 * flow to the HPG or HPNOTES message, into the purchase pref, and out again once the server
 * replies.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import standin.GameServer;

/** The Dashboard's billing and offers: EO's offers sold through the one billing client, the purchase's way to the server, the offer timers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class DashboardShopTest {
    /**
     * Two offers: only offer_1 gets SkuDetails in start(), so offer_unsold has no Play product and
     * is expected to be dropped; s1's isextra of 20 reappears as isextra in HPG and isPromo in the
     * pref.
     */
    static final String EO = "{\"en\":\"EO\",\"data\":{\"data\":[{\"_id\":\"s1\",\"inapp\":\"offer_1\",\"price\":\"1.99\",\"totalgold\":50000,\"isextra\":20,\"tmimg\":\"\"},"
            + "{\"_id\":\"s2\",\"inapp\":\"offer_unsold\",\"price\":\"9.99\",\"totalgold\":900000,\"isextra\":50,\"tmimg\":\"\"}]}}";
    GameServer server;

    @Before
    public void start() {
        // SP gets the app's default payload; tests that need another tableList override it with
        // server.reply before App.start.
        server = App.server().reply("SP", App.SP).reply("EO", EO);
        PrefrenceManager.setType("guest");
        BillingClient.testSkuDetails.add(new SkuDetails("offer_1", "$1.99"));
    }

    @After
    public void stop() {
        // Each reset below restores a static that a test mutated, so test order cannot change
        // results.
        App.stop(server);
        BillingClient.testSkuDetails.clear();
        BillingClient.testPurchase = false;
        BillingClient.owned.clear();
        AppManager.email = "";
        AppManager.level = 0;
        AppManager.tableList = new ArrayList<>();
        // lastClickTime2 is read by the timer tests as the offer timer's seconds left.
        Dashboard.lastClickTime = Dashboard.lastClickTime2 = 0;
        Dashboard.allSkus = new ArrayList<>();
        Dashboard.pendingSku = Dashboard.pendingSkuDetails = null;
        Dashboard.pendingProductId = null;
        GemsStore.messageHandler = null;
    }

    /** Starts the Dashboard, waits for EO's offers and taps "Buy Now" on the first in the offers dialog. */
    Dashboard buyFirstOffer() {
        Dashboard dash = (Dashboard) App.start();
        // A visible offers button is the sign that EO's reply has been handled; tapping earlier
        // could open an empty dialog.
        App.waitFor(() -> dash.findViewById(R.id.btn_offers).getVisibility() == View.VISIBLE);
        App.tap(R.id.btn_offers);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.offer_recycler);
        // Lets queued layout work run, so the first row exists before getChildAt(0) reads it.
        App.idle(Duration.ofSeconds(2));
        list.getChildAt(0).findViewById(R.id.play_btn).performClick();
        // Runs what the click queued, so the billing result is handled before the caller inspects
        // it.
        App.idle(Duration.ZERO);
        return dash;
    }

    @Test
    public void eoFillsTheOffersThatPlaySellsAndAnEmptyListHidesThem() throws Exception {
        Dashboard dash = (Dashboard) App.start();
        App.waitFor(() -> dash.findViewById(R.id.btn_offers).getVisibility() == View.VISIBLE);
        // only the offer Play has a product for is shown, beside its product
        assertEquals(1, dash.offers.size());
        // offers and offerSkus are parallel lists: index 0 holds s1 and its product offer_1.
        assertEquals("s1", dash.offers.get(0).getItemId());
        assertEquals("offer_1", dash.offerSkus.get(0).getSku());
        App.tap(R.id.btn_offers);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.offer_recycler);
        App.idle(Duration.ZERO);
        // The price shown is Play's "$1.99" from SkuDetails, not EO's own "1.99".
        assertEquals("$1.99", ((TextView) list.getChildAt(0).findViewById(R.id.prize)).getText().toString());

        // An EO push with an empty list must hide the button rather than keep the old offers.
        server.push("{\"en\":\"EO\",\"data\":{\"data\":[]}}");
        App.waitFor(() -> dash.findViewById(R.id.btn_offers).getVisibility() == View.GONE);
    }

    @Test
    public void anUnpaidBuyChangesNothing() {
        Dashboard dash = buyFirstOffer();
        // testPurchase is false here, so the billing flow fails and the alert carries google_err.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(dash.getString(R.string.google_err), ((TextView) alert.findViewById(R.id.msg)).getText().toString());
        // Waiting a second would catch an HPG that is sent late.
        App.idle(Duration.ofSeconds(1));
        assertTrue(server.received("HPG").isEmpty());
        assertEquals("", PrefrenceManager.getPurchase());
        assertEquals("", AppManager.email);
        assertNull(Dashboard.pendingProductId);
    }

    @Test
    public void aPurchaseGoesToTheServerAndItsReplyShowsTheDialog() throws Exception {
        // testPurchase true makes the billing flow return a purchase.
        BillingClient.testPurchase = true;
        Dashboard dash = buyFirstOffer();
        App.waitFor(() -> server.received("HPG").size() == 1);
        JSONObject hpg = server.received("HPG").get(0).getJSONObject("data");
        assertEquals("s1", hpg.getString("packid"));
        assertEquals("offer_1", hpg.getString("inapp"));
        assertEquals(20, hpg.getInt("isextra"));
        // receiptData is itself a JSON string; its orderId must match HPG's top-level orderId.
        JSONObject receipt = new JSONObject(hpg.getString("receiptData"));
        assertEquals("offer_1", receipt.getString("productId"));
        assertEquals(receipt.getString("orderId"), hpg.getString("orderId"));
        // until the server answers, the purchase waits in the pref under the keys GoldStore re-sends
        JSONObject pending = new JSONObject(PrefrenceManager.getPurchase());
        assertTrue(pending.getBoolean("flag"));
        assertEquals("s1", pending.getString("packId"));
        assertEquals("offer_1", pending.getString("inapp"));
        // The pref uses the keys reciepData, reciepSignature and isPromo, unlike HPG's
        // receiptData, receiptSignature and isextra, so both spellings are pinned.
        assertEquals(hpg.getString("receiptData"), pending.getString("reciepData"));
        assertEquals(hpg.getString("receiptSignature"), pending.getString("reciepSignature"));
        assertEquals(hpg.getString("orderId"), pending.getString("orderId"));
        assertEquals(20, pending.getInt("isPromo"));
        // consumed: Play no longer holds it
        assertTrue(BillingClient.owned.isEmpty());

        // Keys such as totoalgold are spelled as the server sends them; 60000 is the total
        // expected in the dialog.
        server.push("{\"en\":\"HPG\",\"data\":{\"isoffer\":0,\"isremove\":1,\"initgold\":50000,\"promogold\":0,\"VIPGold\":5000,"
                + "\"totoalgold\":60000,\"totolgems\":10,\"card\":[]}}");
        // An empty pref marks the reply as handled, which happens before the dialog is checked.
        App.waitFor(() -> PrefrenceManager.getPurchase().isEmpty());
        App.idle(Duration.ZERO);
        Dialog purchased = ShadowDialog.getLatestDialog();
        assertSame(dash.shopDialog, purchased);
        assertTrue(purchased.isShowing());
        // Comparing against formatAbbreviated keeps the test independent of how 60000 is
        // abbreviated.
        assertEquals(PrefrenceManager.formatAbbreviated(60000), ((TextView) purchased.findViewById(R.id.value5)).getText().toString());
        // After a reply with isremove 1, the ads flag reads false.
        assertTrue(!PrefrenceManager.getShowAdd());
    }

    @Test
    public void aPurchaseInTheNotesStoreGoesOutAsHpnotesAndIsNotResentAsGold() throws Exception {
        BillingClient.testPurchase = true;
        BillingClient.testSkuDetails.add(new SkuDetails("notes_1", "$2.99"));
        // The NOTESS reply lists one pack n1 whose inapp notes_1 was given a Play product just
        // above.
        server.reply("NOTESS", "{\"en\":\"NOTESS\",\"data\":{\"Notesstroe\":[{\"_id\":\"n1\",\"inapp\":\"notes_1\",\"notes\":100}]}}");
        App.start();
        App.tap(R.id.notes_plus);
        App.waitFor(() -> server.received("NOTESS").size() == 1);
        App.idle(Duration.ofSeconds(1));
        // Tapping notes_plus requests NOTESS and opens GemsStore, which App.follow() returns.
        assertTrue(App.follow() instanceof GemsStore);
        App.idle(Duration.ofSeconds(2));
        App.tap(R.id.buy_now7);
        App.waitFor(() -> server.received("HPNOTES").size() == 1);
        // The notes pack goes out as HPNOTES with packid n1, and no HPG is sent.
        JSONObject notes = server.received("HPNOTES").get(0).getJSONObject("data");
        assertEquals("n1", notes.getString("packid"));
        assertEquals("notes_1", notes.getString("inapp"));
        assertTrue(server.received("HPG").isEmpty());
        // GoldStore re-sends only a gold purchase (flag) as HPG
        assertTrue(!new JSONObject(PrefrenceManager.getPurchase()).getBoolean("flag"));
    }

    @Test
    public void promotionProductsStayIndexAlignedAndTheOfferTimerCountsDown() throws Exception {
        JSONObject sp = new JSONObject(App.SP);
        // Four entries: p1 is a Timer with timediff 100 and promo_timer, p2 is Stock with
        // promo_stock, p3 has the unsold promo_unsold, and p4 has no offerdata.
        sp.getJSONObject("data").put("tableList", new org.json.JSONArray("[{\"_id\":\"p1\",\"offer\":\"Timer\",\"timediff\":100,\"offerdata\":{\"inapp\":\"promo_timer\"}},"
                + "{\"_id\":\"p2\",\"offer\":\"Stock\",\"stock\":5,\"offerdata\":{\"inapp\":\"promo_stock\"}},{\"_id\":\"p3\",\"offer\":\"Normal\",\"offerdata\":{\"inapp\":\"promo_unsold\"}},{\"_id\":\"p4\",\"offer\":\"Normal\"}]"));
        server.reply("SP", sp.toString());
        // Stock's product is added before Timer's, yet allSkus must follow the tableList order.
        BillingClient.testSkuDetails.add(new SkuDetails("promo_stock", "$4.99"));
        BillingClient.testSkuDetails.add(new SkuDetails("promo_timer", "$0.99"));
        App.start();
        // allSkus holds one slot per tableList entry, with null where there is no Play product
        // (p3) or no inapp (p4).
        App.waitFor(() -> Dashboard.allSkus.size() == 4);
        assertEquals("promo_timer", Dashboard.allSkus.get(0).getSku());
        assertEquals("promo_stock", Dashboard.allSkus.get(1).getSku());
        assertNull(Dashboard.allSkus.get(2));
        assertNull(Dashboard.allSkus.get(3));
        // The Timer entry's product becomes pendingSku and the Stock entry's becomes
        // pendingSkuDetails.
        assertSame(Dashboard.allSkus.get(0), Dashboard.pendingSku);
        assertSame(Dashboard.allSkus.get(1), Dashboard.pendingSkuDetails);
        long left = Dashboard.lastClickTime2;
        App.idle(Duration.ofSeconds(3));
        // The timer counts down one per second: 3 seconds take left down to left - 3.
        assertEquals(left - 3, Dashboard.lastClickTime2);
        App.idle(Duration.ofSeconds(120));
        // 3 + 120 seconds is more than timediff 100, and the value ends at 0, not below it.
        assertEquals(0, Dashboard.lastClickTime2);
    }

    @Test
    public void aRecreatedScreenCountsTheOfferTimerDownOnceASecond() throws Exception {
        JSONObject sp = new JSONObject(App.SP);
        sp.getJSONObject("data").put("tableList", new org.json.JSONArray("[{\"_id\":\"p1\",\"offer\":\"Timer\",\"timediff\":100}]"));
        server.reply("SP", sp.toString());
        // recreate rebuilds the activity; if both instances kept ticking, 3 seconds would take 6
        // off, so the assert checks there is a single countdown.
        App.start().recreate();
        App.idle(Duration.ZERO);
        long left = Dashboard.lastClickTime2;
        App.idle(Duration.ofSeconds(3));
        assertEquals(left - 3, Dashboard.lastClickTime2);
    }
}
