/*
 * Drives the Dashboard's stores end to end against a GameServer that answers requests by event
 * name and a WebServer that records tracking posts, with Play billing replaced by the static test
 * fields of BillingClient. Each test signs in with SP and opens a store from its Dashboard button
 * or from another screen. It then taps buy buttons and checks what reached the servers, what the
 * dialogs show and what was saved. Purchases go out as HPG, HPGEMS or GCTGEMS requests, and the
 * server's reply or a pushed UGE or UUN updates the balances on screen. After each test, every
 * static that the screens and billing keep is put back, so tests do not depend on their order.
 */
package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.PrefrenceManager;

import org.json.JSONArray;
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

import api.SocketManager;
import standin.GameServer;
import standin.WebServer;

/** The stores from the Dashboard's buttons: the gold store (NGS), the gems and notes store (GEMSS, NOTESS) and the gems converter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class StoresTest {
    /**
     * Adds 40 gems and 3 notes after the gold entry, and the stores show these in user_gems. If
     * App.SP ever lacks the exact text "gold":5000, String.replace leaves it unchanged and neither
     * balance is sent.
     */
    static final String SP = App.SP.replace("\"gold\":5000", "\"gold\":5000,\"gems\":40,\"notes\":3");
    /**
     * The dialog after a gold purchase shows initgold 20000 as the pack's gold and totoalgold
     * 27000 as the total, and it shows the two card counts, 2 + 3, as 5 Cards. The key names must
     * stay exactly as written, because those assertions depend on the app reading them.
     */
    static final String HPG = "{\"en\":\"HPG\",\"data\":{\"isoffer\":0,\"isremove\":0,\"initgold\":20000,\"promogold\":0,\"VIPGold\":2000,"
            + "\"totoalgold\":27000,\"totolgems\":4,\"card\":[{\"name\":\"quest_coupon\",\"count\":2},{\"name\":\"hint_coupon\",\"count\":3}]}}";
    GameServer server;
    WebServer web;
    /**
     * Set only by the Lotto Land test, so that stop() can finish that screen as well.
     */
    Activity lotto;

    @Before
    public void start() throws Exception {
        server = App.server().reply("SP", SP);
        web = App.web();
        PrefrenceManager.setType("guest");
    }

    @After
    public void stop() {
        // Finishes the screen in front and the Lotto Land screen, but skips the Dashboard and any
        // screen already finishing, before the server is stopped. Then each static that billing,
        // AppManager and Dashboard use is set back to its default.
        for (Activity screen : new Activity[]{App.screen, lotto}) {
            if (screen != null && !screen.isFinishing() && !(screen instanceof Dashboard)) {
                screen.finish();
            }
        }
        App.stop(server);
        web.stop();
        BillingClient.testSkuDetails.clear();
        BillingClient.testPurchase = false;
        BillingClient.owned.clear();
        AppManager.email = "";
        AppManager.isSoundOn = AppManager.isDealt = false;
        AppManager.notifications = new ArrayList<>();
        Dashboard.rewardEndTime3 = 0;
        Dashboard.confirmDialog = null;
    }

    /** The gold store's twelve packs: six big cards with their coupons, then six gold packs. */
    static String ngs() throws Exception {
        // Pack i, for i from 0 to 11, gets _id g<i>, inapp gold_<i>, price $<i>.99, (i+1)·10000
        // gold with 1000 free, and 10·i points. Only the first six packs carry quest coupons, i+1
        // each. For example, pack 1 has 20000 gold, 2 coupons and costs $1.99, and pack 7 has
        // 80000 gold, 70 points and costs $7.99.
        JSONArray packs = new JSONArray();
        for (int i = 0; i < 12; i++) {
            JSONArray cards = new JSONArray();
            if (i < 6) {
                cards.put(new JSONObject().put("name", "quest_coupon").put("count", i + 1));
            }
            packs.put(new JSONObject().put("_id", "g" + i).put("inapp", "gold_" + i).put("packname", "$" + i + ".99")
                    .put("gold", (i + 1) * 10000).put("free_gold", 1000).put("vpoint", 10 * i).put("card", cards));
        }
        return new JSONObject().put("en", "NGS").put("data", new JSONObject().put("goldstroe", packs)).toString();
    }

    /** Play sells the gold packs. */
    static void sellGold() {
        // Prices match ngs(), and the details are added in order, so index i of testSkuDetails is
        // gold_i; the remove(3) test relies on this.
        for (int i = 0; i < 12; i++) {
            BillingClient.testSkuDetails.add(new SkuDetails("gold_" + i, "$" + i + ".99"));
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The tracking POST the web stand-in received. */
    static String tracked(String type, String price) throws Exception {
        // The exact string the WebServer records for a tracking post: the word trackingpurchase, a
        // space, then the JSON with type and price.
        return "trackingpurchase " + new JSONObject().put("type", type).put("price", price);
    }

    /** From the start to the gold store, as the Dashboard's gold "+" opens it: the Dashboard stays. */
    GoldStore openGoldStore() throws Exception {
        // Registered before App.start, so that the store's NGS request already has its answer.
        server.reply("NGS", ngs());
        Dashboard dash = (Dashboard) App.start();
        App.tap(R.id.gold_plus);
        // The store is followed from the Dashboard, and the asserts below require the Dashboard to
        // stay unfinished and done loading.
        GoldStore store = (GoldStore) Screens.follow(dash);
        App.idle(Duration.ofSeconds(1));
        assertFalse(dash.isFinishing());
        assertFalse(dash.loader.loading);
        // Opening from the Dashboard leaves isDealt false; the table test shows it is true when
        // the store opens over a table.
        assertFalse(AppManager.isDealt);
        return store;
    }

    @Test
    public void goldStoreShowsThePacksAndTheirCardsAndAnUnpaidBuyGrantsNothing() throws Exception {
        sellGold();
        GoldStore store = openGoldStore();
        View root = store.getWindow().getDecorView();
        // chips2 shows pack 1's 20000 plus 1000 free, which is 21000. buy_now8 is pack 7 at $7.99.
        // tcp_txt2 shows pack 7's 10·7 = 70 points. sec_coupon_txt1 shows pack 1's two coupons.
        assertEquals(PrefrenceManager.formatAbbreviated(21000), text(root, R.id.chips2));
        assertEquals("$7.99", text(root, R.id.buy_now8));
        assertEquals("+70 SCP", text(root, R.id.tcp_txt2));
        assertEquals(" x2", text(root, R.id.sec_coupon_txt1));
        // a big card's info: its coupons, gold and price, and its own buy button
        App.tap(R.id.info_ic2);
        assertEquals(View.VISIBLE, store.infoFrame.getVisibility());
        assertEquals("$1.99", text(root, R.id.buy_info));
        assertEquals(PrefrenceManager.formatAbbreviated(20000), text(root, R.id.info_chips));
        assertEquals("x 2", text(root, R.id.card_txt1));
        assertEquals(store.getString(R.string.quest_card), text(root, R.id.card_desc1));
        // testPurchase is false here, so the buy ends in the google_err alert, and nothing is
        // sent, saved or set.
        App.tap(R.id.buy_info);
        assertEquals(store.getString(R.string.google_err), text(ShadowDialog.getLatestDialog(), R.id.msg));
        App.idle(Duration.ofSeconds(1));
        assertTrue(server.received("HPG").isEmpty());
        assertEquals("", PrefrenceManager.getPurchase());
        assertEquals("", AppManager.email);
        // Closing finishes the store and leaves its static handler null.
        App.tap(R.id.close);
        assertTrue(store.isFinishing());
        assertNull(GoldStore.handler);
    }

    @Test
    public void withoutPricesTheCardInfoStillOpensAndABuyStartsNoPurchase() throws Exception {
        // Buying is allowed, but testSkuDetails stays empty, so no pack has a price.
        BillingClient.testPurchase = true;
        GoldStore store = openGoldStore();
        App.tap(R.id.info_ic1);
        assertEquals(View.VISIBLE, store.infoFrame.getVisibility());
        // With no price known, the info button shows the text Buy.
        assertEquals("Buy", text(store.getWindow().getDecorView(), R.id.buy_info));
        // the tap is only reported
        App.tap(R.id.buy_now7);
        App.waitFor(() -> web.received.size() == 1);
        assertTrue(web.received.get(0).startsWith("EXEInsert "));
        // EXEInsert plus its space is ten characters, so substring(10) is the JSON the report
        // carried.
        assertEquals("onclick-Adapter", new JSONObject(web.received.get(0).substring(10)).getString("en"));
        assertTrue(BillingClient.owned.isEmpty());
        assertTrue(server.received("HPG").isEmpty());
    }

    @Test
    public void aGoldPurchaseReachesTheServerAndItsReplyShowsTheDialogAndIsTracked() throws Exception {
        sellGold();
        BillingClient.testPurchase = true;
        openGoldStore();
        // buy_now8 buys pack 7: the request carries packid g7 and inapp gold_7, and the receipt's
        // productId is gold_7.
        App.tap(R.id.buy_now8);
        App.waitFor(() -> server.received("HPG").size() == 1);
        JSONObject hpg = server.received("HPG").get(0).getJSONObject("data");
        assertEquals("g7", hpg.getString("packid"));
        assertEquals("gold_7", hpg.getString("inapp"));
        assertEquals("gold_7", new JSONObject(hpg.getString("receiptData")).getString("productId"));
        // HPG is pushed rather than registered as a reply. The test waits for the saved purchase
        // to become empty, which shows the reply was handled.
        server.push(HPG);
        App.waitFor(() -> PrefrenceManager.getPurchase().isEmpty());
        App.idle(Duration.ZERO);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(PrefrenceManager.formatAbbreviated(20000), text(dialog, R.id.chips3));
        assertEquals(PrefrenceManager.formatAbbreviated(27000), text(dialog, R.id.total_chips));
        assertEquals("5 Cards", text(dialog, R.id.tickets_txt));
        // The purchase is tracked after the reply, with the source Gold-Store-Direct and the
        // pack's Play price.
        App.waitFor(() -> web.received.size() == 1);
        assertEquals(tracked("Gold-Store-Direct", "$7.99"), web.received.get(0));
    }

    @Test
    public void aPackThatPlayDoesNotSellLeavesTheOtherButtonsBuyingTheirOwn() throws Exception {
        sellGold();
        // Drops gold_3, which is index 3 of the list. The test checks that buy_now8 still sends
        // gold_7, so a missing sku must not shift the other buttons.
        BillingClient.testSkuDetails.remove(3);
        BillingClient.testPurchase = true;
        openGoldStore();
        App.tap(R.id.buy_now8);
        App.waitFor(() -> server.received("HPG").size() == 1);
        assertEquals("gold_7", server.received("HPG").get(0).getJSONObject("data").getString("inapp"));
    }

    @Test
    public void aPendingGoldPurchaseIsSentAgainAfterANewSignIn() throws Exception {
        openGoldStore();
        // A purchase saved as unsent. Its keys differ from the ones HPG carries: packId becomes
        // packid and reciepSignature becomes receiptSignature.
        PrefrenceManager.setPurchase(new JSONObject().put("flag", true).put("packId", "g3").put("inapp", "gold_3").put("reciepData", "{}")
                .put("reciepSignature", "sig").put("orderId", "GPA.1").put("isPromo", 0).toString());
        // the connection drops and comes back: the app signs in anew (SP)
        server.stop();
        // Waits for the connection to drop before a new server starts, on which the reconnect
        // signs in again.
        App.waitFor(() -> !SocketManager.socket.connected());
        // The new server answers both SP and HPG, so the resent purchase gets a reply and the
        // dialog can show 27000.
        server = App.server().reply("SP", SP).reply("HPG", HPG);
        App.waitFor(() -> SocketManager.socket.connected());
        // Five seconds of idle time let the sign-in and the resend run before the HPG check.
        App.idle(Duration.ofSeconds(5));
        App.waitFor(() -> server.received("HPG").size() == 1);
        JSONObject hpg = server.received("HPG").get(0).getJSONObject("data");
        assertEquals("g3", hpg.getString("packid"));
        assertEquals("gold_3", hpg.getString("inapp"));
        assertEquals("GPA.1", hpg.getString("orderId"));
        assertEquals("sig", hpg.getString("receiptSignature"));
        App.waitFor(() -> PrefrenceManager.getPurchase().isEmpty());
        App.idle(Duration.ZERO);
        assertEquals(PrefrenceManager.formatAbbreviated(27000), text(ShadowDialog.getLatestDialog(), R.id.total_chips));
    }

    @Test
    public void offersReachingTheStoreArePriced() throws Exception {
        GoldStore store = openGoldStore();
        // Only offer_1 has a Play price, so of the two offers only offer_1 ends up in
        // extraSkuDetails.
        BillingClient.testSkuDetails.add(new SkuDetails("offer_1", "$1.99"));
        String offers = "{\"data\":{\"data\":[{\"_id\":\"s1\",\"inapp\":\"offer_1\"},{\"_id\":\"s2\",\"inapp\":\"offer_2\"}]}}";
        // The same payload is sent first as EO and then as GSEO, by putting the event name in
        // front of data.
        server.push(offers.replace("{\"data\":{", "{\"en\":\"EO\",\"data\":{"));
        App.waitFor(() -> store.extraSkuDetails.size() == 1);
        assertEquals("offer_1", store.extraSkuDetails.get(0).getSku());
        assertTrue(AppManager.isSoundOn);
        server.push(offers.replace("{\"data\":{", "{\"en\":\"GSEO\",\"data\":{"));
        App.waitFor(() -> store.offerSkuDetails.size() == 1);
        // After GSEO the loading dialog is off and the store is still open.
        assertFalse(store.loadingDialog.loading);
        assertFalse(store.isFinishing());
    }

    @Test
    public void aGoldPurchaseFromLottoLandIsTrackedAsLottoLandsAndLottoLandStays() throws Exception {
        sellGold();
        BillingClient.testPurchase = true;
        // GLL and LLTI fill the lotto list and the ticket list. OTN answers the ticket buy with
        // flag true and errcode 3005, which the test expects to open the not-enough-gold dialog.
        // NGS and HPG serve the store that opens next.
        server.reply("GLL", LottoLandTest.GLL).reply("LLTI", "{\"en\":\"LLTI\",\"data\":{\"_id\":\"l1\",\"name\":\"Mega\",\"amt\":8000,\"tno\":[3]}}")
                .reply("OTN", "{\"en\":\"OTN\",\"flag\":true,\"errcode\":3005,\"msg\":\"\"}").reply("NGS", ngs()).reply("HPG", HPG);
        App.start();
        App.tap(R.id.btn_lotto);
        LottoLandScreen lotto = (LottoLandScreen) App.follow();
        // Kept in the field so that stop() finishes this screen.
        this.lotto = lotto;
        lotto.lottoList.getChildAt(0).performClick();
        App.waitFor(() -> lotto.ticketList.getChildCount() == 1);
        lotto.ticketList.getChildAt(0).performClick();
        App.tap(R.id.buy_btn);
        App.waitFor(() -> SocketManager.notEnoughGoldDialog != null && SocketManager.notEnoughGoldDialog.isShowing());
        SocketManager.notEnoughGoldDialog.findViewById(R.id.go_to_store).performClick();
        Screens.follow(lotto);
        App.idle(Duration.ofSeconds(1));
        assertFalse(lotto.isFinishing());
        // buy_now12 is pack 11 at $11.99. It is tracked with the Lotto Land source, and Lotto Land
        // stays open under the store.
        App.tap(R.id.buy_now12);
        App.waitFor(() -> web.received.size() == 1);
        assertEquals(tracked("Gold-Store-LottoLand", "$11.99"), web.received.get(0));
        assertFalse(lotto.isFinishing());
    }

    /** From the start to the gems store, as the Dashboard's gems "+" opens it; Play sells its packs. */
    GemsStore openGemsStore() {
        // Two gems packs: e1 gives 100 gems and 10 points for $0.99, and e2 gives 250 gems and 30
        // points for $1.99. The store shows them in the rows numbered 7 and 8, and in rows 1 and 2
        // for the points text.
        server.reply("GEMSS", "{\"en\":\"GEMSS\",\"data\":{\"Gemsstroe\":[{\"_id\":\"e1\",\"inapp\":\"gems_1\",\"gems\":100,\"vpoint\":10},"
                + "{\"_id\":\"e2\",\"inapp\":\"gems_2\",\"gems\":250,\"vpoint\":30}]}}");
        BillingClient.testSkuDetails.add(new SkuDetails("gems_1", "$0.99"));
        BillingClient.testSkuDetails.add(new SkuDetails("gems_2", "$1.99"));
        Dashboard dash = (Dashboard) App.start();
        App.tap(R.id.gems_plus);
        GemsStore store = (GemsStore) Screens.follow(dash);
        App.idle(Duration.ofSeconds(1));
        assertFalse(dash.loader.loading);
        return store;
    }

    @Test
    public void gemsStoreShowsThePacksAndAnUnpaidBuyGrantsNothingAndClosesIt() {
        GemsStore store = openGemsStore();
        View root = store.getWindow().getDecorView();
        assertEquals("+30 SCP", text(root, R.id.tcp_txt2));
        assertEquals(PrefrenceManager.formatAbbreviated(250), text(root, R.id.chips8));
        assertEquals("$1.99", text(root, R.id.buy_now8));
        // user_gems shows the 40 gems from SP.
        assertEquals(PrefrenceManager.formatAbbreviated(40), text(root, R.id.user_gems));
        // Without testPurchase the buy stops at the google_err alert. Its yes button then closes
        // the store and leaves messageHandler null.
        App.tap(R.id.buy_now8);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(store.getString(R.string.google_err), text(alert, R.id.msg));
        App.idle(Duration.ofSeconds(1));
        assertTrue(server.received("HPGEMS").isEmpty());
        assertEquals("", PrefrenceManager.getPurchase());
        alert.findViewById(R.id.yes).performClick();
        assertTrue(store.isFinishing());
        assertNull(GemsStore.messageHandler);
    }

    @Test
    public void aGemsPurchaseReachesTheServerAndItsReplyShowsTheDialogAndTheNewTotal() throws Exception {
        BillingClient.testPurchase = true;
        GemsStore store = openGemsStore();
        // The purchase reply: initgems 250 shows in value1 and totolgems 315 in value5.
        server.reply("HPGEMS", "{\"en\":\"HPGEMS\",\"data\":{\"isremove\":0,\"initgems\":250,\"VIPGems\":25,\"totolgems\":315}}");
        App.tap(R.id.buy_now8);
        App.waitFor(() -> server.received("HPGEMS").size() == 1);
        JSONObject hpgems = server.received("HPGEMS").get(0).getJSONObject("data");
        assertEquals("e2", hpgems.getString("packid"));
        assertEquals("gems_2", new JSONObject(hpgems.getString("receiptData")).getString("productId"));
        App.waitFor(() -> PrefrenceManager.getPurchase().isEmpty());
        App.idle(Duration.ZERO);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(PrefrenceManager.formatAbbreviated(250), text(dialog, R.id.value1));
        assertEquals(PrefrenceManager.formatAbbreviated(315), text(dialog, R.id.value5));
        App.waitFor(() -> web.received.size() == 1);
        assertEquals(tracked("GemsStore-Direct", "$1.99"), web.received.get(0));
        // the new total counts up
        server.push("{\"en\":\"UGE\",\"data\":{\"gems\":315,\"gemsAdded\":275}}");
        App.waitFor(() -> PrefrenceManager.getGems() == 315);
        App.idle(Duration.ofSeconds(2));
        assertEquals(PrefrenceManager.formatAbbreviated(315), text(store.getWindow().getDecorView(), R.id.user_gems));
    }

    @Test
    public void notesBoughtFromTheLabAreTrackedAsTheLabsAndShown() throws Exception {
        BillingClient.testPurchase = true;
        BillingClient.testSkuDetails.add(new SkuDetails("notes_1", "$2.99"));
        // LD answers the lab button. NOTESS lists one notes pack, notes_1 with 100 notes, priced
        // $2.99 by Play. HPNOTES answers the purchase with empty data.
        server.reply("LD", "{\"en\":\"LD\",\"data\":{\"red\":0,\"green\":0,\"blue\":0,\"coupon\":[],\"active\":[]}}")
                .reply("NOTESS", "{\"en\":\"NOTESS\",\"data\":{\"Notesstroe\":[{\"_id\":\"n1\",\"inapp\":\"notes_1\",\"notes\":100}]}}")
                .reply("HPNOTES", "{\"en\":\"HPNOTES\",\"data\":{}}");
        Dashboard dash = (Dashboard) App.start();
        App.tap(R.id.btn_lab);
        App.waitFor(() -> Dashboard.confirmDialog != null && Dashboard.confirmDialog.isShowing());
        // The lab's confirm dialog opens the same GemsStore in its notes form, where user_gems
        // shows the 3 notes from SP.
        Dashboard.confirmDialog.findViewById(R.id.lab_notes).performClick();
        GemsStore store = (GemsStore) Screens.follow(dash);
        App.idle(Duration.ofSeconds(1));
        View root = store.getWindow().getDecorView();
        assertEquals("100 Notes", text(root, R.id.tcp_txt1));
        assertEquals(PrefrenceManager.formatAbbreviated(3), text(root, R.id.user_gems));
        App.tap(R.id.buy_now7);
        App.waitFor(() -> web.received.size() == 1);
        // A notes pack bought from the lab is tracked as NoteStore-Laboratory.
        assertEquals(tracked("NoteStore-Laboratory", "$2.99"), web.received.get(0));
        // UUN brings notes to 103, which is 3 + 100. The purchased panel shows the 100 added, and
        // the balance reaches 103 once its count-up ends.
        server.push("{\"en\":\"UUN\",\"data\":{\"notes\":103,\"notesAdded\":100}}");
        App.waitFor(() -> store.notePurchasedLayout.getVisibility() == View.VISIBLE);
        assertEquals(PrefrenceManager.formatAbbreviated(100), text(root, R.id.note_txt));
        App.idle(Duration.ofSeconds(2));
        assertEquals(PrefrenceManager.formatAbbreviated(103), text(root, R.id.user_gems));
        App.tap(R.id.btn_claim);
        assertTrue(store.isFinishing());
    }

    /** From the start to the converter, as the Dashboard's converter button opens it. */
    GemsConverter openConverter() {
        // Taps the converter button on the screen in front, so a Dashboard must be showing.
        App.tap(R.id.btn_converter);
        GemsConverter converter = (GemsConverter) App.follow();
        App.idle(Duration.ofSeconds(1));
        return converter;
    }

    @Test
    public void theConverterTurnsGemsIntoGoldAndShowsBothBalancesAndItsCouponTimer() throws Exception {
        // lefttime 3700 seconds is 1 h 1 min 40 s, so the coupon timer starts with 01:01:. GCTGEMS
        // answers with 10 gems and 20000 gold, which the app then stores as the balances.
        server.reply("LD", "{\"en\":\"LD\",\"data\":{\"red\":0,\"green\":0,\"blue\":0,\"coupon\":[],"
                + "\"active\":[{\"name\":\"convetor_coupon\",\"lefttime\":3700}]}}")
                .reply("GCTGEMS", "{\"en\":\"GCTGEMS\",\"data\":{\"gems\":30,\"gold\":15000,\"usergems\":10,\"usergold\":20000}}");
        App.start();
        App.tap(R.id.btn_lab);
        // Waiting for rewardEndTime3 ensures the lab reply has arrived before the converter opens,
        // and the coupon timer depends on that reply.
        App.waitFor(() -> Dashboard.rewardEndTime3 > 0);
        GemsConverter converter = openConverter();
        View root = converter.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.converter_lbl).getVisibility());
        assertTrue(text(root, R.id.timer_coupon).startsWith("01:01:"));
        assertEquals(PrefrenceManager.formatAbbreviated(40), text(root, R.id.user_gems));
        // The request carries 30 gems for 15000 gold, and the gems afterwards fall from 40 to 10.
        App.tap(R.id.convert_btn);
        App.waitFor(() -> server.received("GCTGEMS").size() == 1);
        JSONObject convert = server.received("GCTGEMS").get(0).getJSONObject("data");
        assertEquals(30, convert.getLong("gems"));
        assertEquals(15000, convert.getLong("gold"));
        App.waitFor(() -> PrefrenceManager.getGold() == 20000);
        assertEquals(10, PrefrenceManager.getGems());
        // Eight seconds of idle let both shown balances settle, and the close button must be
        // enabled by then.
        App.idle(Duration.ofSeconds(8));
        assertEquals("10", text(root, R.id.user_gems));
        assertEquals(PrefrenceManager.formatAbbreviated(20000), text(root, R.id.user_chips));
        assertTrue(root.findViewById(R.id.close).isEnabled());
    }

    @Test
    public void tooFewGemsAreRefusedAndOfferTheGemsStore() {
        // With 20 gems, fewer than the 30 a conversion sends, convert is refused on the device. No
        // GCTGEMS goes out, go_to_store asks for GEMSS, and the converter stays open.
        server.reply("SP", SP.replace("\"gems\":40", "\"gems\":20"));
        App.start();
        GemsConverter converter = openConverter();
        App.tap(R.id.convert_btn);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals("Not Enough Gems", text(refused, R.id.title));
        refused.findViewById(R.id.go_to_store).performClick();
        App.waitFor(() -> server.received("GEMSS").size() == 1);
        assertTrue(server.received("GCTGEMS").isEmpty());
        assertEquals(20, PrefrenceManager.getGems());
        assertFalse(converter.isFinishing());
    }
}
