/*
 * Runs a store screen that sells either gem packs or note packs through Google Play Billing. The
 * "en" field of the JSON in the "data" intent extra picks which kind. onCreate sizes the views,
 * creates the static messageHandler and parses the pack list into storeItems and skuIds. It then
 * asks Dashboard.billingClient for prices, and the answer fills skuDetailsList and the buy buttons
 * by position. A tap opens the billing flow for its position, and one index i ties skuIds[i],
 * storeItems[i], skuDetailsList[i] and the i-th set of views together. Numbered messages posted to
 * messageHandler, which onResume and onPause publish as AppManager.uiHandler, animate the counter,
 * show the purchase dialog or note overlay, send purchase tracking and can close the screen.
 */
package com.mivolia.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.GameEventSender;
import api.SocketManager;
import app.model.StoreItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mivolia.R;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.Logger;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the close button, the claim button and the note overlay; the
 * buy buttons get their own listeners in setupViews. A tap on the note overlay only plays the
 * click sound, as onClick has no case for its id.
 */
public class GemsStore extends Activity implements View.OnClickListener {

    /**
     * Public and static, so code outside this activity can reach it. createMessageHandler sets it
     * and finish sets it back to null, which is why the delayed loader dismissal in
     * querySkuDetails checks it first.
     */
    public static Handler messageHandler;
    FontLoader fontHelper;
    SoundManager sound;
    PreloaderDialog loader;
    String dataJson;
    /**
     * One in-app product id per pack, in the same order as storeItems; loadStoreItems sizes and
     * fills it, and querySkuDetails reads it.
     */
    String[] skuIds;
    /**
     * Zero until hideSystemUI stores the platform API level, so onWindowFocusChanged does nothing
     * before that.
     */
    int sdkVersion;
    /**
     * Only one alert is kept at a time. showAlertDialog returns early while it is showing, and buy
     * taps are ignored while it is up.
     */
    public Dialog alertDialog;
    Dialog purchasedDialog;
    ImageView titleIcon,closeButton;
    TextView bottomLabel;
    /**
     * Six slots each, one per pack position. loadStoreItems indexes these arrays by item position,
     * so the pack list from the intent must not hold more than six items.
     */
    TextView[] packTitles = new TextView[6], chipTexts = new TextView[6], buyButtons = new TextView[6];
    ImageView[] packImages = new ImageView[6];
    LinearLayout[] chipLayouts = new LinearLayout[6];
    AppManager globals = AppManager.getInstance();
    private String logPrefix = ">>GEMSTORE ";
    /**
     * Gets only the prices that matched an id, in skuIds order; it is only logged.
     */
    ArrayList<String> prizeValues = new ArrayList<>();
    /**
     * Stays -1 until a buy tap gets past the price check; then it holds that pack's index.
     */
    int selectedIndex = -1;
    ArrayList<StoreItem> storeItems = new ArrayList<>();
    /**
     * Empty until the price query answers, which makes every buy tap drop out. After that it holds
     * one entry per skuIds element, with a null where no details came back.
     */
    ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
    /**
     * Drawables for pack positions 0 to 5. Gem mode uses this array and note mode uses
     * notePackImages. The note overlay picks from notePackImages by the tapped index in either
     * mode.
     */
    int[] gemPackImages = {R.drawable.gems_pack1, R.drawable.gems_pack2, R.drawable.gems_pack3, R.drawable.gems_pack4, R.drawable.gems_pack5, R.drawable.gems_pack6};
    int[] notePackImages = {R.drawable.note_pack1, R.drawable.note_pack2, R.drawable.note_pack3, R.drawable.note_pack4, R.drawable.note_pack5, R.drawable.note_pack6};
    /**
     * Gem mode until loadStoreItems reads the "en" field; onResume uses it to pick which balance
     * the counter shows.
     */
    String storeType = "GEMSS";
    RelativeLayout gemsFrame, notePurchasedLayout;
    ImageView gemsIcon, notesGlow, purchaseNoteImage;
    TextView userGemsText,noteText, claimButton;
    /**
     * Holds the tapped pack's formatted price from SkuDetails, whatever its name says, and is
     * passed to every purchase tracking call. It stays null if no billing flow has opened.
     */
    String purchasedItemId;

    /**
     * Finds and sizes every view of the store layout. Widths go through globals.scaleWidthInt, and
     * heights and most margins go through scaleDp, all given in design pixels. Numbered views are
     * found by name with getResources().getIdentifier, so the layout must contain each numbered id
     * for the lookups and casts here to succeed.
     */
    private void setupViews() {
        titleIcon = findViewById(R.id.title_icon);
        titleIcon.setBackgroundResource(R.drawable.txt_gems_store);
        RelativeLayout.LayoutParams lp_title = (RelativeLayout.LayoutParams) titleIcon.getLayoutParams();
        lp_title.width = globals.scaleWidthInt(508);
        lp_title.height = scaleDp(82);
        lp_title.topMargin = scaleDp(20);

        closeButton = findViewById(R.id.close);
        RelativeLayout.LayoutParams lp_close = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        lp_close.height = lp_close.width = scaleDp(90);
        lp_close.rightMargin = globals.scaleWidthInt(20);
        lp_close.topMargin = scaleDp(20);


        ImageView[] chipIcons = new ImageView[6];

        // Builds packs i = 0 to 5. Pack frames, titles, images and tags use the suffixes 1 to 6,
        // while chip rows, chip icons, chip texts and buy buttons use i + 7. So pack 0 takes
        // chips7 and buy_now7, and pack 5 takes chips12 and buy_now12.
        for (int i = 0; i < buyButtons.length; i++) {

            LinearLayout.LayoutParams lp_pack = (LinearLayout.LayoutParams) findViewById(getResources().getIdentifier("pack" + (i + 1), "id", getPackageName())).getLayoutParams();
            lp_pack.width = globals.scaleWidthInt(210);
            lp_pack.height = scaleDp(262);
            // Only positions 3 to 5 get a 16 design-pixel top margin; positions 0 to 2 get none.
            lp_pack.topMargin = scaleDp(i > 2 ? 16 : 0);

            findViewById(getResources().getIdentifier("removeads_tag" + (i + 1), "id", getPackageName())).setVisibility(View.GONE);

            packTitles[i] = findViewById(getResources().getIdentifier("tcp_txt" + (i + 1), "id", getPackageName()));
            RelativeLayout.LayoutParams lp_tcp = (RelativeLayout.LayoutParams) packTitles[i].getLayoutParams();
            lp_tcp.height = scaleDp(40);
            lp_tcp.topMargin = scaleDp(2);
            packTitles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(20));
            packTitles[i].setTypeface(FontLoader.robotoBold);

            packImages[i] = findViewById(getResources().getIdentifier("gold_pack" + (i + 1), "id", getPackageName()));
            RelativeLayout.LayoutParams lp_packImg = (RelativeLayout.LayoutParams) packImages[i].getLayoutParams();
            lp_packImg.width = globals.scaleWidthInt(181);
            lp_packImg.height = scaleDp(120);
            // Gem art is set here for every pack; loadStoreItems swaps in the note art when the
            // store is in note mode.
            packImages[i].setBackgroundResource(gemPackImages[i]);

            findViewById(getResources().getIdentifier("sale_tag" + (i + 1), "id", getPackageName())).setVisibility(View.GONE);

            chipLayouts[i] = findViewById(getResources().getIdentifier("chips_linear" + (i + 7), "id", getPackageName()));
            RelativeLayout.LayoutParams lp_chips = (RelativeLayout.LayoutParams) chipLayouts[i].getLayoutParams();
            lp_chips.bottomMargin = scaleDp(4);

            chipIcons[i] = findViewById(getResources().getIdentifier("chip_icon" + (i + 7), "id", getPackageName()));
            chipIcons[i].setBackgroundResource(R.drawable.ic_gems);
            LinearLayout.LayoutParams lp_chipIcon = (LinearLayout.LayoutParams) chipIcons[i].getLayoutParams();
            lp_chipIcon.width = scaleDp(31);
            lp_chipIcon.height = scaleDp(24);


            chipTexts[i] = findViewById(getResources().getIdentifier("chips" + (i + 7), "id", getPackageName()));
            LinearLayout.LayoutParams lp_chipText = (LinearLayout.LayoutParams) chipTexts[i].getLayoutParams();
            lp_chipText.leftMargin = globals.scaleWidthInt(6);
            chipTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(20));
            chipTexts[i].setTypeface(FontLoader.robotoBold);

            buyButtons[i] = findViewById(getResources().getIdentifier("buy_now" + (i + 7), "id", getPackageName()));
            RelativeLayout.LayoutParams lp_btn = (RelativeLayout.LayoutParams) buyButtons[i].getLayoutParams();
            lp_btn.width = globals.scaleWidthInt(183);
            lp_btn.height = scaleDp(66);
            lp_btn.bottomMargin = scaleDp(14);
            buyButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(25));
            buyButtons[i].setTypeface(FontLoader.robotoBold);

            // Copied into a final local so each listener keeps the index of its own button rather
            // than the shared loop variable.
            final int buyIndex = i;
            buyButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 1000 ms of the last accepted tap are ignored. lastClickTime is
                    // one field, so the window is shared by all six buttons. Example: a tap
                    // accepted at 5000 ms makes a tap at 5600 ms return here, while one at 6100 ms
                    // goes on.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    // No billing flow starts while an alert is up. This check runs before
                    // lastClickTime is updated, so a blocked tap does not restart the one-second
                    // window.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    sound.playClick();
                    // Prices have not arrived yet, or none matched this pack. The tap is reported
                    // and then dropped, because there is no SkuDetails to launch with.
                    if (skuDetailsList.size() <= buyIndex || skuDetailsList.get(buyIndex) == null) {
                        GameEventSender.sendExceptionWithScreen(GemsStore.this, logPrefix, "onclick-Adapter", null);
                        return;
                    }
                    // Set only after the price check has passed, so it never points at a missing
                    // SkuDetails.
                    selectedIndex = buyIndex;
                    BillingFlowParams flowParams = BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(skuDetailsList.get(selectedIndex))
                            .build();
                    // Reaching this line needs a filled skuDetailsList, which only happens after
                    // checkBillingService found Dashboard.billingClient non-null. The returned
                    // code only says whether the purchase screen could be opened; the purchase
                    // outcome is not read here.
                    int responseCode = Dashboard.billingClient.launchBillingFlow(GemsStore.this, flowParams).getResponseCode();
                    Logger.log(logPrefix + " responsecode " + responseCode);

                    if (responseCode != BillingResponseCode.OK) {
                        // The alert's title comes from R.string.error, and its button closes the
                        // screen if that text equals "ERROR" ignoring case.
                        showAlertDialog(getString(R.string.error), getString(R.string.google_err), getString(R.string.btn_ok));
                    } else {
                        // Only on a successful launch: the pack's item id goes into
                        // AppManager.email, its formatted price into purchasedItemId for later
                        // tracking, and its note art into the overlay image that message 1170
                        // reveals. This happens in either store mode.
                        AppManager.email = storeItems.get(buyIndex).getItemId();
                        purchasedItemId = skuDetailsList.get(buyIndex).getPrice();
                        purchaseNoteImage.setBackgroundResource(notePackImages[buyIndex]);
                    }
                }
            });
        }
        // Left margins for the three normal_gold_pack containers: 20 design pixels for the first
        // and 40 for the next two.
        for (int i = 0; i < 3; i++) {
            LinearLayout.LayoutParams lp_goldPack = (LinearLayout.LayoutParams) findViewById(getResources().getIdentifier("normal_gold_pack" + (i + 1), "id", getPackageName())).getLayoutParams();
            lp_goldPack.leftMargin = globals.scaleWidthInt(i > 0 ? 40 : 20);
        }
        bottomLabel = findViewById(R.id.bottom_label);
        RelativeLayout.LayoutParams lp_bl = (RelativeLayout.LayoutParams) bottomLabel.getLayoutParams();
        lp_bl.bottomMargin = scaleDp(8);
        bottomLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(22));
        bottomLabel.setTypeface(FontLoader.robotoBold);
        bottomLabel.setVisibility(View.VISIBLE);

        // Close and claim clicks go to onClick below.
        closeButton.setOnClickListener(this);

        gemsFrame = findViewById(R.id.gems_frm);
        RelativeLayout.LayoutParams lp_gemFrm = (RelativeLayout.LayoutParams) gemsFrame.getLayoutParams();
        lp_gemFrm.width = globals.scaleWidthInt(110);
        lp_gemFrm.height = scaleDp(34);
        lp_gemFrm.topMargin = scaleDp(30);
        lp_gemFrm.leftMargin = globals.scaleWidthInt(30);

        gemsIcon = findViewById(R.id.gems_icon);
        RelativeLayout.LayoutParams lp_gemIcon = (RelativeLayout.LayoutParams) gemsIcon.getLayoutParams();
        lp_gemIcon.width = scaleDp(28);
        lp_gemIcon.leftMargin = globals.scaleWidthInt(2);

        userGemsText = findViewById(R.id.user_gems);
        userGemsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(20));
        userGemsText.setTypeface(FontLoader.robotoBold);

        // The note overlay starts hidden. Message 1170 shows it, and the claim button hides it
        // again before finishing.
        notePurchasedLayout = findViewById(R.id.note_purchased_rel);
        notePurchasedLayout.setOnClickListener(this);
        notePurchasedLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp_notesTxt = (RelativeLayout.LayoutParams) findViewById(R.id.txt_note_purchase).getLayoutParams();
        lp_notesTxt.width = globals.scaleWidthInt(589);
        lp_notesTxt.height = scaleDp(57);

        notesGlow = findViewById(R.id.notes_glow);
        FrameLayout.LayoutParams lp_glow = (FrameLayout.LayoutParams) notesGlow.getLayoutParams();
        lp_glow.width = lp_glow.height = scaleDp(300);

        purchaseNoteImage = findViewById(R.id.purchase_note_dagi);
        FrameLayout.LayoutParams lp_pnote = (FrameLayout.LayoutParams) purchaseNoteImage.getLayoutParams();
        lp_pnote.width = globals.scaleWidthInt(359);
        lp_pnote.height = scaleDp(245);

        RelativeLayout.LayoutParams lp_noteImg = (RelativeLayout.LayoutParams) findViewById(R.id.note_img).getLayoutParams();
        lp_noteImg.width = globals.scaleWidthInt(49);
        lp_noteImg.height = scaleDp(39);

        noteText = findViewById(R.id.note_txt);
        RelativeLayout.LayoutParams lp_noteTxt = (RelativeLayout.LayoutParams) noteText.getLayoutParams();
        lp_noteTxt.leftMargin = globals.scaleWidthInt(6);
        noteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(28));
        noteText.setTypeface(FontLoader.robotoBold);

        claimButton = findViewById(R.id.btn_claim);
        RelativeLayout.LayoutParams lp_claim = (RelativeLayout.LayoutParams) claimButton.getLayoutParams();
        lp_claim.width = globals.scaleWidthInt(210);
        lp_claim.height = scaleDp(89);
        lp_claim.bottomMargin = scaleDp(40);

        claimButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(34));
        claimButton.setTypeface(FontLoader.robotoBold);
        claimButton.setOnClickListener(this);

        // Sizes the two purchase_note images, suffixes 1 and 2.
        for (int i = 0; i < 2; i++) {
            RelativeLayout.LayoutParams lp_pnoteImg = (RelativeLayout.LayoutParams) findViewById(getResources().getIdentifier("purchase_note" + (i + 1), "id", getPackageName())).getLayoutParams();
            lp_pnoteImg.width = globals.scaleWidthInt(302);
            lp_pnoteImg.height = scaleDp(211);
        }
    }

    /**
     * Asks the billing client for in-app product details for every id in skuIds in one
     * asynchronous call. The answer is mapped back to pack positions, each matched price is
     * written onto its buy button, and the loader closes half a second later through
     * messageHandler. A null list returns early, before the loader is closed.
     */
    private void querySkuDetails() {
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        // Arrays.asList wraps skuIds, so skuIds must be filled before this runs; loadStoreItems
        // fills it before calling checkBillingService.
        List<String> skuList = Arrays.asList(skuIds);
        builder
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP);
        Dashboard.billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList1) {
                if (skuDetailsList1 == null)
                    return;
                Logger.log(logPrefix + " onSkuDetailsResponse called " + skuDetailsList1.toString());
                // The outer loop follows skuIds, so button i always gets the price of skuIds[i],
                // whatever order the response uses. The break stops at the first match, so a
                // repeated SKU in the response is added only once. An id with no returned details
                // keeps a null entry, so later entries stay on their own buttons.
                for (int i = 0; i < skuIds.length; i++) {
                    skuDetailsList.add(null);
                    for (int j = 0; j < skuDetailsList1.size(); j++)
                        if (skuIds[i].equals(skuDetailsList1.get(j).getSku())) {
                            // prizeValues skips unmatched ids. Example: with skuIds a, b, c and no
                            // details for b, prizeValues holds the prices of a and c, while
                            // skuDetailsList is a, null, c.
                            prizeValues.add(skuDetailsList1.get(j).getPrice());
                            buyButtons[i].setText(skuDetailsList1.get(j).getPrice());
                            skuDetailsList.set(i, skuDetailsList1.get(j));
                            break;
                        }
                }
                Logger.log(logPrefix + " Prize value " + prizeValues.toString() + " \ndetails " + skuList.toString());
                // Skipped once finish has cleared messageHandler; finish has already closed the
                // loader by then. The 500 ms delay keeps the loader up briefly after the prices
                // appear on the buttons.
                if (messageHandler != null)
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loader.dismiss();
                        }
                    }, 500);
            }
        });
    }

    /**
     * Builds and shows the purchase summary dialog. If one is already showing, the call returns
     * and the new numbers are dropped. The five value rows show initGems, vipGems, bonusGems,
     * addedGems and totalGems in that order, which is not the parameter order. An addedGems of -1
     * hides the fourth row and the third separator. Messages 1057 and 1058 pass bonus 0 and added
     * -1, so the dialog shows initial, VIP, 0 and total.
     */
    private void showPurchasedDialog(long initGems, long bonusGems, long vipGems, long totalGems, long addedGems) {
        if (purchasedDialog != null && purchasedDialog.isShowing())
            return;
        purchasedDialog = new Dialog(this, R.style.DailogTheme);
        purchasedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        purchasedDialog.setContentView(R.layout.purchased_gold);
        // Not cancelable, so the back key and outside taps leave it open; only its close button
        // dismisses it.
        purchasedDialog.setCancelable(false);
        purchasedDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        ImageView close = purchasedDialog.findViewById(R.id.close);
        FrameLayout.LayoutParams lp_close = (FrameLayout.LayoutParams) close.getLayoutParams();
        lp_close.width = scaleDp(90);
        lp_close.height = scaleDp(94);
        lp_close.topMargin = lp_close.rightMargin = scaleDp(20);

        FrameLayout.LayoutParams lp_background = (FrameLayout.LayoutParams) purchasedDialog.findViewById(R.id.background).getLayoutParams();
        lp_background.width = globals.scaleWidthInt(803);
        lp_background.height = scaleDp(603);

        FrameLayout.LayoutParams lp_header = (FrameLayout.LayoutParams) purchasedDialog.findViewById(R.id.header).getLayoutParams();
        lp_header.width = scaleDp(887);
        lp_header.height = globals.scaleWidthInt(252);
        lp_header.topMargin = scaleDp(-40);

        TextView title = purchasedDialog.findViewById(R.id.title);
        FrameLayout.LayoutParams lp_title = (FrameLayout.LayoutParams) title.getLayoutParams();
        lp_title.topMargin = scaleDp(120);
        title.setText(getString(R.string.purchased_gold_msg));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(25));
        title.setTypeface(FontLoader.robotoBold);

        // Five values and labels with four separators between them. p has one slot fewer, so
        // separators are looked up only for i below 4.
        int size = 5;
        TextView[] value = new TextView[size];
        ImageView[] txt = new ImageView[size];
        ImageView[] p = new ImageView[size - 1];
        for (int i = 0; i < size; i++) {
            if (i < size - 1) {
                p[i] = purchasedDialog.findViewById(getResources().getIdentifier("p" + (i + 1), "id", getPackageName()));
                RelativeLayout.LayoutParams lp_p = (RelativeLayout.LayoutParams) p[i].getLayoutParams();
                lp_p.height = lp_p.width = scaleDp(36);
                lp_p.leftMargin = lp_p.rightMargin = globals.scaleWidthInt(4);
            }

            txt[i] = purchasedDialog.findViewById(getResources().getIdentifier("txt" + (i + 1), "id", getPackageName()));
            value[i] = purchasedDialog.findViewById(getResources().getIdentifier("value" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams lp_value = (LinearLayout.LayoutParams) value[i].getLayoutParams();
            lp_value.width = globals.scaleWidthInt(202);
            lp_value.height = scaleDp(87);
            lp_value.topMargin = scaleDp(10);
            value[i].setPadding(0, 0, 0, scaleDp(10));
            value[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(44));
            value[i].setTypeface(FontLoader.robotoBold);
            LinearLayout.LayoutParams lp_txt = (LinearLayout.LayoutParams) txt[i].getLayoutParams();
            // Each row's label gets its own width; every height is 40 design pixels.
            switch (i) {
                case 0:
                    lp_txt.width = globals.scaleWidthInt(181);
                    lp_txt.height = scaleDp(40);
                    break;
                case 1:
                    lp_txt.width = globals.scaleWidthInt(70);
                    lp_txt.height = scaleDp(40);
                    break;
                case 2:
                    lp_txt.width = globals.scaleWidthInt(90);
                    lp_txt.height = scaleDp(40);
                    break;
                case 3:
                    lp_txt.width = globals.scaleWidthInt(112);
                    lp_txt.height = scaleDp(40);
                    break;
                case 4:
                    lp_txt.width = globals.scaleWidthInt(126);
                    lp_txt.height = scaleDp(40);
                    break;
            }
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sound.playClick();
                PrefrenceManager.dismissDialogSafely(purchasedDialog);
            }
        });

        value[0].setText(PrefrenceManager.formatAbbreviated(initGems));
        value[1].setText(PrefrenceManager.formatAbbreviated(vipGems));
        value[2].setText(PrefrenceManager.formatAbbreviated(bonusGems));
        value[3].setText(PrefrenceManager.formatAbbreviated(addedGems));
        value[4].setText(PrefrenceManager.formatAbbreviated(totalGems));
        LinearLayout linearLayout4 = purchasedDialog.findViewById(R.id.lin4);
        // p[2] is the third separator and is hidden together with row 4.
        if (addedGems == -1) {
            linearLayout4.setVisibility(View.GONE);
            p[2].setVisibility(View.GONE);
        }
        purchasedDialog.show();
    }

    /**
     * Creates the handler that receives this screen's numbered messages. It is built in onCreate
     * on the main thread, so the Handler binds to the main looper and each case runs where it may
     * touch views. The callback returns false for every message, so the Handler's own
     * handleMessage also runs afterwards.
     */
    private void createMessageHandler() {
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // 1048 animates the counter up to the new gem total. Example: gems 1200 and
                    // gemsAdded 200 count from 1000 to 1200 over 1.5 s, and then the text is
                    // replaced by the formatted value from PrefrenceManager.getGems.
                    case 1048:
                        Logger.log(logPrefix + "UPDATEGEMS handle");
                        try {
                            // msg.obj is turned into a string and parsed, so its toString must
                            // give JSON; the fields sit under "data".
                            JSONObject object = new JSONObject(msg.obj.toString());
                            final JSONObject data = object.getJSONObject("data");
                            // Both ends are cast to int because the animator counts in int.
                            final ValueAnimator valueAnimator = ValueAnimator.ofInt(
                                    (int) (data.getLong("gems") - data.getLong("gemsAdded")),
                                    (int) (data.getLong("gems")));

                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    userGemsText.setText(animation.getAnimatedValue().toString());
                                }
                            });

                            valueAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // At the end the raw animated number gives way to the
                                    // abbreviated stored balance, so the final text may differ in
                                    // form from the frames before it.
                                    userGemsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGems()));
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    sound.playProgressIncrease();
                                }
                            });
                            valueAnimator.setDuration(1500);
                            valueAnimator.setInterpolator(new LinearInterpolator());
                            valueAnimator.start();

                        } catch (JSONException e) {
                            // A payload that fails to parse skips the animation and is reported
                            // under errorTag with the code UGE.
                            GameEventSender.sendExceptionWithScreen(getApplicationContext(), errorTag, "UGE", e);
                            e.printStackTrace();
                        }
                        break;
                    // 1093 closes the loader, opens it again and switches its text to the
                    // reconnecting message.
                    case 1093:
                        Logger.log(logPrefix + " SHOWRECONNECTLOADER called");
                        loader.dismiss();
                        loader.show();
                        loader.setMessage(getString(R.string.reconnecting_msg));
                        break;
                    case 1156:
                        showAlertDialog(getString(R.string.warn_title), getString(R.string.bug_msg), getString(R.string.btn_ok));
                        break;
                    // 1170 shows the note overlay and puts the note total on the counter and the
                    // added amount on the overlay. It then counts from notes minus notesAdded up
                    // to notes; for example, notes 500 and notesAdded 200 count from 300 to 500.
                    // Unlike 1048, a parse failure here is only printed.
                    case 1170:
                        Logger.log(logPrefix + " UPDATEUSERNOTES called " + msg.obj.toString());
                        try {
                            JSONObject object1 = new JSONObject(msg.obj.toString());
                            JSONObject data1 = object1.getJSONObject("data");
                            notePurchasedLayout.setVisibility(View.VISIBLE);
                            userGemsText.setText(PrefrenceManager.formatAbbreviated(data1.getLong("notes")));
                            noteText.setText(PrefrenceManager.formatAbbreviated(data1.getLong("notesAdded")));
                            final ValueAnimator valueAnimator = ValueAnimator.ofInt(
                                    (int) (data1.getLong("notes") - data1.getLong("notesAdded")),
                                    (int) (data1.getLong("notes")));

                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    userGemsText.setText(animation.getAnimatedValue().toString());
                                }
                            });

                            valueAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    userGemsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getNotes()));
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    sound.playProgressIncrease();
                                }
                            });
                            valueAnimator.setDuration(1500);
                            valueAnimator.setInterpolator(new LinearInterpolator());
                            valueAnimator.start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // 1174 closes the loader and sends one tracking event. The label is chosen in
                    // this order: the Dashboard confirm dialog is showing, else
                    // SevanslotMachine.messageHandler is set, else the direct label.
                    case 1174:
                        Logger.log(logPrefix + " HandlePaymentNotes called");
                        loader.dismiss();
                        if (Dashboard.confirmDialog != null && Dashboard.confirmDialog.isShowing()) {
                            GameEventSender.sendPurchaseTracking(GemsStore.this, "NoteStore-Laboratory", purchasedItemId);
                        } else if (SevanslotMachine.messageHandler != null) {
                            GameEventSender.sendPurchaseTracking(GemsStore.this, "NoteStore-Slot", purchasedItemId);
                        } else {
                            GameEventSender.sendPurchaseTracking(GemsStore.this, "NoteStore-Direct", purchasedItemId);
                        }
                        break;
                    // Both codes only close the loader.
                    case 1051:
                    case 1059:
                        loader.dismiss();
                        break;
                    // The loader is closed before parsing, so it closes even when the payload
                    // fails to parse.
                    case 1058:
                    case 1057:
                        Logger.log(logPrefix + "HANDLEPAYMENTGOLD called");
                        loader.dismiss();
                        try {
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            final JSONObject obj1 = obj.getJSONObject("data");
                            // Ads are switched off only when isremove is 1 and ads are currently
                            // on; otherwise the flag is left as it is.
                            boolean isRemove = obj1.getInt("isremove") == 1;
                            if (PrefrenceManager.getShowAdd() && isRemove) {
                                PrefrenceManager.setShowAdd(false);
                            }
                            // Bonus is fixed at 0 and added at -1, which hides the added row in
                            // the dialog.
                            showPurchasedDialog(obj1.getLong("initgems"), 0, obj1.getLong("VIPGems"), obj1.getLong("totolgems"), -1);
                            FirebaseMessaging.getInstance().subscribeToTopic("PURCHASEDGOLD");
                            // Both codes pick the label from the first non-null handle among
                            // LottoLandScreen, MiniGame and GemsConverter. Only 1058 also logs
                            // GEMSPURCHASED. 1058 falls back to GemsStore-Direct and 1057 to
                            // GemsStore-Normal.
                            if (msg.what == 1058) {
                                AppManager.logChipsPurchased("GEMSPURCHASED");
                                if (LottoLandScreen.uiHandler != null)
                                    GameEventSender.sendPurchaseTracking(GemsStore.this, "GemsStore-Lottoland", purchasedItemId);
                                else if (MiniGame.mainHandler != null)
                                    GameEventSender.sendPurchaseTracking(GemsStore.this, "GemsStore-MiniGame", purchasedItemId);
                                else if (GemsConverter.uiHandler != null)
                                    GameEventSender.sendPurchaseTracking(GemsStore.this, "GemsStore-Convertor", purchasedItemId);
                                else GameEventSender.sendPurchaseTracking(GemsStore.this, "GemsStore-Direct", purchasedItemId);
                            } else if (msg.what == 1057) {
                                if (LottoLandScreen.uiHandler != null)
                                    GameEventSender.sendPurchaseTracking(GemsStore.this, "GemsStore-Lottoland", purchasedItemId);
                                else if (MiniGame.mainHandler != null)
                                    GameEventSender.sendPurchaseTracking(GemsStore.this, "GemsStore-MiniGame", purchasedItemId);
                                else if (GemsConverter.uiHandler != null)
                                    GameEventSender.sendPurchaseTracking(GemsStore.this, "GemsStore-Convertor", purchasedItemId);
                                else
                                    GameEventSender.sendPurchaseTracking(GemsStore.this, "GemsStore-Normal", purchasedItemId);
                            }
                        } catch (JSONException e) {
                            // The error code and context depend on the message: HPGEMS with the
                            // activity for 1058, and HPG with the application context for 1057.
                            if (msg.what == 1058) {
                                GameEventSender.sendExceptionWithScreen(GemsStore.this, errorTag, "HPGEMS", e);
                            } else {
                                GameEventSender.sendExceptionWithScreen(getApplicationContext(), errorTag, "HPG", e);
                            }
                            e.printStackTrace();
                        }
                        break;
                    // 1052 closes the store through the overridden finish, which also clears
                    // messageHandler.
                    case 1052:
                        finish();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Shows a one-button alert from the alert_popup layout. A call while an alert is showing is
     * dropped, so the first message stays. Sizes here are multiplied by
     * AppManager.baseScreenHeight / 720 directly instead of going through scaleDp. Example: with a
     * base of 1080 the frame is 744 × 1080 / 720 = 1116 by 424 × 1080 / 720 = 636.
     */
    private void showAlertDialog(final String title, final String msg, final String buttonText) {
        if (alertDialog != null && alertDialog.isShowing())
            return;
        alertDialog = new Dialog(this, R.style.DailogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_popup);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        FrameLayout.LayoutParams alertFrame = (FrameLayout.LayoutParams) alertDialog.findViewById(R.id.background).getLayoutParams();
        alertFrame.width = 744 * AppManager.baseScreenHeight / 720;
        alertFrame.height = 424 * AppManager.baseScreenHeight / 720;

        TextView titleView = (TextView) alertDialog.findViewById(R.id.title);
        FrameLayout.LayoutParams title_lp = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        title_lp.topMargin = 30 * AppManager.baseScreenHeight / 720;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(44));
        titleView.setTypeface(FontLoader.robotoBold);

        ImageView close = (ImageView) alertDialog.findViewById(R.id.close);
        FrameLayout.LayoutParams close_lp = (FrameLayout.LayoutParams) close.getLayoutParams();
        close_lp.height = close_lp.width = 74 * AppManager.baseScreenHeight / 720;
        close_lp.topMargin = 24 * AppManager.baseScreenHeight / 720;
        close_lp.rightMargin = 24 * AppManager.baseScreenHeight / 720;

        FrameLayout.LayoutParams center_lp = (FrameLayout.LayoutParams) alertDialog.findViewById(R.id.center_linear).getLayoutParams();
        center_lp.topMargin = 100 * AppManager.baseScreenHeight / 720;
        center_lp.height = 287 * AppManager.baseScreenHeight / 720;

        TextView message = (TextView) alertDialog.findViewById(R.id.msg);
        LinearLayout.LayoutParams msg_lp = (LinearLayout.LayoutParams) message.getLayoutParams();
        msg_lp.height = 211 * AppManager.baseScreenHeight / 720;
        msg_lp.width = 678 * AppManager.baseScreenHeight / 720;
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(34));
        message.setTypeface(FontLoader.robotoBold);

        LinearLayout.LayoutParams buttonLinearLayout = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.button_linear).getLayoutParams();
        buttonLinearLayout.topMargin = 5 * AppManager.baseScreenHeight / 720;

        TextView yes = (TextView) alertDialog.findViewById(R.id.yes);
        LinearLayout.LayoutParams yes_lp = (LinearLayout.LayoutParams) yes.getLayoutParams();
        yes_lp.width = globals.scaleWidthInt(158);
        yes_lp.height = 79 * AppManager.baseScreenHeight / 720;
        yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(34));
        yes.setTypeface(FontLoader.robotoBold);

        TextView no = (TextView) alertDialog.findViewById(R.id.no);
        LinearLayout.LayoutParams no_lp = (LinearLayout.LayoutParams) no.getLayoutParams();
        no_lp.width = globals.scaleWidthInt(158);
        no_lp.height = 79 * AppManager.baseScreenHeight / 720;
        no.setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(34));
        no.setTypeface(FontLoader.robotoBold);


        yes.setText(buttonText);
        // The "I Am Back" label gets the smaller 28 design-pixel text; every other label is set
        // back to 34.
        if (buttonText.equals("I Am Back")) {
            yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(28));
        } else {
            yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, globals.scaleBaseHeight(34));
        }
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.playClick();
                alertDialog.dismiss();
                // The screen closes after the alert when the title equals "ERROR" ignoring case or
                // the button reads "Exit"; any other alert only dismisses itself.
                if (title.equalsIgnoreCase("ERROR")) {
                    finish();
                } else if (buttonText.equals("Exit")) {
                    finish();
                }
            }
        });
        titleView.setText(title);
        message.setText(msg);
        // Dialog.show can throw when the activity's window can no longer host it. The exception is
        // printed and no alert appears; alertDialog still refers to that dialog, but as it is not
        // showing, the next call builds a new one.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries prices when Dashboard.billingClient exists. Otherwise the loader closes and an alert
     * with an "Exit" button appears, and tapping it finishes the activity because showAlertDialog
     * finishes on that label.
     */
    private void checkBillingService() {
        Logger.log(logPrefix + " ServiceConnect ");
        if (Dashboard.billingClient != null)
            querySkuDetails();
        else {
            loader.dismiss();
            showAlertDialog("Alert!!!", "Something is wrong. Please try again after sometimes.", "Exit");
        }
    }

    /**
     * Dismisses every dialog this screen or SocketManager may have open, resets shared static
     * state and then finishes with the out transition. The dismissals come before super.finish so
     * no dialog is left attached to the window being removed.
     */
    @Override
    public void finish() {
        loader.dismiss();
        // SocketManager's dialogs are dismissed inside try, so a failure there is reported under
        // Method-FINISH and the rest of finish still runs.
        try {
            if (SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing())
                SocketManager.challengeDialog.dismiss();
            if (SocketManager.connectionLossDialog != null && SocketManager.connectionLossDialog.isShowing())
                SocketManager.connectionLossDialog.dismiss();
            if (SocketManager.loader != null)
                SocketManager.loader.dismiss();
        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(this, logPrefix, "Method-FINISH", e);
            e.printStackTrace();
        }

        // Reset to false; onCreate set it to true when the store opened.
        AppManager.isRewarded = false;
        // Nulling the static handler here means the onPause that follows finish publishes null as
        // AppManager.uiHandler, and the delayed loader dismissal in querySkuDetails is skipped.
        if (messageHandler != null) {
            messageHandler.removeCallbacks(null);
            messageHandler = null;
        }
        if (SocketManager.loader != null)
            SocketManager.loader.dismiss();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (purchasedDialog != null && purchasedDialog.isShowing()) {
            purchasedDialog.dismiss();
        }
        super.finish();
        // Called after super.finish to replace the closing animation: no animation for the screen
        // that comes back, and transition_out for this one.
        overridePendingTransition(0, R.anim.transition_out);
    }

    /**
     * Scales a design-pixel length from a 720-pixel-high reference to the real base height. It
     * multiplies first and then divides, with integer division rounding down. Example: a base of
     * 1080 turns 90 into 1080 × 90 / 720 = 135, and 31 into 46. A base of 0 is first replaced with
     * 720 in the shared static, which leaves every length unchanged.
     */
    public int scaleDp(int pixel) {
        if (AppManager.baseScreenHeight == 0) {
            AppManager.baseScreenHeight = 720;
        }
        return (AppManager.baseScreenHeight * pixel) / 720;
    }

    /**
     * Only forwards to the superclass; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Plays the click sound for every view routed here. The claim button hides the note overlay
     * and then finishes, and close finishes directly; any other id only plays the sound.
     */
    @Override
    public void onClick(View v) {
        sound.playClick();
        switch (v.getId()) {
            case R.id.btn_claim:
                notePurchasedLayout.setVisibility(View.GONE);
                finish();
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    /**
     * Left empty so the back key does nothing. The store closes only through close, claim, an Exit
     * or error alert, or message 1052.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * setupViews must run before loadStoreItems writes text and art into the views. The loader is
     * shown before loadStoreItems so it stays up during the price query, which later closes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gemsstore);
        // Installs CrashHandler as the process-wide default for uncaught exceptions on any thread.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        AppManager.isRewarded = true;
        GameEventSender.sendTableSession(errorTag);
        AppManager.logScreenView(errorTag);
        sound = SoundManager.getInstance(this);
        loader = new PreloaderDialog(this);
        fontHelper = new FontLoader(this);
        setupViews();
        createMessageHandler();
        // AppManager.uiHandler still holds the handler that was set before this screen, because
        // this activity's onResume has not yet replaced it. 1051 goes there when a LottoLand,
        // MiniGame or slot handler exists; otherwise 1176 goes to Dashboard.uiHandler if it
        // exists.
        if (LottoLandScreen.uiHandler != null || MiniGame.mainHandler != null || SevanslotMachine.messageHandler != null)
            AppManager.uiHandler.sendEmptyMessage(1051);
        else if (Dashboard.uiHandler != null)
            Dashboard.uiHandler.sendEmptyMessage(1176);

        Intent intent = getIntent();
        if (intent != null) {
            dataJson = intent.getStringExtra("data");
            Logger.log(logPrefix + "Adapater data " + dataJson);
        }
        loader.show();
        loader.setMessage("Please Wait...");
        loadStoreItems();
        hideSystemUI();
        AppManager.logScreenView("GEMS-STORE");
    }

    /**
     * Field initializers run in the constructor, before onCreate, so this value is set by the time
     * onCreate and the handler use it.
     */
    private String errorTag = "GEMSTORE";

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Publishes this screen's handler and context on pause as well as on resume, and clears
        // the session flag that onResume sets. After finish the handler is null, so null is what
        // gets published.
        AppManager.uiHandler = messageHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.uiHandler = messageHandler;
        SocketManager.activity = this;
        SocketManager.context = this;
        // Refreshes the counter from stored values on each resume, picking gems or notes by
        // storeType. By the first resume storeType is already set, because loadStoreItems ran in
        // onCreate.
        if (storeType.equals("GEMSS"))
            userGemsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGems()));
        else
            userGemsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getNotes()));
        PrefrenceManager.setSessionFlag();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window gains focus; sdkVersion comes from
        // hideSystemUI, so this stays off if that never ran.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Stores the API level in sdkVersion and, from KitKat on, hides the status and navigation bars
     * in sticky immersive mode. The listener puts the flags back whenever the fullscreen bit is
     * cleared, such as when the bars are revealed.
     */
    private void hideSystemUI() {
        Logger.log(logPrefix + " hideSystemUI calledS");
        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(final int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });

        }
    }

    /**
     * Parses dataJson. The top-level "en" string picks the mode, and the pack array is read from
     * "data" under "Gemsstroe" for "GEMSS" or "Notesstroe" for any other value. Gson maps the
     * array to storeItems, each item's in-app id goes into skuIds at its position, and the pack
     * views get their texts. On a JSONException the error is only printed and checkBillingService
     * is not reached.
     */
    private void loadStoreItems() {
        try {
            JSONObject object = new JSONObject(dataJson);
            JSONObject data = object.getJSONObject("data");
            storeType = object.getString("en");
            JSONArray jsonArray;
            if (storeType.equals("GEMSS")) {
                jsonArray = data.getJSONArray("Gemsstroe");
            } else {
                jsonArray = data.getJSONArray("Notesstroe");
            }
            // skuIds and storeItems come from the same array, so they share length and order; that
            // shared index is what ties a buy button to its product.
            skuIds = new String[jsonArray.length()];
            Gson g = new Gson();
            storeItems = g.fromJson(jsonArray.toString(), new TypeToken<List<StoreItem>>() {
            }.getType());
            for (int i = 0; i < jsonArray.length(); i++) {
                skuIds[i] = storeItems.get(i).getInAppId();
                if (storeType.equals("GEMSS")) {
                    // A gem pack's title is "+", the formatted VPoint and " SCP", and the
                    // formatted gem count goes beside the chip icon.
                    packTitles[i].setText("+" + PrefrenceManager.formatAbbreviated(storeItems.get(i).getVPoint()) + " SCP");
                    chipTexts[i].setText(PrefrenceManager.formatAbbreviated(storeItems.get(i).getGems()));
                    userGemsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGems()));
                } else {
                    packTitles[i].setText(PrefrenceManager.formatAbbreviated(storeItems.get(i).getNotes()) + " Notes");
                    // In note mode the chip row is made invisible rather than gone, so it keeps
                    // its space. The art and sizes switch to the note versions, and the title,
                    // counter icon and bottom text change. These screen-wide changes repeat for
                    // every item, with the same result each time.
                    chipLayouts[i].setVisibility(View.INVISIBLE);
                    packImages[i].setBackgroundResource(notePackImages[i]);
                    RelativeLayout.LayoutParams lp_packImg = (RelativeLayout.LayoutParams) packImages[i].getLayoutParams();
                    lp_packImg.width = globals.scaleWidthInt(181);
                    lp_packImg.height = scaleDp(126);
                    titleIcon.setBackgroundResource(R.drawable.txt_notes);
                    RelativeLayout.LayoutParams lp_title = (RelativeLayout.LayoutParams) titleIcon.getLayoutParams();
                    lp_title.width = globals.scaleWidthInt(492);
                    lp_title.height = scaleDp(82);
                    userGemsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getNotes()));
                    gemsIcon.setBackgroundResource(R.drawable.ic_rs);
                    RelativeLayout.LayoutParams lp_gemIcon = (RelativeLayout.LayoutParams) gemsIcon.getLayoutParams();
                    lp_gemIcon.width = globals.scaleWidthInt(39);
                    lp_gemIcon.height = scaleDp(34);
                    bottomLabel.setText("*Buy Notes to activate your Boosters.");
                }
            }
            // Runs only after skuIds is complete, since querySkuDetails sends the whole list at
            // once.
            checkBillingService();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the time of the last accepted buy tap. It starts at 0, so the first tap passes once
     * the device has been up for more than a second.
     */
    long lastClickTime = 0;
}
