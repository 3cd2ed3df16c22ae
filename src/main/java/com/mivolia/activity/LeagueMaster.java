/*
 * Runs the league screen. It sizes every view to the screen height and fills a leaderboard, the
 * entry cost and a five-step multiplier row from a league JSON payload. From here the player can
 * start a game, watch a rewarded video or buy a gold offer. Socket and ad code drive the screen by
 * posting numbered messages to the static messageHandler, which this activity publishes as
 * AppManager.uiHandler; each case updates balances, dialogs or the opponent-search overlay.
 * setLeagueData is the central parser, called from onCreate and again on message 1152. finish()
 * cancels the countdown and clears and nulls the handler, which stops every delayed animation
 * chain.
 */
package com.mivolia.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.LeaderboardAdapter;
import app.model.PlayerDetail;
import app.model.StoreItem;
import app.model.UserProfile;
import api.GameEventSender;
import api.SocketManager;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.EventBackgroundMusic;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mivolia.util.SoundManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every header and play button wired in bindViews goes
 * through the single onClick switch and its one-second debounce.
 */
public class LeagueMaster extends Activity implements View.OnClickListener {
    
    /**
     * Static so socket code and other screens can reach the live instance through
     * AppManager.uiHandler. It is created in initHandler and set to null in finish(). Every
     * postDelayed call in this class checks it for null, so pending chains stop once the screen
     * has closed.
     */
    public static Handler messageHandler;
    
    ImageView backButton, helpButton;
    CircleImageView avatarImage;
    TextView userNameText, chipsText, gemsText;

    RelativeLayout multiplyLayout, bottomLayout, leaderLayout;
    RecyclerView infoRecycler;
    TextView noPlayerText, leagueTimerText;
    ImageView leaderboardTitleImage;

    /**
     * Five multiplier slots. multiplierTexts are the plain labels, selectMultiplierTexts the
     * highlighted overlays drawn over them, and glowImages the pulsing halos; index i matches view
     * ids ending in i + 1.
     */
    MagicTextView[] multiplierTexts = new MagicTextView[5];
    MagicTextView[] selectMultiplierTexts = new MagicTextView[5];
    ImageView[] glowImages = new ImageView[5];
    TextView[] playerNameTexts = new TextView[4];
    /**
     * Each of the four player slots has two stacked image views. animatePlayerSlot slides robot
     * pictures back and forth between the pair; a seated player's picture goes into circleImages
     * and the copy is hidden.
     */
    RoundedImageView[] circleImages = new RoundedImageView[4], ciecleCopyImages = new RoundedImageView[4];
    
    LinearLayout joinPriceLayout, playFreeLayout, gameTypeLayout, playerChipsLayout;
    TextView playNowText, watchVideoText, entryChipText;
    ImageView videoIcon;
    
    TextView rankText, playerNameText, gamePlayText, userPointText;
    CircleImageView ownAvatar;
    
    FrameLayout searchingLayout;
    TextView searchText;
    
    /**
     * Filled in setLeagueData: index 0 holds the game mode, 1 the abbreviated bet, and 2 the
     * points as minus/plus, for example 10/20.
     */
    TextView[] modeTexts = new TextView[3];
    
    Intent musicIntent;
    SoundManager soundManager;
    FontLoader fontManager;
    PreloaderDialog loader;
    AppManager appConfig = AppManager.getInstance();
    
    Dialog giveUpDialog, breakDialog, purchasedDialog, offerDialog, alertDialog;
    
    String gameMode = "";
    /**
     * leagueOver is set by messages 1142 and 1153. Once it is true, the back button finishes
     * directly, onResume does not restart the music, and a video reward on message 1154 ends with
     * an alert instead of a new game.
     */
    boolean isNew = false, leagueOver = false;
    /**
     * multiplier is a 1-based count of lit slots. lastMultiplier is stored minus one so it can
     * index rejoinLeagues directly. A winMultiplier of 0 means the streak is broken and the break
     * dialog is offered.
     */
    int betValue, bagLimit, leaderboardRank, multiplier, winMultiplier, lastMultiplier, tlpCount;
    long totalWinGold, rangeWinPoint;
    ArrayList<UserProfile> leaderboardEntries;
    /**
     * Rejoin costs, one per multiplier level. They are indexed by lastMultiplier in setLeagueData
     * and searched by value in showBreakMultiplierDialog.
     */
    ArrayList<Long> rejoinLeagues;
    LeaderboardAdapter leaderboardAdapter;
    /**
     * Advances on every robot frame of any slot, so all slots draw from one shared sequence;
     * robotIndex % 4 picks the entry in robotDrawables.
     */
    int robotIndex = 1;
    int[] robotDrawables = {R.drawable.robot2, R.drawable.robot1, R.drawable.robot, R.drawable.robot3};

    /**
     * Scales a length designed for a 720-pixel-high screen to the real height using integer math.
     * Example: with baseScreenHeight 1080, scaleSize(80) = 86400 / 720 = 120, and scaleSize(-20)
     * gives -30. Fractions are truncated toward zero, so small inputs on short screens can round
     * down to 0.
     */
    private int scaleSize(int i) {
        return (AppManager.baseScreenHeight * i) / 720;
    }

    /**
     * Turns milliseconds into hh:mm:ss. Example: 3725000 ms is 3725 s, which gives hours 1,
     * minutes 2 and seconds 5, so the result is 01:02:05. Hours are not wrapped at 24;
     * startCountdown only calls this once less than a day remains.
     */
    private String formatTime(long j) {
        long j2 = j / 1000;
        long j3 = j2 % 60;
        String twoDigits = twoDigits((j2 / 60) % 60);
        return twoDigits(j2 / 3600) + ":" + twoDigits + ":" + twoDigits(j3);
    }

    /**
     * Pads values below 10 with a leading zero, so 7 becomes 07 and 42 stays 42.
     */
    private String twoDigits(long j) {
        if (j >= 10) {
            return "" + j;
        }
        return "0" + j;
    }

    /**
     * Looks up every long-lived view and resizes it for the device. Heights and square sizes use
     * scaleSize, widths and horizontal margins use AppManager.scaleWidthInt, and text sizes are
     * set in raw pixels (unit 0) from scaleBaseHeight. It must run before initHandler and
     * setLeagueData, which write into the fields it assigns. Repeated slots are found by building
     * resource names such as multiplier plus a number, so the layout must define each numbered id.
     */
    private void bindViews() {
        backButton = findViewById(R.id.back_btn);
        // The back and help buttons get the same 80-unit square size and the same margins.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.backButton.getLayoutParams();
        int scaleSize = scaleSize(80);
        layoutParams.height = scaleSize;
        layoutParams.width = scaleSize;
        layoutParams.rightMargin = this.appConfig.scaleWidthInt(10);
        layoutParams.topMargin = scaleSize(10);
        this.helpButton = findViewById(R.id.help_btn);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.helpButton.getLayoutParams();
        int scaleSize2 = scaleSize(80);
        layoutParams2.height = scaleSize2;
        layoutParams2.width = scaleSize2;
        layoutParams2.rightMargin = this.appConfig.scaleWidthInt(10);
        layoutParams2.topMargin = scaleSize(10);

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) findViewById(R.id.main_center_frm).getLayoutParams();
        // The negative top margin pulls the center block up by 20 design units.
        layoutParams3.topMargin = scaleSize(-20);
        ((RelativeLayout.LayoutParams) findViewById(R.id.profile_frm).getLayoutParams()).setMargins(this.appConfig.scaleWidthInt(10), scaleSize(10), this.appConfig.scaleWidthInt(10), scaleSize(10));

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) findViewById(R.id.user_img_frm).getLayoutParams();
        int userFrameSize = scaleSize(100);
        layoutParams4.height = userFrameSize;
        layoutParams4.width = userFrameSize;
        layoutParams4.rightMargin = this.appConfig.scaleWidthInt(12);
        this.avatarImage = findViewById(R.id.user_image);
        FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) this.avatarImage.getLayoutParams();
        int i = scaleSize(95);
        layoutParams5.height = i;
        layoutParams5.width = i;
        ((LinearLayout.LayoutParams) findViewById(R.id.ll_frm_profile).getLayoutParams()).topMargin = scaleSize(-8);
        this.userNameText = findViewById(R.id.user_name);
        this.userNameText.setTextSize(0, this.appConfig.scaleBaseHeight(24.0F));
        this.userNameText.setTypeface(FontLoader.robotoBold);

        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) ((LinearLayout) findViewById(R.id.chip_linear)).getLayoutParams();
        layoutParams6.width = this.appConfig.scaleWidthInt(154);
        layoutParams6.height = scaleSize(44);
        layoutParams6.topMargin = scaleSize(8);
        
        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) ((ImageView) findViewById(R.id.chips_icon)).getLayoutParams();
        layoutParams7.width = scaleSize(33);
        layoutParams7.height = scaleSize(34);
        layoutParams7.topMargin = scaleSize(1);
        layoutParams7.leftMargin = this.appConfig.scaleWidthInt(8);
        this.chipsText = findViewById(R.id.user_chips);
        this.chipsText.setTextSize(0, this.appConfig.scaleBaseHeight(20.0F));
        this.chipsText.setTypeface(FontLoader.robotoBold);

        RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) ((LinearLayout) findViewById(R.id.gems_lin)).getLayoutParams();
        layoutParams8.width = this.appConfig.scaleWidthInt(104);
        layoutParams8.height = scaleSize(44);
        layoutParams8.leftMargin = this.appConfig.scaleWidthInt(8);
        layoutParams8.topMargin = scaleSize(8);
        
        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) ((ImageView) findViewById(R.id.ic_gems)).getLayoutParams();
        layoutParams9.width = scaleSize(35);
        layoutParams9.height = scaleSize(30);
        layoutParams9.leftMargin = this.appConfig.scaleWidthInt(4);
        layoutParams9.topMargin = scaleSize(1);
        this.gemsText = findViewById(R.id.user_gems);
        this.gemsText.setTextSize(0, this.appConfig.scaleBaseHeight(20.0F));
        this.gemsText.setTypeface(FontLoader.robotoBold);

        RelativeLayout.LayoutParams layoutParams10 = (RelativeLayout.LayoutParams) findViewById(R.id.header).getLayoutParams();
        layoutParams10.width = this.appConfig.scaleWidthInt(334);
        layoutParams10.height = scaleSize(186);
        RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) findViewById(R.id.timer_leaderboard).getLayoutParams();
        layoutParams11.width = this.appConfig.scaleWidthInt(400);
        layoutParams11.height = scaleSize(51);
        findViewById(R.id.timer_leaderboard).setPadding(this.appConfig.scaleWidthInt(10), 0, 0, 0);
        TextView textView = findViewById(R.id.leaderboard_txt);
        textView.setTypeface(FontLoader.robotoBold);
        textView.setTextSize(0, this.appConfig.scaleBaseHeight(22.0F));
        RelativeLayout.LayoutParams layoutParams12 = (RelativeLayout.LayoutParams) findViewById(R.id.timer_icon).getLayoutParams();
        layoutParams12.width = scaleSize(30);
        layoutParams12.height = scaleSize(33);
        RelativeLayout.LayoutParams layoutParams13 = (RelativeLayout.LayoutParams) findViewById(R.id.league_timer).getLayoutParams();
        layoutParams13.rightMargin = this.appConfig.scaleWidthInt(15);
        this.leagueTimerText = findViewById(R.id.league_timer);
        this.leagueTimerText.setTypeface(FontLoader.robotoBold);
        this.leagueTimerText.setTextSize(0, this.appConfig.scaleBaseHeight(26.0F));
        RelativeLayout.LayoutParams layoutParams14 = (RelativeLayout.LayoutParams) findViewById(R.id.box_rel).getLayoutParams();
        layoutParams14.width = this.appConfig.scaleWidthInt(485);
        layoutParams14.height = scaleSize(545);
        RelativeLayout.LayoutParams layoutParams15 = (RelativeLayout.LayoutParams) findViewById(R.id.leaderboard_title_txt).getLayoutParams();
        layoutParams15.width = this.appConfig.scaleWidthInt(328);
        layoutParams15.height = scaleSize(42);
        layoutParams15.topMargin = layoutParams15.bottomMargin = scaleSize(13);
        this.leaderboardTitleImage = findViewById(R.id.leaderboard_title_txt);

        RelativeLayout.LayoutParams leaderboardTextParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        leaderboardTextParams.width = this.appConfig.scaleWidthInt(328);
        leaderboardTextParams.height = scaleSize(42);
        leaderboardTextParams.topMargin = leaderboardTextParams.bottomMargin = scaleSize(13);
        RelativeLayout.LayoutParams layoutParams16 = (RelativeLayout.LayoutParams) findViewById(R.id.info_recycle).getLayoutParams();
        layoutParams16.width = this.appConfig.scaleWidthInt(455);
        this.infoRecycler = findViewById(R.id.info_recycle);
        this.infoRecycler.setPadding(0, scaleSize(10), 0, scaleSize(10));
        this.noPlayerText = findViewById(R.id.no_player_lb);
        this.noPlayerText.setTextSize(0, this.appConfig.scaleBaseHeight(26.0F));
        this.noPlayerText.setTypeface(FontLoader.robotoBold);
        RelativeLayout.LayoutParams layoutParams17 = (RelativeLayout.LayoutParams) findViewById(R.id.multiply_rel).getLayoutParams();
        this.multiplyLayout = findViewById(R.id.multiply_rel);
        layoutParams17.rightMargin = this.appConfig.scaleWidthInt(60);
        RelativeLayout.LayoutParams layoutParams18 = (RelativeLayout.LayoutParams) findViewById(R.id.multiplier_lin).getLayoutParams();
        layoutParams18.width = this.appConfig.scaleWidthInt(645);
        layoutParams18.height = scaleSize(186);
        layoutParams18.topMargin = scaleSize(24);
        findViewById(R.id.multiplier_lin).setPadding(this.appConfig.scaleWidthInt(22), 0, this.appConfig.scaleWidthInt(22), 0);

        // Five multiplier slots; i3 is the 1-based suffix used in the view ids.
        for (int i2 = 0; i2 < this.multiplierTexts.length; i2++) {
            Resources resources = getResources();
            int i3 = i2 + 1;
            this.multiplierTexts[i2] = (MagicTextView) findViewById(resources.getIdentifier("multiplier" + i3, "id", getPackageName()));
            FrameLayout.LayoutParams layoutParams19 = (FrameLayout.LayoutParams) this.multiplierTexts[i2].getLayoutParams();
            layoutParams19.width = this.appConfig.scaleWidthInt(149);
            layoutParams19.height = scaleSize(170);
            this.multiplierTexts[i2].setTextSize(0, this.appConfig.scaleBaseHeight(60.0F));
            this.multiplierTexts[i2].setTypeface(FontLoader.multiplierFont);

            this.selectMultiplierTexts[i2] = (MagicTextView) findViewById(getResources().getIdentifier("select_multiplayer" + i3, "id", getPackageName()));
            FrameLayout.LayoutParams layoutParams20 = (FrameLayout.LayoutParams) this.selectMultiplierTexts[i2].getLayoutParams();
            layoutParams20.width = this.appConfig.scaleWidthInt(149);
            layoutParams20.height = scaleSize(170);
            // Only slot 0 is forced visible here, and it is set again on each pass, so the first
            // multiplier always starts highlighted.
            this.selectMultiplierTexts[0].setVisibility(View.VISIBLE);
            // Every slot except the first gets 20 width units of left padding.
            this.selectMultiplierTexts[i2].setPadding(this.appConfig.scaleWidthInt(i2 == 0 ? 0 : 20), 0, 0, 0);

            this.selectMultiplierTexts[i2].setTextSize(0, this.appConfig.scaleBaseHeight(60.0F));
            this.selectMultiplierTexts[i2].setTypeface(FontLoader.multiplierFont);
            this.glowImages[i2] = (ImageView) findViewById(getResources().getIdentifier("glow_multiplier" + i3, "id", getPackageName()));
            FrameLayout.LayoutParams layoutParams21 = (FrameLayout.LayoutParams) this.glowImages[i2].getLayoutParams();
            // Glow halos are 197 units wide for the first slot, 193 for the last and 196 for the
            // ones in between; all five are 220 units tall.
            layoutParams21.width = this.appConfig.scaleWidthInt(i2 == 0 ? 197 : i2 == this.glowImages.length - 1 ? 193 : 196);
            layoutParams21.height = scaleSize(220);
        }
        TextView textView2 = findViewById(R.id.lossing_chips);
        ((RelativeLayout.LayoutParams) textView2.getLayoutParams()).topMargin = scaleSize(24);
        textView2.setTextSize(0, this.appConfig.scaleBaseHeight(24.0F));
        textView2.setTypeface(FontLoader.robotoBold);
        TextView textView3 = findViewById(R.id.increase_multiplier);
        ((RelativeLayout.LayoutParams) textView3.getLayoutParams()).topMargin = scaleSize(10);
        textView3.setTextSize(0, this.appConfig.scaleBaseHeight(26.0F));
        textView3.setTypeface(FontLoader.robotoBold);
        RelativeLayout.LayoutParams layoutParams22 = (RelativeLayout.LayoutParams) findViewById(R.id.player_chips_lin).getLayoutParams();
        this.playerChipsLayout = findViewById(R.id.player_chips_lin);
        layoutParams22.width = this.appConfig.scaleWidthInt(208);
        layoutParams22.height = scaleSize(98);
        layoutParams22.topMargin = scaleSize(16);
        this.playNowText = findViewById(R.id.play_now);
        ((LinearLayout.LayoutParams) this.playNowText.getLayoutParams()).topMargin = scaleSize(6);
        this.playNowText.setTextSize(0, this.appConfig.scaleBaseHeight(26.0F));
        this.playNowText.setTypeface(FontLoader.robotoBold);
        LinearLayout.LayoutParams layoutParams23 = (LinearLayout.LayoutParams) findViewById(R.id.join_price_frm).getLayoutParams();
        this.joinPriceLayout = findViewById(R.id.join_price_frm);
        layoutParams23.width = this.appConfig.scaleWidthInt(80);
        layoutParams23.height = scaleSize(23);
        layoutParams23.topMargin = scaleSize(6);

        LinearLayout.LayoutParams layoutParams24 = (LinearLayout.LayoutParams) findViewById(R.id.chip_icon).getLayoutParams();
        layoutParams24.width = scaleSize(22);
        layoutParams24.height = scaleSize(23);
        this.entryChipText = findViewById(R.id.entry_chip);
        ((LinearLayout.LayoutParams) this.entryChipText.getLayoutParams()).leftMargin = this.appConfig.scaleWidthInt(-4);
        this.entryChipText.setTypeface(FontLoader.robotoBold);
        this.entryChipText.setTextSize(0, this.appConfig.scaleBaseHeight(16.0F));
        RelativeLayout.LayoutParams layoutParams25 = (RelativeLayout.LayoutParams) findViewById(R.id.play_free).getLayoutParams();
        this.playFreeLayout = findViewById(R.id.play_free);
        layoutParams25.width = this.appConfig.scaleWidthInt(218);
        layoutParams25.height = scaleSize(98);
        layoutParams25.topMargin = scaleSize(16);
        this.videoIcon = findViewById(R.id.video_icon);
        LinearLayout.LayoutParams layoutParams26 = (LinearLayout.LayoutParams) this.videoIcon.getLayoutParams();
        layoutParams26.width = scaleSize(76);
        layoutParams26.height = scaleSize(69);
        this.watchVideoText = findViewById(R.id.watch_video_txt);
        ((LinearLayout.LayoutParams) this.watchVideoText.getLayoutParams()).leftMargin = this.appConfig.scaleWidthInt(-4);
        this.watchVideoText.setTypeface(FontLoader.robotoBold);
        this.watchVideoText.setTextSize(0, this.appConfig.scaleBaseHeight(24.0F));
        this.watchVideoText.setPadding(0, 0, 0, scaleSize(5));
        // All of these views route their taps to onClick on this activity.
        this.backButton.setOnClickListener(this);
        this.helpButton.setOnClickListener(this);
        this.playerChipsLayout.setOnClickListener(this);
        this.playNowText.setOnClickListener(this);
        this.joinPriceLayout.setOnClickListener(this);
        this.playFreeLayout.setOnClickListener(this);
        this.videoIcon.setOnClickListener(this);
        this.watchVideoText.setOnClickListener(this);
        this.searchingLayout = findViewById(R.id.searching_frm);
        // The search overlay starts hidden; applyGtflData shows it when matchmaking begins.
        this.searchingLayout.setVisibility(View.GONE);
        // Swallows touches while the search overlay is shown
        this.searchingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        FrameLayout.LayoutParams layoutParams27 = (FrameLayout.LayoutParams) findViewById(R.id.bg_rel).getLayoutParams();
        layoutParams27.width = this.appConfig.scaleWidthInt(926);
        layoutParams27.height = scaleSize(391);
        RelativeLayout.LayoutParams layoutParams28 = (RelativeLayout.LayoutParams) findViewById(R.id.search_txt).getLayoutParams();
        this.searchText = findViewById(R.id.search_txt);
        layoutParams28.width = this.appConfig.scaleWidthInt(336);
        layoutParams28.height = scaleSize(72);
        this.searchText.setTextSize(0, this.appConfig.scaleBaseHeight(28.0F));
        this.searchText.setTypeface(FontLoader.robotoBold);
        // Four player slots, each with a frame, the two stacked image views and a name label.
        for (int i4 = 0; i4 < this.playerNameTexts.length; i4++) {
            Resources resources2 = getResources();
            int i5 = i4 + 1;
            RelativeLayout.LayoutParams layoutParams29 = (RelativeLayout.LayoutParams) findViewById(resources2.getIdentifier("player_lin" + i5, "id", getPackageName())).getLayoutParams();
            layoutParams29.leftMargin = this.appConfig.scaleWidthInt(40);
            layoutParams29.topMargin = scaleSize(30);
            LinearLayout.LayoutParams layoutParams30 = (LinearLayout.LayoutParams) findViewById(getResources().getIdentifier("frm_img" + i5, "id", getPackageName())).getLayoutParams();
            int dimPx = scaleSize(168);
            layoutParams30.height = dimPx;
            layoutParams30.width = dimPx;
            this.circleImages[i4] = (RoundedImageView) findViewById(getResources().getIdentifier("circle_img" + i5, "id", getPackageName()));
            FrameLayout.LayoutParams layoutParams31 = (FrameLayout.LayoutParams) this.circleImages[i4].getLayoutParams();
            int dimPx2 = scaleSize(160);
            layoutParams31.height = dimPx2;
            layoutParams31.width = dimPx2;
            // Both images in a slot share the same size and corner radius, so swapping them in
            // animatePlayerSlot does not change the visible shape.
            this.circleImages[i4].setCornerRadius(scaleSize(22));
            this.ciecleCopyImages[i4] = (RoundedImageView) findViewById(getResources().getIdentifier("circle_copy_img" + i5, "id", getPackageName()));
            FrameLayout.LayoutParams layoutParams32 = (FrameLayout.LayoutParams) this.ciecleCopyImages[i4].getLayoutParams();
            int dimPx3 = scaleSize(160);
            layoutParams32.height = dimPx3;
            layoutParams32.width = dimPx3;
            this.ciecleCopyImages[i4].setCornerRadius(scaleSize(22));
            this.playerNameTexts[i4] = (TextView) findViewById(getResources().getIdentifier("player_name" + i5, "id", getPackageName()));
            this.playerNameTexts[i4].setTextSize(0, this.appConfig.scaleBaseHeight(24.0F));
            this.playerNameTexts[i4].setTypeface(FontLoader.robotoBold);
            LinearLayout.LayoutParams layoutParams33 = (LinearLayout.LayoutParams) this.playerNameTexts[i4].getLayoutParams();
            layoutParams33.width = this.appConfig.scaleWidthInt(184);
            layoutParams33.height = scaleSize(54);
            layoutParams33.topMargin = scaleSize(20);
        }
        this.bottomLayout = findViewById(R.id.bottom_rel);
        RelativeLayout.LayoutParams layoutParams34 = (RelativeLayout.LayoutParams) findViewById(R.id.leader_rel).getLayoutParams();
        this.leaderLayout = findViewById(R.id.leader_rel);
        layoutParams34.width = this.appConfig.scaleWidthInt(439);
        layoutParams34.height = scaleSize(64);
        RelativeLayout.LayoutParams layoutParams35 = (RelativeLayout.LayoutParams) findViewById(R.id.rank).getLayoutParams();
        this.rankText = findViewById(R.id.rank);
        layoutParams35.width = this.appConfig.scaleWidthInt(48);
        layoutParams35.height = scaleSize(30);
        this.rankText.setTextSize(0, this.appConfig.scaleBaseHeight(24.0F));
        this.rankText.setTypeface(FontLoader.robotoBold);
        RelativeLayout.LayoutParams layoutParams36 = (RelativeLayout.LayoutParams) findViewById(R.id.chest_frm).getLayoutParams();
        layoutParams36.width = this.appConfig.scaleWidthInt(73);
        layoutParams36.height = scaleSize(53);
        FrameLayout.LayoutParams layoutParams37 = (FrameLayout.LayoutParams) findViewById(R.id.chest).getLayoutParams();
        layoutParams37.width = this.appConfig.scaleWidthInt(73);
        layoutParams37.height = scaleSize(53);

        RelativeLayout.LayoutParams layoutParams38 = (RelativeLayout.LayoutParams) findViewById(R.id.user_img_frm_own).getLayoutParams();
        int i6 = scaleSize(58);
        layoutParams38.height = i6;
        layoutParams38.width = i6;
        layoutParams38.leftMargin = this.appConfig.scaleWidthInt(10);
        this.ownAvatar = findViewById(R.id.user_img);
        FrameLayout.LayoutParams layoutParams39 = (FrameLayout.LayoutParams) this.ownAvatar.getLayoutParams();
        int ownImageSize = scaleSize(54);
        layoutParams39.height = ownImageSize;
        layoutParams39.width = ownImageSize;
        this.playerNameText = findViewById(R.id.player_name);
        ((RelativeLayout.LayoutParams) this.playerNameText.getLayoutParams()).leftMargin = this.appConfig.scaleWidthInt(6);
        this.playerNameText.setTextSize(0, this.appConfig.scaleBaseHeight(24.0F));
        this.playerNameText.setTypeface(FontLoader.robotoBold);
        LinearLayout.LayoutParams layoutParams40 = (LinearLayout.LayoutParams) findViewById(R.id.game_play_icon).getLayoutParams();
        layoutParams40.width = scaleSize(28);
        layoutParams40.height = scaleSize(18);
        this.gamePlayText = findViewById(R.id.game_play);
        ((LinearLayout.LayoutParams) this.gamePlayText.getLayoutParams()).leftMargin = this.appConfig.scaleWidthInt(6);
        this.gamePlayText.setTextSize(0, this.appConfig.scaleBaseHeight(24.0F));
        this.gamePlayText.setTypeface(FontLoader.robotoBold);
        ((RelativeLayout.LayoutParams) findViewById(R.id.player_point_lin).getLayoutParams()).width = this.appConfig.scaleWidthInt(110);
        TextView textView4 = findViewById(R.id.point_txt);
        ((LinearLayout.LayoutParams) textView4.getLayoutParams()).topMargin = scaleSize(8);
        textView4.setTextSize(0, this.appConfig.scaleBaseHeight(16.0F));
        textView4.setTypeface(FontLoader.robotoBold);
        this.userPointText = findViewById(R.id.user_point);
        this.userPointText.setTextSize(0, this.appConfig.scaleBaseHeight(24.0F));
        this.userPointText.setTypeface(FontLoader.robotoBold);
        RelativeLayout.LayoutParams layoutParams41 = (RelativeLayout.LayoutParams) findViewById(R.id.game_type_lin).getLayoutParams();
        this.gameTypeLayout = findViewById(R.id.game_type_lin);
        layoutParams41.width = this.appConfig.scaleWidthInt(455);
        this.gameTypeLayout.setPadding(this.appConfig.scaleWidthInt(10), scaleSize(10), this.appConfig.scaleWidthInt(10), scaleSize(10));
        // The title views are only styled and not kept; the mode value views are stored in
        // modeTexts for setLeagueData to fill.
        TextView[] textViewArr = new TextView[3];
        int i7 = 0;
        // Runs once for each of the three rule boxes and returns from bindViews when i7 reaches
        // modeTexts.length.
        while (true) {
            TextView[] textViewArr2 = this.modeTexts;
            if (i7 >= textViewArr2.length) {
                return;
            }
            Resources resources3 = getResources();
            int i8 = i7 + 1;
            LinearLayout.LayoutParams layoutParams42 = (LinearLayout.LayoutParams) findViewById(resources3.getIdentifier("box" + i8, "id", getPackageName())).getLayoutParams();
            layoutParams42.width = this.appConfig.scaleWidthInt(130);
            layoutParams42.height = scaleSize(64);
            // The first box gets no left margin, and the two after it get 20 width units each.
            layoutParams42.leftMargin = this.appConfig.scaleWidthInt(i7 == 0 ? 0 : 20);
            textViewArr[i7] = findViewById(getResources().getIdentifier("title" + i8, "id", getPackageName()));
            textViewArr[i7].setTextSize(0, this.appConfig.scaleBaseHeight(20.0F));
            textViewArr[i7].setTypeface(FontLoader.robotoBold);
            textViewArr2[i7] = findViewById(getResources().getIdentifier("mode" + i8, "id", getPackageName()));
            textViewArr2[i7].setTextSize(0, this.appConfig.scaleBaseHeight(20.0F));
            textViewArr2[i7].setTypeface(FontLoader.robotoBold);
            i7 = i8;
        }
    }

    CountDownTimer countdownTimer;
    
    /**
     * Point penalty and point reward. Both are sent with each play request and shown as minus/plus
     * in modeTexts[2].
     */
    int pointMinVal, pointPlusVal;
    
    /**
     * Gold offer parsed from the league payload. Its in-app id drives querySkuDetails, and its
     * price and gold fill the offer dialog.
     */
    StoreItem leagueOffer;
    String purchaseToken;
    /**
     * Filled asynchronously by querySkuDetails. It stays null until the billing query returns a
     * product, and the offer's buy button shows an error while it is null.
     */
    SkuDetails skuDetails;
    
    /**
     * Set in hideSystemUi and read by onWindowFocusChanged. Until hideSystemUi runs it is 0, so
     * focus changes do not reapply the flags.
     */
    int sdkVersion;
    /**
     * Passed to the decor view of the break and give-up dialogs before they are shown.
     */
    int systemUiFlags = 4614;

    /**
     * On KitKat and newer, applies the immersive flags and installs a listener that reapplies them
     * whenever the system reports the full-screen bit as cleared, for example after the user
     * swipes the bars in. On older releases nothing changes. It also records the SDK level in
     * sdkVersion for onWindowFocusChanged.
     */
    private void hideSystemUi() {
        Logger.log(">>>LEAGUEEVENT  hideSystemUI calledS");
        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT)
        {
            // 5894: immersive sticky full screen with hidden navigation
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decor = getWindow().getDecorView();
            decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
            {
                @Override
                public void onSystemUiVisibilityChange(int visibility)
                {
                    // Reacts only when the full-screen bit is gone, so reapplying the flags does
                    // not loop through its own callback.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    {
                        decor.setSystemUiVisibility(5894);
                    }
                }
            });
        }
    }

    /**
     * Grows one selected-multiplier overlay (isReverse false) or shrinks it (true) over 100 ms,
     * starting after offset ms so animateMultiplierChange can stagger slots 100 ms apart. The
     * overlay is made visible first so the growth can be seen. A shrinking overlay loses its glow
     * when its animation starts and is hidden when it ends. With isNeedToGlow, the end also starts
     * an endless 1.0 to 1.1 pulse: on the given slot when growing, on slot 0 when shrinking.
     */
    private void animateMultiplier(final int index, final boolean isReverse, long offset, final boolean isNeedToGlow) {
        ScaleAnimation scaleAnimation;
        Logger.log(">>>LEAGUEEVENT  AnimationMultiplier " + index + " reverse " + isReverse);
        if (!isReverse) {
            scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        } else {
            scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        }
        scaleAnimation.setDuration(100);
        scaleAnimation.setStartOffset(offset);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        // No fill-after: once the animation finishes the view returns to its layout scale, and
        // only its visibility decides what stays shown.
        scaleAnimation.setFillAfter(false);
        this.selectMultiplierTexts[index].setVisibility(View.VISIBLE);
        this.selectMultiplierTexts[index].startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (isReverse) {
                    LeagueMaster.this.selectMultiplierTexts[index].setVisibility(View.INVISIBLE);
                }
                if (isNeedToGlow) {
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.1F, 1.0F, 1.1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    scaleAnimation.setDuration(1000);
                    scaleAnimation.setInterpolator(new LinearInterpolator());
                    scaleAnimation.setFillAfter(false);
                    // Repeat mode 2 is reverse and a count of -1 is infinite, so the glow keeps
                    // breathing until it is cleared.
                    scaleAnimation.setRepeatMode(2);
                    scaleAnimation.setRepeatCount(-1);
                    LeagueMaster.this.glowImages[isReverse ? 0 : index].setVisibility(View.VISIBLE);
                    LeagueMaster.this.glowImages[!isReverse ? index : 0].startAnimation(scaleAnimation);
                }
            }

            public void onAnimationStart(Animation animation) {
                if (isReverse) {
                    LeagueMaster.this.glowImages[index].setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds and shows the gold receipt only if one is not already showing, so repeated purchase
     * messages do not stack dialogs. Each of the five rows is sized by its index. Rows show user
     * gold, VIP gold, promo gold, a fixed 0 and the total, in that order, each passed through
     * formatAbbreviated.
     */
    private void showPurchasedGoldDialog(final long userGold, long promoGold, long vipGold, long totoalGold) {
        if (this.purchasedDialog == null || !this.purchasedDialog.isShowing()) {
            this.purchasedDialog = new Dialog(this, R.style.DailogTheme);
            this.purchasedDialog.requestWindowFeature(1);
            this.purchasedDialog.setContentView(R.layout.purchased_gold);
            this.purchasedDialog.setCancelable(false);
            this.purchasedDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            ImageView imageView = this.purchasedDialog.findViewById(R.id.close);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = scaleSize(90);
            layoutParams.height = scaleSize(94);
            layoutParams.topMargin = layoutParams.rightMargin = scaleSize(20);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.purchasedDialog.findViewById(R.id.background).getLayoutParams();
            layoutParams2.width = this.appConfig.scaleWidthInt(803);
            layoutParams2.height = scaleSize(603);
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) this.purchasedDialog.findViewById(R.id.header).getLayoutParams();
            layoutParams3.width = scaleSize(887);
            layoutParams3.height = this.appConfig.scaleWidthInt(252);
            layoutParams3.topMargin = scaleSize(-40);
            TextView textView = this.purchasedDialog.findViewById(R.id.title);
            ((FrameLayout.LayoutParams) textView.getLayoutParams()).topMargin = scaleSize(120);
            textView.setTextSize(0, this.appConfig.scaleBaseHeight(25.0F));
            textView.setTypeface(FontLoader.robotoBold);
            ImageView[] imageViewArr = new ImageView[5];
            TextView[] textViewArr = new TextView[5];
            int i = 0;
            while (i < 5) {
                // Only four separators exist: p1 to p4 sit between the five rows.
                if (i < 4) {
                    RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) this.purchasedDialog.findViewById(getResources().getIdentifier("p" + (i + 1), "id", getPackageName())).getLayoutParams();
                    layoutParams4.height = layoutParams4.width = scaleSize(36);
                    layoutParams4.leftMargin = layoutParams4.rightMargin = this.appConfig.scaleWidthInt(4);
                }
                Dialog dialog = this.purchasedDialog;
                Resources resources = getResources();
                int i2 = i + 1;
                imageViewArr[i] = dialog.findViewById(resources.getIdentifier("txt" + i2, "id", getPackageName()));
                textViewArr[i] = this.purchasedDialog.findViewById(getResources().getIdentifier("value" + i2, "id", getPackageName()));
                LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) textViewArr[i].getLayoutParams();
                layoutParams5.width = this.appConfig.scaleWidthInt(202);
                layoutParams5.height = scaleSize(87);
                layoutParams5.topMargin = scaleSize(10);

                textViewArr[i].setPadding(0, 0, 0, scaleSize(10));
                textViewArr[i].setTextSize(0, this.appConfig.scaleBaseHeight(44.0F));
                textViewArr[i].setTypeface(FontLoader.robotoBold);
                LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) imageViewArr[i].getLayoutParams();
                // Label widths per row are 181, 70, 90, 112 and 126 width units, all 40 units
                // high.
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i != 3) {
                                if (i == 4) {
                                    layoutParams6.width = this.appConfig.scaleWidthInt(126);
                                    layoutParams6.height = scaleSize(40);
                                }
                            } else {
                                layoutParams6.width = this.appConfig.scaleWidthInt(112);
                                layoutParams6.height = scaleSize(40);
                            }
                        } else {
                            layoutParams6.width = this.appConfig.scaleWidthInt(90);
                            layoutParams6.height = scaleSize(40);
                        }
                    } else {
                        layoutParams6.width = this.appConfig.scaleWidthInt(70);
                        layoutParams6.height = scaleSize(40);
                    }
                } else {
                    layoutParams6.width = this.appConfig.scaleWidthInt(181);
                    layoutParams6.height = scaleSize(40);
                }
                i = i2;
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LeagueMaster.this.soundManager.playClick();
                    PrefrenceManager.dismissDialogSafely(LeagueMaster.this.purchasedDialog);
                }
            });
            // Rows are filled as user, VIP, promo, 0, total. The VIP value goes into row 1 even
            // though promoGold is the earlier parameter.
            textViewArr[0].setText(PrefrenceManager.formatAbbreviated(userGold));
            textViewArr[1].setText(PrefrenceManager.formatAbbreviated(vipGold));
            textViewArr[2].setText(PrefrenceManager.formatAbbreviated(promoGold));
            textViewArr[3].setText(PrefrenceManager.formatAbbreviated(0L));
            textViewArr[4].setText(PrefrenceManager.formatAbbreviated(totoalGold));
            this.purchasedDialog.show();
        }
    }

    /**
     * Creates the static handler on the calling thread's looper, which is the main thread because
     * onCreate calls this. It receives server and ad events by their numeric what code. Most cases
     * dismiss the loader first. The JSON cases read message.obj as a string containing a data
     * object and report parse failures through GameEventSender with a short tag. Returning false
     * lets the Handler's own handleMessage run too, which does nothing for a plain Handler.
     */
    private void initHandler() {
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 1015:
                        Logger.log(">>>LEAGUEEVENT  UPDATEGOLD called");
                        try {
                            // Stores the new gold first and then displays the stored value, so the
                            // header matches preferences.
                            PrefrenceManager.setGold(new JSONObject(message.obj.toString()).getJSONObject("data").getLong("gold"));
                            LeagueMaster.this.chipsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGold()));
                        } catch (JSONException e2) {
                            GameEventSender.sendExceptionWithScreen(LeagueMaster.this.getApplicationContext(), ">>>LEAGUEEVENT ", "UG", e2);
                            e2.printStackTrace();
                        }
                        break;
                    case 1048:
                        Logger.log(">>>LEAGUEEVENT  UPDATEGEMS called");
                        try {
                            JSONObject jSONObject = new JSONObject(message.obj.toString()).getJSONObject("data");
                            // Counts the gems label from gems + gemsAdded to gems over one second.
                            // Example: gems 50 and gemsAdded 10 run the label from 60 to 50.
                            ValueAnimator animateValue = ValueAnimator.ofInt(new int[]{jSONObject.getInt("gems") + jSONObject.getInt("gemsAdded"), jSONObject.getInt("gems")});
                            animateValue.setDuration(1000);
                            animateValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    LeagueMaster.this.gemsText.setText("" + valueAnimator.getAnimatedValue());
                                }
                            });
                            LeagueMaster.this.soundManager.playProgressIncrease();
                            animateValue.start();
                        } catch (JSONException e) {
                            GameEventSender.sendExceptionWithScreen(LeagueMaster.this.getApplicationContext(), ">>>LEAGUEEVENT ", "UGE", e);
                            e.printStackTrace();
                        }
                        break;
                    case 1059:
                        // This case only hides the loader.
                        LeagueMaster.this.loader.dismiss();
                        break;
                    // The video failed to load: the loader is hidden and an alert explains why.
                    case 1072:
                    {
                        LeagueMaster.this.loader.dismiss();
                        LeagueMaster leagueMaster = LeagueMaster.this;
                        leagueMaster.showAlertDialog(leagueMaster.getString(R.string.alert), LeagueMaster.this.getString(R.string.video_load_err), LeagueMaster.this.getString(R.string.btn_ok));
                        break;
                    }
                    case 1142:
                        Logger.log(">>>LEAGUEEVENT  LeagueEnd ");

                        // Stops any running animations on the play buttons and the video icon
                        // before hiding them, including the repeating bounce on videoIcon.
                        if (LeagueMaster.this.playerChipsLayout.getAnimation() != null)
                        {
                            LeagueMaster.this.playerChipsLayout.clearAnimation();
                        }

                        if (LeagueMaster.this.playNowText.getAnimation() != null)
                        {
                            LeagueMaster.this.playNowText.clearAnimation();
                        }

                        if (LeagueMaster.this.joinPriceLayout.getAnimation() != null)
                        {
                            LeagueMaster.this.joinPriceLayout.clearAnimation();
                        }

                        if (LeagueMaster.this.videoIcon.getAnimation() != null)
                        {
                            LeagueMaster.this.videoIcon.clearAnimation();
                        }

                        LeagueMaster.this.leagueOver = true;
                        LeagueMaster.this.playerChipsLayout.setVisibility(View.GONE);
                        LeagueMaster.this.playFreeLayout.setVisibility(View.GONE);

                        // If the give-up dialog is showing it is dismissed; otherwise a showing
                        // break dialog is dismissed.
                        if (LeagueMaster.this.giveUpDialog != null && LeagueMaster.this.giveUpDialog.isShowing())
                        {
                            LeagueMaster.this.giveUpDialog.dismiss();
                        }
                        else if (LeagueMaster.this.breakDialog != null && LeagueMaster.this.breakDialog.isShowing())
                        {
                            LeagueMaster.this.breakDialog.dismiss();
                        }
                        break;
                    case 1156:
                    {
                        LeagueMaster leagueMaster = LeagueMaster.this;
                        leagueMaster.showAlertDialog(leagueMaster.getString(R.string.warn_title), LeagueMaster.this.getString(R.string.bug_msg), LeagueMaster.this.getString(R.string.btn_ok));
                        break;
                    }
                    case 1051:
                        Logger.log(">>>LEAGUEEVENT  DISMISSLOADER called");
                        LeagueMaster.this.loader.dismiss();
                        break;
                    case 1052:
                        Logger.log(">>>LEAGUEEVENT  League finish called.");
                        LeagueMaster.this.loader.dismiss();
                        // Stamping lastClickTime blocks onClick for the next second while the
                        // screen closes.
                        LeagueMaster.this.lastClickTime = SystemClock.elapsedRealtime();
                        LeagueMaster.this.finish();
                        break;
                    case 1056:
                        LeagueMaster.this.loader.dismiss();
                        Logger.log(">>>LEAGUEEVENT  SendFriendRequest called");
                        break;
                    case 1057:
                        Logger.log(">>>LEAGUEEVENT HANDLEPAYMENTGOLD called");
                        LeagueMaster.this.loader.dismiss();
                        try {
                            JSONObject jSONObject2 = new JSONObject(message.obj.toString()).getJSONObject("data");
                            // isoffer and isremove arrive as integers; only the value 1 counts as
                            // true.
                            int i = jSONObject2.getInt("isoffer");
                            int i2 = jSONObject2.getInt("isremove");
                            boolean isOffer = i == 1;
                            boolean isRemove = i2 == 1;
                            // Turns ads off in preferences when the server says the purchase
                            // removes them and they were still on.
                            if (PrefrenceManager.getShowAdd() && isRemove) {
                                PrefrenceManager.setShowAdd(false);
                            }
                            if (LeagueMaster.this.offerDialog != null && LeagueMaster.this.offerDialog.isShowing()) {
                                LeagueMaster.this.offerDialog.dismiss();
                            }
                            GameEventSender.sendPurchaseTracking(LeagueMaster.this.getApplicationContext(), "League-Offer", LeagueMaster.this.purchaseToken);
                            LeagueMaster.this.showPurchasedGoldDialog(jSONObject2.getLong("initgold"), jSONObject2.getLong("promogold"), jSONObject2.getLong("VIPGold"), jSONObject2.getLong("totoalgold"));
                            if (isOffer) {
                                AppManager.retryCount = 0;
                            }
                            // After a purchase is confirmed, subscribes this device to the
                            // purchased-gold messaging topic.
                            FirebaseMessaging.getInstance().subscribeToTopic("PURCHASEDGOLD");
                        } catch (JSONException e3) {
                            GameEventSender.sendExceptionWithScreen(LeagueMaster.this.getApplicationContext(), ">>>LEAGUEEVENT ", "HPG", e3);
                            e3.printStackTrace();
                        }
                        break;
                    // Both loader cases show the loader with a message: 1092 uses the loading text
                    // and 1093 the reconnecting text.
                    case 1092:
                    {
                        LeagueMaster.this.loader.show();
                        LeagueMaster leagueMaster = LeagueMaster.this;
                        leagueMaster.loader.setMessage(leagueMaster.getString(R.string.loader_msg));
                        break;
                    }
                    case 1093:
                    {
                        LeagueMaster.this.loader.show();
                        LeagueMaster leagueMaster2 = LeagueMaster.this;
                        leagueMaster2.loader.setMessage(leagueMaster2.getString(R.string.reconnecting_msg));
                        break;
                    }
                    case 1144:
                        Logger.log(">>>LEAGUEEVENT  GTIFL called.");
                        LeagueMaster.this.loader.dismiss();
                        LeagueMaster.this.applyGtflData(message.obj.toString());
                        break;
                    case 1145:
                        LeagueMaster.this.loader.dismiss();
                        LeagueMaster.this.applyPlayerData(message.obj.toString());
                        break;
                    case 1152:
                        LeagueMaster.this.loader.dismiss();
                        try {
                            if (LeagueMaster.this.breakDialog != null && LeagueMaster.this.breakDialog.isShowing()) {
                                LeagueMaster.this.breakDialog.dismiss();
                            }
                            // animate is true here, so an unchanged multiplier pulses its glow
                            // instead of replaying the change animation.
                            LeagueMaster.this.setLeagueData(new JSONObject(message.obj.toString()), true);
                        } catch (JSONException e4) {
                            GameEventSender.sendExceptionWithScreen(LeagueMaster.this.getApplicationContext(), ">>>LEAGUEEVENT ", "inihandler LEAGUELOSSACTION", e4);
                            e4.printStackTrace();
                        }
                        Logger.log(">>>LEAGUEEVENT  LEAGUEINFO called.");
                        break;
                    case 1153:
                        // Stops the music and sets leagueOver; onResume then keeps the music off.
                        if (LeagueMaster.this.musicIntent != null) {
                            LeagueMaster.this.stopService(LeagueMaster.this.musicIntent);
                        }
                        LeagueMaster.this.leagueOver = true;
                        break;
                    case 1154:
                    {
                        if (LeagueMaster.this.giveUpDialog != null && LeagueMaster.this.giveUpDialog.isShowing()) {
                            LeagueMaster.this.giveUpDialog.dismiss();
                        }
                        // After a rewarded video, if the league has ended, the bonus is sent with
                        // 500 and the OK-FINE alert closes the screen when tapped. Otherwise a
                        // free game is requested with a bet of 0 and the stored mode, points and
                        // bag limit, behind the loader.
                        LeagueMaster.this.lastClickTime = SystemClock.elapsedRealtime();
                        LeagueMaster leagueMaster = LeagueMaster.this;
                        if (leagueMaster.leagueOver) {
                            GameEventSender.sendVideoRewardBonus(false, 500L);
                            leagueMaster.showAlertDialog("ALERT!!!", "League of master is over. Your video reward bonus will credit to your account.", "OK-FINE");
                            break;
                        }
                        leagueMaster.loader.setMessage(leagueMaster.getString(R.string.loader_msg));
                        leagueMaster.loader.show();
                        GameEventSender.sendPlayGameRequest(0L, leagueMaster.gameMode, leagueMaster.isNew, leagueMaster.pointPlusVal, leagueMaster.pointMinVal, leagueMaster.bagLimit, 2, -1);
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Shows a one-button alert unless one is already showing, in which case the call is dropped.
     * The no button is hidden. When the button text is exactly OK-FINE, the tap also finishes the
     * activity; this is how message 1154 closes the screen after the league has ended.
     */
    private void showAlertDialog(String str, String str2, final String str3)
    {
        if (this.alertDialog == null || !this.alertDialog.isShowing())
        {
            // A new dialog is built on every call, so its views are sized afresh each time.
            this.alertDialog = new Dialog(this, R.style.DailogTheme);

            this.alertDialog.requestWindowFeature(1);
            this.alertDialog.setContentView(R.layout.alert_popup);
            this.alertDialog.setCancelable(false);
            this.alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.alertDialog.findViewById(R.id.background).getLayoutParams();

            layoutParams.width = scaleSize(746);
            layoutParams.height = scaleSize(418);

            TextView textView1 = alertDialog.findViewById(R.id.title);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) textView1.getLayoutParams();

            layoutParams2.width = this.appConfig.scaleWidthInt(410);

            layoutParams2.height = scaleSize(86);
            textView1.setTextSize(0, this.appConfig.scaleBaseHeight(36.0F));
            textView1.setTypeface(FontLoader.robotoBold);

            ImageView imageView = this.alertDialog.findViewById(R.id.close);
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) imageView.getLayoutParams();

            layoutParams3.width = layoutParams3.height = scaleSize(70);
            layoutParams3.topMargin = scaleSize(20);
            layoutParams3.rightMargin = this.appConfig.scaleWidthInt(12);

            FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) this.alertDialog.findViewById(R.id.center_linear).getLayoutParams();

            layoutParams4.height = scaleSize(295);
            layoutParams4.topMargin = scaleSize(100);

            TextView textView2 = this.alertDialog.findViewById(R.id.msg);
            LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) textView2.getLayoutParams();


            layoutParams5.height = scaleSize(190);
            layoutParams5.width = scaleSize(640);
            textView2.setTextSize(0, this.appConfig.scaleBaseHeight(30.0F));
            textView2.setTypeface(FontLoader.robotoBold);

            TextView textView3 = this.alertDialog.findViewById(R.id.yes);
            LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) textView3.getLayoutParams();

            layoutParams6.width = this.appConfig.scaleWidthInt(183);

            layoutParams6.height = scaleSize(76);
            textView3.setTextSize(0, this.appConfig.scaleBaseHeight(34.0F));
            textView3.setTypeface(FontLoader.robotoBold);

            TextView textView4 = this.alertDialog.findViewById(R.id.no);
            LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) textView4.getLayoutParams();

            layoutParams7.width = this.appConfig.scaleWidthInt(183);

            layoutParams7.height = scaleSize(76);
            layoutParams7.leftMargin = this.appConfig.scaleWidthInt(10);
            textView4.setTextSize(0, this.appConfig.scaleBaseHeight(34.0F));
            textView4.setTypeface(FontLoader.robotoBold);
            textView4.setVisibility(View.GONE);
            textView3.setTextSize(0, this.appConfig.scaleBaseHeight(34.0F));


            textView3.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    LeagueMaster.this.soundManager.playClick();
                    LeagueMaster.this.alertDialog.dismiss();
                    if (str3.equals("OK-FINE"))
                    {
                        finish();
                    }
                }
            });
            textView1.setText(str);
            textView2.setText(str2);
            textView3.setText(str3);
            PrefrenceManager.showDialogSafely(this.alertDialog);
        }
    }

    /**
     * Opens the gold offer only when leagueOffer has an item id and no offer dialog is already
     * showing. No just dismisses the dialog. Yes is debounced through lastOfferClick, requires
     * skuDetails from querySkuDetails, and launches the billing flow through
     * Dashboard.billingClient. The purchase result itself arrives later as message 1057.
     */
    private void showOfferDialog() {
        if (this.leagueOffer.getItemId() != null && (this.offerDialog == null || !this.offerDialog.isShowing())) {
            this.offerDialog = new Dialog(this, R.style.DailogTheme);
            this.offerDialog.requestWindowFeature(1);
            this.offerDialog.setContentView(R.layout.league_offer);
            this.offerDialog.setCancelable(false);
            this.offerDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.offerDialog.findViewById(R.id.offer_bg).getLayoutParams();
            layoutParams.width = this.appConfig.scaleWidthInt(750);
            layoutParams.height = scaleSize(510);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.offerDialog.findViewById(R.id.special_txt).getLayoutParams();
            layoutParams2.width = this.appConfig.scaleWidthInt(496);
            layoutParams2.height = scaleSize(116);
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) this.offerDialog.findViewById(R.id.gift_box).getLayoutParams();
            layoutParams3.width = this.appConfig.scaleWidthInt(624);
            layoutParams3.height = scaleSize(335);
            layoutParams3.bottomMargin = scaleSize(-40);
            TextView textView = this.offerDialog.findViewById(R.id.gold_txt);
            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            layoutParams4.width = this.appConfig.scaleWidthInt(599);
            layoutParams4.height = scaleSize(56);
            layoutParams4.bottomMargin = scaleSize(10);
            textView.setTextSize(0, this.appConfig.scaleBaseHeight(38.0F));
            textView.setTypeface(FontLoader.robotoBold);
            TextView textView2 = this.offerDialog.findViewById(R.id.no);
            LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) textView2.getLayoutParams();
            layoutParams5.width = this.appConfig.scaleWidthInt(180);
            layoutParams5.height = scaleSize(80);
            textView2.setPadding(0, 0, 0, scaleSize(6));
            textView2.setTextSize(0, this.appConfig.scaleBaseHeight(26.0F));
            textView2.setTypeface(FontLoader.robotoBold);
            final TextView textView3 = this.offerDialog.findViewById(R.id.yes);
            LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) textView3.getLayoutParams();
            layoutParams6.width = this.appConfig.scaleWidthInt(180);
            layoutParams6.height = scaleSize(80);
            textView3.setPadding(0, 0, 0, scaleSize(6));
            textView3.setTextSize(0, this.appConfig.scaleBaseHeight(36.0F));
            textView3.setTypeface(FontLoader.robotoBold);
            textView2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LeagueMaster.this.soundManager.playClick();
                    LeagueMaster.this.offerDialog.dismiss();
                }
            });
            textView3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Shares lastOfferClick with the break and give-up dialogs, so a tap within
                    // one second of any of them is ignored.
                    if (SystemClock.elapsedRealtime() - LeagueMaster.this.lastOfferClick >= 1000) {
                        LeagueMaster.this.lastOfferClick = SystemClock.elapsedRealtime();
                        LeagueMaster.this.soundManager.playClick();
                        if (LeagueMaster.this.skuDetails == null) {
                            GameEventSender.sendExceptionWithScreen(LeagueMaster.this, ">>>LEAGUEEVENT ", "onclick-offer", null);
                            LeagueMaster leagueMaster = LeagueMaster.this;
                            leagueMaster.showAlertDialog(leagueMaster.getString(R.string.error), LeagueMaster.this.getString(R.string.google_err), LeagueMaster.this.getString(R.string.btn_ok));
                            return;
                        }
                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                        builder.setSkuDetails(LeagueMaster.this.skuDetails);
                        BillingFlowParams flowParams = builder.build();
                        int responseCode = Dashboard.billingClient.launchBillingFlow(LeagueMaster.this, flowParams).getResponseCode();
                        Logger.log(">>>LEAGUEEVENT  responsecode " + responseCode);
                        // Zero is the billing library's OK code. Any other value shows the store
                        // error and leaves the saved offer fields untouched.
                        if (responseCode != 0) {
                            LeagueMaster leagueMaster2 = LeagueMaster.this;
                            leagueMaster2.showAlertDialog(leagueMaster2.getString(R.string.error), LeagueMaster.this.getString(R.string.google_err), LeagueMaster.this.getString(R.string.btn_ok));
                            return;
                        }
                        // The offer id, level and price are kept here. The price saved in
                        // purchaseToken is later passed to sendPurchaseTracking when the server confirms
                        // gold (message 1057).
                        AppManager.email = LeagueMaster.this.leagueOffer.getItemId();
                        AppManager.level = LeagueMaster.this.leagueOffer.getIsExtra();
                        LeagueMaster leagueMaster3 = LeagueMaster.this;
                        leagueMaster3.purchaseToken = leagueMaster3.leagueOffer.getPrice();
                    }
                }
            });
            // The price is shown exactly as given with a dollar prefix; the gold amount is
            // abbreviated.
            textView3.setText("$ " + this.leagueOffer.getPrice());
            textView.setText(PrefrenceManager.formatAbbreviated(this.leagueOffer.getGold()) + " Golds.");
            this.offerDialog.show();
        }
    }

    /**
     * Debounce stamp for purchase and play actions inside dialogs. It is separate from
     * lastClickTime, which guards onClick.
     */
    long lastOfferClick;


    /**
     * Cycles the text Searching Player with 0 to 3 dots, one step every 300 ms, by reposting
     * itself with tick + 1. Example: tick 5 gives 5 % 4 = 1, so one dot. The chain ends once two
     * players are listed, or when finish() clears and nulls the handler.
     */
    private void animateSearching(final int tick) {
        if (this.players.size() >= 2) {
            Logger.log(">>>LEAGUEEVENT  isSecPlayer ");
            return;
        }
        switch (tick % 4) {
            case 0:
                this.searchText.setText("Searching Player");
                break;
            case 1:
                this.searchText.setText("Searching Player.");
                break;
            case 2:
                this.searchText.setText("Searching Player..");
                break;
            case 3:
                this.searchText.setText("Searching Player...");
                break;
        }
        if (messageHandler != null) {
            messageHandler.postDelayed(new Runnable() {
                public void run() {
                    LeagueMaster.this.animateSearching(tick + 1);
                }
            }, 300);
        }
    }

    /**
     * Debounce stamp for onClick. Handler cases and dialogs also set it, which blocks the header
     * buttons for one second after those actions.
     */
    long lastClickTime;

    /**
     * Runs the product query only when Dashboard's shared billing client exists. Otherwise
     * skuDetails stays null and the offer's buy button shows an error.
     */
    private void connectBilling() {
        Logger.log(">>>LEAGUEEVENT  ServiceConnect ");
        if (Dashboard.billingClient != null) {
            querySkuDetails();
        }
    }

    /**
     * Asks the billing library for the single in-app product named by leagueOffer's in-app id. The
     * answer arrives on the listener. A null or empty list leaves skuDetails unchanged; otherwise
     * the first entry is kept for the offer dialog.
     */
    private void querySkuDetails()
    {
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<>();

        skuList.add(leagueOffer.getInAppId());
        skuDetailsParams.setSkusList(skuList);
        skuDetailsParams.setType("inapp");
        Dashboard.billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener()
        {
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
            {
                if (skuDetailsList == null) {
                    return;
                }

                Logger.log(">>>LEAGUEEVENT  onSkuDetailsResponse called " + skuDetailsList.toString());
                if (skuDetailsList.size() == 0) {
                    return;
                }
                skuDetails = (SkuDetails) skuDetailsList.get(0);
            }
        });
    }

    /**
     * Starts the matchmaking view: stops the music, shows the search overlay, then seats one
     * player for each non-empty entry in the data array, using the entry's position as the slot
     * index. Slots from players.size() up to 3 then start cycling robot pictures, and the
     * searching text begins at tick 1. A parse error ends the loop early and skips both
     * animations.
     */
    private void applyGtflData(String str) {
        Intent intent = this.musicIntent;
        if (intent != null) {
            stopService(intent);
        }
        Logger.log(">>>LEAGUEEVENT  SetGTFLData called " + str);
        this.searchingLayout.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5F, 1.0F, 1.5F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(400);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("data");
            for (int i = 0; i < jSONArray.length(); i++) {
                // Empty objects mark free seats. They are skipped but still use up their index, so
                // a later player keeps its array position.
                if (jSONArray.getJSONObject(i).length() != 0) {
                    // Gson fills PlayerDetail from the nested ui object of the entry.
                    PlayerDetail playerDetail = (PlayerDetail) new Gson().fromJson(jSONArray.getJSONObject(i).getJSONObject("ui").toString(), new TypeToken<PlayerDetail>() {}.getType());
                    this.players.add(playerDetail);
                    Logger.log(">>>LEAGUEEVENT  i= " + i);
                    Glide.with(getApplicationContext()).load(playerDetail.getDisplayPicture()).apply(new RequestOptions()).into(this.circleImages[i]);
                    this.playerNameTexts[i].setText(playerDetail.getPlayerName());
                    this.circleImages[i].setBackgroundResource(0);
                    this.circleImages[i].setVisibility(View.VISIBLE);
                    this.ciecleCopyImages[i].setVisibility(View.INVISIBLE);
                }
            }
            Logger.log(">>>LEAGUEEVENT  JoinPlayer Size " + this.players.size());
            // Example: with one player seated, slots 1, 2 and 3 start cycling robots.
            for (int size = this.players.size(); size < this.playerNameTexts.length; size++) {
                animatePlayerSlot(1, size);
            }
            animateSearching(1);
        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(this, ">>>LEAGUEEVENT ", "SetGTFLData", e);
            e.printStackTrace();
        }
    }


    /**
     * Players seated so far, in slot order. Its size is the index of the next free slot for
     * applyPlayerData, and it is the stop condition for animatePlayerSlot and animateSearching.
     */
    ArrayList<PlayerDetail> players = new ArrayList<>();

    /**
     * Seats one newly joined player reported under data.ui.ui. An entry for the local user returns
     * before the sound plays. Otherwise the next free slot, players.size(), has its robot
     * animations cleared, the player is appended, and that slot gets the picture from pp and the
     * name from pn. Appending makes animatePlayerSlot stop at its next step for that slot. The
     * search-complete sound also plays after a parse error.
     */
    private void applyPlayerData(String str) {
        Logger.log(">>>LEAGUEEVENT  SetPlayerData size " + this.players.size());
        try {
            JSONObject jSONObject = new JSONObject(str).getJSONObject("data").getJSONObject("ui").getJSONObject("ui");
            PlayerDetail playerDetail = (PlayerDetail) new Gson().fromJson(jSONObject.toString(), new TypeToken<PlayerDetail>() {}.getType());
            // Compares the id with the stored uid, so the local user is never shown as an
            // opponent.
            if (playerDetail.getUserId().equals(PrefrenceManager.getUid())) {
                return;
            }
            if (this.circleImages[this.players.size()].getAnimation() != null) {
                this.circleImages[this.players.size()].clearAnimation();
            }
            if (this.ciecleCopyImages[this.players.size()].getAnimation() != null) {
                this.ciecleCopyImages[this.players.size()].clearAnimation();
            }
            this.players.add(playerDetail);
            Logger.log(">>>LEAGUEEVENT  JoinPlayer Size " + this.players.size());
            // The picture URL from pp is made absolute, and bg_user shows while it loads.
            Glide.with(getApplicationContext()).load(AppManager.toAbsoluteUrl(jSONObject.getString("pp"))).apply(new RequestOptions().placeholder(R.drawable.bg_user)).into(this.circleImages[this.players.size() - 1]);
            Logger.log(">>>LEAGUEEVENT  player name " + jSONObject.getString("pn"));
            this.playerNameTexts[this.players.size() - 1].setText(jSONObject.getString("pn"));
            this.circleImages[this.players.size() - 1].setBackgroundResource(0);
            this.circleImages[this.players.size() - 1].setVisibility(View.VISIBLE);
            this.ciecleCopyImages[this.players.size() - 1].setVisibility(View.INVISIBLE);
        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(this, ">>>LEAGUEEVENT ", "SetPlayerData", e);
            e.printStackTrace();
        }
        this.soundManager.playPlayerSearchComplete();
    }

    /**
     * Takes the remaining time in seconds and cancels any earlier timer, so only one timer updates
     * the label. Above one day the label shows whole days plus one; example: 90000 s gives 90000 /
     * 86400 = 1, plus 1, so 2 DAY. Ticks come every second but rewrite the label only once less
     * than 24 hours remain, using formatTime. Nothing happens when the timer ends.
     */
    private void startCountdown(long j) {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
        if (j > 86400) {
            this.leagueTimerText.setText((j / 86400) + 1 + " DAY");
        }
        // CountDownTimer works in milliseconds, hence j * 1000.
        this.countdownTimer = new CountDownTimer(j * 1000, 1000) {
            public void onTick(long j) {
                if (j < 86400000) {
                    LeagueMaster.this.leagueTimerText.setText(LeagueMaster.this.formatTime(j));
                }
            }

            public void onFinish() {
            }
        }.start();
    }

    // Cycles robot avatars through an empty player slot until a real player fills it
    private void animatePlayerSlot(final int direction, final int slot) {
        // Each step of the cycle disables the chips button before checking the slot.
        this.playerChipsLayout.setEnabled(false);
        // Stops the cycle once applyGtflData or applyPlayerData has seated a player in this slot.
        if (slot < this.players.size()) {
            Logger.log(">>>LEAGUEEVENT  isSecPlayer ");
            return;
        }
        // Direction 1 slides the main image up and out while the copy slides in from below
        // carrying the next robot; direction 0 does the reverse. Each slide covers 160 units in 50
        // ms, and the incoming one starts 10 ms later.
        TranslateAnimation slideOut = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) scaleSize(-160));
        slideOut.setDuration(50);
        slideOut.setInterpolator(new LinearInterpolator());
        slideOut.setFillAfter(false);
        TranslateAnimation slideIn = new TranslateAnimation(0.0f, 0.0f, (float) scaleSize(160), 0.0f);
        slideIn.setDuration(50);
        slideIn.setStartOffset(10);
        slideIn.setInterpolator(new LinearInterpolator());
        slideIn.setFillAfter(false);
        if (direction == 1) {
            this.circleImages[slot].startAnimation(slideOut);
            this.circleImages[slot].setVisibility(View.INVISIBLE);
            this.ciecleCopyImages[slot].startAnimation(slideIn);
            this.ciecleCopyImages[slot].setVisibility(View.VISIBLE);
            this.ciecleCopyImages[slot].setBackgroundResource(this.robotDrawables[this.robotIndex % 4]);
        } else {
            this.circleImages[slot].startAnimation(slideIn);
            this.circleImages[slot].setVisibility(View.VISIBLE);
            this.circleImages[slot].setBackgroundResource(this.robotDrawables[this.robotIndex % 4]);
            this.ciecleCopyImages[slot].startAnimation(slideOut);
            this.ciecleCopyImages[slot].setVisibility(View.INVISIBLE);
        }
        this.robotIndex++;
        // The listener is attached after the start is requested; this still works because the
        // animation begins on the next frame. Its end flips the direction with (direction + 1) %
        // 2, so 1 becomes 0 and 0 becomes 1. The result is one robot change roughly every 60 ms.
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                LeagueMaster.this.animatePlayerSlot((direction + 1) % 2, slot);
            }
        });
    }


    /**
     * Runs a 1.4-second hop on the view: it rises 10 units over 500 ms, tilts to +15 and -15
     * degrees starting at 500 and 700 ms, and drops back from 900 ms. When the set ends, the end
     * listener calls this method again with a fresh set, so the hop repeats.
     */
    private void startBounceAnimation(final ImageView imageView) {
        AnimationSet animationSet = new AnimationSet(true);
        // Uses the same height scaling as scaleSize, here for -10 units.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) ((AppManager.baseScreenHeight * -10) / 720));
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setFillAfter(false);
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 15.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setStartOffset(500);
        rotateAnimation.setRepeatMode(2);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(false);
        RotateAnimation rotateAnimation2 = new RotateAnimation(0.0f, -15.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setDuration(200);
        rotateAnimation2.setStartOffset(700);
        rotateAnimation2.setRepeatMode(2);
        rotateAnimation2.setInterpolator(new LinearInterpolator());
        rotateAnimation2.setFillAfter(false);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, (float) ((AppManager.baseScreenHeight * -10) / 720), 0.0f);
        translateAnimation2.setDuration(500);
        translateAnimation2.setStartOffset(900);
        translateAnimation2.setInterpolator(new LinearInterpolator());
        translateAnimation2.setFillAfter(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(rotateAnimation2);
        animationSet.addAnimation(translateAnimation2);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                LeagueMaster.this.startBounceAnimation(imageView);
            }
        });
        imageView.startAnimation(animationSet);
    }

    /**
     * Rule text lines from leagueinfo.info, passed to LeaderboardAdapter together with the
     * leaderboard.
     */
    ArrayList<String> leagueInfo;

    /**
     * Parses the league payload and refreshes the screen: the offer, leaderboard, game settings,
     * the user's multiplier state, the own-rank bar, the play buttons and the countdown. onCreate
     * calls it with animate false and message 1152 with true. The multiplier display is deferred
     * 500 ms through messageHandler, so it only happens while the handler exists. A missing key
     * raises JSONException, which is reported and skips the remaining steps while keeping the
     * fields already updated.
     */
    public void setLeagueData(JSONObject leagueResponse, final boolean animate) {
        try {
            JSONObject data = leagueResponse.getJSONObject("data");
            leagueOffer = (StoreItem) new Gson().fromJson(data.getJSONObject("leagueOffer").toString(), new TypeToken<StoreItem>() {}.getType());
            leaderboardEntries = (ArrayList<UserProfile>) new Gson().fromJson(data.getJSONArray("lb").toString(), new TypeToken<List<UserProfile>>() {}.getType());
            JSONObject leagueObj = data.getJSONObject("leagueinfo");
            leagueInfo = (ArrayList<String>) new Gson().fromJson(leagueObj.getJSONArray("info").toString(), new TypeToken<List<String>>() {}.getType());
            // An empty leaderboard replaces the list with the no-player text.
            if (this.leaderboardEntries.size() > 0) {
                this.noPlayerText.setVisibility(View.GONE);
            } else {
                this.noPlayerText.setVisibility(View.VISIBLE);
                this.infoRecycler.setVisibility(View.GONE);
            }
            // Each refresh builds a new adapter in mode 1 (leaderboard) that replaces any earlier
            // one.
            this.leaderboardAdapter = new LeaderboardAdapter(this, 1, this.leaderboardEntries, leagueInfo);
            this.infoRecycler.setAdapter(this.leaderboardAdapter);
            this.infoRecycler.setLayoutManager(new LinearLayoutManager(this));
            JSONObject game = leagueObj.getJSONObject("game");
            this.gameMode = game.getString("mode");
            this.isNew = game.getBoolean("isnew");
            this.betValue = game.getInt("bv");
            this.pointMinVal = game.getInt("pointminus");
            this.pointPlusVal = game.getInt("pointplus");
            this.bagLimit = game.getInt("baglimit");
            this.entryChipText.setText(PrefrenceManager.formatAbbreviated((long) this.betValue));
            this.modeTexts[0].setText(this.gameMode);
            this.modeTexts[1].setText(PrefrenceManager.formatAbbreviated((long) this.betValue));
            this.modeTexts[2].setText(pointMinVal + "/" + pointPlusVal);
            JSONObject userInfo = data.getJSONObject("user_info");
            this.multiplier = userInfo.getInt("multiplier_league_muliplier");
            // Stored zero-based so it can index rejoinLeagues. Example: a server value of 3 is
            // stored as 2.
            this.lastMultiplier = userInfo.getInt("multiplier_l_league_muliplier") - 1;
            this.winMultiplier = userInfo.getInt("multiplier_leaguewin");
            // tlpCount keeps its previous value when the counters object is empty.
            if (userInfo.getJSONObject("counters").length() != 0) {
                this.tlpCount = userInfo.getJSONObject("counters").getInt("tlp");
            }
            // The own-rank bar appears only for ranks above 30; this code does not hide it for
            // lower ranks.
            if ((this.leaderboardRank = userInfo.getInt("leaderboard_no")) > 30) {
                this.bottomLayout.setVisibility(View.VISIBLE);
                this.leaderLayout.setVisibility(View.VISIBLE);
                this.playerNameText.setText(PrefrenceManager.getFriendName());

                Glide.with(getApplicationContext()).load(AppManager.toAbsoluteUrl(PrefrenceManager.getFriendImage())).into(this.ownAvatar);
                this.userPointText.setText(PrefrenceManager.formatAbbreviated((long) userInfo.getInt("multiplier_league_point")));
                this.rankText.setText(PrefrenceManager.formatAbbreviated((long) this.leaderboardRank));
            }
            this.rangeWinPoint = userInfo.getInt("rangewinpoint");
            this.totalWinGold = data.getLong("ttlwg");
            this.rejoinLeagues = (ArrayList<Long>) new Gson().fromJson(leagueObj.getJSONArray("rejoin_leage").toString(), new TypeToken<List<Long>>() {}.getType());
            // A zero win multiplier means the streak is broken. After 500 ms the break dialog
            // opens with the rejoin cost at lastMultiplier, and the current overlays are shown.
            // The click stamp blocks the buttons for a second in the meantime.
            if (this.winMultiplier == 0) {
                this.lastClickTime = SystemClock.elapsedRealtime();
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {
                        public void run() {
                            // rejoinLeagues.get(lastMultiplier) needs the server value to lie
                            // between 1 and the list size.
                            LeagueMaster.this.showBreakMultiplierDialog(LeagueMaster.this.rejoinLeagues.get(LeagueMaster.this.lastMultiplier));
                            Logger.log(">>>LEAGUEEVENT  multiplaier " + LeagueMaster.this.multiplier);
                            // Shows the overlays for slots 0 to multiplier - 1 without animation.
                            for (int i = 0; i < LeagueMaster.this.multiplier; i++) {
                                LeagueMaster.this.selectMultiplierTexts[i].setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);
                }
            } else {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {
                        public void run() {
                            Logger.log(">>>LEAGUEEVENT multiplier " + LeagueMaster.this.multiplier + " LastMultiplier " + LeagueMaster.this.lastMultiplier);
                            // Equal values mean the multiplier has not changed; with animate true,
                            // only the current slot's glow pulses. Otherwise
                            // animateMultiplierChange animates the difference. Example:
                            // lastMultiplier 1 and multiplier 3 grow slots 1 and 2 and glow slot
                            // 2.
                            if (LeagueMaster.this.multiplier == LeagueMaster.this.lastMultiplier + 1 && animate) {
                                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.1F, 1.0F, 1.1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                                scaleAnimation.setDuration(1000);
                                scaleAnimation.setInterpolator(new LinearInterpolator());
                                scaleAnimation.setFillAfter(false);
                                scaleAnimation.setRepeatMode(2);
                                scaleAnimation.setRepeatCount(-1);
                                // multiplier - 1 is the zero-based current slot, so multiplier
                                // must be at least 1.
                                LeagueMaster.this.glowImages[LeagueMaster.this.multiplier - 1].setVisibility(View.VISIBLE);
                                LeagueMaster.this.glowImages[LeagueMaster.this.multiplier - 1].startAnimation(scaleAnimation);
                                return;
                            }
                            LeagueMaster.this.animateMultiplierChange(LeagueMaster.this.lastMultiplier, LeagueMaster.this.multiplier);
                        }
                    }, 500);
                }
            }
            // Free play by video is offered while the multiplier is below 3 and tlpCount below 10;
            // otherwise the paid button shows.
            if (this.multiplier < 3 && this.tlpCount < 10) {
                playerChipsLayout.setVisibility(View.GONE);
                playFreeLayout.setVisibility(View.VISIBLE);
                startBounceAnimation(this.videoIcon);
            } else {
                playerChipsLayout.setVisibility(View.VISIBLE);
                playFreeLayout.setVisibility(View.GONE);
            }

            // && binds tighter than ||. The product query therefore starts when gold is below the
            // bet, or when the streak is broken and gold is below the rejoin cost.
            if (PrefrenceManager.getGold() < ((long) this.betValue) || ((long) PrefrenceManager.getGold()) < this.rejoinLeagues.get(this.lastMultiplier) && this.winMultiplier == 0) {
                connectBilling();
            }
            // time is the remaining league time in seconds.
            startCountdown(data.getLong("time"));
        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(this, ">>>LEAGUEEVENT ", "setLeagueData", e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the broken-streak choice unless it is already showing. The slot to highlight is the
     * position of entryChip in rejoinLeagues; example: when entryChip equals the third entry,
     * index 2 is lit and the texts read 3X. A value missing from the list gives indexOf -1, so no
     * slot is lit and the label reads 0X. Give up sends leave-lobby with TRUE and 0. Stay needs
     * gold strictly above entryChip to send leave-lobby with FALSE and the cost; otherwise it
     * opens the gold offer.
     */
    public void showBreakMultiplierDialog(final long entryChip) {
        if (this.breakDialog == null || !this.breakDialog.isShowing()) {
            Logger.log(">>>LEAGUEEVENT  BreakMultiplierDialog " + entryChip);
            this.breakDialog = new Dialog(this, R.style.DailogTheme);
            this.breakDialog.requestWindowFeature(1);
            this.breakDialog.setContentView(R.layout.league_broken);
            this.breakDialog.setCancelable(false);
            this.breakDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            // A dialog has its own decor view, so the flags are set on it separately from the
            // activity's.
            this.breakDialog.getWindow().getDecorView().setSystemUiVisibility(this.systemUiFlags);
            this.soundManager.playStayMultiplier();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((ImageView) this.breakDialog.findViewById(R.id.header)).getLayoutParams();
            layoutParams.width = this.appConfig.scaleWidthInt(334);
            layoutParams.height = scaleSize(184);
            layoutParams.topMargin = scaleSize(10);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ((ImageView) this.breakDialog.findViewById(R.id.info_txt)).getLayoutParams();
            layoutParams2.width = this.appConfig.scaleWidthInt(476);
            layoutParams2.height = scaleSize(58);
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) this.breakDialog.findViewById(R.id.multiplier_lin).getLayoutParams();
            layoutParams3.topMargin = scaleSize(24);
            layoutParams3.width = this.appConfig.scaleWidthInt(645);
            layoutParams3.height = scaleSize(186);
            this.breakDialog.findViewById(R.id.multiplier_lin).setPadding(this.appConfig.scaleWidthInt(22), 0, this.appConfig.scaleWidthInt(22), 0);
            MagicTextView[] magicTextViewArr = new MagicTextView[5];
            MagicTextView[] magicTextViewArr2 = new MagicTextView[5];
            ImageView[] imageViewArr = new ImageView[5];
            for (int i = 0; i < 5; i++) {
                Dialog dialog = this.breakDialog;
                Resources resources = getResources();
                int i2 = i + 1;
                magicTextViewArr[i] = dialog.findViewById(resources.getIdentifier("multiplier" + i2, "id", getPackageName()));
                FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) magicTextViewArr[i].getLayoutParams();
                layoutParams4.width = this.appConfig.scaleWidthInt(149);
                layoutParams4.height = scaleSize(170);
                magicTextViewArr[i].setTextSize(0, this.appConfig.scaleBaseHeight(60.0F));
                magicTextViewArr[i].setTypeface(FontLoader.multiplierFont);
                magicTextViewArr[i].setStroke(this.appConfig.scaleWidthInt(3), Color.parseColor("#000000"));

                imageViewArr[i] = this.breakDialog.findViewById(getResources().getIdentifier("glow_multiplier" + i2, "id", getPackageName()));
                FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) imageViewArr[i].getLayoutParams();
                // Same edge widths as in bindViews: 197 for the first slot, 193 for the last and
                // 196 in between.
                layoutParams5.width = this.appConfig.scaleWidthInt(i == 0 ? 197 : i == 4 ? 193 : 196);
                layoutParams5.height = scaleSize(220);

                magicTextViewArr2[i] = this.breakDialog.findViewById(getResources().getIdentifier("select_multiplayer" + i2, "id", getPackageName()));
                FrameLayout.LayoutParams layoutParams6 = (FrameLayout.LayoutParams) magicTextViewArr2[i].getLayoutParams();
                layoutParams6.width = this.appConfig.scaleWidthInt(149);
                layoutParams6.height = scaleSize(170);
                magicTextViewArr2[i].setPadding(this.appConfig.scaleWidthInt(i == 0 ? 0 : 20), 0, 0, 0);
                magicTextViewArr2[i].setTextSize(0, this.appConfig.scaleBaseHeight(60.0F));
                magicTextViewArr2[i].setTypeface(FontLoader.multiplierFont);
                magicTextViewArr2[i].setStroke(this.appConfig.scaleWidthInt(3), Color.parseColor("#000000"));
                // The lit slot shows its overlay, its glow and a selected background that depends
                // on whether it is first, last or middle. Every other slot shows the plain label
                // on the matching unselected background.
                if (i == this.rejoinLeagues.indexOf(Long.valueOf(entryChip))) {
                    magicTextViewArr2[i].setVisibility(View.VISIBLE);
                    magicTextViewArr2[i].setBackgroundResource(i == 0 ? R.drawable.bg_select_event1 : i == 4 ? R.drawable.bg_select_event3 : R.drawable.bg_select_event2);
                    imageViewArr[i].setVisibility(View.VISIBLE);
                    magicTextViewArr[i].setVisibility(View.INVISIBLE);
                } else {
                    magicTextViewArr[i].setBackgroundResource(i == 0 ? R.drawable.bg_unselect_event1 : i == 4 ? R.drawable.bg_unselect_event3 : R.drawable.bg_unselect_event2);
                    magicTextViewArr[i].setVisibility(View.VISIBLE);
                    magicTextViewArr2[i].setVisibility(View.INVISIBLE);
                    imageViewArr[i].setVisibility(View.INVISIBLE);
                }
            }

            TextView textView = this.breakDialog.findViewById(R.id.title_1);
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = scaleSize(20);
            textView.setTextSize(0, this.appConfig.scaleBaseHeight(32.0F));
            textView.setTypeface(FontLoader.robotoBold);
            textView.setText(getString(R.string.broke_leak_desc1, new Object[]{(this.rejoinLeagues.indexOf(Long.valueOf(entryChip)) + 1) + "X"}));
            TextView textView2 = this.breakDialog.findViewById(R.id.title_2);
            ((LinearLayout.LayoutParams) textView2.getLayoutParams()).topMargin = scaleSize(10);
            textView2.setTextSize(0, this.appConfig.scaleBaseHeight(32.0F));
            textView2.setTypeface(FontLoader.robotoBold);
            textView2.setText(getString(R.string.broke_leak_desc2, new Object[]{(this.rejoinLeagues.indexOf(Long.valueOf(entryChip)) + 1) + "X"}));
            ((LinearLayout.LayoutParams) this.breakDialog.findViewById(R.id.btn_lin).getLayoutParams()).topMargin = scaleSize(20);
            final TextView textView3 = this.breakDialog.findViewById(R.id.giveup_btn);
            LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) textView3.getLayoutParams();
            layoutParams7.width = this.appConfig.scaleWidthInt(208);
            layoutParams7.height = scaleSize(98);
            textView3.setPadding(0, 0, 0, scaleSize(10));
            textView3.setTextSize(0, this.appConfig.scaleBaseHeight(32.0F));
            textView3.setTypeface(FontLoader.robotoBold);
            LinearLayout linearLayout = this.breakDialog.findViewById(R.id.play_now_frm);
            LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams8.width = this.appConfig.scaleWidthInt(208);
            layoutParams8.height = scaleSize(98);
            layoutParams8.leftMargin = scaleSize(32);
            linearLayout.setPadding(0, 0, 0, scaleSize(8));
            final TextView textView4 = this.breakDialog.findViewById(R.id.play_now);
            LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) textView4.getLayoutParams();
            layoutParams9.topMargin = scaleSize(6);
            textView4.setText("STAY " + (this.rejoinLeagues.indexOf(Long.valueOf(entryChip)) + 1) + "X");
            textView4.setTextSize(0, this.appConfig.scaleBaseHeight(24.0F));
            textView4.setTypeface(FontLoader.robotoBold);
            LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams) this.breakDialog.findViewById(R.id.join_price_frm).getLayoutParams();
            layoutParams10.width = this.appConfig.scaleWidthInt(80);
            layoutParams10.height = scaleSize(23);
            layoutParams10.topMargin = scaleSize(4);
            LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) this.breakDialog.findViewById(R.id.chip_icon).getLayoutParams();
            layoutParams11.width = scaleSize(22);
            layoutParams11.height = scaleSize(23);
            final TextView textView5 = this.breakDialog.findViewById(R.id.entry_chip);
            ((LinearLayout.LayoutParams) textView5.getLayoutParams()).leftMargin = this.appConfig.scaleWidthInt(-4);
            textView5.setTypeface(FontLoader.robotoBold);
            textView5.setTextSize(0, this.appConfig.scaleBaseHeight(16.0F));
            textView5.setText(PrefrenceManager.formatAbbreviated(entryChip));
            textView3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LeagueMaster.this.soundManager.playClick();
                    // Both buttons share lastOfferClick, and the click sound plays even when the
                    // tap is ignored.
                    if (SystemClock.elapsedRealtime() - LeagueMaster.this.lastOfferClick >= 1000) {
                        LeagueMaster.this.lastOfferClick = SystemClock.elapsedRealtime();
                        GameEventSender.sendLeaveLobby(Boolean.TRUE, 0L);
                    }
                }
            });
            linearLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LeagueMaster.this.soundManager.playClick();
                    if (SystemClock.elapsedRealtime() - LeagueMaster.this.lastOfferClick >= 1000) {
                        LeagueMaster.this.lastOfferClick = SystemClock.elapsedRealtime();
                        // Gold equal to entryChip is not enough; it must be strictly greater.
                        if (((long) PrefrenceManager.getGold()) > entryChip) {
                            LeagueMaster.this.loader.setMessage(LeagueMaster.this.getString(R.string.loader_msg));
                            LeagueMaster.this.loader.show();
                            GameEventSender.sendLeaveLobby(Boolean.FALSE, entryChip);
                            // The break dialog stays open when the offer dialog is shown instead.
                            LeagueMaster.this.breakDialog.dismiss();
                            return;
                        }
                        LeagueMaster.this.showOfferDialog();
                    }
                }
            });
            breakDialog.show();
        }
    }


    /**
     * Asks whether to leave the league; the back button opens it unless one is already showing. It
     * shows winChip as prize gold, a message built from pointAway, and the entry cost text.
     * Leaving dismisses the dialog and finishes 300 ms later. Playing sends a game request when
     * gold exceeds betValue and otherwise opens the offer. The video button replaces play while
     * multiplier is below 3 and tlpCount below 11.
     */
    public void showGiveUpDialog(String entryChipLimit, final String pointAway, long winChip) {
        Logger.log(">>>LEAGUEEVENT  GiveUpDialog called " + pointAway);
        if (this.giveUpDialog == null || !this.giveUpDialog.isShowing()) {
            this.giveUpDialog = new Dialog(this, R.style.DailogTheme);
            this.giveUpDialog.requestWindowFeature(1);
            this.giveUpDialog.setContentView(R.layout.league_exit_dialog);
            this.giveUpDialog.setCancelable(false);
            this.giveUpDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            this.giveUpDialog.getWindow().getDecorView().setSystemUiVisibility(this.systemUiFlags);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.giveUpDialog.findViewById(R.id.header).getLayoutParams();
            layoutParams.width = this.appConfig.scaleWidthInt(334);
            layoutParams.height = scaleSize(186);
            layoutParams.topMargin = scaleSize(10);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.giveUpDialog.findViewById(R.id.info_txt).getLayoutParams();
            layoutParams2.width = this.appConfig.scaleWidthInt(672);
            layoutParams2.height = scaleSize(62);
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) this.giveUpDialog.findViewById(R.id.center_view).getLayoutParams();
            layoutParams3.width = this.appConfig.scaleWidthInt(698);
            layoutParams3.height = scaleSize(305);
            layoutParams3.topMargin = scaleSize(20);
            MagicTextView magicTextView = this.giveUpDialog.findViewById(R.id.gold_txt);
            ((FrameLayout.LayoutParams) magicTextView.getLayoutParams()).bottomMargin = scaleSize(50);
            magicTextView.setTextSize(0, this.appConfig.scaleBaseHeight(74.0F));
            magicTextView.setTypeface(FontLoader.multiplierFont);
            magicTextView.setStroke(scaleSize(3), Color.parseColor("#9D0AD3"));
            magicTextView.setText(PrefrenceManager.formatAbbreviated(winChip));
            TextView textView = this.giveUpDialog.findViewById(R.id.txt_point_away);
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = scaleSize(-40);
            textView.setTextSize(0, this.appConfig.scaleBaseHeight(32.0F));
            textView.setTypeface(FontLoader.robotoBold);
            // The string 0 means no points are needed, so a plain encouragement is shown instead
            // of the highlighted count.
            if (pointAway.equals("0")) {
                textView.setText("Keep playing to win more gold by collecting more points.");
            } else if (Build.VERSION.SDK_INT >= 24) {
                textView.setText(Html.fromHtml("You are Only <a style=\"color:#fff600\"> " + pointAway + " </a> point Away From Prize!", 63));
            } else {
                textView.setText(Html.fromHtml("You are Only <a style=\"color:#fff600\"> " + pointAway + " </a> point Away From Prize!"));
            }
            ((LinearLayout.LayoutParams) this.giveUpDialog.findViewById(R.id.btn_lin).getLayoutParams()).topMargin = scaleSize(20);
            final TextView textView2 = this.giveUpDialog.findViewById(R.id.giveup_btn);
            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) textView2.getLayoutParams();
            layoutParams4.width = this.appConfig.scaleWidthInt(208);
            layoutParams4.height = scaleSize(98);
            textView2.setTextSize(0, this.appConfig.scaleBaseHeight(32.0F));
            textView2.setTypeface(FontLoader.robotoBold);
            FrameLayout frameLayout = this.giveUpDialog.findViewById(R.id.play_now_frm);
            RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams5.width = this.appConfig.scaleWidthInt(208);
            layoutParams5.height = scaleSize(98);
            layoutParams5.leftMargin = scaleSize(32);
            ((FrameLayout.LayoutParams) this.giveUpDialog.findViewById(R.id.player_chips_lin).getLayoutParams()).bottomMargin = scaleSize(8);
            final TextView textView3 = this.giveUpDialog.findViewById(R.id.play_now);
            textView3.setTextSize(0, this.appConfig.scaleBaseHeight(24.0F));
            textView3.setTypeface(FontLoader.robotoBold);
            LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) ((LinearLayout) this.giveUpDialog.findViewById(R.id.join_price_frm)).getLayoutParams();
            layoutParams6.width = this.appConfig.scaleWidthInt(80);
            layoutParams6.height = scaleSize(23);
            layoutParams6.topMargin = scaleSize(4);
            LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) this.giveUpDialog.findViewById(R.id.chip_icon).getLayoutParams();
            layoutParams7.width = scaleSize(22);
            layoutParams7.height = scaleSize(23);
            TextView textView4 = this.giveUpDialog.findViewById(R.id.entry_chip);
            ((LinearLayout.LayoutParams) textView4.getLayoutParams()).leftMargin = this.appConfig.scaleWidthInt(-4);
            textView4.setTypeface(FontLoader.robotoBold);
            textView4.setTextSize(0, this.appConfig.scaleBaseHeight(16.0F));
            textView4.setText(entryChipLimit);
            textView2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LeagueMaster.this.soundManager.playClick();
                    LeagueMaster.this.giveUpDialog.dismiss();
                    // Stamping lastClickTime keeps onClick from reacting during the 300 ms close
                    // delay. If the handler is already null, this tap does not finish the screen.
                    LeagueMaster.this.lastClickTime = SystemClock.elapsedRealtime();
                    if (messageHandler != null) {
                        messageHandler.postDelayed(new Runnable() {
                            public void run() {
                                LeagueMaster.this.finish();
                            }
                        }, 300);
                    }
                }
            });
            frameLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LeagueMaster.this.soundManager.playClick();
                    // Stamping lastOfferClick makes offer-dialog taps in the next second be
                    // ignored.
                    LeagueMaster.this.lastOfferClick = SystemClock.elapsedRealtime();
                    LeagueMaster.this.giveUpDialog.dismiss();
                    if (((long) PrefrenceManager.getGold()) > ((long) LeagueMaster.this.betValue)) {
                        LeagueMaster.this.loader.setMessage(LeagueMaster.this.getString(R.string.loader_msg));
                        LeagueMaster.this.loader.show();
                        GameEventSender.sendPlayGameRequest(LeagueMaster.this.betValue, LeagueMaster.this.gameMode, LeagueMaster.this.isNew, LeagueMaster.this.pointPlusVal, LeagueMaster.this.pointMinVal, LeagueMaster.this.bagLimit, 2, -1);
                        LeagueMaster.this.giveUpDialog.dismiss();
                        return;
                    }
                    LeagueMaster.this.showOfferDialog();
                }
            });
            LinearLayout playFreeLayout = (LinearLayout) this.giveUpDialog.findViewById(R.id.play_free);
            RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) playFreeLayout.getLayoutParams();

            layoutParams8.width = this.appConfig.scaleWidthInt(218);

            layoutParams8.height = scaleSize(98);
            layoutParams8.leftMargin = this.appConfig.scaleWidthInt(32);

            ImageView videoIcon = this.giveUpDialog.findViewById(R.id.video_icon);
            LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) videoIcon.getLayoutParams();
            layoutParams9.width = this.appConfig.scaleWidthInt(68);
            layoutParams9.height = scaleSize(67);
            TextView textView5 = this.giveUpDialog.findViewById(R.id.watch_video_txt);
            ((LinearLayout.LayoutParams) textView5.getLayoutParams()).leftMargin = this.appConfig.scaleWidthInt(-4);
            textView5.setTextSize(0, this.appConfig.scaleBaseHeight(24.0F));
            textView5.setTypeface(FontLoader.robotoBold);
            textView5.setPadding(0, 0, 0, scaleSize(6));

            if (this.multiplier < 3 && this.tlpCount < 11) {
                playFreeLayout.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                startBounceAnimation(videoIcon);
            } else {
                playFreeLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
            }
            // Shared by the three video views. It shows Dashboard's rewarded ad behind the loader,
            // or an alert when no ad is loaded; the reward arrives later as message 1154.
            View.OnClickListener videoClickListener = new View.OnClickListener() {
                public void onClick(View view) {
                    LeagueMaster.this.soundManager.playClick();
                    AppManager.isTutorial = true;
                    if (Dashboard.rewardedAd != null)
                    {
                        loader.show();
                        loader.setMessage("Video Loading...");
                        Dashboard.rewardedAd.showAd(LeagueMaster.this);
                    }
                    else
                    {
                        showAlertDialog("ALERT!", "Sorry, video is not loading right now, Please try after some time.", "OK");
                    }
                }
            };
            playFreeLayout.setOnClickListener(videoClickListener);
            videoIcon.setOnClickListener(videoClickListener);
            textView5.setOnClickListener(videoClickListener);
            this.giveUpDialog.show();
            this.soundManager.playOfferCome();
        }
    }



    /**
     * Tears the screen down before closing. It cancels the countdown and removes every pending
     * callback and message, then nulls the static handler so the search, robot and delayed dialog
     * chains stop. It also dismisses this screen's loader and the socket layer's loader and
     * dialogs. Exceptions from the socket dialogs are reported and do not stop the finish.
     */
    @Override
    public void finish() {
        Logger.log(">>>LEAGUEEVENT  League Screen Finish");
        // AppManager.isRewarded is true only from onCreate or onResume until this finish.
        AppManager.isRewarded = false;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (messageHandler != null)
        {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (this.loader != null && this.loader.loading) {
            this.loader.dismiss();
        }
        if (SocketManager.loader != null) {
            SocketManager.loader.dismiss();
        }
        try {
            if (SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing()) {
                SocketManager.challengeDialog.dismiss();
            }
            if (SocketManager.connectionLossDialog != null && SocketManager.connectionLossDialog.isShowing()) {
                SocketManager.connectionLossDialog.dismiss();
            }
        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(this, ">>>LEAGUEEVENT ", "FINSH", e);
            e.printStackTrace();
        }
        super.finish();
        // Exit transition: no enter animation for the screen below, and transition_out for this
        // one.
        overridePendingTransition(0, R.anim.transition_out);
    }

    /**
     * Animates from the last multiplier to the current one, staggering slots 100 ms apart. When
     * current is higher, slots 1 to current - 1 grow and the last of them glows; example: last 1
     * and current 3 grow slots 1 and 2 at 0 and 100 ms, with the glow on 2. Otherwise every glow
     * up to last is shown, then slots last down to 1 shrink; example: last 3 shrinks 3, 2, 1 at 0,
     * 100, 200 ms, with the glow ending on slot 0. Slot 0 itself never animates.
     */
    public void animateMultiplierChange(int last, int current) {
        Logger.log(">>>LEAGUEEVENT  lastMultiplier " + last + " current_multi " + current);
        if (current - last > 0) {
            int j = 0;
            for (int i = 1; i < current; i++) {
                if (i == 1) {
                    this.soundManager.playMultiplierIncrease();
                }
                animateMultiplier(i, false, (long) (j * 100), i == current - 1);
                j++;
            }
            return;
        }
        for (int i2 = 0; i2 < last; i2++) {
            this.glowImages[i2].setVisibility(View.VISIBLE);
        }
        int j2 = 0;
        for (int i3 = last; i3 > 0; i3--) {
            if (i3 == last) {
                this.soundManager.playMultiplierDecrease();
            }
            animateMultiplier(i3, true, (long) (j2 * 100), i3 == 1);
            j2++;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the search overlay or either league dialog is visible. Otherwise
        // the default handling finishes the activity through the overridden finish(), without
        // asking through the give-up dialog.
        if (this.searchingLayout.getVisibility() != View.VISIBLE && (this.breakDialog == null || !this.breakDialog.isShowing())) {
            if (this.giveUpDialog == null || !this.giveUpDialog.isShowing()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        // Only forwards to the default implementation.
        super.onActivityResult(i, i2, intent);
    }


    /**
     * Plays the click sound on every tap but acts at most once per second, using lastClickTime.
     * Back opens the give-up dialog with the bet, the points still needed and the total win gold,
     * unless the league is over. Help toggles between the leaderboard and the rules. The three
     * play views start a paid game when gold exceeds betValue, or open the offer. The three video
     * views show a rewarded ad.
     */
    @Override
    public void onClick(View view) {
        this.soundManager.playClick();
        if (SystemClock.elapsedRealtime() - this.lastClickTime >= 1000) {
            this.lastClickTime = SystemClock.elapsedRealtime();
            switch (view.getId()) {
                case R.id.back_btn:
                    if (leagueOver) {
                        finish();
                        return;
                    } else {
                        showGiveUpDialog(PrefrenceManager.formatAbbreviated((long) this.betValue), PrefrenceManager.formatAbbreviated(this.rangeWinPoint), this.totalWinGold);
                        return;
                    }
                case R.id.help_btn:
                    // In the rules view, where the game type box is visible, help switches back to
                    // the leaderboard. It shows the list or the no-player text depending on list
                    // size, sets adapter mode 1, shows the own-rank bar only above rank 30, and
                    // restores the leaderboard title image.
                    if (this.gameTypeLayout.getVisibility() == View.VISIBLE) {
                        this.infoRecycler.setVisibility(this.leaderboardEntries.size() > 0 ? View.VISIBLE : View.GONE);
                        this.noPlayerText.setVisibility(this.leaderboardEntries.size() > 0 ? View.GONE : View.VISIBLE);
                        this.leaderboardAdapter.setMode(1);
                        this.gameTypeLayout.setVisibility(View.GONE);
                        this.leaderLayout.setVisibility(this.leaderboardRank > 30 ? View.VISIBLE : View.GONE);
                        this.helpButton.setBackgroundResource(R.drawable.btn_info_event);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.leaderboardTitleImage.getLayoutParams();
                        layoutParams.width = this.appConfig.scaleWidthInt(328);
                        layoutParams.height = scaleSize(42);
                        layoutParams.topMargin = layoutParams.bottomMargin = scaleSize(13);
                        this.leaderboardTitleImage.setBackgroundResource(R.drawable.txt_leaderboard_event);
                        return;
                    }
                    // Otherwise it switches to the rules: adapter mode 2, the list always shown,
                    // the own-rank bar hidden, and a narrower 144-unit rules title.
                    this.infoRecycler.setVisibility(View.VISIBLE);
                    this.noPlayerText.setVisibility(View.GONE);
                    this.leaderboardAdapter.setMode(2);
                    this.leaderLayout.setVisibility(View.GONE);
                    this.gameTypeLayout.setVisibility(View.VISIBLE);
                    this.helpButton.setBackgroundResource(R.drawable.btn_leaderboard_event);
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.leaderboardTitleImage.getLayoutParams();
                    layoutParams2.width = this.appConfig.scaleWidthInt(144);
                    layoutParams2.height = scaleSize(42);
                    layoutParams2.topMargin = layoutParams2.bottomMargin = scaleSize(13);
                    this.leaderboardTitleImage.setBackgroundResource(R.drawable.txt_rules_event);
                    return;
                case R.id.play_now:
                case R.id.join_price_frm:
                case R.id.player_chips_lin:
                    // Gold must be strictly greater than betValue; equal gold opens the offer.
                    if (((long) PrefrenceManager.getGold()) > ((long) this.betValue)) {
                        this.lastOfferClick = SystemClock.elapsedRealtime();
                        this.loader.setMessage(getString(R.string.loader_msg));
                        this.loader.show();
                        GameEventSender.sendPlayGameRequest(this.betValue, this.gameMode, this.isNew, this.pointPlusVal, this.pointMinVal, this.bagLimit, 2, -1);
                        return;
                    }
                    showOfferDialog();
                    return;
                case R.id.play_free:
                case R.id.video_icon:
                case R.id.watch_video_txt:
                    // Shows the loader while Dashboard's rewarded ad opens; with no ad loaded, an
                    // alert appears instead.
                    AppManager.isTutorial = true;
                    if (Dashboard.rewardedAd != null)
                    {
                        loader.show();
                        loader.setMessage("Video Loading...");
                        Dashboard.rewardedAd.showAd(this);
                    }
                    else
                    {
                        showAlertDialog("ALERT!", "Sorry, video is not loading right now, Please try after some time.", "OK");
                    }
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Order matters here: views are bound before the handler exists, and the handler exists before
     * setLeagueData, whose delayed multiplier work posts to it. The previous AppManager.uiHandler
     * receives message 1051 and WinnerScreen's handler receives 1052 before this screen's handler
     * replaces uiHandler at the end. The league payload arrives as the JSON string extra data. The
     * header is then filled from the stored profile, gold and gems.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_league_master);
        // Replaces the process-wide uncaught-exception handler with one bound to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        this.soundManager = SoundManager.getInstance(this);
        this.loader = new PreloaderDialog(this);
        this.fontManager = new FontLoader(this);
        bindViews();
        initHandler();
        if (AppManager.uiHandler != null) {
            AppManager.uiHandler.sendEmptyMessage(1051);
        }
        if (WinnerScreen.winnerHandler != null) {
            WinnerScreen.winnerHandler.sendEmptyMessage(1052);
        }
        // Set before parsing, so the help toggle has a list even if the payload fails to parse.
        this.leaderboardEntries = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null)
        {
            try {
                setLeagueData(new JSONObject(intent.getStringExtra("data")), false);
            } catch (JSONException e) {
                GameEventSender.sendExceptionWithScreen(this, ">>>LEAGUEEVENT ", "Oncreate", e);
                e.printStackTrace();
            }
        }
        AppManager.isRewarded = true;
        hideSystemUi();

        Glide.with(getApplicationContext()).load(AppManager.toAbsoluteUrl(PrefrenceManager.getFriendImage())).apply(new RequestOptions().placeholder(R.drawable.bg_user)).into(this.avatarImage);
        this.userNameText.setText(PrefrenceManager.getFriendName());
        this.chipsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGold()));
        this.gemsText.setText(PrefrenceManager.formatAbbreviated((long) PrefrenceManager.getGems()));
        // Published last, so messages posted by other code reach this screen only after setup is
        // done; onResume and onPause publish it again.
        AppManager.uiHandler = messageHandler;
    }

    /**
     * Stops the music, keeps the socket layer pointed at this activity, and clears the session
     * flag that onResume sets.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = this.musicIntent;
        if (intent != null) {
            stopService(intent);
        }
        AppManager.uiHandler = messageHandler;
        SocketManager.context = this;
        SocketManager.activity = this;
        PrefrenceManager.clearSessionFlag();
    }

    /**
     * Music runs only while the screen is neither searching nor over, and the service intent is
     * created again on each resume. The handler and socket context are then republished, a pending
     * table rejoin is resumed through AppManager, and the gold and gems labels are refreshed from
     * preferences.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(">>>LEAGUEEVENT  OnResume called");
        if (this.searchingLayout.getVisibility() == View.VISIBLE || this.leagueOver) {
            Intent intent = this.musicIntent;
            if (intent != null) {
                stopService(intent);
            }
        } else {
            this.musicIntent = new Intent(this, EventBackgroundMusic.class);
            startService(this.musicIntent);
        }
        AppManager.uiHandler = messageHandler;
        SocketManager.context = this;
        SocketManager.activity = this;
        PrefrenceManager.setSessionFlag();
        if (AppManager.isRejoining) {
            AppManager.callRejoinTable();
        }
        this.chipsText.setText(PrefrenceManager.formatAbbreviated(PrefrenceManager.getGold()));

        this.gemsText.setText(PrefrenceManager.formatAbbreviated((long) PrefrenceManager.getGems()));
        AppManager.isRewarded = true;
    }

    /**
     * Reapplies the immersive flags whenever the window regains focus, for example after a dialog
     * closes. It relies on sdkVersion, which hideSystemUi sets.
     */
    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (this.sdkVersion >= Build.VERSION_CODES.KITKAT && z) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }
}
