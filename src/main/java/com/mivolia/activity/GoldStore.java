/*
 * Runs a gold store screen. layoutViews finds and scales twelve buy tiles (six big cards with
 * reward coupons and six gold packs) plus an info overlay. loadStoreData parses the intent's
 * "data" extra into storeItems and fills in amounts and coupons, then querySkuDetails asks
 * Dashboard.billingClient for prices and writes them onto the buttons. Index i ties together
 * storeItems, skuIds, skuDetails, buyNowButtons and packImageIds, so a tap on button i launches
 * the billing flow for item i. Server replies arrive as numbered messages on the static handler,
 * which onResume publishes as AppManager.uiHandler; message 1057 opens the purchase summary
 * dialog.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.GameEventSender;
import api.SocketManager;
import app.model.StoreItem;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldStore extends Activity implements View.OnClickListener {

    /**
     * The six big card containers, found by the ids big_card1 to big_card6. Besides sizing them,
     * the code uses the array for its length, which sets how many cards every per-card loop in
     * layoutViews visits.
     */
    RelativeLayout[] bigCards = new RelativeLayout[6];
    ImageView[] infoIcons = new ImageView[6];
    /**
     * The SCP labels of the six gold packs. loadStoreData fills label i from store item 6 + i, the
     * item behind buy button 6 + i.
     */
    TextView[] tcpTexts = new TextView[6];
    TextView buyInfo, infoChips;
    FrameLayout infoFrame;
    TextView[] packTitles = new TextView[6];
    /**
     * Twelve buy buttons: indices 0 to 5 sit on the big cards and 6 to 11 on the gold packs.
     * Button i shows the price of skuDetails entry i and buys store item i.
     */
    TextView[] buyNowButtons = new TextView[12];
    public Dialog alertDialog;

    /**
     * Chip amount labels, indexed like buyNowButtons; loadStoreData writes gold plus free gold of
     * item i into label i.
     */
    TextView[] chipsTexts = new TextView[12];
    /**
     * Coupon slots of the first big card. The first three cards have two slots each and the last
     * three have five, and loadStoreData writes reward card j of an item into slot j.
     */
    ImageView[] firstCoupons = new ImageView[2];
    TextView[] firstCouponTexts = new TextView[2];
    ImageView[] secCoupons = new ImageView[2];
    TextView[] secCouponTexts = new TextView[2];
    ImageView[] thirdCoupons = new ImageView[2];
    TextView[] thirdCouponTexts = new TextView[2];
    ImageView[] forthCoupons = new ImageView[5];
    TextView[] forthCouponTexts = new TextView[5];
    ImageView[] fiveCoupons = new ImageView[5];
    TextView[] fiveCouponTexts = new TextView[5];
    ImageView[] sixCoupons = new ImageView[5];
    TextView[] sixCouponTexts = new TextView[5];
    /**
     * The six reward card slots of the info overlay, filled by showCardInfo for the card whose
     * info icon was tapped.
     */
    RelativeLayout[] cardRels = new RelativeLayout[6];
    ImageView[] cardImages = new ImageView[6];
    TextView[] cardTitles = new TextView[6];
    TextView[] cardDescs = new TextView[6];
    TextView[] saleTags = new TextView[6];

    public Dialog waitDialog;
    ImageView closeButton;
    AppManager appState = AppManager.getInstance();
    PreloaderDialog loadingDialog;
    FontLoader fontHelper;
    /**
     * Set by hideSystemUi; until that runs it stays 0, so onWindowFocusChanged does not reapply
     * the flags.
     */
    int sdkVersion;
    /**
     * Price strings in the order the ids matched, one per skuIds entry that got details; it is not
     * kept index-aligned with the buttons.
     */
    ArrayList<String> prizeValues = new ArrayList<>();
    private String logTag = "CHIPS-STORE";
    Dialog purchaseDialog;
    /**
     * Product name of the last item whose billing flow launched with OK; the 1057 handler sends it
     * with the purchase tracking event.
     */
    String pendingProductId;
    /**
     * Index of the last item whose billing flow launched with OK, or -1 before any.
     * showPurchaseDialog uses it to pick the base gold pack image.
     */
    int selectedIndex = -1;
    ArrayList<StoreItem> storeItems = new ArrayList<>();
    ArrayList<StoreItem> offerItems = new ArrayList<>();
    /**
     * Details aligned with skuIds, holding null where the billing client returned nothing for that
     * id. Buy taps read entry i, so this list must stay in store order.
     */
    ArrayList<SkuDetails> skuDetails = new ArrayList<>();
    ArrayList<SkuDetails> offerSkuDetails = new ArrayList<>();
    ArrayList<SkuDetails> extraSkuDetails = new ArrayList<>();
    /**
     * Built by loadStoreData with one in-app id per store item. querySkuDetails needs it, so
     * prices can be asked for only after the store data has parsed.
     */
    String[] skuIds;
    String inputData;
    SoundManager feedbackSound;
    /**
     * Static, so other screens and the billing callback can reach it. It is created in initHandler
     * and set back to null in finish, which is why querySkuDetails checks it for null before
     * posting.
     */
    public static Handler handler;
    /**
     * Set to true by every buy-button tap that gets past the double-tap and alert guards.
     */
    boolean purchasing;
    /**
     * Maps a reward card name to its description; showCardInfo looks the name up to fill the
     * description text. It is filled at the end of onCreate.
     */
    HashMap<String, String> couponNames = new HashMap<>();
    /**
     * Twelve images indexed like buyNowButtons: the first six belong to the big cards and the last
     * six to the gold packs. showPurchaseDialog indexes it with selectedIndex.
     */
    int[] packImageIds = {R.drawable.store_big1, R.drawable.store_big2, R.drawable.store_big3, R.drawable.store_big4, R.drawable.store_big5, R.drawable.store_big6,
            R.drawable.gold_pack1, R.drawable.gold_pack2, R.drawable.gold_pack3, R.drawable.gold_pack4, R.drawable.gold_pack5, R.drawable.gold_pack6};
    /**
     * Card whose info overlay was opened last; the buy_info click buys this index. It stays -1
     * until the first info icon tap.
     */
    int selectedPosition = -1;
    /**
     * Starts at 1000 instead of 0, so the first tap passes the one-second guard only once
     * elapsedRealtime reaches 2000 ms. For example, a tap at 1500 gives 1500 - 1000 = 500, which
     * is below 1000, so it is dropped.
     */
    long lastClickTime = 1000L;

    /**
     * Finds every store view and sizes it from design units: widths go through
     * appState.scaleWidthInt and heights through scaleY, which maps a 720-high design onto the
     * real base height. It also wires the click listeners. It must run before loadStoreData, which
     * writes into the arrays filled here.
     */
    private void layoutViews() {
        // At a base height of 1080 the title height becomes 82 * 1080 / 720 = 123 px and its top
        // margin 30 px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.title_icon).getLayoutParams();
        params.width = appState.scaleWidthInt(460);
        params.height = scaleY(82);
        params.topMargin = scaleY(20);

        // The assignment inside the expression stores the close view in its field and reads its
        // layout params in one lookup.
        params = (RelativeLayout.LayoutParams) (closeButton = findViewById(R.id.close)).getLayoutParams();
        params.width = params.height = scaleY(90);
        params.topMargin = scaleY(20);
        params.rightMargin = appState.scaleWidthInt(20);
        closeButton.setOnClickListener(this);

        params = (RelativeLayout.LayoutParams) findViewById(R.id.scroll_view).getLayoutParams();
        params.leftMargin = params.rightMargin = appState.scaleWidthInt(20);
        params.topMargin = scaleY(20);

        // These title views are local because after styling nothing else reads them.
        TextView[] tcpTitles = new TextView[bigCards.length];
        TextView[] valueTitles = new TextView[bigCards.length];

        for (int i = 0; i < bigCards.length; i++) {
            // Views are found by building names such as "big_card3" and resolving them with
            // getIdentifier, so the layout must hold every numbered id from 1 to 6. A missing one
            // leaves a null view, and the getLayoutParams call on the next line fails.
            bigCards[i] = findViewById(getResources().getIdentifier("big_card" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) bigCards[i].getLayoutParams();
            params6.width = appState.scaleWidthInt(230);
            params6.height = scaleY(542);
            // Only the first card has no left margin, which gives a 20-unit gap between
            // neighbouring cards.
            params6.leftMargin = appState.scaleWidthInt(i > 0 ? 20 : 0);

            params = (RelativeLayout.LayoutParams) findViewById(getResources().getIdentifier("title_bg" + (i + 1), "id", getPackageName())).getLayoutParams();
            params.width = appState.scaleWidthInt(222);
            params.height = scaleY(63);
            params.topMargin = scaleY(2);

            infoIcons[i] = findViewById(getResources().getIdentifier("info_ic" + (i + 1), "id", getPackageName()));
            params = (RelativeLayout.LayoutParams) infoIcons[i].getLayoutParams();
            params.width = params.height = scaleY(29);
            params.leftMargin = appState.scaleWidthInt(6);
            params.topMargin = scaleY(6);

            // A final copy of the loop index, which the anonymous listener can capture; the loop
            // variable itself cannot be captured.
            final int cardIndex = i;

            // The listener reads storeItems when it runs, not when it is set, so it sees the list
            // that loadStoreData parsed after this method.
            infoIcons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    feedbackSound.playClick();
                    infoFrame.setVisibility(View.VISIBLE);
                    // The info panel's buy button shows the card's own buy button text: its price
                    // once prices load.
                    showCardInfo(storeItems.get(cardIndex).getCards(), buyNowButtons[cardIndex].getText().toString(), cardIndex, storeItems.get(cardIndex).getGold());
                }
            });
            tcpTitles[i] = findViewById(getResources().getIdentifier("title_one" + (i + 1), "id", getPackageName()));
            tcpTitles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(24));
            tcpTitles[i].setTypeface(FontLoader.multiplierFont);

            valueTitles[i] = findViewById(getResources().getIdentifier("title_two" + (i + 1), "id", getPackageName()));
            params = (RelativeLayout.LayoutParams) valueTitles[i].getLayoutParams();
            // A negative top margin pulls the value title 6 units up toward the title above it.
            params.topMargin = scaleY(-6);
            valueTitles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(28));
            valueTitles[i].setTypeface(FontLoader.multiplierFont);

            params = (RelativeLayout.LayoutParams) findViewById(getResources().getIdentifier("store_icon" + (i + 1), "id", getPackageName())).getLayoutParams();
            params.width = appState.scaleWidthInt(228);
            params.height = scaleY(163);

            params = (RelativeLayout.LayoutParams) findViewById(getResources().getIdentifier("chips_linear" + (i + 1), "id", getPackageName())).getLayoutParams();
            params.bottomMargin = scaleY(10);

            // The chip icon is sized with scaleY on both axes so it stays square whatever the
            // width scale is.
            params6 = (LinearLayout.LayoutParams) findViewById(getResources().getIdentifier("chip_icon" + (i + 1), "id", getPackageName())).getLayoutParams();
            params6.width = params6.height = scaleY(27);
            params6.bottomMargin = scaleY(-2);
            params6.gravity = Gravity.CENTER_VERTICAL;

            params = (RelativeLayout.LayoutParams) findViewById(getResources().getIdentifier("bg_ticket" + (i + 1), "id", getPackageName())).getLayoutParams();
            params.width = appState.scaleWidthInt(204);
            params.height = scaleY(184);
            params.bottomMargin = scaleY(20);
        }

        // One loop covers all twelve buttons and their chip labels because both arrays share the
        // button index.
        for (int i = 0; i < buyNowButtons.length; i++) {
            buyNowButtons[i] = findViewById(getResources().getIdentifier("buy_now" + (i + 1), "id", getPackageName()));
            RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) buyNowButtons[i].getLayoutParams();
            params6.width = appState.scaleWidthInt(183);
            params6.height = scaleY(66);
            // Buttons on the big cards (indices 0 to 5) sit 20 units above the bottom, and those
            // on the packs sit 14 units above.
            params6.bottomMargin = scaleY(i < 6 ? 20 : 14);

            buyNowButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(25));
            buyNowButtons[i].setTypeface(FontLoader.robotoBold);

            chipsTexts[i] = findViewById(getResources().getIdentifier("chips" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) chipsTexts[i].getLayoutParams();
            params7.leftMargin = appState.scaleWidthInt(6);
            chipsTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(24));
            chipsTexts[i].setTypeface(FontLoader.robotoBold);

            // Captured by the listener below, so button i always buys skuDetails entry i.
            final int buttonPosition = i;
            buyNowButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Double-tap guard: a tap less than 1000 ms after the last accepted one is
                    // dropped. With lastClickTime 5000, a tap at 5600 is ignored and one at 6200
                    // goes through. The 1057 handler also moves lastClickTime forward, so a tap
                    // right after a payment is dropped.
                    long clickMillis = SystemClock.elapsedRealtime();
                    if ((clickMillis - lastClickTime) < 1000)
                        return;

                    // While an alert is on screen, taps on the buttons behind it are ignored.
                    if (alertDialog != null && alertDialog.isShowing())
                        return;

                    // The time is stored only after both guards pass, so dropped taps do not
                    // extend the waiting period.
                    lastClickTime = SystemClock.elapsedRealtime();

                    Logger.log(logTag + " click purchased");
                    feedbackSound.playClick();
                    purchasing = true;
                    // With no price loaded for this button there is nothing to buy, so the click
                    // is only reported.
                    if (skuDetails.size() <= buttonPosition || skuDetails.get(buttonPosition) == null) {
                        GameEventSender.sendExceptionWithScreen(GoldStore.this, logTag, "onclick-Adapter", null);
                    } else {
                        BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
                        params.setSkuDetails(skuDetails.get(buttonPosition));
                        BillingFlowParams flowParams = params.build();
                        // The response code only says whether the billing flow could be opened;
                        // the result of the purchase itself is not handled in this listener.
                        int responseCode = Dashboard.billingClient.launchBillingFlow(GoldStore.this, flowParams).getResponseCode();
                        Logger.log(logTag + " responsecode " + responseCode);
                        // On a failed launch the error alert is shown, and pendingProductId and
                        // selectedIndex keep whatever an earlier purchase left in them.
                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            showAlert(getString(R.string.error), getString(R.string.google_err), getString(R.string.btn_ok));
                        } else {
                            // On a successful launch the item id goes into AppManager.email and
                            // the product name and index are kept for the 1057 payment message and
                            // the purchase dialog.
                            AppManager.email = storeItems.get(buttonPosition).getItemId();
                            pendingProductId = storeItems.get(buttonPosition).getProductName();
                            selectedIndex = buttonPosition;
                        }
                    }
                }
            });
        }

        // Six gold pack tiles. Only the first three row containers get a 20-unit left margin, and
        // packs 4 to 6 get a 20-unit top margin, as they sit in a second row.
        for (int i = 0; i < packTitles.length; i++) {
            if (i < 3) {
                LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) findViewById(getResources().getIdentifier("normal_gold_pack" + (i + 1), "id", getPackageName())).getLayoutParams();
                params5.leftMargin = appState.scaleWidthInt(20);
            }
            LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) findViewById(getResources().getIdentifier("pack" + (i + 1), "id", getPackageName())).getLayoutParams();
            params7.width = appState.scaleWidthInt(210);
            params7.height = scaleY(262);
            params7.topMargin = scaleY(i > 2 ? 20 : 0);

            // A small tag in the top-left corner of each pack, sized 82 by 40 units.
            params = (RelativeLayout.LayoutParams) findViewById(getResources().getIdentifier("removeads_tag" + (i + 1), "id", getPackageName())).getLayoutParams();
            params.width = appState.scaleWidthInt(82);
            params.height = scaleY(40);
            params.leftMargin = appState.scaleWidthInt(4);
            params.topMargin = scaleY(2);

            // Only the size and font are set here; loadStoreData writes the "+N SCP" text.
            tcpTexts[i] = findViewById(getResources().getIdentifier("tcp_txt" + (i + 1), "id", getPackageName()));
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tcpTexts[i].getLayoutParams();
            params2.height = scaleY(40);
            params2.topMargin = scaleY(2);
            tcpTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(20));
            tcpTexts[i].setTypeface(FontLoader.robotoBold);

            params = (RelativeLayout.LayoutParams) findViewById(getResources().getIdentifier("gold_pack" + (i + 1), "id", getPackageName())).getLayoutParams();
            params.width = appState.scaleWidthInt(181);
            params.height = scaleY(120);

            // the gold packs use the chip views numbered after the six big cards
            params = (RelativeLayout.LayoutParams) findViewById(getResources().getIdentifier("chips_linear" + (i + 7), "id", getPackageName())).getLayoutParams();
            params.bottomMargin = scaleY(4);

            // Chip icons for the packs, numbered 7 to 12, with the same square sizing as the
            // big-card chip icons.
            params7 = (LinearLayout.LayoutParams) findViewById(getResources().getIdentifier("chip_icon" + (i + 7), "id", getPackageName())).getLayoutParams();
            params7.width = params7.height = scaleY(27);
            params7.bottomMargin = scaleY(-2);
            params7.gravity = Gravity.CENTER_VERTICAL;
        }

        // The first three big cards have two coupon slots each, so one loop of length two styles
        // all three; every coupon image is 32 by 43 units.
        for (int i = 0; i < firstCoupons.length; i++) {
            // Logs each slot index as the loop reaches it.
            Logger.log(logTag + " position " + i);
            firstCoupons[i] = findViewById(getResources().getIdentifier("first_coupon" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) firstCoupons[i].getLayoutParams();
            params6.width = appState.scaleWidthInt(32);
            params6.height = scaleY(43);

            firstCouponTexts[i] = findViewById(getResources().getIdentifier("first_coupon_txt" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) firstCouponTexts[i].getLayoutParams();
            params7.leftMargin = appState.scaleWidthInt(6);

            firstCouponTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(32));
            firstCouponTexts[i].setTypeface(FontLoader.robotoBold);

            secCoupons[i] = findViewById(getResources().getIdentifier("sec_coupon" + (i + 1), "id", getPackageName()));
            params6 = (LinearLayout.LayoutParams) secCoupons[i].getLayoutParams();
            params6.width = appState.scaleWidthInt(32);
            params6.height = scaleY(43);

            secCouponTexts[i] = findViewById(getResources().getIdentifier("sec_coupon_txt" + (i + 1), "id", getPackageName()));
            params7 = (LinearLayout.LayoutParams) secCouponTexts[i].getLayoutParams();
            params7.leftMargin = appState.scaleWidthInt(6);

            secCouponTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(32));
            secCouponTexts[i].setTypeface(FontLoader.robotoBold);

            thirdCoupons[i] = findViewById(getResources().getIdentifier("third_coupon" + (i + 1), "id", getPackageName()));
            params6 = (LinearLayout.LayoutParams) thirdCoupons[i].getLayoutParams();
            params6.width = appState.scaleWidthInt(32);
            params6.height = scaleY(43);

            thirdCouponTexts[i] = findViewById(getResources().getIdentifier("third_coupon_txt" + (i + 1), "id", getPackageName()));
            params7 = (LinearLayout.LayoutParams) thirdCouponTexts[i].getLayoutParams();
            params7.leftMargin = appState.scaleWidthInt(6);

            thirdCouponTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(32));
            thirdCouponTexts[i].setTypeface(FontLoader.robotoBold);
        }
        // The second slot of each two-slot card gets a 10-unit top margin, which puts it below the
        // first.
        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) findViewById(R.id.first_card2).getLayoutParams();
        params8.topMargin = scaleY(10);
        params8 = (LinearLayout.LayoutParams) findViewById(R.id.sec_card2).getLayoutParams();
        params8.topMargin = scaleY(10);
        params8 = (LinearLayout.LayoutParams) findViewById(R.id.third_card2).getLayoutParams();
        params8.topMargin = scaleY(10);

        // The fourth and fifth cards both have five slots, so they share one loop; their text
        // margin is 4 units instead of the 6 used on the two-slot cards.
        for (int i = 0; i < forthCoupons.length; i++) {
            forthCoupons[i] = findViewById(getResources().getIdentifier("forth_coupon" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) forthCoupons[i].getLayoutParams();
            params6.width = appState.scaleWidthInt(32);
            params6.height = scaleY(43);

            forthCouponTexts[i] = findViewById(getResources().getIdentifier("forth_coupon_txt" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) forthCouponTexts[i].getLayoutParams();
            params7.leftMargin = appState.scaleWidthInt(4);

            forthCouponTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(32));
            forthCouponTexts[i].setTypeface(FontLoader.robotoBold);

            fiveCoupons[i] = findViewById(getResources().getIdentifier("five_coupon" + (i + 1), "id", getPackageName()));
            params6 = (LinearLayout.LayoutParams) fiveCoupons[i].getLayoutParams();
            params6.width = appState.scaleWidthInt(32);
            params6.height = scaleY(43);

            fiveCouponTexts[i] = findViewById(getResources().getIdentifier("five_coupon_txt" + (i + 1), "id", getPackageName()));
            params7 = (LinearLayout.LayoutParams) fiveCouponTexts[i].getLayoutParams();
            params7.leftMargin = appState.scaleWidthInt(4);

            fiveCouponTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(32));
            fiveCouponTexts[i].setTypeface(FontLoader.robotoBold);
        }

        // On the five-slot cards, odd-numbered slot containers get a 10-unit left margin and
        // even-numbered ones a 10-unit top margin.
        params8 = (LinearLayout.LayoutParams) findViewById(R.id.fourth_card1).getLayoutParams();
        params8.leftMargin = appState.scaleWidthInt(10);

        params8 = (LinearLayout.LayoutParams) findViewById(R.id.fourth_card2).getLayoutParams();
        params8.topMargin = scaleY(10);

        params8 = (LinearLayout.LayoutParams) findViewById(R.id.fourth_card3).getLayoutParams();
        params8.leftMargin = appState.scaleWidthInt(10);

        params8 = (LinearLayout.LayoutParams) findViewById(R.id.fourth_card4).getLayoutParams();
        params8.topMargin = scaleY(10);

        params8 = (LinearLayout.LayoutParams) findViewById(R.id.five_card1).getLayoutParams();
        params8.leftMargin = appState.scaleWidthInt(10);

        params8 = (LinearLayout.LayoutParams) findViewById(R.id.five_card2).getLayoutParams();
        params8.topMargin = scaleY(10);

        params8 = (LinearLayout.LayoutParams) findViewById(R.id.five_card3).getLayoutParams();
        params8.leftMargin = appState.scaleWidthInt(10);

        params8 = (LinearLayout.LayoutParams) findViewById(R.id.five_card4).getLayoutParams();
        params8.topMargin = scaleY(10);

        // The sixth card gets its own loop with the same five-slot sizing as the fourth and fifth
        // cards.
        for (int i = 0; i < sixCoupons.length; i++) {
            sixCoupons[i] = findViewById(getResources().getIdentifier("six_coupon" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) sixCoupons[i].getLayoutParams();
            params6.width = appState.scaleWidthInt(32);
            params6.height = scaleY(43);

            sixCouponTexts[i] = findViewById(getResources().getIdentifier("six_coupon_txt" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) sixCouponTexts[i].getLayoutParams();
            params7.leftMargin = appState.scaleWidthInt(4);

            sixCouponTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(32));
            sixCouponTexts[i].setTypeface(FontLoader.robotoBold);
        }

        params8 = (LinearLayout.LayoutParams) findViewById(R.id.six_card1).getLayoutParams();
        params8.leftMargin = appState.scaleWidthInt(10);

        params8 = (LinearLayout.LayoutParams) findViewById(R.id.six_card2).getLayoutParams();
        params8.topMargin = scaleY(10);

        params8 = (LinearLayout.LayoutParams) findViewById(R.id.six_card3).getLayoutParams();
        params8.leftMargin = appState.scaleWidthInt(10);

        params8 = (LinearLayout.LayoutParams) findViewById(R.id.six_card4).getLayoutParams();
        params8.topMargin = scaleY(10);

        // The info overlay. It is shown by the info icon listeners and hidden by any tap on it,
        // which goes to onClick.
        infoFrame = (FrameLayout) findViewById(R.id.info_frm);

        LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) findViewById(R.id.girl).getLayoutParams();
        params9.width = appState.scaleWidthInt(310);
        params9.height = scaleY(378);

        params9 = (LinearLayout.LayoutParams) findViewById(R.id.info_bg).getLayoutParams();
        params9.width = appState.scaleWidthInt(672);
        params9.height = scaleY(358);
        // A negative left margin pulls the info background 80 units under the figure image beside
        // it.
        params9.leftMargin = appState.scaleWidthInt(-80);

        FrameLayout.LayoutParams params10 = (FrameLayout.LayoutParams) findViewById(R.id.center_data_rel).getLayoutParams();
        params10.leftMargin = appState.scaleWidthInt(72);
        params10.rightMargin = appState.scaleWidthInt(24);

        RelativeLayout.LayoutParams params11 = (RelativeLayout.LayoutParams) findViewById(R.id.info_img).getLayoutParams();
        params11.width = appState.scaleWidthInt(339);
        params11.height = scaleY(29);
        params11.topMargin = scaleY(16);

        params11 = (RelativeLayout.LayoutParams) findViewById(R.id.chips_linear).getLayoutParams();
        params11.topMargin = scaleY(6);

        LinearLayout.LayoutParams params12 = (LinearLayout.LayoutParams) findViewById(R.id.chips_img).getLayoutParams();
        // Both sides use scaleY, so the 44 by 46 chip image keeps its shape on any aspect ratio.
        params12.width = scaleY(44);
        params12.height = scaleY(46);

        infoChips = findViewById(R.id.info_chips);
        params12 = (LinearLayout.LayoutParams) infoChips.getLayoutParams();
        params12.leftMargin = appState.scaleWidthInt(6);
        infoChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(34));
        infoChips.setTypeface(FontLoader.robotoBold);

        RelativeLayout.LayoutParams params13 = (RelativeLayout.LayoutParams) findViewById(R.id.description_lin).getLayoutParams();
        params13.topMargin = scaleY(10);
        params13.bottomMargin = scaleY(8);

        // The six reward card slots of the info overlay. showCardInfo hides the slots beyond the
        // number of cards of the tapped item.
        for (int i = 0; i < cardRels.length; i++) {
            cardRels[i] = findViewById(getResources().getIdentifier("card_rel" + (i + 1), "id", getPackageName()));
            cardImages[i] = findViewById(getResources().getIdentifier("card" + (i + 1), "id", getPackageName()));
            RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) cardImages[i].getLayoutParams();
            params6.width = appState.scaleWidthInt(32);
            params6.height = scaleY(43);

            cardTitles[i] = findViewById(getResources().getIdentifier("card_txt" + (i + 1), "id", getPackageName()));
            cardTitles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(22));
            cardTitles[i].setTypeface(FontLoader.robotoBold);

            cardDescs[i] = findViewById(getResources().getIdentifier("card_desc" + (i + 1), "id", getPackageName()));
            RelativeLayout.LayoutParams descParams = (RelativeLayout.LayoutParams) cardDescs[i].getLayoutParams();
            descParams.width = appState.scaleWidthInt(160);
            descParams.leftMargin = appState.scaleWidthInt(8);
            // Descriptions use a small 10-unit text in a 160-unit-wide box.
            cardDescs[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(10));
            cardDescs[i].setTypeface(FontLoader.robotoBold);

            params = (RelativeLayout.LayoutParams) findViewById(getResources().getIdentifier("removeads_tag_big" + (i + 1), "id", getPackageName())).getLayoutParams();
            params.topMargin = scaleY(2);
            params.rightMargin = appState.scaleWidthInt(4);
            params.width = appState.scaleWidthInt(76);
            params.height = scaleY(20);

            saleTags[i] = findViewById(getResources().getIdentifier("sale_tag" + (i + 1), "id", getPackageName()));
            RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) saleTags[i].getLayoutParams();
            // The width is scaled by height like the height, so the tag keeps its 52 by 56 shape.
            params5.width = scaleY(52);
            params5.height = scaleY(56);
            params5.leftMargin = appState.scaleWidthInt(5);
            params5.topMargin = scaleY(40);
            saleTags[i].setPadding(0, 0, 0, scaleY(8));

            saleTags[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(18));
            saleTags[i].setTypeface(FontLoader.robotoBold);
            // The sale tag is hidden when Dashboard.lastMessage is empty. Otherwise it shows that
            // text followed by "x", so "2" shows as "2x".
            saleTags[i].setVisibility(Dashboard.lastMessage.equals("") ? View.GONE : View.VISIBLE);
            saleTags[i].setText(Dashboard.lastMessage + "x");

        }

        // The layout params are taken before the field is set, but both lookups use R.id.buy_info
        // and reach the same view.
        RelativeLayout.LayoutParams params14 = (RelativeLayout.LayoutParams) findViewById(R.id.buy_info).getLayoutParams();
        buyInfo = (TextView) findViewById(R.id.buy_info);
        params14.width = appState.scaleWidthInt(183);
        params14.height = scaleY(66);
        params14.bottomMargin = (int) scaleY(20);
        buyInfo.setPadding(0, 0, 0, (int) scaleY(4));
        buyInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(25));
        buyInfo.setTypeface(FontLoader.robotoBold);
        // The overlay buy button and the overlay itself use the activity's onClick instead of
        // anonymous listeners.
        buyInfo.setOnClickListener(this);

        infoFrame.setOnClickListener(this);

    }

    /**
     * Sends one asynchronous in-app query for all skuIds. The callback puts each returned price on
     * the button with the same index and dismisses the loading dialog half a second later. It
     * needs skuIds to be set, and it needs a non-null billing client, which onServiceConnect
     * checks.
     */
    private void querySkuDetails() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(Arrays.asList(skuIds));
        params.setType(BillingClient.SkuType.INAPP);
        Dashboard.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A null list returns early, leaving the buttons, skuDetails and the loading
                // dialog as they were.
                if (skuDetailsList == null)
                    return;
                Logger.log(logTag + " onSkuDetailsResponse called " + skuDetailsList.toString());
                // The outer loop walks skuIds in store order, so each price lands on the button
                // with the same index. An id with no returned details keeps a null entry in
                // skuDetails, so later entries stay on their own buttons.
                for (int i = 0; i < skuIds.length; i++) {
                    // The null is appended before the search so that set(i) below has a slot to
                    // replace. For skuIds [a, b, c] with details only for a and c, skuDetails
                    // becomes [A, null, C] and prizeValues holds two prices.
                    skuDetails.add(null);
                    for (int j = 0; j < skuDetailsList.size(); j++) {
                        if (skuIds[i].equals(skuDetailsList.get(j).getSku())) {
                            // prizeValues gets one entry per matched id; skuDetails one per id.
                            prizeValues.add(skuDetailsList.get(j).getPrice());
                            buyNowButtons[i].setText(skuDetailsList.get(j).getPrice());
                            skuDetails.set(i, skuDetailsList.get(j));
                            break;
                        }
                    }
                }
                Logger.log(logTag + " Prize value " + prizeValues.size() + " details " + skuDetails.size());
                // After finish the handler is null, so a reply arriving late does not post the
                // dismiss.
                if (handler != null)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    }, 500);
            }

        });
    }

    /**
     * Shows the summary of a completed payment. It has four tiles (VIP gold, promo gold, base gold
     * and reward cards), hides each tile whose amount is zero, and lists the total chips and up to
     * six reward cards. The 1057 message calls it with values from the server's JSON.
     */
    private void showPurchaseDialog(long gold, long promogold, long vipgold, long totalgold, long totalgems, final ArrayList<StoreItem.RewardCard> rewards) {
        // A payment message that arrives while a summary is still open is dropped, so no second
        // summary is shown.
        if (purchaseDialog != null && purchaseDialog.isShowing())
            return;
        purchaseDialog = new Dialog(this, R.style.DailogTheme);
        purchaseDialog.requestWindowFeature(1);
        purchaseDialog.setContentView(R.layout.gold_purchase);
        // The dialog cannot be cancelled, so the collect button is the way to close it.
        purchaseDialog.setCancelable(false);
        purchaseDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) purchaseDialog.findViewById(R.id.title).getLayoutParams();
        params.width = appState.scaleWidthInt(570);
        params.height = scaleY(56);

        params = (LinearLayout.LayoutParams) purchaseDialog.findViewById(R.id.data_linear).getLayoutParams();
        params.topMargin = scaleY(20);

        // The fourth tile shows reward cards, so only the first three tiles have icon and chip
        // views, and those arrays have three entries.
        RelativeLayout[] rels = new RelativeLayout[4];
        TextView[] packNames = new TextView[4];
        ImageView[] iconView = new ImageView[3];
        TextView[] chipsPack = new TextView[3];
        for (int i = 0; i < rels.length; i++) {
            rels[i] = (RelativeLayout) purchaseDialog.findViewById(getResources().getIdentifier("purchase_pack" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) rels[i].getLayoutParams();
            params6.width = appState.scaleWidthInt(210);
            params6.height = scaleY(252);
            params6.leftMargin = appState.scaleWidthInt(i > 0 ? 20 : 0);

            packNames[i] = (TextView) purchaseDialog.findViewById(getResources().getIdentifier("title" + (i + 1), "id", getPackageName()));
            packNames[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(34));
            packNames[i].setTypeface(FontLoader.robotoBold);

            // the fourth pack holds the reward cards and has no chip views
            if (i < 3) {
                iconView[i] = (ImageView) purchaseDialog.findViewById(getResources().getIdentifier("icon" + (i + 1), "id", getPackageName()));
                FrameLayout.LayoutParams params8 = (FrameLayout.LayoutParams) iconView[i].getLayoutParams();
                params8.width = appState.scaleWidthInt(181);
                params8.height = scaleY(120);

                RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) purchaseDialog.findViewById(getResources().getIdentifier("chips_lin" + (i + 1), "id", getPackageName())).getLayoutParams();
                params7.bottomMargin = scaleY(20);
                params7.width = appState.scaleWidthInt(160);
                params7.height = scaleY(36);

                LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) purchaseDialog.findViewById(getResources().getIdentifier("chips_icon" + (i + 1), "id", getPackageName())).getLayoutParams();
                params9.width = scaleY(26);
                params9.height = scaleY(28);

                chipsPack[i] = (TextView) purchaseDialog.findViewById(getResources().getIdentifier("chips" + (i + 1), "id", getPackageName()));
                LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams) chipsPack[i].getLayoutParams();
                params10.leftMargin = appState.scaleWidthInt(6);
                chipsPack[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(22));
                chipsPack[i].setTypeface(FontLoader.robotoBold);
            }
        }
        // Three rows hold two card slots each. All rows and slots start hidden and are revealed
        // below according to the number of rewards.
        LinearLayout[] rows = new LinearLayout[3];
        ImageView[] cardImages = new ImageView[6];
        TextView[] cardCounters = new TextView[6];
        LinearLayout[] cardLinears = new LinearLayout[6];
        for (int i = 0; i < cardLinears.length; i++) {
            if (i < 3) {
                rows[i] = (LinearLayout) purchaseDialog.findViewById(getResources().getIdentifier("row" + (i + 1), "id", getPackageName()));
                LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) rows[i].getLayoutParams();
                params5.topMargin = scaleY(i > 0 ? 10 : 0);
                rows[i].setVisibility(View.GONE);
            }
            cardLinears[i] = (LinearLayout) purchaseDialog.findViewById(getResources().getIdentifier("card_lin" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) cardLinears[i].getLayoutParams();
            // Slots 2, 4 and 6 (indices 1, 3, 5) get a 16-unit left margin, which spaces the
            // second slot of each row from the first.
            params5.leftMargin = appState.scaleWidthInt((i + 1) % 2 == 0 ? 16 : 0);
            cardLinears[i].setVisibility(View.GONE);

            cardImages[i] = (ImageView) purchaseDialog.findViewById(getResources().getIdentifier("coupon" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) cardImages[i].getLayoutParams();
            params6.width = appState.scaleWidthInt(32);
            params6.height = scaleY(43);

            cardCounters[i] = (TextView) purchaseDialog.findViewById(getResources().getIdentifier("card_counter" + (i + 1), "id", getPackageName()));
            cardCounters[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(28));
            cardCounters[i].setTypeface(FontLoader.robotoBold);
        }
        TextView ticketsText = (TextView) purchaseDialog.findViewById(R.id.tickets_txt);
        RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams) ticketsText.getLayoutParams();
        params8.width = appState.scaleWidthInt(160);
        params8.height = scaleY(36);
        params8.leftMargin = appState.scaleWidthInt(6);
        params8.bottomMargin = scaleY(16);
        ticketsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(22));
        ticketsText.setTypeface(FontLoader.robotoBold);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) purchaseDialog.findViewById(R.id.total_rel).getLayoutParams();
        params6.width = appState.scaleWidthInt(368);
        params6.height = scaleY(68);
        params6.topMargin = scaleY(20);

        TextView totalTxt = (TextView) purchaseDialog.findViewById(R.id.total_txt);
        totalTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(30));
        totalTxt.setTypeface(FontLoader.robotoBold);

        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) purchaseDialog.findViewById(R.id.chip_icon_total).getLayoutParams();
        params7.width = scaleY(44);
        params7.height = scaleY(48);
        params7.leftMargin = appState.scaleWidthInt(10);

        TextView totalChips = (TextView) purchaseDialog.findViewById(R.id.total_chips);
        LinearLayout.LayoutParams params7_2 = (LinearLayout.LayoutParams) totalChips.getLayoutParams();
        params7_2.leftMargin = appState.scaleWidthInt(4);
        totalChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(30));
        totalChips.setTypeface(FontLoader.robotoBold);

        params7 = (LinearLayout.LayoutParams) purchaseDialog.findViewById(R.id.collect_frm).getLayoutParams();
        params7.topMargin = scaleY(60);

        FrameLayout.LayoutParams params78 = (FrameLayout.LayoutParams) ((ImageView) purchaseDialog.findViewById(R.id.glow_btn)).getLayoutParams();
        params78.width = appState.scaleWidthInt(247);
        params78.height = scaleY(117);

        TextView collectBtn = (TextView) purchaseDialog.findViewById(R.id.collect);
        FrameLayout.LayoutParams params79 = (FrameLayout.LayoutParams) collectBtn.getLayoutParams();
        params79.width = appState.scaleWidthInt(209);
        params79.height = scaleY(83);
        collectBtn.setPadding(0, 0, 0, scaleY(12));
        collectBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(34));
        collectBtn.setTypeface(FontLoader.robotoBold);

        FrameLayout.LayoutParams params80 = (FrameLayout.LayoutParams) purchaseDialog.findViewById(R.id.left_purchase).getLayoutParams();
        params80.width = appState.scaleWidthInt(299);
        params80.height = scaleY(170);

        FrameLayout.LayoutParams params81 = (FrameLayout.LayoutParams) purchaseDialog.findViewById(R.id.right_purchase).getLayoutParams();
        params81.width = appState.scaleWidthInt(299);
        params81.height = scaleY(170);

        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackSound.playClick();
                purchaseDialog.dismiss();
            }
        });
        // The tile order is fixed: rels[0] is VIP, rels[1] is promo, rels[2] is base gold and
        // rels[3] is cards. The chipsPack and iconView entries follow the same order.
        rels[0].setVisibility(vipgold == 0 ? View.GONE : View.VISIBLE);
        rels[1].setVisibility(promogold == 0 ? View.GONE : View.VISIBLE);
        rels[2].setVisibility(gold == 0 ? View.GONE : View.VISIBLE);
        rels[3].setVisibility(rewards.size() == 0 ? View.GONE : View.VISIBLE);

        chipsPack[0].setText(PrefrenceManager.formatAbbreviated(vipgold));
        chipsPack[1].setText(PrefrenceManager.formatAbbreviated(promogold));
        chipsPack[2].setText(PrefrenceManager.formatAbbreviated(gold));

        // VIP and promo images are chosen by amount through packImageFor, so 250000 VIP gold shows
        // gold_pack5.
        iconView[0].setBackgroundResource(packImageFor(vipgold));
        iconView[1].setBackgroundResource(packImageFor(promogold));
        // The base pack uses the image of the pack that was bought; a purchase sent again (1112)
        // had no tap here, so it is picked by amount, as the VIP and promo images are.
        iconView[2].setBackgroundResource(selectedIndex < 0 ? packImageFor(gold) : packImageIds[selectedIndex]);

        // The total comes from the server's total field, not from adding the three tile amounts.
        totalChips.setText(PrefrenceManager.formatAbbreviated(totalgold));
        // One or two rewards show one row, three or four show two rows, and five or more show
        // three rows. With three rewards, rows 0 and 1 are shown and slot 3 of row 1 stays hidden.
        if (rewards.size() >= 5) {
            rows[0].setVisibility(View.VISIBLE);
            rows[1].setVisibility(View.VISIBLE);
            rows[2].setVisibility(View.VISIBLE);
        } else if (rewards.size() >= 3) {
            rows[0].setVisibility(View.VISIBLE);
            rows[1].setVisibility(View.VISIBLE);
        } else if (rewards.size() > 0) {
            rows[0].setVisibility(View.VISIBLE);
        }

        int count = 0;
        // The reward list has to fit the six slots, because slot i is indexed directly by the
        // reward index.
        for (int i = 0; i < rewards.size(); i++) {
            cardLinears[i].setVisibility(View.VISIBLE);
            cardImages[i].setBackgroundResource(getResources().getIdentifier(rewards.get(i).getName() + "_big", "drawable", getPackageName()));
            cardCounters[i].setText(" x " + rewards.get(i).getCount());
            // The counts are added for the label, so rewards with counts 2 and 3 give "5 Cards".
            count += rewards.get(i).getCount();
        }
        ticketsText.setText(count + " Cards");
        // The loading dialog is dismissed first so it does not cover the summary.
        loadingDialog.dismiss();
        purchaseDialog.show();
    }

    /**
     * Parses the offer list at data.data into offerItems, which is also stored in
     * AppManager.notifications. AppManager.isSoundOn records whether the list is non-empty. An
     * empty list hides the Dashboard offer UI and stops there; otherwise the prices of the offer
     * ids are queried and the matches go to showOffers.
     */
    private void handleExtraOffer(String data) {
        Logger.log(logTag + " HandleExitOffer called " + data);
        try {
            JSONObject mainObj = new JSONObject(data).getJSONObject("data");
            // One assignment makes AppManager.notifications and offerItems refer to the same
            // parsed list.
            AppManager.notifications = offerItems = new Gson().fromJson(mainObj.getJSONArray("data").toString(), new TypeToken<List<StoreItem>>() {
            }.getType());

            Logger.log(logTag + " Offermodel size " + AppManager.notifications.size());

            AppManager.isSoundOn = offerItems.size() != 0;
            if (AppManager.notifications.size() == 0) {
                Dashboard.hideOfferUi();
                return;
            }

            // The query asks for every offer's in-app id, in list order.
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < offerItems.size(); i++)
                ids.add(offerItems.get(i).getInAppId());
            params.setSkusList(ids);
            params.setType(BillingClient.SkuType.INAPP);

            Dashboard.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (skuDetailsList == null)
                        return;
                    Logger.log(logTag + " onSkuDetailsResponse called " + skuDetailsList.toString());
                    // Each returned detail is added at most once to extraSkuDetails, at the first
                    // offer whose id equals its sku.
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        for (int j = 0; j <= offerItems.size(); j++) {
                            if (skuDetailsList.get(i).getSku().equals(offerItems.get(j).getInAppId())) {
                                extraSkuDetails.add(skuDetailsList.get(i));
                                break;
                            }
                        }
                    }
                    // AppManager.notifications is the list parsed above, so showOffers receives
                    // the offers together with their matched details.
                    showOffers(AppManager.notifications, extraSkuDetails);
                }

            });
        } catch (
                JSONException e)

        {
            // A JSON error is reported to the event sender and printed, and no query is sent.
            GameEventSender.sendExceptionWithScreen(this, logTag, "HandleExitOffer", e);
            e.printStackTrace();
        }

    }

    /**
     * Creates the static handler with a callback that dispatches on msg.what. Because it is built
     * in onCreate, it runs on the main thread's looper, so every case may touch views. The
     * callback returns false for every message.
     */
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1093 shows the loading dialog with the reconnecting text.
                    case 1093: {
                        Logger.log(logTag + " SHOWRECONNECTLOADER called");
                        loadingDialog.show();
                        loadingDialog.setMessage(getString(R.string.reconnecting_msg));
                    }
                    break;
                    // Message 1057 carries the payment result as JSON under "data". It closes the
                    // wait dialog, turns ads off when "isremove" is 1, shows the summary, resets
                    // AppManager.retryCount when "isoffer" is 1, sends a purchase tracking event
                    // and subscribes to a Firebase topic.
                    case 1057: {
                        Logger.log(logTag + " HANDLEPAYMENTGOLD called");
                        if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
                        try {
                            JSONObject mainObj = new JSONObject(msg.obj.toString()).getJSONObject("data");
                            int isCardAvailable = mainObj.getInt("isoffer");
                            boolean isRemove = mainObj.getInt("isremove") == 1;
                            // Moving lastClickTime forward makes the buy-button guards drop taps
                            // for a second after the result arrives.
                            lastClickTime = SystemClock.elapsedRealtime();
                            // Ads are turned off only when they are currently on and the server
                            // reports isremove as 1.
                            if (PrefrenceManager.getShowAdd() && isRemove) {
                                PrefrenceManager.setShowAdd(false);
                            }

                            ArrayList<StoreItem.RewardCard> rewards = new Gson().fromJson(mainObj.getJSONArray("card").toString(), new TypeToken<List<StoreItem.RewardCard>>() {
                            }.getType());
                            lastClickTime = SystemClock.elapsedRealtime();
                            // The JSON keys are read exactly as spelled ("totoalgold",
                            // "totolgems", "VIPGold"); they must match the server's field names or
                            // getLong throws and the catch below reports it.
                            showPurchaseDialog(mainObj.getLong("initgold"), mainObj.getLong("promogold"), mainObj.getLong("VIPGold"), mainObj.getLong("totoalgold"), mainObj.getLong("totolgems"), rewards);

                            if (isCardAvailable == 1) {
                                AppManager.retryCount = 0;
                            }

                            // The tracking label names the first screen whose handler is non-null,
                            // checked in the order LottoLand, Hollywood, Buddies, LiveTable. If
                            // both the LottoLand and LiveTable handlers are set, the LottoLand
                            // label is sent; if none is set, the Direct label is.
                            if (LottoLandScreen.uiHandler != null)
                                GameEventSender.sendPurchaseTracking(GoldStore.this, "Gold-Store-LottoLand", pendingProductId);
                            else if (HollywoodTable.messageHandler != null)
                                GameEventSender.sendPurchaseTracking(GoldStore.this, "Gold-Store-Hollywood", pendingProductId);
                            else if (BuddieScreen.handler != null)
                                GameEventSender.sendPurchaseTracking(GoldStore.this, "Gold-Store-Buddies", pendingProductId);
                            else if (LiveTable.uiHandler != null)
                                GameEventSender.sendPurchaseTracking(GoldStore.this, "Gold-Store-Livetable", pendingProductId);
                            else
                                GameEventSender.sendPurchaseTracking(GoldStore.this, "Gold-Store-Direct", pendingProductId);

                            FirebaseMessaging.getInstance().subscribeToTopic("PURCHASEDGOLD");

                        } catch (
                                JSONException e) {
                            GameEventSender.sendExceptionWithScreen(getApplicationContext(), logTag, "HANDLEPAYMENTGOLD ", e);
                            e.printStackTrace();
                        }
                    }
                    break;
                    // Message 1052 closes the store through the overridden finish.
                    case 1052: {
                        finish();
                    }
                    break;
                    // Message 1156 shows a warning alert; like every alert here, it is skipped if
                    // one is already showing.
                    case 1156: {
                        Logger.log(logTag + " PurchaseClose called");
                        showAlert(getString(R.string.warn_title), getString(R.string.bug_msg), getString(R.string.btn_ok));
                    }
                    break;
                    // Messages 1051 and 1059 both dismiss the loading dialog.
                    case 1051:
                    case 1059: {
                        Logger.log(logTag + "DISMISSLOADER ");
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                    break;
                    // Message 1072 swaps the loading dialog for an alert with the video load error
                    // text.
                    case 1072: {
                        loadingDialog.dismiss();
                        showAlert(getString(R.string.alert), getString(R.string.video_load_err), getString(R.string.btn_ok));
                    }
                    break;
                    // Message 1112 reads the purchase JSON saved in preferences and, when its
                    // "flag" is true, sends the package again with the stored ids, receipt data,
                    // signature and order id. The keys are read as spelled, such as "reciepData".
                    case 1112: {
                        Logger.log(logTag + " CHECKCOMPLETEPURCGASE called");
                        if (!PrefrenceManager.getPurchase().equals("")) {
                            try {
                                JSONObject dataObj = new JSONObject(PrefrenceManager.getPurchase());
                                if (dataObj.has("flag") && dataObj.getBoolean("flag"))
                                    GameEventSender.sendPurchasePackage(dataObj.getString("packId"), dataObj.getString("inapp"), dataObj.getString("reciepData"), dataObj.getString("reciepSignature"), dataObj.getString("orderId"), dataObj.getInt("isPromo"), "");
                            } catch (JSONException e) {
                                GameEventSender.sendExceptionWithScreen(getApplicationContext(), logTag, "CHECKCOMPLETEPURCGASE ", e);
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                    // Message 1107 passes its payload to handleExtraOffer.
                    case 1107: {
                        Logger.log(logTag + " EXTRAOFFER called " + msg.obj.toString());
                        handleExtraOffer(msg.obj.toString());
                    }
                    break;
                    // Message 1116 parses an offer list, queries the prices of its first two
                    // offers and passes the matched details to showOffers.
                    case 1116: {
                        loadingDialog.dismiss();
                        try {
                            JSONObject dataObject = new JSONObject(msg.obj.toString());

                            final ArrayList<StoreItem> offers = new Gson().fromJson(dataObject.getJSONObject("data").getJSONArray("data").toString(), new TypeToken<List<StoreItem>>() {
                            }.getType());

                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                            List<String> ids = new ArrayList<>();
                            // The message must carry at least two offers, since entries 0 and 1
                            // are read without a size check.
                            ids.add(offers.get(0).getInAppId());
                            ids.add(offers.get(1).getInAppId());

                            params.setSkusList(ids);
                            params.setType(BillingClient.SkuType.INAPP);

                            Dashboard.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                    if (skuDetailsList == null)
                                        return;
                                    loadingDialog.dismiss();
                                    Logger.log(logTag + " onSkuDetailsResponse called " + skuDetailsList.toString());
                                    for (int i = 0; i < skuDetailsList.size(); i++) {
                                        // Each returned detail is appended once to
                                        // offerSkuDetails, at the first offer whose id matches.
                                        for (int j = 0; j <= offers.size(); j++) {
                                            if (skuDetailsList.get(i).getSku().equals(offers.get(j).getInAppId())) {
                                                offerSkuDetails.add(skuDetailsList.get(i));
                                                break;
                                            }
                                        }
                                    }
                                    showOffers(offers, offerSkuDetails);
                                }
                            });
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                    }
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Builds and shows a one-button alert. If an alert is already showing, the new one is dropped
     * rather than queued. Sizes are worked out as baseScreenHeight * n / 720, which is the scaleY
     * formula; layoutViews has already called scaleY by then, and scaleY replaces a zero base
     * height with 720.
     */
    private void showAlert(String title, String msg, String btnText) {
        if (alertDialog != null && alertDialog.isShowing()) return;
        alertDialog = new Dialog(GoldStore.this, R.style.DailogTheme);
        alertDialog.requestWindowFeature(1);
        alertDialog.setContentView(R.layout.alert_popup);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) alertDialog.findViewById(R.id.background).getLayoutParams();
        // At a base height of 1080 the background is 744 * 1080 / 720 = 1116 px wide and 636 px
        // high.
        params.width = AppManager.baseScreenHeight * 744 / 720;
        params.height = AppManager.baseScreenHeight * 424 / 720;

        TextView titleText = (TextView) alertDialog.findViewById(R.id.title);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) titleText.getLayoutParams();
        params1.topMargin = AppManager.baseScreenHeight * 30 / 720;
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(44));
        titleText.setTypeface(FontLoader.robotoBold);

        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) ((ImageView) alertDialog.findViewById(R.id.close)).getLayoutParams();
        params3.height = params3.width = AppManager.baseScreenHeight * 74 / 720;
        params3.topMargin = AppManager.baseScreenHeight * 24 / 720;
        params3.rightMargin = AppManager.baseScreenHeight * 24 / 720;

        FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) alertDialog.findViewById(R.id.center_linear).getLayoutParams();
        params4.topMargin = AppManager.baseScreenHeight * 100 / 720;
        TextView messageTxt = (TextView) alertDialog.findViewById(R.id.msg);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) messageTxt.getLayoutParams();
        params5.height = AppManager.baseScreenHeight * 211 / 720;
        params5.width = AppManager.baseScreenHeight * 678 / 720;
        messageTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(34));
        messageTxt.setTypeface(FontLoader.robotoBold);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.button_linear).getLayoutParams();
        params6.topMargin = AppManager.baseScreenHeight * 10 / 720;

        TextView yesText = (TextView) alertDialog.findViewById(R.id.yes);
        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) yesText.getLayoutParams();
        params7.width = appState.scaleWidthInt(200);
        params7.height = AppManager.baseScreenHeight * 79 / 720;
        yesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(34));
        yesText.setTypeface(FontLoader.robotoBold);

        // The second button is only sized and styled; it gets no listener and no text here, so the
        // yes button is what closes the alert.
        TextView noText = (TextView) alertDialog.findViewById(R.id.no);
        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) noText.getLayoutParams();
        params8.width = appState.scaleWidthInt(200);
        params8.height = AppManager.baseScreenHeight * 79 / 720;
        noText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(34));
        noText.setTypeface(FontLoader.robotoBold);

        yesText.setText(btnText);
        // The label "I Am Back" is matched by exact text and gets the smaller size 28; every other
        // label uses 34.
        if (btnText.equals("I Am Back"))
            yesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(28));
        else
            yesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleBaseHeight(34));
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackSound.playClick();
                alertDialog.dismiss();
            }
        });
        titleText.setText(title);
        messageTxt.setText(msg);
        // If show throws, the exception is printed and the dialog stays unshown. Its isShowing is
        // then false, so the next showAlert call builds a fresh one.
        try {
            alertDialog.show();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prices are requested only when Dashboard.billingClient exists. Without it the buttons keep
     * their layout text and the loading dialog stays up.
     */
    private void onServiceConnect() {
        Logger.log(logTag + " ServiceConnect ");
        if (Dashboard.billingClient != null)
            querySkuDetails();
    }

    /**
     * Fills the info overlay for one big card: the buy text, the gold amount, and one slot per
     * reward card, up to the six slots. Slots past the card count are hidden, so an empty list
     * hides all six. Setting selectedPosition makes the buy_info click buy this same card.
     */
    private void showCardInfo(List<StoreItem.RewardCard> cards, String productName, int position, long goldValue) {
        Logger.log(logTag + " ShowCardInfo called " + "Posistion " + position);
        selectedPosition = position;
        buyInfo.setText(productName);
        infoChips.setText(PrefrenceManager.formatAbbreviated(goldValue));
        for (int i = 0; i < cardImages.length; i++) {
            if (i < cards.size()) {
                cardRels[i].setVisibility(View.VISIBLE);
                cardImages[i].setBackgroundResource(getResources().getIdentifier(cards.get(i).getName() + "_big", "drawable", getPackageName()));
                cardTitles[i].setText("x " + cards.get(i).getCount());
                // The description comes from couponNames by card name, so a name added on the
                // server needs an entry in onCreate to get a description.
                cardDescs[i].setText(couponNames.get(cards.get(i).getName()));
            } else {
                cardRels[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * From API level 19 on, it applies the flag value 5894 to the decor view and installs a
     * listener that reapplies it whenever the reported visibility has bit 4 cleared. It also
     * records the SDK level that onWindowFocusChanged checks.
     */
    private void hideSystemUi() {
        Logger.log(logTag + " hideSystemUI calledS");
        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    if ((i & 4) == 0)
                        decorView.setSystemUiVisibility(5894);
                }
            });

        }
    }

    /**
     * Parses inputData's data.goldstroe array (the key is spelled as the server sends it) into
     * storeItems. For each item it fills the chip label, the in-app id and, for the first six, the
     * SCP label and coupon slots, then asks for prices. Item 6 + i is read for SCP label i, and
     * chipsTexts has twelve entries, so the list must hold exactly twelve items.
     */
    private void loadStoreData() {
        Logger.log(logTag + " setPropareData called");
        try {
            JSONObject mainObj = new JSONObject(inputData).getJSONObject("data");
            storeItems = new Gson().fromJson(mainObj.getJSONArray("goldstroe").toString(), new TypeToken<List<StoreItem>>() {
            }.getType());

            Logger.log(logTag + " StoreData size " + storeItems.size());

            skuIds = new String[storeItems.size()];
            for (int i = 0; i < storeItems.size(); i++) {
                // The label shows gold plus free gold, so an item with 50000 gold and 10000 free
                // gold shows the abbreviated form of 60000.
                chipsTexts[i].setText(PrefrenceManager.formatAbbreviated(storeItems.get(i).getGold() + storeItems.get(i).getFreeGold()));
                skuIds[i] = storeItems.get(i).getInAppId();
                if (i < tcpTexts.length) {
                    // SCP label i belongs to pack i, whose item is at index 6 + i. With i = 0 and
                    // item 6 worth 25 points, the label reads "+25 SCP".
                    tcpTexts[i].setText("+" + storeItems.get(tcpTexts.length + i).getVPoint() + " SCP");
                    // Card i's rewards go into that card's own coupon arrays: two slots for cards
                    // 0 to 2 and five for cards 3 to 5.
                    switch (i) {
                        case 0:
                            for (int j = 0; j < storeItems.get(i).getCards().size(); j++) {
                                firstCoupons[j].setBackgroundResource(getResources().getIdentifier(storeItems.get(i).getCards().get(j).getName() + "_big", "drawable", getPackageName()));
                                firstCouponTexts[j].setText(" x" + storeItems.get(i).getCards().get(j).getCount());
                            }
                            break;
                        case 1:
                            for (int j = 0; j < storeItems.get(i).getCards().size(); j++) {
                                secCoupons[j].setBackgroundResource(getResources().getIdentifier(storeItems.get(i).getCards().get(j).getName() + "_big", "drawable", getPackageName()));
                                secCouponTexts[j].setText(" x" + storeItems.get(i).getCards().get(j).getCount());
                            }
                            break;
                        case 2:
                            for (int j = 0; j < storeItems.get(i).getCards().size(); j++) {
                                thirdCoupons[j].setBackgroundResource(getResources().getIdentifier(storeItems.get(i).getCards().get(j).getName() + "_big", "drawable", getPackageName()));
                                thirdCouponTexts[j].setText(" x" + storeItems.get(i).getCards().get(j).getCount());
                            }
                            break;
                        case 3:
                            for (int j = 0; j < storeItems.get(i).getCards().size(); j++) {
                                forthCoupons[j].setBackgroundResource(getResources().getIdentifier(storeItems.get(i).getCards().get(j).getName() + "_big", "drawable", getPackageName()));
                                forthCouponTexts[j].setText(" x" + storeItems.get(i).getCards().get(j).getCount());
                            }
                            break;
                        case 4:
                            for (int j = 0; j < storeItems.get(i).getCards().size(); j++) {
                                fiveCoupons[j].setBackgroundResource(getResources().getIdentifier(storeItems.get(i).getCards().get(j).getName() + "_big", "drawable", getPackageName()));
                                fiveCouponTexts[j].setText(" x" + storeItems.get(i).getCards().get(j).getCount());
                            }
                            break;
                        case 5:
                            for (int j = 0; j < storeItems.get(i).getCards().size(); j++) {
                                sixCoupons[j].setBackgroundResource(getResources().getIdentifier(storeItems.get(i).getCards().get(j).getName() + "_big", "drawable", getPackageName()));
                                sixCouponTexts[j].setText(" x" + storeItems.get(i).getCards().get(j).getCount());
                            }
                            break;
                    }

                }
            }
            // Prices are requested only after skuIds has been filled above.
            onServiceConnect();
        } catch (JSONException e1) {
            // A JSON error is only printed; no prices are requested, so the loading dialog opened
            // in onCreate stays up.
            e1.printStackTrace();
        }
    }

    /**
     * The steps follow a fixed order. Views are laid out before the handler and data, the previous
     * screen is told to drop its loader, the intent data is read, and then the loader is shown
     * before loadStoreData, whose price callback dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_store);

        // Thread.setDefaultUncaughtExceptionHandler is process-wide, so CrashHandler receives
        // uncaught exceptions from every thread, not just this activity's.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        loadingDialog = new PreloaderDialog(this);
        fontHelper = new FontLoader(this);
        feedbackSound = SoundManager.getInstance(this);
        // AppManager.isRewarded stays true while the store is open; finish sets it back to false.
        AppManager.isRewarded = true;

        if (PrefrenceManager.getTrackUser())
            GameEventSender.sendTableSession(logTag);
        layoutViews();
        // The handler must exist before loadStoreData runs, because the price callback posts the
        // loader dismissal through it.
        initHandler();

        Logger.log(logTag + " Dashboard loader flag " + AppManager.isDealt);
        // onResume has not yet run, so AppManager.uiHandler still belongs to the earlier screen.
        // That screen gets 1051, and also 1052 when no table screen handler is set and
        // AppManager.isDealt is false.
        if (AppManager.uiHandler != null) {
            AppManager.uiHandler.sendEmptyMessage(1051);
            if ((HollywoodTable.messageHandler == null && LiveTable.uiHandler == null && LottoLandScreen.uiHandler == null) && !AppManager.isDealt)
                AppManager.uiHandler.sendEmptyMessage(1052);
        }

        if (PlayingNew.uiHandler != null) {
            PlayingNew.uiHandler.sendEmptyMessage(1051);
        }
        // isDealt is cleared after being read above, so the next opening of the store starts from
        // false.
        AppManager.isDealt = false;
        Intent intent = getIntent();
        if (intent != null) {
            inputData = intent.getStringExtra("data");
            Logger.log(logTag + "Adapater data " + inputData);
        }
        loadingDialog.show();
        loadingDialog.setMessage("Please Wait...");

        loadStoreData();
        hideSystemUi();
        // These entries are read only when an info icon is tapped, so filling them after
        // loadStoreData still comes before any use.
        couponNames.put("quest_coupon", getString(R.string.quest_card));
        couponNames.put("playing_coupon", getString(R.string.playing_card));
        couponNames.put("convetor_coupon", getString(R.string.converter_card));
        couponNames.put("minigame_coupon", getString(R.string.mini_game_card));
        couponNames.put("hollywood_coupon", getString(R.string.hollywood_card));
        couponNames.put("hint_coupon", getString(R.string.hint_card));
        couponNames.put("bumper_coupon", getString(R.string.bumper_draw));
        couponNames.put("mega_coupon", getString(R.string.mega_million_draw));
        couponNames.put("lottotexas_coupon", getString(R.string.lotto_texas_draw));
        couponNames.put("dailygrand_coupon", getString(R.string.daily_grand_draw));
        couponNames.put("jackpot_coupon", getString(R.string.jacpot_pool_draw));
    }

    /**
     * Reapplies the same system UI flags each time the window regains focus, on the API levels
     * hideSystemUi handled.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (sdkVersion >= 19 && hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(5894);
    }

    /**
     * Makes this activity the target of UI messages and socket callbacks by publishing its handler
     * and itself into the shared statics.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppManager.uiHandler = handler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.setSessionFlag();
    }

    /**
     * Keeps the same routing while paused, so messages still reach this screen; only the session
     * flag differs from onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppManager.uiHandler = handler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    /**
     * Scales a height from the 720-high design to the real base height with integer division. At
     * 1080, 29 becomes 29 * 1080 / 720 = 43 after truncating 43.5. A zero base height is replaced
     * by 720 and written back, so the size is returned unchanged.
     */
    public int scaleY(int size) {
        if (AppManager.baseScreenHeight == 0)
            AppManager.baseScreenHeight = 720;
        return size * AppManager.baseScreenHeight / 720;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Maps a chip amount to a pack image by fixed thresholds. Below 100000 gives gold_pack6, below
     * 300000 gold_pack5, below 700000 gold_pack4, and anything larger gold_pack3, so 0 gives
     * gold_pack6 and 700000 gives gold_pack3.
     */
    private int packImageFor(long chips) {
        if (chips < 100000)
            return R.drawable.gold_pack6;
        if (chips < 300000)
            return R.drawable.gold_pack5;
        if (chips < 700000)
            return R.drawable.gold_pack4;
        return R.drawable.gold_pack3;
    }

    /**
     * Closes the store. It dismisses every dialog it may own, resets AppManager.isRewarded, clears
     * the static handler, then finishes with the exit animation.
     */
    @Override
    public void finish() {
        if (loadingDialog != null && loadingDialog.loading) loadingDialog.dismiss();
        if (SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing())
            SocketManager.challengeDialog.dismiss();
        AppManager.isRewarded = false;
        if (GoldStore.handler != null) {
            // Removing callbacks also drops a pending half-second loader dismissal. Setting the
            // handler to null makes a late price reply skip its post.
            GoldStore.handler.removeCallbacksAndMessages(null);
            GoldStore.handler = null;
        }
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        if (purchaseDialog != null && purchaseDialog.isShowing()) purchaseDialog.dismiss();

        if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
        super.finish();
        overridePendingTransition(0, R.anim.transition_out);
    }

    /**
     * Handles the close button, taps on the info overlay and the overlay's buy button. The buy
     * branch uses the same one-second and alert guards as the card buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                // finish runs before the click sound plays, so the sound belongs to a screen that
                // is closing.
                finish();
                feedbackSound.playClick();
                break;
            case R.id.info_frm:
                feedbackSound.playClick();
                infoFrame.setVisibility(View.GONE);
                break;
            case R.id.buy_info: {
                long clickMillis = SystemClock.elapsedRealtime();
                if ((clickMillis - lastClickTime) < 1000)
                    return;

                if (alertDialog != null && alertDialog.isShowing())
                    return;

                lastClickTime = SystemClock.elapsedRealtime();
                feedbackSound.playClick();
                // The overlay buys the card recorded in selectedPosition by showCardInfo, so it
                // matches the card's own buy button.
                if (skuDetails.size() <= selectedPosition || skuDetails.get(selectedPosition) == null) {
                    GameEventSender.sendExceptionWithScreen(this, logTag, "onclick-Adapter", null);
                } else {
                    BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
                    params.setSkuDetails(skuDetails.get(selectedPosition));
                    BillingFlowParams flowParams = params.build();
                    int responseCode = Dashboard.billingClient.launchBillingFlow(GoldStore.this, flowParams).getResponseCode();
                    Logger.log(logTag + " responsecode " + responseCode);
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        showAlert(getString(R.string.error), getString(R.string.google_err), getString(R.string.btn_ok));
                    } else {
                        // As with the card buttons, only a successful launch records the item id,
                        // product name and index for the 1057 message and the summary dialog.
                        AppManager.email = storeItems.get(selectedPosition).getItemId();
                        pendingProductId = storeItems.get(selectedPosition).getProductName();
                        selectedIndex = selectedPosition;
                    }
                }
                break;
            }

        }
    }

    private void showOffers(ArrayList<StoreItem> offerItems, ArrayList<SkuDetails> details) {
    }

    /**
     * The body is empty, so the back key does nothing; the store closes through the close button
     * or a 1052 message.
     */
    @Override
    public void onBackPressed() {

    }
}
