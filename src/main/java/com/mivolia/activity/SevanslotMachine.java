/*
 * Runs a three-reel slot screen on Android: it sizes every view from a 720-unit base height, shows
 * hearts, gold and a countdown to the next heart, and lets the player spin or trade notes for
 * hearts. A spin tap sends a request through GameEventSender. Results come back as messages on the
 * static messageHandler, keyed by their what code: 1158 parses spin data and starts the reels, the
 * reels stop at fixed delays, and a win then plays the line flash, gold count, coin flight and win
 * text in turn. The fields shared across these steps are the reel indices, winGold, the stop
 * flags, isSpinning and the static symbol lists. onPause and onResume publish the handler and this
 * activity to AppManager and SocketManager, and finish clears the handler and closes shared
 * dialogs.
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.GameEventSender;
import api.SocketManager;

import app.model.RewardDetail;
import app.model.ShopItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.mivolia.R;
import com.mivolia.util.AnimationLayout;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SevanslotMachine extends Activity implements View.OnClickListener{
    /**
     * Singleton that converts base-layout widths and text sizes to pixels; heights go through
     * scaleHeight further down instead.
     */
    AppManager displayScaler = AppManager.getInstance();
    /**
     * Symbol drawable names for each reel, replaced on every spin by handleSpinData; onReelStopped
     * reads the entries at index-1, index and index+1, so each reel index must lie between 1 and
     * size-2.
     */
    public static ArrayList<String> reelRow1Symbols = new ArrayList<>();
    public static ArrayList<String> reelRow2Symbols = new ArrayList<>();
    public static ArrayList<String> reelRow3Symbols = new ArrayList<>();
    /**
     * Payout table rows taken from the slot data "info" array; populateShopItems writes entry i
     * into symbolIcons[i], so the list can hold at most ten entries.
     */
    public static ArrayList<ShopItem> shopItems = new ArrayList<>();
    /**
     * Nine per-line payouts from keys l1p to l9p; entry i belongs to lineImages[i], and a value
     * above zero makes that line flash.
     */
    public static ArrayList<Integer> winLinePayouts = new ArrayList<>();

    //layout containers
    RelativeLayout infoPanel, tablePanel, demoPanel;
    /**
     * chipsFrame receives the temporary coin views for the gold flight; backFrame and its icon act
     * as the exit control.
     */
    FrameLayout backFrame,chipsFrame;
    /**
     * The nine paylines: label i on the left and right and overlay i line up with winLinePayouts
     * index i.
     */
    TextView[] leftLabels = new TextView[9];
    TextView[] rightLabels = new TextView[9];
    ImageView[] lineImages = new ImageView[9];

    /**
     * Three bottom blocks; valueTexts[0] shows the next-heart countdown or "Full", and
     * valueTexts[2] shows the gold won on the current spin.
     */
    RelativeLayout[] baseBlocks = new RelativeLayout[3];
    TextView[] valueTexts = new TextView[3];
    /**
     * purchasedLifePanel is the heart-purchase popup that a spin tap opens when there are too few
     * hearts; tapping its background closes it.
     */
    RelativeLayout ruleButton, purchasedLifePanel, lifePopup;

    /**
     * Tab 0 shows the payout table (tablePanel) and tab 1 shows the line demo (demoPanel);
     * selectTab keeps these two in step.
     */
    TextView[] tabButtons = new TextView[2];
    ImageView[] symbolIcons = new ImageView[10];
    TextView[] symbolDescs = new TextView[10];

    /**
     * For each reel, showLayouts is the strip seen at rest. hideLayouts and hideSecLayouts are
     * extra strips that slide up from one and two block heights below during a spin and are made
     * invisible again when the reel stops.
     */
    LinearLayout[] showLayouts = new LinearLayout[3];
    LinearLayout[] hideLayouts = new LinearLayout[3];
    LinearLayout[] hideSecLayouts = new LinearLayout[3];

    /**
     * Nine image slots per reel; only slots 0 to 2 receive the final symbols when the reel stops.
     */
    ImageView[] reel1Images = new ImageView[9];
    ImageView[] reel2Images = new ImageView[9];
    ImageView[] reel3Images = new ImageView[9];
    ImageView closeButton;
    TextView spinButton;

    TextView winText;
    /**
     * Three heart offers; slot i shows heartStoreItems.get(i), and buyButtons[i] sends that offer.
     */
    TextView[] lifePurchaseTexts = new TextView[3];
    TextView[] noteValueTexts = new TextView[3];
    LinearLayout[] buyButtons = new LinearLayout[3];

    FrameLayout lifeImageFrame;
    TextView heartText;
    ImageView backIcon,chipIcon;
    TextView userChipsText;

    //objects
    public static Handler messageHandler;
    SoundManager soundManager;
    PreloaderDialog loaderDialog;
    FontLoader fontHelper;
    String slotData;
    ArrayList<RewardDetail> heartStoreItems;
    /**
     * Static; finish dismisses it if it is showing.
     */
    public static Dialog sharedDialog;
    /**
     * The "not enough notes" dialog; showNotEnoughNotesDialog builds at most one visible instance
     * at a time.
     */
    Dialog dialog;
    /**
     * The single live heart countdown; startCountdown cancels the previous timer before it starts
     * a new one.
     */
    CountDownTimer countdownTimer;
    /**
     * onClick drops any tap that arrives within 1000 ms of the last accepted one.
     */
    long lastClickTime = 0;

    //for Spin Animation & Data
    int reel1Index,reel2Index,reel3Index,heartCount,requiredHearts;
    /**
     * nextHeartCountdown is in seconds, because startCountdown multiplies it by 1000. winGold is
     * the payout of the current spin, and userGold and goldAdded come from message 1015.
     */
    long nextHeartCountdown,winGold,userGold,goldAdded;
    /**
     * True from a spin tap until the spin finishes, which is either the third reel stopping with
     * no win or the win text animation ending; while true, the back control does nothing.
     */
    boolean isSpinning = false;
    /**
     * Length in milliseconds of one strip slide; one spin cycle of a reel is one slide of all
     * three strips.
     */
    long animationDuration = 200;
    /**
     * Reel 0 stops this many milliseconds after the spin starts, reels 1 and 2 stop 1000 and 2000
     * ms later, and the win effects start at 3000 ms later.
     */
    long reelStartDelay = 2500;
    /**
     * Set in hideSystemUI and read again in onWindowFocusChanged to decide whether to reapply the
     * immersive flags.
     */
    int sdkVersion;

    //Flags
    boolean firstReelStopped = false;
    boolean secondReelStopped = false;



    //method to hide navBar
    private void hideSystemUI() {
        Logger.log(">>SLOT  hideSystemUI calledS");
        // API level 19 is the first level that offers SYSTEM_UI_FLAG_IMMERSIVE_STICKY, so the
        // flags are applied only from that level upward.
        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

            final View decorView = getWindow().getDecorView();
            // Whenever the system shows the bars again, seen as a cleared FULLSCREEN bit, the
            // listener puts the same full-screen flags back at once.
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView
                                        .setSystemUiVisibility(
                                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
                            }
                        }
                    });

        }
    }

    /**
     * Tapped from the "not enough notes" dialog. The loader stays up after the dialog closes until
     * a handler message such as 1051, 1056 or 1059 dismisses it.
     */
    private void onGoToStoreClick(View view)
    {
        soundManager.playClick();
        loaderDialog.show();
        loaderDialog.setMessage("Please Wait...");
        GameEventSender.sendNotesStatus();
        dialog.dismiss();
    }

    /**
     * Adds getTop of the view and of each ancestor until it reaches a view whose parent is the
     * root, which gives a top relative to the root's content. Example: a view with top 20 inside a
     * parent with top 100 that sits directly under the root gives 120.
     */
    private int getViewTop(View view)
    {
        if (view.getParent() == view.getRootView())
            return view.getTop();
        else
            return getViewTop((View) view.getParent()) + view.getTop();
    }

    /**
     * Converts milliseconds to whole seconds first, then splits them. Example: 3725000 ms gives
     * 3725 s, so 5 seconds, 62 % 60 = 2 minutes and 1 hour, shown as "01:02:05". Hours do not
     * wrap, so a 100-hour value shows three digits.
     */
    private String formatTime(long millis) {
        millis /= 1000;
        long seconds = millis % 60;
        String minutes = padTwoDigits((millis / 60) % 60);
        String hours = padTwoDigits(millis / 3600);
        return hours + ":" + minutes + ":" + padTwoDigits(seconds);
    }
    /**
     * Adds a leading zero only to values below 10, so 7 becomes "07" and 12 stays "12".
     */
    private String padTwoDigits(long value) {
        return value < 10 ? "0" + value : "" + value;
    }
    /**
     * Close button of the "not enough notes" dialog; the dialog is not cancelable, so this button
     * and the store button are the only ways to close it.
     */
    private void onDialogCloseClick(View view)
    {
        soundManager.playClick();
        dialog.dismiss();
    }
    /**
     * Looks up each item's image as a drawable name in this package. getIdentifier returns 0 for
     * an unknown name, and setBackgroundResource(0) then leaves the icon without a background.
     */
    private void populateShopItems(ArrayList<ShopItem> items)
    {
        for (int i = 0;i<items.size();i++)
        {
            symbolIcons[i].setBackgroundResource(getResources()
                    .getIdentifier(items.get(i).getImage(),"drawable", getPackageName()));
            symbolDescs[i].setText(items.get(i).getText());
        }
    }

    private void animateWinGold()
    {
        // Counts from 0 up to winGold over one second in the win box, then replaces the raw number
        // with the abbreviated form when the count ends.
        ValueAnimator animator = ValueAnimator.ofInt(0, (int) winGold);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                valueTexts[2].setText(valueAnimator.getAnimatedValue() + "");
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                valueTexts[2].setText(PrefrenceManager.formatAbbreviated(winGold));
            }
        });

        animator.start();
        soundManager.playProgressIncrease();
        // Posted 1050 ms later, just after the one-second count has finished, so the coins fly
        // once the final amount is on screen.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showChipsAddedAnimation();
            }
        },1050);
    }

    /**
     * Plays the coin flight from the chips frame to the chip icon; the first coin to land starts
     * animateWinText, and the last coin's end hides every coin.
     */
    private void showChipsAddedAnimation() {
        Logger.log(">>SLOT ChipsAddedAnimation called");
        soundManager.playMagicCollect();
        final int noAnimationImage = 10;
        // coinAnimator is asked for ten animation slots here, and createAnimations later fills
        // them from the start and end points.
        coinAnimator.allocateAnimations(noAnimationImage);
        int width = displayScaler.scaleWidthInt(38);
        int height = displayScaler.scaleHeightInt(38);
        int fromX = getViewLeft(chipsFrame);
        int fromY = getViewTop(chipsFrame);
        int toX = getViewLeft(chipIcon);
        // The target is pushed down by 15 base units of screen height; with a baseScreenHeight of
        // 1080, this adds 1080*15/720 = 22 px.
        int toY = getViewTop(chipIcon) + AppManager.baseScreenHeight*15/720;
        // Raised above its siblings so that the coins draw over the reels and panels while they
        // move.
        chipsFrame.bringToFront();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width, height);
        // Each call adds ten new ImageViews to chipsFrame and replaces the coinImages references,
        // so views from earlier spins remain in the frame as GONE children.
        for (int i = 0; i < noAnimationImage; i++) {
            coinImages[i] = new ImageView(this);
            coinImages[i].setLayoutParams(params);
            chipsFrame.addView(coinImages[i]);
        }
        coinAnimator.createAnimations(fromX,toX,fromY,toY);
        for (int i = 0; i < coinImages.length; i++) {
            final int finalIndexTemp = i;
            coinImages[i].setVisibility(View.VISIBLE);
            coinImages[i].setBackgroundResource(R.drawable.ic_coin);
            coinImages[i].startAnimation(coinAnimator.animations[i]);
            coinAnimator.animations[i]
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            coinImages[finalIndexTemp].setVisibility(View.GONE);
                            if(finalIndexTemp==0){
                                animateWinText();
                            }
                            else if (finalIndexTemp == coinImages.length - 1) {
                                for (int i = 0; i < coinImages.length; i++) {
                                    if (coinImages[i].getAnimation() != null) {
                                        coinImages[i].clearAnimation();
                                    }
                                    coinImages[i].setVisibility(View.GONE);
                                }

                            }
                        }
                    });
        }
   }

    /**
     * Starts one slide of all three strips on every reel that is still turning; the end of
     * animation3[2] calls this again, so the reels keep looping until the last reel stops.
     */
    private void startReelAnimations(TranslateAnimation[] animation1, TranslateAnimation[] animation2, TranslateAnimation[] animation3)
    {
        Logger.log(">>SLOT Animation "+allReelsStopped+" first "+firstReelStopped+" sec "+secondReelStopped);
         // Reel 2 stops last and sets allReelsStopped, so this return ends the loop for good;
         // reels 0 and 1 are skipped one by one through their own flags.
         if (allReelsStopped) return;
         for (int i = 0; i < hideLayouts.length; i++)
         {
            if ((i == 1 && secondReelStopped) || (i == 0 && firstReelStopped)) continue;
            showLayouts[i].startAnimation(animation1[i]);
            // The two hidden strips are made visible before they slide, and onReelStopped sets
            // them back to INVISIBLE.
            hideLayouts[i].setVisibility(View.VISIBLE);
            hideLayouts[i].startAnimation(animation2[i]);
            hideSecLayouts[i].setVisibility(View.VISIBLE);
            hideSecLayouts[i].startAnimation(animation3[i]);
         }
    }
    /**
     * Slides the "+ gold" label by the vertical gap between its top and the chip icon's top over
     * one second. When the slide ends, the label is hidden, the spin is unlocked and the gold
     * display is refreshed from preferences, which message 1015 updates.
     */
    private void animateWinText()
    {
        int shift = getViewTop(chipIcon) - getViewTop(winText);
        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,shift);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(false);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                winText.setVisibility(View.GONE);
                isSpinning = false;
                spinButton.setEnabled(true);
                userChipsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGold()));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        winText.setText("+ "+PrefrenceManager.formatAbbreviated(winGold));
        winText.setVisibility(View.VISIBLE);
        winText.bringToFront();
        winText.startAnimation(translateAnimation);

    }

    /**
     * Finds every view and sizes it from base-layout units: widths go through
     * displayScaler.scaleWidthInt, and heights, square sizes and text sizes use the screen height,
     * so squares stay square at any aspect ratio. The view ids are built from name patterns such
     * as "left1" to "left9", so the layout must define each numbered id.
     */
    private void  bindViews()
    {
        //----------------- 1st panel------------
        chipsFrame = findViewById(R.id.slot_chips_frm);
        winText = findViewById(R.id.slot_win_txt);
        backFrame = findViewById(R.id.back_frm);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backFrame.getLayoutParams();
        // Width and height both come from the height scale, which keeps the back button square.
        params.height = params.width = scaleHeight(98);
        params.leftMargin = displayScaler.scaleWidthInt(10);
        params.topMargin = scaleHeight(10);

        backIcon = findViewById(R.id.back_icon);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) backIcon.getLayoutParams();
        frameParams.width = scaleHeight(48);
        frameParams.height = scaleHeight(40);
        backFrame.setOnClickListener(this);
        backIcon.setOnClickListener(this);


        View goldFrame = findViewById(R.id.gold_frm);
        params = (RelativeLayout.LayoutParams) goldFrame.getLayoutParams();
        params.width = displayScaler.scaleWidthInt(164);
        params.height = scaleHeight(50);
        params.leftMargin = displayScaler.scaleWidthInt(10);
        params.topMargin = scaleHeight(30);

        chipIcon = findViewById(R.id.chip_icon);
        params = (RelativeLayout.LayoutParams) chipIcon.getLayoutParams();
        params.height = params.width = scaleHeight(36);
        params.leftMargin = displayScaler.scaleWidthInt(6);

        userChipsText = findViewById(R.id.user_chips);
        userChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(28));
        userChipsText.setTypeface(FontLoader.robotoBold);

       //---------------Slot Main Panel-------------
        View slotRel = findViewById(R.id.slot);
        params = (RelativeLayout.LayoutParams) slotRel.getLayoutParams();
        params.width = displayScaler.scaleWidthInt(930);
        params.height = scaleHeight(520);
        params.bottomMargin = scaleHeight(-20);
        for (int i = 0; i < leftLabels.length; i++) {
            leftLabels[i] = findViewById(getResources().getIdentifier("left" + (i + 1), "id", getPackageName()));
            leftLabels[i].setTypeface(FontLoader.robotoBold);
            leftLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(18));
            params = (RelativeLayout.LayoutParams) leftLabels[i].getLayoutParams();
            params.width = displayScaler.scaleWidthInt(51);
            params.height = scaleHeight(32);
            params.leftMargin = displayScaler.scaleWidthInt(-10);
            // The nine labels are stacked, and these top margins space them out: 80 above the
            // first, 40 before the fourth, 28 before the seventh and 4 between the others, all in
            // base units.
            switch (i) {
                case 0:
                    params.topMargin = scaleHeight(80);
                    break;
                case 1:
                case 2:
                case 4:
                case 5:
                case 7:
                case 8:
                    params.topMargin = scaleHeight(4);
                    break;
                case 3:
                    params.topMargin = scaleHeight(40);
                    break;
                case 6:
                    params.topMargin = scaleHeight(28);
                    break;
            }

            rightLabels[i] = findViewById(getResources().getIdentifier("right" + (i + 1), "id", getPackageName()));
            rightLabels[i].setTypeface(FontLoader.robotoBold);
            rightLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(18));
            params = (RelativeLayout.LayoutParams) rightLabels[i].getLayoutParams();
            params.width = displayScaler.scaleWidthInt(51);
            params.height = scaleHeight(32);
            params.rightMargin = displayScaler.scaleWidthInt(-10);
            switch (i) {
                case 0:
                    params.topMargin = scaleHeight(80);
                    break;
                case 1:
                case 2:
                case 4:
                case 5:
                case 7:
                case 8:
                    params.topMargin = scaleHeight(4);
                    break;
                case 3:
                    params.topMargin = scaleHeight(40);
                    break;
                case 6:
                    params.topMargin = scaleHeight(28);
                    break;
            }

            lineImages[i] = findViewById(getResources().getIdentifier("line" + (i + 1), "id", getPackageName()));
            FrameLayout.LayoutParams frmParams = (FrameLayout.LayoutParams) lineImages[i].getLayoutParams();
            frmParams.width = displayScaler.scaleWidthInt(886);
            // Every payline starts hidden; startLineAnimation shows only the lines with a positive
            // payout.
            lineImages[i].setVisibility(View.GONE);
            // Each line overlay is anchored by a top or bottom margin with its own height, so the
            // straight lines are 16 units tall and the diagonal lines span 199 to 332 units.
            switch (i)
            {
                case 0:
                    frmParams.topMargin = scaleHeight(16);
                    frmParams.height= scaleHeight(16);
                    break;
                case 1:
                    frmParams.topMargin = scaleHeight(124);
                    frmParams.height= scaleHeight(16);
                    break;
                case 2:
                    frmParams.bottomMargin = scaleHeight(104);
                    frmParams.height= scaleHeight(16);
                    break;
                case 3:
                    frmParams.topMargin = scaleHeight(88);
                    frmParams.height= scaleHeight(332);
                    break;
                case 4:
                    frmParams.bottomMargin = scaleHeight(66);
                    frmParams.height= scaleHeight(332);
                    break;
                case 5:
                    frmParams.bottomMargin = scaleHeight(90);
                    frmParams.height= scaleHeight(199);
                    break;
                case 6:
                    frmParams.bottomMargin = scaleHeight(38);
                    frmParams.height= scaleHeight(201);
                    break;
                case 7:
                    frmParams.topMargin = scaleHeight(12);
                    frmParams.height= scaleHeight(222);
                    break;
                case 8:
                    frmParams.topMargin = scaleHeight(10);
                    frmParams.height= scaleHeight(221);
                    break;
            }
        }

       //---------------Slot HDR-------------
        View slotHdr = findViewById(R.id.slot_hdr);
        params = (RelativeLayout.LayoutParams) slotHdr.getLayoutParams();
        params.width = displayScaler.scaleWidthInt(506);
        params.height = scaleHeight(96);
        params.bottomMargin = scaleHeight(-36);

        //---------------Slot Bottom-------------
        View slotBottom = findViewById(R.id.slot_bottom);
        params = (RelativeLayout.LayoutParams) slotBottom.getLayoutParams();
        params.width = displayScaler.scaleWidthInt(1194);
        params.height = scaleHeight(140);

        //---------------HelpButton-------------
        ruleButton = findViewById(R.id.rule);

        params = (RelativeLayout.LayoutParams) ruleButton.getLayoutParams();
        params.width = displayScaler.scaleWidthInt(170);
        params.height = scaleHeight(81);
        params.leftMargin = displayScaler.scaleWidthInt(70);
        params.bottomMargin = scaleHeight(20);

        ImageView helpIcon = findViewById(R.id.ic_help);
        params = (RelativeLayout.LayoutParams) helpIcon.getLayoutParams();
        params.height = params.width = scaleHeight(39);
        params.leftMargin = displayScaler.scaleWidthInt(20);

        TextView helpText = findViewById(R.id.rule_txt);
        params = (RelativeLayout.LayoutParams) helpText.getLayoutParams();
        params.rightMargin = displayScaler.scaleWidthInt(20);
        helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(30));
        helpText.setTypeface(FontLoader.robotoBold);
        helpText.setPadding(0, 0, 0, scaleHeight(6));

        View dataLin = findViewById(R.id.data_linear);
        params = (RelativeLayout.LayoutParams) dataLin.getLayoutParams();
        params.bottomMargin = scaleHeight(26);

        View relativeTemp;
        View linearTemp;
        LinearLayout.LayoutParams params2;
        RelativeLayout.LayoutParams params3;
        TextView titleTexts[] = new TextView[3];
        for (int i=0;i<valueTexts.length;i++)
        {
            baseBlocks[i] = findViewById(getResources().getIdentifier("base" + (i + 1), "id", getPackageName()));
            params = (RelativeLayout.LayoutParams) baseBlocks[i].getLayoutParams();
            params.width = displayScaler.scaleWidthInt(259);
            params.height = scaleHeight(428);
            params.bottomMargin = scaleHeight(24);
            // The first base block gets a 56-unit left margin and the others 20, which keeps the
            // three reels evenly spaced from the left edge.
            int margin = (i == 0) ? 56 : 20;
            params.leftMargin = displayScaler.scaleWidthInt(margin);
            baseBlocks[i].setPadding(0, scaleHeight(24), 0, scaleHeight(24));

            linearTemp = findViewById(getResources().getIdentifier("rl" + (i + 1), "id", getPackageName()));
            params2 = (LinearLayout.LayoutParams) linearTemp.getLayoutParams();
            params2.width = displayScaler.scaleWidthInt(204);
            params2.height = scaleHeight(74);
            margin = (i == 0) ? 0 : 20;
            params2.leftMargin = displayScaler.scaleWidthInt(margin);

            titleTexts[i] = findViewById(getResources().getIdentifier("title" + (i + 1), "id", getPackageName()));
            params = (RelativeLayout.LayoutParams) titleTexts[0].getLayoutParams();
            params.topMargin = scaleHeight(6);
            titleTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(24));
            titleTexts[i].setTypeface(FontLoader.robotoBold);

            valueTexts[i] = findViewById(getResources().getIdentifier("value" + (i + 1), "id", getPackageName()));
            valueTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(24));
            valueTexts[i].setTypeface(FontLoader.robotoBold);

        }


        //---------------Life Frame-------------
        lifeImageFrame = findViewById(R.id.life_img);
        params = (RelativeLayout.LayoutParams) lifeImageFrame.getLayoutParams();
        params.width = scaleHeight(65);
        params.height = scaleHeight(55);
        params.leftMargin = displayScaler.scaleWidthInt(10);

        heartText = findViewById(R.id.life_txt);
        frameParams = (FrameLayout.LayoutParams) heartText.getLayoutParams();
        frameParams.bottomMargin = scaleHeight(4);
        heartText.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(24));
        heartText.setTypeface(FontLoader.robotoBold);
        heartText.setOnClickListener(this);


        //---------------SpinButton-------------
        spinButton = findViewById(R.id.spin_btn);
        params = (RelativeLayout.LayoutParams) spinButton.getLayoutParams();
        params.width = displayScaler.scaleWidthInt(170);
        params.height = scaleHeight(81);
        params.rightMargin = displayScaler.scaleWidthInt(70);
        params.bottomMargin = scaleHeight(20);

        spinButton.setPadding(0, 0, 0, scaleHeight(4));
        spinButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(25));
        spinButton.setTypeface(FontLoader.robotoBold);
        spinButton.setOnClickListener(this);

        ruleButton.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        helpText.setOnClickListener(this);

        //------------ 2nd Info Panel--------------
        infoPanel = findViewById(R.id.info);

        View tapSelector = findViewById(R.id.tap_selector);
        params = (RelativeLayout.LayoutParams) tapSelector.getLayoutParams();
        params.width = displayScaler.scaleWidthInt(270);
        params.height = scaleHeight(52);
        params.topMargin = scaleHeight(30);

        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i] = findViewById(getResources().getIdentifier("tap" + (i + 1), "id", getPackageName()));
            params = (RelativeLayout.LayoutParams) tabButtons[i].getLayoutParams();
            params.width = displayScaler.scaleWidthInt(130);
            params.height = scaleHeight(44);
            int mr = (i == 0) ? 0 : 4;
            params.leftMargin = displayScaler.scaleWidthInt(mr);
            tabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(24));
            tabButtons[i].setTypeface(FontLoader.robotoBold);
            tabButtons[i].setOnClickListener(this);
        }

        View titleRel = findViewById(R.id.title);
        params = (RelativeLayout.LayoutParams) titleRel.getLayoutParams();
        params.width = displayScaler.scaleWidthInt(604);
        params.height = scaleHeight(150);

        //-------------Close Button---------
        closeButton = findViewById(R.id.close);

        params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        params.height = params.width = scaleHeight(80);
        params.topMargin = scaleHeight(20);
        params.rightMargin = displayScaler.scaleWidthInt(20);

        tablePanel = findViewById(R.id.table_rel);
        params = (RelativeLayout.LayoutParams) tablePanel.getLayoutParams();
        params.width = displayScaler.scaleWidthInt(1188);
        params.height = scaleHeight(548);
        tablePanel.setPadding(0, scaleHeight(10), 0, 0);

        for (int i = 0; i < symbolIcons.length; i++) {
            symbolIcons[i] = findViewById(getResources().getIdentifier("icon" + (i + 1), "id", getPackageName()));
            params2 = (LinearLayout.LayoutParams) symbolIcons[i].getLayoutParams();
            params2.width = scaleHeight(115);
            params2.height = scaleHeight(84);
            params2.leftMargin = displayScaler.scaleWidthInt(10);

            symbolDescs[i] = findViewById(getResources().getIdentifier("desc" + (i + 1), "id", getPackageName()));
            symbolDescs[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(32));
            symbolDescs[i].setTypeface(FontLoader.robotoBold);


            // Only the first five table rows have an "ll" container whose height is set here; the
            // ten icons and descriptions are sized separately.
            if (i < 5) {
                relativeTemp = findViewById(getResources().getIdentifier("ll" + (i + 1), "id", getPackageName()));
                params3 = (RelativeLayout.LayoutParams) relativeTemp.getLayoutParams();
                switch (i) {
                    case 0:
                        params3.height = scaleHeight(100);
                        break;
                    case 1:
                    case 2:
                        params3.height = scaleHeight(108);
                        break;
                    case 3:
                    case 4:
                        params3.height = scaleHeight(110);
                        break;

                }

            }
        }

        demoPanel = findViewById(R.id.img_demo);
        ImageView[] demoViewsImages = new ImageView[9];
        for (int i = 0; i<demoViewsImages.length;i++) {
            demoViewsImages[i] = findViewById(getResources().getIdentifier("t" + (i + 1), "id", getPackageName()));
            params2 = (LinearLayout.LayoutParams) demoViewsImages[i].getLayoutParams();
            params2.width = params2.height = scaleHeight(189);
            if(i < 5 && i != 0)
                params2.leftMargin = displayScaler.scaleWidthInt(40);
            else if (i != 0 || i!=5)
                params2.leftMargin = displayScaler.scaleWidthInt(40);
        }
        relativeTemp = findViewById(R.id.rel2);
        params3 = (RelativeLayout.LayoutParams) relativeTemp.getLayoutParams();
        params3.topMargin = scaleHeight(40);

        infoPanel.setOnClickListener(this);
        closeButton.setOnClickListener(this);

       //----------- 3rd Slot Images---------
        for (int i = 0;i<showLayouts.length;i++)
        {
            // Each reel's three strips share the base-block width of 259 units so that they
            // overlap exactly while they slide.
            showLayouts[i] = findViewById(getResources().getIdentifier("show_lin" + (i + 1), "id", getPackageName()));
            params3 = (RelativeLayout.LayoutParams) showLayouts[i].getLayoutParams();
            params3.width = displayScaler.scaleWidthInt(259);
            hideLayouts[i] = findViewById(getResources().getIdentifier("hide_lin" + (i + 1), "id", getPackageName()));
            params3 = (RelativeLayout.LayoutParams) hideLayouts[i].getLayoutParams();
            params3.width = displayScaler.scaleWidthInt(259);
            hideSecLayouts[i] = findViewById(getResources().getIdentifier("hide_lin_sec" + (i + 1), "id", getPackageName()));
            params3 = (RelativeLayout.LayoutParams) hideSecLayouts[i].getLayoutParams();
            params3.width = displayScaler.scaleWidthInt(259);
        }

        for (int i = 0; i<reel1Images.length; i++)
        {
            reel1Images[i] = findViewById(getResources().getIdentifier("img1_" + (i + 1), "id", getPackageName()));
            params2 = (LinearLayout.LayoutParams) reel1Images[i].getLayoutParams();
            if(i == 2 || i == 5 || i == 8)
                params2.bottomMargin = scaleHeight(0);
            params2.width = displayScaler.scaleWidthInt(156);
            params2.height = scaleHeight(115);
            params2.bottomMargin = scaleHeight(18);
        }

        for (int i = 0; i<reel2Images.length; i++)
        {
            reel2Images[i] = findViewById(getResources().getIdentifier("img2_" + (i + 1), "id", getPackageName()));
            params2 = (LinearLayout.LayoutParams) reel2Images[i].getLayoutParams();
            if(i == 2 || i == 5 || i == 8)
                params2.bottomMargin = scaleHeight(0);
            params2.width = displayScaler.scaleWidthInt(156);
            params2.height = scaleHeight(115);
            params2.bottomMargin = scaleHeight(18);
        }

        for (int i = 0; i<reel3Images.length; i++)
        {
            reel3Images[i] = findViewById(getResources().getIdentifier("img3_" + (i + 1), "id", getPackageName()));
            params2 = (LinearLayout.LayoutParams) reel3Images[i].getLayoutParams();
            if(i == 2 || i == 5 || i == 8)
                params2.bottomMargin = scaleHeight(0);
            params2.width = displayScaler.scaleWidthInt(156);
            params2.height = scaleHeight(115);
            params2.bottomMargin = scaleHeight(18);
        }

        // The heart-purchase popup: three offer boxes, each with a heart amount, a note price and
        // a buy button whose click goes to onClick.
        purchasedLifePanel = findViewById(R.id.purchased_life_rel);
        lifePopup = findViewById(R.id.popup_life_rel);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) lifePopup.getLayoutParams();
        relativeParams.width = displayScaler.scaleWidthInt(672);
        relativeParams.height = scaleHeight(358);

        relativeTemp = findViewById(R.id.inner_rel);
        relativeParams = (RelativeLayout.LayoutParams) relativeTemp.getLayoutParams();
        relativeParams.leftMargin = displayScaler.scaleWidthInt(80);
        relativeParams.rightMargin = displayScaler.scaleWidthInt(20);


        relativeTemp = findViewById(R.id.life_txt_img);
        relativeParams = (RelativeLayout.LayoutParams) relativeTemp.getLayoutParams();
        relativeParams.width = displayScaler.scaleWidthInt(159);
        relativeParams.height = scaleHeight(33);
        relativeParams.topMargin = scaleHeight(20);

        TextView descText = findViewById(R.id.desc_txt);
        params = (RelativeLayout.LayoutParams) descText.getLayoutParams();
        params.topMargin = scaleHeight(10);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(25));
        descText.setTypeface(FontLoader.robotoBold);
        View relativeLayout;
        View linearLayout;
        View imageViewTemp;
        for (int i = 0; i < lifePurchaseTexts.length; i++) {
            relativeLayout = findViewById(getResources().getIdentifier("box" + (i + 1), "id", getPackageName()));
            relativeParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            relativeParams.width = displayScaler.scaleWidthInt(150);
            relativeParams.height = scaleHeight(200);
            relativeParams.topMargin = scaleHeight(20);
            // The first offer box gets a 20-unit left margin and the next two 40.
            int max = (i == 0) ? 20 : 40;
            relativeParams.leftMargin = displayScaler.scaleWidthInt(max);

            imageViewTemp = findViewById(getResources().getIdentifier("life_purchase_img" + (i + 1), "id", getPackageName()));
            relativeParams = (RelativeLayout.LayoutParams) imageViewTemp.getLayoutParams();
            relativeParams.width = displayScaler.scaleWidthInt(79);
            relativeParams.height = scaleHeight(68);
            relativeParams.topMargin = scaleHeight(10);

            lifePurchaseTexts[i] = findViewById(getResources().getIdentifier("life_txt" + (i + 1), "id", getPackageName()));
            lifePurchaseTexts[i].setTypeface(FontLoader.robotoBold);
            lifePurchaseTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(32));
            buyButtons[i] = findViewById(getResources().getIdentifier("buy_btn_lin" + (i + 1), "id", getPackageName()));
            relativeParams = (RelativeLayout.LayoutParams) buyButtons[i].getLayoutParams();
            relativeParams.width = displayScaler.scaleWidthInt(140);
            relativeParams.height = scaleHeight(66);
            relativeParams.bottomMargin = scaleHeight(6);

            linearLayout = findViewById(getResources().getIdentifier("note_img" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            linearParams.width = displayScaler.scaleWidthInt(39);
            linearParams.height = scaleHeight(33);

            noteValueTexts[i] = findViewById(getResources().getIdentifier("note_value" + (i + 1), "id", getPackageName()));
            params2 = (LinearLayout.LayoutParams) noteValueTexts[i].getLayoutParams();
            params2.leftMargin = displayScaler.scaleWidthInt(10);
            noteValueTexts[i].setTypeface(FontLoader.robotoBold);
            noteValueTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(25));
            buyButtons[i].setOnClickListener(this);
        }

        View girlRelative = findViewById(R.id.girl);
        relativeParams = (RelativeLayout.LayoutParams) girlRelative.getLayoutParams();
        relativeParams.width = displayScaler.scaleWidthInt(310);
        relativeParams.height = scaleHeight(378);
        relativeParams.leftMargin = displayScaler.scaleWidthInt(90);
        purchasedLifePanel.setOnClickListener(this);
        lifePopup.setOnClickListener(this);

    }

    /**
     * Reads the object under "data": the stop indices r1 to r3, the payout "wingold", the three
     * symbol arrays under sdata.EasyObj and the nine line payouts l1p to l9p. On a JSONException,
     * the fields read before the failing key keep their new values and the later ones keep those
     * of the previous spin.
     */
    private void handleSpinData(String data)
    {
        Logger.log(">>SLOT  HandleSMIData called");
        try {
            JSONObject jsonObject= new JSONObject(data).getJSONObject("data");
            reel1Index = jsonObject.getInt("r1");
            reel2Index = jsonObject.getInt("r2");
            reel3Index = jsonObject.getInt("r3");
            winGold = jsonObject.getInt("wingold");

           Logger.log(">>SLOT wingold "+winGold);

            JSONArray jsonArray = jsonObject.getJSONObject("sdata").getJSONArray("EasyObj");
            Gson gson = new Gson();
            // Gson turns each JSON array of strings into a list that replaces the static reel
            // list, so a new spin never mixes symbols from the previous one.
            reelRow1Symbols = gson.fromJson(String.valueOf(jsonArray.getJSONArray(0)),new TypeToken<List<String>>(){}.getType());
            reelRow2Symbols = new Gson().fromJson(String.valueOf(jsonArray.getJSONArray(1)),new TypeToken<List<String>>(){}.getType());
            reelRow3Symbols = new Gson().fromJson(String.valueOf(jsonArray.getJSONArray(2)),new TypeToken<List<String>>(){}.getType());
            Logger.log(">>SLOT  Rill one "+reelRow1Symbols.size()+" Rill two "+reelRow2Symbols.size()+" Rill three "+reelRow3Symbols.size());
            int est;
            // Cleared first so that the list holds exactly nine entries after a full parse, which
            // is what startLineAnimation indexes.
            winLinePayouts.clear();
            for (int i = 0;i<9;i++) {
                est = i+1;
                winLinePayouts.add(jsonObject.getInt("l"+est+"p"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } }


    /**
     * Reads the starting state passed in the intent: the spin cost, the heart total, the seconds
     * to the next heart, the payout table and the heart store offers. It writes to bound views, so
     * bindViews must run first.
     */
    private void handleSlotData(String data) {
        Logger.log(">>SLOT  HandleSloteData called ");
        try {
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");

            requiredHearts = jsonObject.getInt("slotheart");
            heartCount = jsonObject.getInt("heart");
            nextHeartCountdown = jsonObject.getInt("min");
            heartText.setText(PrefrenceManager.formatAbbreviated(heartCount));

            // Below 25 hearts the countdown runs; at 25 or more the box shows "Full" and no timer
            // starts.
            if(heartCount<25){
                startCountdown(nextHeartCountdown,valueTexts[0]);
            }else{
                valueTexts[0].setText("Full");
            }
            shopItems = new Gson().fromJson(String.valueOf(jsonObject.getJSONArray("info")),new TypeToken<List<ShopItem>>(){}.getType());
            heartStoreItems = new Gson().fromJson(String.valueOf(jsonObject.getJSONArray("heartstore")),new TypeToken<List<RewardDetail>>(){}.getType());
            // Each offer fills slot i of the popup, so the store must not list more than the three
            // slots that exist.
            for (int i = 0; i<heartStoreItems.size(); i++)
            {
                lifePurchaseTexts[i].setText(PrefrenceManager.formatAbbreviated(heartStoreItems.get(i).getHeart()));
                noteValueTexts[i].setText(PrefrenceManager.formatAbbreviated(heartStoreItems.get(i).getNotes()));
            }

            populateShopItems(shopItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the callback that dispatches socket events to this screen by their what code. It is
     * created on the thread that runs onCreate, so its callbacks and postDelayed runnables run on
     * that thread's looper.
     */
    private void createMessageHandler()
    {
      messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                switch (message.what) {
                    // Closes the screen through the overridden finish, which also clears this
                    // handler.
                    case 1052:
                        finish();
                        break;

                    case 1051:
                    // Each of these codes hides the loader and unlocks the spin button, which
                    // covers a spin request that ended without spin data.
                    case 1056:
                    case 1059:
                        Logger.log(">>SLOT  dismissloader ");
                        loaderDialog.dismiss();
                        spinButton.setEnabled(true);
                        break;

                    case 1159:
                    // A heart update: "totalheart" is the new total, "min" is the seconds to the
                    // next heart and "heart" is the number just added.
                    case 1160: {
                        Logger.log(">>SLOT UPDATEHEART Called ");
                         try {
                           JSONObject jsonObject = new JSONObject(message.obj.toString());
                               jsonObject = jsonObject.getJSONObject("data");

                             heartCount = jsonObject.getInt("totalheart");
                             nextHeartCountdown = jsonObject.getInt("min");
                             int updatedValue = jsonObject.getInt("heart");
                             // When hearts were added, the loader and the purchase popup close and
                             // the heart icon pulses; a repeat count of 2 makes three two-second
                             // bounces. The heart label then counts up over two seconds. Example:
                             // totalheart 30 and heart 10 count the label from 20 to 30.
                             if(updatedValue>0){
                                 loaderDialog.dismiss();
                                 if(purchasedLifePanel.getVisibility()==View.VISIBLE)
                                 {
                                     Animation popupFadeOut = AnimationUtils.loadAnimation(SevanslotMachine.this,R.anim.popup_out);
                                     purchasedLifePanel.startAnimation(popupFadeOut);
                                     purchasedLifePanel.setVisibility(View.GONE);
                                 }
                                    ScaleAnimation animation = new ScaleAnimation(1.0f,1.1f,1.0f,1.1f,
                                        Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
                                 animation.setDuration(2000);
                                 animation.setRepeatCount(2);
                                 animation.setInterpolator(new BounceInterpolator());
                                 animation.setFillAfter(false);
                                 lifeImageFrame.startAnimation(animation);
                                 animation.setAnimationListener(new Animation.AnimationListener() {
                                     @Override
                                     public void onAnimationStart(Animation animation) {
                                         // The sound plays 300 ms after the pulse starts rather
                                         // than at once.
                                         messageHandler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 soundManager.playProgressIncrease();

                                             }
                                         },300);
                                     }

                                     @Override
                                     public void onAnimationEnd(Animation animation) {

                                     }

                                     @Override
                                     public void onAnimationRepeat(Animation animation) {

                                     }
                                 });

                                 ValueAnimator animator = ValueAnimator.ofInt(heartCount-jsonObject.getInt("heart"), heartCount);
                                 animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                     @Override
                                     public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                         heartText.setText(valueAnimator.getAnimatedValue()+"");
                                     }
                                 });

                                 animator.setDuration(2000);
                                 animator.setInterpolator(new LinearInterpolator());
                                 animator.start();
                                 animator.addListener(new AnimatorListenerAdapter() {
                                     @Override
                                     public void onAnimationEnd(Animator animation) {
                                         super.onAnimationEnd(animation);
                                         heartText.setText(PrefrenceManager.formatAbbreviated(heartCount));
                                         Logger.log(">>SLOT  Animation end called");

                                     }

                                     @Override
                                     public void onAnimationStart(Animator animation) {
                                         super.onAnimationStart(animation);
                                     }});

                             }
                             else {
                                 // When nothing was added, the total is shown directly with no
                                 // animation.
                                 heartText.setText(PrefrenceManager.formatAbbreviated(heartCount));
                             }
                             // Same threshold as in handleSlotData: below 25 the countdown
                             // restarts with the new seconds; otherwise any running timer is
                             // cancelled and the box shows "Full".
                             if(heartCount<25){
                                 startCountdown(nextHeartCountdown,valueTexts[0]);
                             }else{
                                 if(countdownTimer!=null){
                                     countdownTimer.cancel();
                                 }

                                 valueTexts[0].setText("Full");
                             }

                         } catch (JSONException e) {
                             e.printStackTrace();
                         }

                        break;
                    }

                    case 1015: {
                        // Only stores the new gold total; the on-screen gold is refreshed later,
                        // when the win text animation ends. goldAdded is stored but not read in
                        // this screen.
                        Logger.log(">>SLOT SevenSlotUpdateGold Called ");
                        try {
                            JSONObject jsonObject = new JSONObject(message.obj.toString());
                            jsonObject = jsonObject.getJSONObject("data");
                            userGold = (jsonObject.getLong("gold"));
                            goldAdded = jsonObject.getLong("goldAdded");
                            PrefrenceManager.setGold(userGold);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case 1092:
                        Logger.log(">>SLOT  showloader ");
                        loaderDialog.show();
                        loaderDialog.setMessage("Please Wait...");
                        break;

                    // Dismissed and shown again so the loader always comes up fresh with the
                    // reconnect text, even when it was already showing.
                    case 1093: {
                        Logger.log(">>SLOT  SHOWRECONNECTLOADER called");
                        loaderDialog.dismiss();
                        loaderDialog.show();
                        loaderDialog.setMessage(getString(R.string.reconnecting_msg));
                        break;
                    }

                    case 1158: {
                        // The spin result. The text is parsed once here, so malformed JSON is
                        // caught before any reel moves, and is then handed on as a string for the
                        // full parse and the animation start.
                        Logger.log(">>SLOT SMI Called ");
                        loaderDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(message.obj.toString());
                            handleSpinData(jsonObject.toString());
                            startSlotAnimation();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case 1178: {
                        Logger.log(">>SLOT  NotesConvertToHeart called ");
                        break;
                    }
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing in a plain Handler.
                return false;
            }
        });

    }

    /**
     * Ten coin views for the gold flight; the array is refilled with new views on each win.
     */
    ImageView [] coinImages = new ImageView[10];
    AnimationLayout coinAnimator = new AnimationLayout();

    /**
     * Flashes every payline whose payout is above zero: one shared alpha animation fades from 1 to
     * 0.5 in 500 ms, and four reverse repeats make five passes, about 2.5 s in all. It needs all
     * nine payouts in winLinePayouts.
     */
    private void startLineAnimation()
    {
        Logger.log(">>SLOT LineAnimation ");
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.5f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setRepeatCount(4);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        for (int i =0;i<lineImages.length;i++)
        {
            Logger.log(">>SLOT lineArray "+winLinePayouts.size());
            if (winLinePayouts.get(i) > 0) {
                lineImages[i].setVisibility(View.VISIBLE);
                lineImages[i].startAnimation(alphaAnimation);
            }
            else
            {
                lineImages[i].setVisibility(View.GONE);
            }
        }

        // When the flashing ends, the line animations are cleared but the winning lines stay
        // visible until resetLines runs on the next spin tap.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                for(int i =0;i<winLinePayouts.size();i++) {
                    lineImages[i].clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Regaining focus, for example after a dialog or popup closes, can bring the system bars back,
     * so the same immersive flags are applied again. sdkVersion is still 0 until hideSystemUI has
     * run.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (sdkVersion >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Reuses the note_enough_stone layout, hides its stone and buy-note rows, and shows the note
     * icon with a go-to-store button. If the dialog is already on screen, a second tap does not
     * build another copy.
     */
    private void showNotEnoughNotesDialog()
    {
        if (dialog != null && dialog.isShowing()) return;
        dialog = new Dialog(this, R.style.DailogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.note_enough_stone);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.background).getLayoutParams();
        params1.width = displayScaler.scaleWidthInt(676);
        params1.height = scaleHeight(446);

        TextView titleText = dialog.findViewById(R.id.title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(34));
        titleText.setTypeface(FontLoader.robotoBold);
        titleText.setText("Not Enough Notes");

        ImageView exitImage = dialog.findViewById(R.id.close);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) exitImage.getLayoutParams();
        params2.width = params2.height = scaleHeight(78);

        params2 = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.bg_frm).getLayoutParams();
        params2.width = displayScaler.scaleWidthInt(634);
        params2.height = scaleHeight(283);

        TextView descText = dialog.findViewById(R.id.desc_txt);
        params2 = (RelativeLayout.LayoutParams) descText.getLayoutParams();
        params2.topMargin = scaleHeight(20);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(28));
        descText.setTypeface(FontLoader.robotoBold);
        descText.setText("Would You Like To Add More Notes?");

        dialog.findViewById(R.id.stone_lin).setVisibility(View.GONE);
        dialog.findViewById(R.id.note_icon_frm).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.note_icon).getLayoutParams();
        params3.width = displayScaler.scaleWidthInt(348);
        params3.height = scaleHeight(258);
        params3.bottomMargin = scaleHeight(20);

        dialog.findViewById(R.id.buy_note_lin).setVisibility(View.GONE);

        TextView goToStore = dialog.findViewById(R.id.go_to_store);
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) goToStore.getLayoutParams();
        params4.width = displayScaler.scaleWidthInt(230);
        params4.height = scaleHeight(72);
        params4.bottomMargin = scaleHeight(10);

        goToStore.setPadding(0, 0, 0, scaleHeight(4));
        goToStore.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayScaler.scaleBaseHeight(28));
        goToStore.setTypeface(FontLoader.robotoBold);

        goToStore.setVisibility(View.VISIBLE);
        goToStore.setOnClickListener(v -> onGoToStoreClick(v));
        exitImage.setOnClickListener(v -> onDialogCloseClick(v));

        dialog.show();

    }

    /**
     * Same walk as getViewTop but with getLeft, giving the left edge relative to the root's
     * content.
     */
    private int getViewLeft(View view) {
        if (view.getParent() == view.getRootView())
            return view.getLeft();
        else
            return getViewLeft((View) view.getParent()) + view.getLeft();
    }

    /**
     * Index 0 selects the table tab and shows tablePanel; index 1 selects the demo tab and shows
     * demoPanel; the other panel is hidden.
     */
    private void selectTab(int index)
    {
        for (int i = 0; i<tabButtons.length;i++)
            tabButtons[i].setBackgroundResource(index == i ? R.drawable.slot_select : R.drawable.slot_unselect);
        demoPanel.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        tablePanel.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the spin animations and schedules the stops: each strip moves one block height of 428
     * base units in 200 ms, so at a baseScreenHeight of 1080 the strips travel 642 px per slide.
     * Reels stop at 2500, 3500 and 4500 ms, and only a nonzero winGold adds the line flash and
     * gold count at 5500 ms.
     */
    private void startSlotAnimation()
    {
        Logger.log(">>SLOT SlotAnimation ");
        TranslateAnimation[] animation1 = new TranslateAnimation[3];
        TranslateAnimation[] animation2 = new TranslateAnimation[3];
        TranslateAnimation[] animation3 = new TranslateAnimation[3];

        int height = 428;
        for (int i = 0 ; i < 3;i++)
        {
            // The visible strip moves up out of the block, while the first hidden strip moves up
            // from one block height below and the second from two, so one cycle scrolls the reel
            // by one block.
            animation1[i] = new TranslateAnimation(0,0,0, scaleHeight(-height));
            animation1[i].setDuration(animationDuration);
            animation1[i].setFillAfter(true);
            animation1[i].setInterpolator(new LinearInterpolator());
            animation2[i] = new TranslateAnimation(0,0, scaleHeight(height),0);
            animation2[i].setDuration(animationDuration);
            animation2[i].setFillAfter(true);
            animation2[i].setInterpolator(new LinearInterpolator());
            animation3[i] = new TranslateAnimation(0,0, scaleHeight(2*height),0);
            animation3[i].setDuration(animationDuration);
            animation3[i].setFillAfter(true);
            animation3[i].setInterpolator(new LinearInterpolator());
        }

        // restart the spin cycle until the reels are stopped
        animation3[2].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startReelAnimations(animation1, animation2, animation3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startReelAnimations(animation1,animation2,animation3);
        soundManager.playSlotMachine();
        // When finish has already cleared the handler, no stops are scheduled, so a late spin
        // result does not drive a screen that is closing.
        if (messageHandler != null) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstReelStopped = true;
                    soundManager.playSlotStop();
                    onReelStopped(0);
                }
            }, reelStartDelay);

            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    secondReelStopped = true;
                    soundManager.playSlotStop();
                    onReelStopped(1);
                }
            }, reelStartDelay + 1000);

            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundManager.playSlotStop();
                    onReelStopped(2);
                }
            }, reelStartDelay + 2000);

            if(winGold!=0)
                messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLineAnimation();
                    animateWinGold();
                }
            }, reelStartDelay+3000);
        }

    }

    /**
     * totalTime is in seconds and ticks come each second as HH:MM:SS. A value of zero or less
     * returns before the cancel, so any running timer keeps going and the label is unchanged. When
     * the timer finishes, it sends a heartbeat through GameEventSender.
     */
    private void startCountdown(long totalTime, TextView label) {
        if (totalTime <= 0) return;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new CountDownTimer(totalTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

                label.setText(formatTime(millisUntilFinished));

            }
            public void onFinish() {
                GameEventSender.sendHeartbeat();

            }
        }.start();
    }

    /**
     * Set only when reel 2 stops and cleared on each spin tap; startReelAnimations checks it to
     * end the loop.
     */
    boolean allReelsStopped = false;
    /**
     * Stops one reel: it clears the strip animations, leaves only the rest strip visible and shows
     * three symbols around the stop index in slots 0 to 2. Example: reel1Index 4 shows entries 3,
     * 4 and 5 of reelRow1Symbols, top to bottom.
     */
    private void onReelStopped(int index)
    {
        Logger.log(">>SLOT clearAnimation "+index+" length "+(showLayouts.length-1));
        // True only for the last reel, because reels 0 and 1 stop earlier through their own flags.
        allReelsStopped = (index == showLayouts.length-1);
        if(showLayouts[index].getAnimation() != null)
            showLayouts[index].clearAnimation();
        if(hideLayouts[index].getAnimation() != null)
            hideLayouts[index].clearAnimation();
        if (hideSecLayouts[index].getAnimation() != null)
            hideSecLayouts[index].clearAnimation();

        showLayouts[index].setVisibility(View.VISIBLE);
        hideLayouts[index].setVisibility(View.INVISIBLE);
        hideSecLayouts[index].setVisibility(View.INVISIBLE);
        switch (index) {
            case 0:
                reel1Images[0].setBackgroundResource(this.getResources().getIdentifier(reelRow1Symbols.get(reel1Index-1),"drawable", this.getPackageName()));
                reel1Images[1].setBackgroundResource(this.getResources().getIdentifier(reelRow1Symbols.get(reel1Index),"drawable", this.getPackageName()));
                reel1Images[2].setBackgroundResource(this.getResources().getIdentifier(reelRow1Symbols.get(reel1Index+1),"drawable", this.getPackageName()));
                break;
            case 1:
                reel2Images[0].setBackgroundResource(this.getResources().getIdentifier(reelRow2Symbols.get(reel2Index-1),"drawable", this.getPackageName()));
                reel2Images[1].setBackgroundResource(this.getResources().getIdentifier(reelRow2Symbols.get(reel2Index),"drawable", this.getPackageName()));
                reel2Images[2].setBackgroundResource(this.getResources().getIdentifier(reelRow2Symbols.get(reel2Index+1),"drawable", this.getPackageName()));
                break;
            case 2:
                reel3Images[0].setBackgroundResource(this.getResources().getIdentifier(reelRow3Symbols.get(reel3Index-1),"drawable", this.getPackageName()));
                reel3Images[1].setBackgroundResource(this.getResources().getIdentifier(reelRow3Symbols.get(reel3Index),"drawable", this.getPackageName()));
                reel3Images[2].setBackgroundResource(this.getResources().getIdentifier(reelRow3Symbols.get(reel3Index+1),"drawable", this.getPackageName()));
                break;
        }
        // With no win, the spin ends here on the last reel; with a win, animateWinText ends it
        // instead.
        if(winGold==0 && index == 2)
        {
            isSpinning = false;
            spinButton.setEnabled(true);
        }
    }

    /**
     * Runs on each accepted spin tap: it sets the win box to 0 and hides every payline from the
     * previous spin.
     */
    private void resetLines() {
        valueTexts[2].setText("0");
        for (int i = 0; i < lineImages.length; i++) {
            if (lineImages[i].getAnimation() != null) {
                lineImages[i].clearAnimation();
            }
            lineImages[i].setVisibility(View.GONE);
        }
    }

    /**
     * Scales a length given for a 720-high base layout to the baseScreenHeight of AppManager.
     * Example: with 1080, scaleHeight(98) = 147. Integer division truncates.
     */
    private int scaleHeight(int height) {
        return (AppManager.baseScreenHeight * height) / 720;
    }


    /**
     * Clears the handler, closes the loader, notifies Dashboard.uiHandler with code 1051 when it
     * exists and dismisses the socket dialogs, then cancels the heart countdown and the shared
     * dialog.
     */
    @Override
    public void finish() {
        super.finish();
        if (messageHandler != null) {
            // Pending reel stops, win animations and queued messages are all removed before the
            // handler is cleared.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

        loaderDialog.dismiss();
        if(Dashboard.uiHandler != null)
        {
            Dashboard.uiHandler.sendEmptyMessage(1051);
        }
        // Any exception while closing the socket dialogs is reported through
        // sendExceptionWithScreen and printed, and finish carries on with the rest of the cleanup.
        try {
            if (SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing())
            {
                SocketManager.challengeDialog.dismiss();
            }
            if (SocketManager.connectionLossDialog != null && SocketManager.connectionLossDialog.isShowing())
            {
                SocketManager.connectionLossDialog.dismiss();
            }
            if (SocketManager.loader != null)
                SocketManager.loader.dismiss();

        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(this, ">>SLOT ", "Method-FINISH", e);
            e.printStackTrace();
        }
        // Set back to true in onCreate and onResume, so it is false only once this screen is
        // leaving.
        AppManager.isRewarded = false;
        super.finish();
        // The closing screen plays transition_out, and the screen underneath appears with no enter
        // animation.
        overridePendingTransition(0, R.anim.transition_out);
        if(countdownTimer != null){
            countdownTimer.cancel();
        }
        if (sharedDialog != null && sharedDialog.isShowing())
            sharedDialog.dismiss();
    }

    /**
     * Every tap goes through a one-second debounce and plays the click sound before it is
     * dispatched by view id.
     */
    @Override
    public void onClick(View v) {

        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        soundManager.playClick();
        switch (v.getId()) {
            case R.id.back_frm:
            case R.id.back_icon:
                // Leaving during a spin is blocked, so the delayed reel-stop runnables never run
                // after the screen is gone.
                if(isSpinning) return;
                finish();
                break;

            case R.id.ic_help:
            case R.id.rule:
            case R.id.rule_txt:
                infoPanel.setVisibility(View.VISIBLE);
                selectTab(0);
                break;

            case R.id.tap1:
                selectTab(0);
                break;
            case R.id.close:
                infoPanel.setVisibility(View.GONE);
                break;

            case R.id.tap2:
                selectTab(1);
                break;

            case R.id.purchased_life_rel:
                Animation popupFadeOut = AnimationUtils.loadAnimation(this,R.anim.popup_out);
                purchasedLifePanel.startAnimation(popupFadeOut);
                purchasedLifePanel.setVisibility(View.GONE);
                break;

            // Each buy button compares the stored note count with its offer's price: with enough
            // notes it shows the loader and sends the trade, otherwise it opens the "not enough
            // notes" dialog. All three need heartStoreItems to hold three offers.
            case R.id.buy_btn_lin1:
                if (PrefrenceManager.getNotes() >= heartStoreItems.get(0).getNotes())
                {
                    loaderDialog.setMessage("Please Wait...");
                    loaderDialog.show();
                    GameEventSender.sendNotesCountHeart(heartStoreItems.get(0).getNotes(),heartStoreItems.get(0).getHeart());

                }
                else{
                    showNotEnoughNotesDialog();
                }
                break;

            case R.id.buy_btn_lin2:
                if (PrefrenceManager.getNotes() >= heartStoreItems.get(1).getNotes())
                {
                    loaderDialog.setMessage("Please Wait...");
                    loaderDialog.show();
                    GameEventSender.sendNotesCountHeart(heartStoreItems.get(1).getNotes(),heartStoreItems.get(1).getHeart());

                }
                else{
                    showNotEnoughNotesDialog();
                }
                break;

            case R.id.buy_btn_lin3:
                if (PrefrenceManager.getNotes() >= heartStoreItems.get(2).getNotes())
                {
                    loaderDialog.setMessage("Please Wait...");
                    loaderDialog.show();
                    GameEventSender.sendNotesCountHeart(heartStoreItems.get(2).getNotes(),heartStoreItems.get(2).getHeart());

                }
                else{
                    showNotEnoughNotesDialog();
                }
                break;

            case R.id.spin_btn:
                // The stop flags are cleared before anything else so that the next
                // startReelAnimations runs all three reels.
                allReelsStopped = false;
                firstReelStopped = false;
                secondReelStopped = false;
                isSpinning = true;
                // Too few hearts opens the purchase popup and undoes isSpinning at once, since no
                // request is sent.
                if(heartCount<requiredHearts){
                    //show popup
                    Animation popupFadeIn = AnimationUtils.loadAnimation(this,R.anim.popup_in); // User-defined Animation from an XML file.
                    purchasedLifePanel.startAnimation(popupFadeIn);
                    purchasedLifePanel.setVisibility(View.VISIBLE);
                    isSpinning = false;
                }
                else{
                    // The button stays disabled until a 1051, 1056 or 1059 message or the end of
                    // the spin unlocks it, which prevents a second spin request while one is open.
                    spinButton.setEnabled(false);
                    loaderDialog.show();
                    loaderDialog.setMessage("Please Wait.");
                    GameEventSender.sendMyInfo();
                    resetLines();
                }
                break;
        }
    }

    /**
     * The order matters: the sound, font and loader helpers come first, bindViews then finds and
     * sizes the views, and only after that does handleSlotData write to them. The crash handler is
     * set as the default for every thread of the process.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sevanslot_machine);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        AppManager.isRewarded = true;

        soundManager = SoundManager.getInstance(this);
        fontHelper = new FontLoader(this);
        loaderDialog = new PreloaderDialog(this);


        createMessageHandler();
        bindViews();

        Intent intent = getIntent();
        if (intent != null) {
            slotData = intent.getStringExtra("data");
            Logger.log(">>SLOT SevenSlotData "+slotData);
            handleSlotData(slotData);
        }
        userChipsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGold()));
        hideSystemUI();


    }

    /**
     * The system back key does nothing here; the only way out is the on-screen back control, which
     * is ignored during a spin.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The handler and this activity stay published even while paused, so socket events keep
     * arriving here until another screen replaces them; only the session flag is cleared.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppManager.uiHandler = messageHandler;
        SocketManager.context = this;
        SocketManager.activity = this;
        PrefrenceManager.clearSessionFlag();
    }

    /**
     * Publishes the handler and this activity again and sets the session flag, which covers a
     * return from another screen that replaced them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PrefrenceManager.setSessionFlag();
        Logger.log(">>SLOT  onresume called.");
        AppManager.isRewarded = true;
        AppManager.uiHandler = messageHandler;
        SocketManager.context = this;
        SocketManager.activity = this;
    }
}
