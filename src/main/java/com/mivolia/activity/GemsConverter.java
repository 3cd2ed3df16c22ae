/*
 * Runs a screen that trades gems for gold through the server and plays a slot-machine animation
 * for the result. onCreate sizes the layout, creates the socket-message handler and builds pools
 * of ten gem and ten coin images. The plus and minus buttons, tapped or held, change the cost in
 * steps of 30. Convert sends the request and locks the screen. When the reply arrives,
 * handleConvertResponse stores the new balances and chains timed steps on uiHandler: gems fly in,
 * the reels spin, then coins fly out. The flying coins unlock the buttons again, and the gold
 * label clears the converting flag.
 */
package com.mivolia.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.GameEventSender;
import api.SocketManager;

import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GemsConverter extends Activity
        implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

    /**
     * Static so the socket layer can reach it: onResume and onPause publish it to AppManager.
     * finish removes all pending callbacks and sets it to null, which is why several posts check
     * for null first.
     */
    public static Handler uiHandler;
    SoundManager soundPlayer;
    FontLoader fontLoader;
    PreloaderDialog loadingDialog;
    CountDownTimer countdownTimer;
    /**
     * Set by hideSystemUI; until then it stays 0, so onWindowFocusChanged reapplies no flags.
     */
    int sdkVersion;

    TextView userGemsText;
    TextView timerCouponText;
    TextView userChipsText;
    TextView chipsAnimText;
    ImageView closeBtn;
    ImageView stageImage;
    ImageView insertArea;
    FrameLayout chipsFrame;
    FrameLayout gemsFrame;
    TextView convertBtn;
    ImageView plusBtn;
    ImageView minusBtn;
    TextView convertChipsText;
    ImageView icGold;
    ImageView icGems;
    LinearLayout converterLabel;
    AnimationDrawable stageAnimation;
    /**
     * The three reel images, looked up as back_slot1 to back_slot3 in layoutViews; their
     * backgrounds switch between an animation list and a still image during a conversion.
     */
    ImageView[] backSlots = new ImageView[3];
    AppManager scaler = AppManager.getInstance();
    private String logTag = ">>>GEMSCONVERTER ";
    Dialog notEnoughDialog;

    /**
     * Set by onLongClick and cleared by onTouch when the finger lifts or the touch is cancelled;
     * HoldRepeatTask reads them to decide whether to repeat.
     */
    private boolean plusHeld = false, minusHeld = false;
    /**
     * Pause between repeated steps while plus or minus is held.
     */
    long repeatDelayMs = 200;
    /**
     * Size of one cost step. convertCost moves in multiples of it and decreaseCost never takes it
     * below one step, so the values go 30, 60, 90 and so on.
     */
    int costStep = 30;
    /**
     * Gems to spend on the next conversion; it starts at one step and is set back to 30 after each
     * conversion's coin animation.
     */
    long convertCost = costStep;

    // state
    ImageView[] rewardCoinViews;
    /**
     * Pool of ten gem images inside gemsFrame, made in onCreate the same way.
     */
    ImageView[] gemIconViews;
    /**
     * True from the moment a convert request is sent until showChipsGain's animation ends or the
     * reply fails to parse; while true, increaseCost and decreaseCost do nothing.
     */
    boolean converting = false;
    /**
     * Set only when convert is pressed, so for one second after that every button click is ignored
     * by onClick's debounce.
     */
    long lastClickMs = 0;

    /**
     * Zero-pads for the countdown: 7 becomes "07", while 12 and 100 are returned unchanged.
     */
    private String padTwoDigits(long value) {
        if (value < 10) return "0" + value;
        return "" + value;
    }

    /**
     * On KitKat and later, hides the status and navigation bars in sticky immersive mode. It also
     * installs a listener that puts the same flags back whenever the system clears them.
     */
    private void hideSystemUI() {
        Logger.log(logTag + " hideSystemUI calledS");
        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = this.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The fullscreen bit drops when the bars come back (for example after a swipe
                    // from the edge), and only then are the flags reapplied.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }
    }

    /**
     * Handler for the not-enough dialog's store button: it shows the loading dialog, asks the
     * server for the gems status and closes the dialog.
     */
    private void onGoToStoreClick(View v) {
        soundPlayer.playClick();
        loadingDialog.show();
        loadingDialog.setMessage("Please Wait...");
        GameEventSender.sendGemsStatus();
        notEnoughDialog.dismiss();
    }

    /**
     * Handler for the not-enough dialog's close button; it only plays the click sound and
     * dismisses the dialog.
     */
    private void onNotEnoughCloseClick(View v) {
        soundPlayer.playClick();
        notEnoughDialog.dismiss();
    }

    /**
     * Floats a "+gain" label from its own spot to the gold icon's height while it grows to 1.5x.
     * The move lasts 2200 ms and the growth 1100 ms. When the move ends, the label is hidden, the
     * gold text is refreshed from the stored balance and converting is cleared, which lets the
     * cost buttons work again.
     */
    final void showChipsGain(long gain) {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(
                1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setFillAfter(false);
        scale.setInterpolator(new LinearInterpolator());
        scale.setDuration(1100);
        scale.setRepeatMode(2); // REVERSE
        // Vertical distance in screen pixels: if the icon's top is at 20 and the label's top is at
        // 80, dy is -60, so the label rises 60 px.
        int dy = absoluteTop(icGold) - absoluteTop(chipsAnimText);
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, dy);
        translate.setFillAfter(false);
        translate.setInterpolator(new LinearInterpolator());
        translate.setDuration(2200);
        set.addAnimation(scale);
        set.addAnimation(translate);

        chipsAnimText.setText("+" + PrefrenceManager.formatAbbreviated(gain));
        chipsAnimText.setVisibility(View.VISIBLE);
        chipsAnimText.startAnimation(set);

        // Index 1 is the translate, added second; it is the longer animation, so its end marks the
        // end of the whole set.
        Animation t = set.getAnimations().get(1);
        t.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                chipsAnimText.setVisibility(View.INVISIBLE);
                userChipsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGold()));
                converting = false;
            }
        });
    }

    /**
     * Flies coin number index from the origin of chipsFrame to the gold icon in 700 ms. Meanwhile
     * it tilts and shrinks-then-grows over two 350 ms passes, once forward and once in reverse.
     * When last is true, the end of that coin's flight restarts the convert pulse and re-enables
     * convert and close.
     */
    final void animateRewardCoin(final int index, final boolean last) {
        rewardCoinViews[index].setVisibility(View.VISIBLE);
        // Offsets between absolute screen positions: a frame at x=100 and an icon at x=400 give
        // dx=300. Both views must already be laid out, or the positions read as 0.
        int dx = absoluteLeft(icGold) - absoluteLeft(chipsFrame);
        int dy = absoluteTop(icGold) - absoluteTop(chipsFrame);

        AnimationSet set = new AnimationSet(false);
        TranslateAnimation move = new TranslateAnimation(0, dx, 0, dy);
        move.setDuration(700);
        move.setFillAfter(false);
        move.setInterpolator(new LinearInterpolator());

        // One repeat with mode 2 (reverse) plays 0.8 to 1 and then back, so the scale lasts 700
        // ms, the same as the move.
        ScaleAnimation sc = new ScaleAnimation(
                0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sc.setDuration(350);
        sc.setFillAfter(false);
        sc.setRepeatCount(1);
        sc.setRepeatMode(2);
        sc.setInterpolator(new LinearInterpolator());

        RotateAnimation rot = new RotateAnimation(0, -10,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rot.setInterpolator(new LinearInterpolator());
        rot.setDuration(350);
        rot.setRepeatCount(1);
        rot.setRepeatMode(2);
        rot.setFillAfter(false);

        set.addAnimation(rot);
        set.addAnimation(sc);
        set.addAnimation(move);

        // Index 2 is the translate, the last animation added, so the listener fires when the coin
        // reaches the icon.
        Animation t = set.getAnimations().get(2);
        t.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                // The set has no fill-after, so the coin snaps back to its start; hiding it keeps
                // it ready to be reused by the next conversion.
                rewardCoinViews[index].setVisibility(View.INVISIBLE);
                if (last) {
                    pulseConvertButton();
                    convertBtn.setEnabled(true);
                    closeBtn.setEnabled(true);
                }
            }
        });
        rewardCoinViews[index].startAnimation(set);
    }

    /**
     * Looks up and sizes every view from design units. Heights and many square sizes go through
     * scaleDp (proportional to a 720-high design). Widths and margins go through
     * scaler.scaleWidthInt, and text sizes, in pixels, through scaleBaseHeight. It assigns most of
     * the view fields and wires the button listeners, so it must run before anything reads those
     * fields.
     */
    private void layoutViews() {
        RelativeLayout.LayoutParams lp111 = (RelativeLayout.LayoutParams) findViewById(R.id.title).getLayoutParams();
        lp111.width = scaler.scaleWidthInt(613);
        lp111.height = scaleDp(49);
        lp111.topMargin = scaleDp(2);

        RelativeLayout.LayoutParams lp112 = (RelativeLayout.LayoutParams) (closeBtn = (ImageView) findViewById(R.id.close)).getLayoutParams();
        lp112.width = scaleDp(90);
        lp112.height = scaleDp(94);
        lp112.rightMargin = scaler.scaleWidthInt(10);
        lp112.topMargin = scaleDp(10);

        RelativeLayout.LayoutParams lp113 = (RelativeLayout.LayoutParams) (stageImage = (ImageView) findViewById(R.id.stage)).getLayoutParams();
        lp113.width = scaler.scaleWidthInt(919);
        lp113.height = scaleDp(171);
        // The stage background must be an AnimationDrawable or this cast throws; the animation
        // runs until finish stops it.
        stageAnimation = (AnimationDrawable) stageImage.getBackground();
        stageAnimation.start();

        RelativeLayout.LayoutParams lp114 = (RelativeLayout.LayoutParams) findViewById(R.id.machine).getLayoutParams();
        lp114.width = scaler.scaleWidthInt(592);
        lp114.height = scaleDp(515);
        lp114.topMargin = scaleDp(30);

        FrameLayout.LayoutParams lp115 = (FrameLayout.LayoutParams) findViewById(R.id.flip_animation_lin).getLayoutParams();
        lp115.topMargin = scaleDp(96);

        // Finds strip_frm1 to strip_frm3 and back_slot1 to back_slot3 by resource name; the count
        // follows backSlots.length, so the layout must define one pair per reel.
        for (int i = 0; i < backSlots.length; i++) {
            LinearLayout.LayoutParams lp116 = (LinearLayout.LayoutParams) findViewById(
                    getResources().getIdentifier("strip_frm" + (i + 1), "id", getPackageName())).getLayoutParams();
            lp116.width = scaler.scaleWidthInt(94);
            lp116.height = scaleDp(148);

            backSlots[i] = (ImageView) findViewById(getResources()
                    .getIdentifier("back_slot" + (i + 1), "id", getPackageName()));
            FrameLayout.LayoutParams lp1161 = (FrameLayout.LayoutParams) (backSlots[i]).getLayoutParams();
            lp1161.width = scaler.scaleWidthInt(94);
            lp1161.height = scaleDp(148);
        }

        FrameLayout.LayoutParams lp117 = (FrameLayout.LayoutParams) (insertArea = (ImageView) findViewById(R.id.insert_area)).getLayoutParams();
        lp117.width = scaler.scaleWidthInt(50);
        lp117.height = scaleDp(100);
        lp117.leftMargin = scaler.scaleWidthInt(66);
        lp117.topMargin = scaleDp(110);

        FrameLayout.LayoutParams lp151 = (FrameLayout.LayoutParams) findViewById(R.id.chips_rel).getLayoutParams();
        lp151.width = scaler.scaleWidthInt(237);
        lp151.height = scaleDp(50);
        lp151.topMargin = scaleDp(44);

        RelativeLayout.LayoutParams lp1171 = (RelativeLayout.LayoutParams) (minusBtn = (ImageView) findViewById(R.id.minus_btn)).getLayoutParams();
        lp1171.width = scaler.scaleWidthInt(43);
        lp1171.height = scaleDp(42);
        lp1171.leftMargin = scaler.scaleWidthInt(4);

        (convertChipsText = (TextView) findViewById(R.id.convert_chips))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(28));
        convertChipsText.setTypeface(FontLoader.robotoBold);

        RelativeLayout.LayoutParams lp1172 = (RelativeLayout.LayoutParams) (plusBtn = (ImageView) findViewById(R.id.plus_btn)).getLayoutParams();
        lp1172.width = scaler.scaleWidthInt(43);
        lp1172.height = scaleDp(42);
        lp1172.rightMargin = scaler.scaleWidthInt(4);

        FrameLayout.LayoutParams lp11711 = (FrameLayout.LayoutParams) (convertBtn = (TextView) findViewById(R.id.convert_btn)).getLayoutParams();
        lp11711.width = scaler.scaleWidthInt(214);
        lp11711.height = scaleDp(94);
        lp11711.bottomMargin = scaleDp(20);

        convertBtn.setTypeface(FontLoader.robotoBold);
        convertBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(34));
        convertBtn.setPadding(0, 0, 0, scaleDp(10));

        RelativeLayout.LayoutParams lp118 = (RelativeLayout.LayoutParams) findViewById(R.id.bg_gold).getLayoutParams();
        lp118.width = scaleDp(204);
        lp118.height = scaleDp(64);
        lp118.rightMargin = scaler.scaleWidthInt(40);
        lp118.topMargin = scaleDp(20);

        LinearLayout.LayoutParams lp1181 = (LinearLayout.LayoutParams) (icGold = (ImageView) findViewById(R.id.ic_gold)).getLayoutParams();
        lp1181.width = scaleDp(36);
        lp1181.height = scaleDp(39);
        lp1181.leftMargin = scaler.scaleWidthInt(4);
        lp1181.topMargin = scaleDp(1);

        (userChipsText = (TextView) findViewById(R.id.user_chips))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(30));
        userChipsText.setTypeface(FontLoader.robotoBold);

        RelativeLayout.LayoutParams lp120 = (RelativeLayout.LayoutParams) findViewById(R.id.bg_gems).getLayoutParams();
        lp120.width = scaleDp(174);
        lp120.height = scaleDp(54);
        lp120.leftMargin = scaler.scaleWidthInt(40);
        lp120.topMargin = scaleDp(20);

        LinearLayout.LayoutParams lp1201 = (LinearLayout.LayoutParams) (icGems = (ImageView) findViewById(R.id.ic_gems)).getLayoutParams();
        lp1201.width = scaleDp(49);
        lp1201.height = scaleDp(34);
        lp1201.leftMargin = scaler.scaleWidthInt(2);
        lp1201.topMargin = scaleDp(1);

        (userGemsText = (TextView) findViewById(R.id.user_gems))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(30));
        userGemsText.setTypeface(FontLoader.robotoBold);

        closeBtn.setOnClickListener(this);
        convertBtn.setOnClickListener(this);
        minusBtn.setOnClickListener(this);
        plusBtn.setOnClickListener(this);
        // Plus and minus get touch listeners as well as click and long-click listeners, so that
        // the release of a held button can stop HoldRepeatTask.
        minusBtn.setOnTouchListener(this);
        plusBtn.setOnTouchListener(this);
        minusBtn.setOnLongClickListener(this);
        plusBtn.setOnLongClickListener(this);

        RelativeLayout.LayoutParams lp121 = (RelativeLayout.LayoutParams) findViewById(R.id.info_lin).getLayoutParams();
        lp121.width = scaler.scaleWidthInt(320);
        lp121.height = scaleDp(85);
        lp121.leftMargin = scaler.scaleWidthInt(30);

        // The info row has two icon and text pairs, icon1/txt1 and icon2/txt2. The first text
        // reads "30 = " and the second reads the abbreviated 15000; they are fixed and do not
        // follow convertCost.
        ImageView[] icons = new ImageView[2];
        TextView[] texts = new TextView[2];
        for (int i = 0; i < 2; i++) {
            icons[i] = (ImageView) findViewById(getResources()
                    .getIdentifier("icon" + (i + 1), "id", getPackageName()));
            texts[i] = (TextView) findViewById(getResources()
                    .getIdentifier("txt" + (i + 1), "id", getPackageName()));

            LinearLayout.LayoutParams lp1211 = (LinearLayout.LayoutParams) icons[i].getLayoutParams();
            // The first icon is 67 units wide and the second 51; both are 51 high.
            lp1211.width = scaleDp(i == 0 ? 67 : 51);
            lp1211.height = scaleDp(51);

            texts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(32));
            texts[i].setTypeface(FontLoader.robotoBold);
            texts[i].setText(i == 0 ? "30 = " : PrefrenceManager.formatAbbreviated(15000L));
        }

        RelativeLayout.LayoutParams lp122 = (RelativeLayout.LayoutParams) (chipsAnimText =
                (TextView) findViewById(R.id.chips_animation)).getLayoutParams();
        lp122.rightMargin = scaler.scaleWidthInt(70);
        lp122.topMargin = scaleDp(80);
        chipsAnimText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(25));
        chipsAnimText.setTypeface(FontLoader.robotoBold);
        chipsAnimText.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams lp123 = (FrameLayout.LayoutParams) (converterLabel =
                (LinearLayout) findViewById(R.id.converter_lbl)).getLayoutParams();
        lp123.width = scaler.scaleWidthInt(306);
        lp123.height = scaleDp(36);

        TextView rewardTxt = (TextView) findViewById(R.id.reward_txt);
        LinearLayout.LayoutParams lp124 = (LinearLayout.LayoutParams) rewardTxt.getLayoutParams();
        lp124.bottomMargin = scaleDp(5);
        rewardTxt.setTypeface(FontLoader.robotoBold);
        rewardTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(24));

        LinearLayout.LayoutParams lp125 = (LinearLayout.LayoutParams) findViewById(R.id.timer_icon).getLayoutParams();
        lp125.width = lp125.height = scaleDp(16);
        lp125.leftMargin = scaler.scaleWidthInt(10);
        lp125.bottomMargin = scaleDp(1);

        LinearLayout.LayoutParams lp126 = (LinearLayout.LayoutParams) (timerCouponText =
                (TextView) findViewById(R.id.timer_coupon)).getLayoutParams();
        lp126.bottomMargin = scaleDp(2);
        lp126.leftMargin = scaler.scaleWidthInt(4);
        timerCouponText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(18));
        timerCouponText.setTypeface(FontLoader.robotoBold);

        // Hidden at first; startCountdown shows it only when a reward end time exists.
        converterLabel.setVisibility(View.GONE);
    }

    /**
     * Flies gem number index from the gems counter icon to the vertical middle of the machine's
     * insert area in 700 ms. It grows from 0.8x to 1.5x and tilts, then reverses, and it is hidden
     * again when the move ends.
     */
    private void animateGemIcon(final int index) {
        gemIconViews[index].setVisibility(View.VISIBLE);
        int dx = absoluteLeft(insertArea) - absoluteLeft(icGems);
        // Half the insert area's height is added so the gem lands at its middle: with the area's
        // top at 300, the icon's top at 40 and a height of 100, dy is 310.
        int dy = absoluteTop(insertArea) - absoluteTop(icGems) + insertArea.getHeight() / 2;

        AnimationSet set = new AnimationSet(false);
        TranslateAnimation move = new TranslateAnimation(0, dx, 0, dy);
        move.setDuration(700);
        move.setFillAfter(false);
        move.setInterpolator(new LinearInterpolator());

        ScaleAnimation sc = new ScaleAnimation(
                0.8f, 1.5f, 0.8f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sc.setDuration(350);
        sc.setFillAfter(false);
        sc.setRepeatCount(1);
        sc.setRepeatMode(2);
        sc.setInterpolator(new LinearInterpolator());

        RotateAnimation rot = new RotateAnimation(0, -10,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rot.setInterpolator(new LinearInterpolator());
        rot.setDuration(350);
        rot.setRepeatCount(1);
        rot.setRepeatMode(2);
        rot.setFillAfter(false);

        set.addAnimation(rot);
        set.addAnimation(sc);
        set.addAnimation(move);

        Animation t = set.getAnimations().get(2);
        t.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                gemIconViews[index].setVisibility(View.INVISIBLE);
            }
        });
        gemIconViews[index].startAnimation(set);
    }

    /**
     * Handles the server reply to a gems-to-gold conversion. It stores the new gem and gold
     * balances first, then runs the machine animation from them. A parse failure is reported, no
     * animation runs, and the screen is unlocked again.
     */
    private void handleConvertResponse(String message) {
        Logger.log(logTag + " HandleGemConverter ");
        try {
            // Any missing key in this block jumps to the outer catch; a balance already stored by
            // then stays stored.
            JSONObject root = new JSONObject(message);
            JSONObject data = root.getJSONObject("data");
            // The gained gold amount; it is passed to showChipsGain at the end of the sequence as
            // the "+gain" label.
            final long gold = data.getLong("gold");
            PrefrenceManager.setGems(root.getJSONObject("data").getLong("usergems"));
            PrefrenceManager.setGold(root.getJSONObject("data").getLong("usergold"));

            // From here on, each step is scheduled on uiHandler with delays measured from now, so
            // the whole sequence is dropped if finish clears the handler first.
            soundPlayer.playConverterMachine();

            // animate gems moving into converter
            for (int i = 0; i < rewardCoinViews.length; i++) {
                final int index = i;
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GemsConverter.this.animateGemIcon(index);
                    }
                }, (long) (i * 200));
            }

            // Start value for the gem counter: the stored balance plus the reply's "gems". With a
            // balance of 120 and gems of 30, the counter runs from 150 down to 120; if "gems" is
            // missing it starts from 0 instead.
            int reward = 0;
            try {
                reward = (int) (PrefrenceManager.getGems() + data.getInt("gems"));
            } catch (JSONException e) {
                GameEventSender.sendExceptionWithScreen(this, logTag, "HandleGemConverter", e);
                e.printStackTrace();
            }

            // animate gems text update
            ValueAnimator va = ValueAnimator.ofInt(reward, (int) PrefrenceManager.getGems());
            va.setDuration(1500);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    userGemsText.setText(animation.getAnimatedValue().toString());
                }
            });
            va.start();

            // At 500 ms the reels start spinning. The 1164 handler case set their backgrounds to
            // an animation list just before this method ran, which is what makes these casts
            // valid.
            if (uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((AnimationDrawable) GemsConverter.this.backSlots[0].getBackground()).start();
                        ((AnimationDrawable) GemsConverter.this.backSlots[1].getBackground()).start();
                        ((AnimationDrawable) GemsConverter.this.backSlots[2].getBackground()).start();
                    }
                }, 500);
            }

            // At 2500 ms the reels stop on a still image. 1000 ms later (3500 ms in all), the
            // coins fly out with a 200 ms stagger, and the gold sound and gain label start at the
            // same time.
            if (uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GemsConverter.this.backSlots[0].setBackgroundResource(R.drawable.back_slot1);
                        GemsConverter.this.backSlots[1].setBackgroundResource(R.drawable.back_slot1);
                        GemsConverter.this.backSlots[2].setBackgroundResource(R.drawable.back_slot1);

                        if (uiHandler != null) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < GemsConverter.this.rewardCoinViews.length; i++) {
                                        final int coinIdx = i;
                                        uiHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only the tenth coin (index 9) re-enables the
                                                // buttons when it lands, about 1800 ms after the
                                                // first coin starts.
                                                boolean isLast = (coinIdx == GemsConverter.this.rewardCoinViews.length - 1);
                                                GemsConverter.this.animateRewardCoin(coinIdx, isLast);
                                                // Resets the chosen cost to one step after every
                                                // conversion, repeated for each coin.
                                                convertCost = 30;
                                                convertChipsText.setText("30");
                                            }
                                        }, (long) (coinIdx * 200));
                                    }
                                    GemsConverter.this.soundPlayer.playConvertChips();
                                    GemsConverter.this.showChipsGain(gold);
                                }
                            }, 1000);
                        }
                    }
                }, 2500);
            }
        } catch (JSONException e) {
            // A reply that cannot be parsed skips every animation, and the lines below undo the
            // lock that onClick set when sending.
            GameEventSender.sendExceptionWithScreen(this, logTag, "HandleGemConverter 2", e);
            e.printStackTrace();
            converting = false;
            pulseConvertButton();
            convertBtn.setEnabled(true);
            closeBtn.setEnabled(true);
        }
    }

    /**
     * Creates the static handler on the calling thread's looper (the main thread, via onCreate),
     * so socket messages update views on that thread. Each case acts only on msg.what; unknown
     * codes are ignored, and the callback returns false.
     */
    private void initHandler() {
        // message codes sent by the socket layer
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1051:
                        loadingDialog.dismiss();
                        break;
                    case 1052:
                        loadingDialog.dismiss();
                        // This code closes the screen through the overridden finish.
                        finish();
                        break;
                    case 1093:
                        loadingDialog.show();
                        loadingDialog.setMessage(getString(R.string.reconnecting_msg));
                        break;
                    case 1164:
                        Logger.log(logTag + " GOLDCONVERTTOGEMS " + msg.obj.toString());
                        loadingDialog.dismiss();
                        // Switches the reels to their animation list before handleConvertResponse
                        // casts those backgrounds and starts them.
                        backSlots[0].setBackgroundResource(R.drawable.converter_slot_anim);
                        backSlots[1].setBackgroundResource(R.drawable.converter_slot_anim);
                        backSlots[2].setBackgroundResource(R.drawable.converter_slot_anim);
                        handleConvertResponse(msg.obj.toString());
                        break;
                    case 1092:
                        loadingDialog.show();
                        loadingDialog.setMessage("Please wait...");
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Builds the "Not Enough Gems" dialog on top of the note_enough_stone layout. It hides the
     * stone row and the buy row and shows the gems picture and the store button. A new dialog is
     * made for each call, unless one is still showing. It cannot be cancelled, so only its close
     * and store buttons dismiss it.
     */
    private void showNotEnoughGemsDialog() {
        if (notEnoughDialog != null && notEnoughDialog.isShowing()) return;

        notEnoughDialog = new Dialog(this, R.style.DailogTheme);
        notEnoughDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notEnoughDialog.setContentView(R.layout.note_enough_stone);
        notEnoughDialog.setCancelable(false);

        WindowManager.LayoutParams wlp = notEnoughDialog.getWindow().getAttributes();
        // Changes the window attributes in place to set the enter and exit animation.
        wlp.windowAnimations = R.style.PauseDialogAnimation;

        FrameLayout.LayoutParams lp110 = (FrameLayout.LayoutParams) notEnoughDialog.findViewById(R.id.background)
                .getLayoutParams();
        lp110.width = scaler.scaleWidthInt(676);
        lp110.height = scaleDp(446);

        TextView title = (TextView) notEnoughDialog.findViewById(R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(34));
        title.setTypeface(FontLoader.robotoBold);
        title.setText("Not Enough Gems");

        // This local close button belongs to the dialog and hides the activity's closeBtn field
        // inside this method.
        ImageView closeBtn = (ImageView) notEnoughDialog.findViewById(R.id.close);
        RelativeLayout.LayoutParams lp1101 = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
        lp1101.width = lp1101.height = scaleDp(78);

        RelativeLayout.LayoutParams lp111 = (RelativeLayout.LayoutParams) notEnoughDialog.findViewById(R.id.bg_frm)
                .getLayoutParams();
        lp111.width = scaler.scaleWidthInt(634);
        lp111.height = scaleDp(283);

        TextView desc = (TextView) notEnoughDialog.findViewById(R.id.desc_txt);
        RelativeLayout.LayoutParams lp112 = (RelativeLayout.LayoutParams) desc.getLayoutParams();
        lp112.topMargin = scaleDp(20);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(28));
        desc.setTypeface(FontLoader.robotoBold);
        desc.setText("Would You Like To Add More Gems?");

        notEnoughDialog.findViewById(R.id.stone_lin).setVisibility(View.GONE);
        notEnoughDialog.findViewById(R.id.note_icon_frm).setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp113 = (FrameLayout.LayoutParams) notEnoughDialog.findViewById(R.id.note_icon)
                .getLayoutParams();
        lp113.width = scaler.scaleWidthInt(348);
        lp113.height = scaleDp(258);
        lp113.bottomMargin = scaleDp(20);
        notEnoughDialog.findViewById(R.id.note_icon).setBackgroundResource(R.drawable.not_enough_gems);

        notEnoughDialog.findViewById(R.id.buy_note_lin).setVisibility(View.GONE);
        TextView goToStore = (TextView) notEnoughDialog.findViewById(R.id.go_to_store);
        RelativeLayout.LayoutParams lp121 = (RelativeLayout.LayoutParams) goToStore.getLayoutParams();
        lp121.width = scaler.scaleWidthInt(230);
        lp121.height = scaleDp(72);
        lp121.bottomMargin = scaleDp(10);
        goToStore.setPadding(0, 0, 0, scaleDp(4));
        goToStore.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(28));
        goToStore.setTypeface(FontLoader.robotoBold);
        goToStore.setVisibility(View.VISIBLE);
        goToStore.setOnClickListener(v -> onGoToStoreClick(v));

        closeBtn.setOnClickListener(v -> onNotEnoughCloseClick(v));
        notEnoughDialog.show();
    }

    /**
     * Makes the convert button breathe between full size and 90% forever, 1 s each way. Callers
     * stop it with clearAnimation whenever they disable the button.
     */
    private void pulseConvertButton() {
        ScaleAnimation scale = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(new LinearInterpolator());
        scale.setFillAfter(false);
        scale.setDuration(1000);
        scale.setRepeatMode(2);   // REVERSE
        scale.setRepeatCount(-1); // INFINITE
        convertBtn.startAnimation(scale);
    }

    /**
     * Shows the converter label and counts down from Dashboard.rewardEndTime3 seconds, turned into
     * milliseconds, refreshing the timer text every second; the label hides when the count ends.
     * An earlier timer is cancelled first so that two timers never write the same text.
     */
    private void startCountdown() {
        if (countdownTimer != null) countdownTimer.cancel();
        converterLabel.setVisibility(View.VISIBLE);
        countdownTimer = (new CountDownTimer(Dashboard.rewardEndTime3 * 1000L, 1000L) {
            @Override public void onFinish() {
                converterLabel.setVisibility(View.GONE);
            }
            @Override public void onTick(long millisUntilFinished) {
                timerCouponText.setText(formatCountdown(millisUntilFinished));
            }
        }).start();
    }

    /**
     * Does nothing if vibration is turned off in the preferences; otherwise vibrates for 100 ms,
     * once for each held-button repeat.
     */
    private void vibrateIfEnabled() {
        if (!PrefrenceManager.getVibrate()) return;
        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vib.vibrate(100);
    }

    /**
     * Scales a design value from a 720-high design to the base screen height. With a base height
     * of 1080, 49 gives 52920 / 720 = 73.5, cut to 73 by integer division.
     */
    private int scaleDp(int dp) {
        return (AppManager.baseScreenHeight * dp) / 720;
    }

    /**
     * Adds each ancestor's left offset until it reaches a view whose parent is the root view. A
     * view at left 10 inside a parent at left 40 that sits under the root gives 50. A null view
     * gives 0.
     */
    private int absoluteLeft(View v) {
        if (v == null) return 0;
        if (v.getParent() == v.getRootView()) return v.getLeft();
        return absoluteLeft((View) v.getParent()) + v.getLeft();
    }

    /**
     * Same walk up the tree as absoluteLeft, using top offsets.
     */
    private int absoluteTop(View v) {
        if (v == null) return 0;
        if (v.getParent() == v.getRootView()) return v.getTop();
        else return absoluteTop((View) v.getParent()) + v.getTop();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds: 3725000 ms is 3725 s, which shows as
     * "01:02:05". Hours do not wrap at 24, so 100 hours shows as "100".
     */
    private String formatCountdown(long millis) {
        long rem = millis / 1000;
        long seconds = rem % 60;
        long minutes = (rem / 60) % 60;
        long hours = rem / 3600;
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    // ================= Presses / Transitions =================

    public void decreaseCost() {
        if (converting) return;
        if (convertCost == costStep) return;
        convertCost -= costStep;
        long curr = convertCost;
        convertChipsText.setText(PrefrenceManager.formatAbbreviated(curr));
        if (PrefrenceManager.getGems() >= convertCost) {
            pulseConvertButton();
            convertBtn.setEnabled(true);
        }
    }

    /**
     * Tears the screen down. It clears the reward flag, cancels the countdown, and drops every
     * pending uiHandler step so that no animation touches views after the screen closes. It also
     * dismisses the loading and socket dialogs and stops the stage animation, then finishes with a
     * fade-out transition.
     */
    @Override
    public void finish() {
        AppManager.isRewarded = false;
        if (countdownTimer != null) countdownTimer.cancel();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        // The loading dialog is dismissed only while its loading flag is set.
        if (loadingDialog != null && loadingDialog.loading) loadingDialog.dismiss();
        if (countdownTimer != null) countdownTimer.cancel();
        if (SocketManager.loader != null) SocketManager.loader.dismiss();
        try {
            if (SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing())
                SocketManager.challengeDialog.dismiss();
            if (SocketManager.connectionLossDialog != null && SocketManager.connectionLossDialog.isShowing())
                SocketManager.connectionLossDialog.dismiss();
        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(this, logTag, "finish", e);
            e.printStackTrace();
        }
        stageAnimation.stop();
        super.finish();
        overridePendingTransition(0, R.anim.transition_out);
    }

    /**
     * Raises the cost by one step with no upper bound. Once the cost exceeds the gem balance, the
     * pulse stops and convert is disabled: with 50 gems, going from 30 to 60 disables it.
     */
    public void increaseCost() {
        if (converting) return;
        convertCost += costStep;
        long curr = convertCost;
        convertChipsText.setText(PrefrenceManager.formatAbbreviated(curr));
        if (PrefrenceManager.getGems() < convertCost) {
            if (convertBtn.getAnimation() != null) convertBtn.clearAnimation();
            convertBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click within 1000 ms of the last convert press is dropped before the click sound
        // plays.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickMs < 1000) return; // debounce
        soundPlayer.playClick();

        switch (v.getId()) {
            case R.id.convert_btn:
                lastClickMs = now;
                // The balance is checked here as well, because the debounce and the enable state
                // alone do not stop an unaffordable request.
                if (PrefrenceManager.getGems() >= convertCost) {
                    converting = true;
                    loadingDialog.show();
                    loadingDialog.setMessage("Please wait...");
                    // After the request is sent, the reply is expected to come back through
                    // uiHandler as code 1164.
                    GameEventSender.sendGemsToGold(convertCost);
                    if (convertBtn.getAnimation() != null) convertBtn.clearAnimation();
                    convertBtn.setEnabled(false);
                    closeBtn.setEnabled(false);
                } else {
                    showNotEnoughGemsDialog();
                }
                break;
            case R.id.minus_btn:
                decreaseCost();
                break;
            case R.id.plus_btn:
                increaseCost();
                break;
            case R.id.close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: initHandler and layoutViews must run before the balance texts, the button
     * state and the countdown touch their fields. The convert button stays disabled for the first
     * second and then starts pulsing.
     */
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_gems_converter);
        // Replaces the process-wide handler for uncaught exceptions on every thread, not just this
        // screen's.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        soundPlayer = SoundManager.getInstance(this);
        fontLoader = new FontLoader(this);
        loadingDialog = new PreloaderDialog(this);
        // Set while this screen is open; finish sets it back to false.
        AppManager.isRewarded = true;

        chipsFrame = (FrameLayout) findViewById(R.id.chips_frm_anim);
        gemsFrame = (FrameLayout) findViewById(R.id.gems_frm_anim);

        initHandler();
        layoutViews();

        userGemsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGems()));
        userChipsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGold()));

        hideSystemUI();
        convertBtn.setEnabled(false);

        // Uses a separate Handler, so finish does not remove this step: if the screen closes
        // within a second, the step still runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pulseConvertButton();
                convertBtn.setEnabled(true);
            }
        }, 1000);

        // prepare coin animation views
        rewardCoinViews = new ImageView[10];
        gemIconViews = new ImageView[10];
        for (int i = 0; i < rewardCoinViews.length; i++) {
            rewardCoinViews[i] = new ImageView(this);
            chipsFrame.addView(rewardCoinViews[i]);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rewardCoinViews[i].getLayoutParams();
            lp.width = lp.height = scaleDp(76);
            rewardCoinViews[i].setBackgroundResource(R.drawable.reward_gold);
            rewardCoinViews[i].setVisibility(View.INVISIBLE);

            gemIconViews[i] = new ImageView(this);
            gemsFrame.addView(gemIconViews[i]);
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) gemIconViews[i].getLayoutParams();
            lp2.width = scaleDp(67);
            lp2.height = scaleDp(51);
            gemIconViews[i].setBackgroundResource(R.drawable.ic_gems);
            gemIconViews[i].setVisibility(View.INVISIBLE);
        }

        // A zero or negative end time means no reward timer, so the label stays hidden.
        if (Dashboard.rewardEndTime3 > 0) startCountdown();
        else converterLabel.setVisibility(View.GONE);
    }

    /**
     * A long press marks the button as held and posts the first HoldRepeatTask at once. Returning
     * false leaves the press unconsumed, so the framework may still deliver a click when it is
     * released.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.minus_btn:
                minusHeld = true;
                uiHandler.post(new HoldRepeatTask());
                break;
            case R.id.plus_btn:
                plusHeld = true;
                uiHandler.post(new HoldRepeatTask());
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Both onPause and onResume point the socket layer at this screen and its handler. Pausing
     * clears the session flag and resuming sets it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppManager.uiHandler = uiHandler;
        SocketManager.context = this;
        SocketManager.activity = this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.uiHandler = uiHandler;
        SocketManager.context = this;
        SocketManager.activity = this;
        PrefrenceManager.setSessionFlag();
        // Balances may have changed while the screen was in the background, so both labels are
        // refreshed from the stored values.
        userGemsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGems()));
        userChipsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGold()));
    }

    /**
     * Clears both held flags when a touch ends or is cancelled, which stops HoldRepeatTask at its
     * next run. Returning false lets the click and long-click detection go on as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (minusHeld) minusHeld = false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (plusHeld) plusHeld = false;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, can bring the bars back, so the
        // immersive flags are applied again.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Back does nothing; the screen closes through the close button or a socket message that calls
     * finish.
     */
    @Override
    public void onBackPressed() {
        // disabled
    }

    /**
     * Each run applies one cost step and, while the button is still held, schedules a fresh task
     * 200 ms later. Holding plus from 30 gives 60 at once, 90 at 200 ms and 120 at 400 ms. Plus
     * wins if both flags are set.
     */
    class HoldRepeatTask implements Runnable {
        @Override
        public void run() {
            if (plusHeld) {
                increaseCost();
                uiHandler.postDelayed(new HoldRepeatTask(), repeatDelayMs);
                vibrateIfEnabled();
            } else if (minusHeld) {
                // Minus stops rescheduling once the cost is down to one step, so holding it from
                // 120 ends after three steps, at 30.
                if (convertCost > costStep) {
                    decreaseCost();
                    uiHandler.postDelayed(new HoldRepeatTask(), repeatDelayMs);
                    vibrateIfEnabled();
                }
            }
        }
    }
}
