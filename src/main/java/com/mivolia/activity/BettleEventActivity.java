/*
 * Drives a five-stage battle event screen: setBattleData turns a server JSON object into the stage
 * path, join fee, score, rules list and countdown, and onCreate also builds two leaderboard lists
 * and starts the billing lookup for the league offer. Server traffic reaches the screen through
 * the static messageHandler, which onResume and onPause hand to AppManager and SocketManager; by
 * message code it toggles the loader, refreshes battle data, fills the four-slot opponent search
 * panel or shows purchase results. Taps go through onClick behind a shared lastClickTime debounce,
 * and they open overlay panels, send join or play requests through GameEventSender, or open the
 * offer dialog that launches the billing flow. Widths are scaled by config.scaleWidthInt and
 * heights and margins by scaleSize from a 720-pixel design height. finish tears down the handler,
 * dialogs and timer before closing.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.GameEventSender;
import api.SocketManager;
import app.model.PlayerDetail;
import app.model.StoreItem;
import app.ui.adapters.LeaderAdapter;

import com.android.billingclient.api.BillingClient;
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
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mivolia.util.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every tappable view in initViews registers this
 * activity as its listener and onClick tells them apart by view id.
 */
public class BettleEventActivity extends Activity implements View.OnClickListener {
    /**
     * Static so socket and dashboard code can post to this screen; created in initMessageHandler,
     * published to AppManager.uiHandler in onResume and onPause, and set back to null in finish,
     * so any holder must null-check it before sending.
     */
    public static Handler messageHandler;

    /**
     * Shared scaling helper; scaleWidthInt sizes widths and scaleBaseHeight sizes text, while
     * heights and margins go through scaleSize below.
     */
    AppManager config=AppManager.getInstance();
    SoundManager soundController;
    FontLoader fonts;
    PreloaderDialog loader;
    public Dialog  alertDialog,offerDialog;
    Dialog goldDialog;
    /**
     * Prefix for log lines and the screen tag in some exception reports.
     */
    private String logPrefix = ">>BettleEvent ";
    /**
     * Screen tag passed to GameEventSender.sendExceptionWithScreen by the JSON parsing paths.
     */
    private String eventName="BATTLE";
    /**
     * Stays 0 until hideSystemUi runs; onWindowFocusChanged reads it, so a focus change before
     * that first call does nothing.
     */
    int sdkVersion;
    /**
     * Static timestamp from SystemClock.elapsedRealtime shared by every onClick case and the offer
     * buy button; a tap within 500 or 1000 ms of the last accepted tap is dropped, even if it hits
     * a different button.
     */
    public static long lastClickTime;
    /**
     * Created and started in onResume; stopped in onPause, in setGtflData and on messages 1051,
     * 1056 and 1059.
     */
    Intent musicIntent;
    /**
     * Views bound in initViews; they stay null until it runs, so initViews must come before
     * setBattleData or any handler message that writes to them.
     */
    ImageView backIcon,howToIcon,leaderIcon,rewardIcon,joinImage,closeButton,glowImage,closeIntroButton,joinCoinIcon,logoImage;
    TextView  backText,howToText,leaderText,rewardText,joinText,scoreText,endBattleText,endTimerText,eventTimerText,joinGoldText,vsText;
    LinearLayout backFrame,howToFrame,leaderFrame,rewardFrame,rewardPanel,goldFrame;
    FrameLayout joinFrame,endTimeFrame;
    RelativeLayout endBattleFrame,centerFrame,leaderBoardFrame,howToPanel,searchFrame;
    ImageView pathImage;
    /**
     * Five-element stage arrays are indexed 0 to 4 and bound to layout ids with suffix 1 to 5, so
     * their length sets how many ids initViews looks up.
     */
    LinearLayout[] stageLayouts=new LinearLayout[5];
    TextView[] playNowTexts=new TextView[5];
    ImageView[] stageImages=new ImageView[5];
    FrameLayout[] centerStageFrames=new FrameLayout[5];
    TextView[] gameNumbers=new TextView[5];
    LinearLayout[] disselectFrames=new LinearLayout[5];
    TextView[] gameTitles=new TextView[5];

    TextView[] pointTitles=new TextView[5];
    TextView[] stagePoints=new TextView[5];
    TextView[] playButtons=new TextView[5];
    /**
     * Single reward row; only index 0 is filled, by setBattleData with the winner reward.
     */
    LinearLayout[] rewardFrames=new LinearLayout[1];
    TextView[] rewardPositions=new TextView[1];
    TextView[] rewardPoints=new TextView[1];
    ImageView[] rewardCoins=new ImageView[1];
     /**
      * Four search slots, each with a real avatar and a copy; animatePlayer slides between the two
      * while a slot waits for a player.
      */
     RoundedImageView[] playerAvatars = new RoundedImageView[4];
     RoundedImageView[] playerAvatarCopies = new RoundedImageView[4];
      TextView[] playerNames=new TextView[4];
      RecyclerView infoList,topperList,battleList;
    /**
     * Rule lines shown by BattleInfoAdapter; setBattleData assigns it before attaching the
     * adapter, because getItemCount reads its size.
     */
    ArrayList<String> leagueInfo;
    CountDownTimer maintenanceTimer;

    /**
     * From user_info.league_join_count; setBattleData uses it to number the stages.
     */
    int leagueJoinCount=0;
    /**
     * Gold needed to join; the join tap only sends the join request when the player's gold is
     * strictly above it.
     */
    long joinFee=0;
    int leagueGameCount=0;
    /**
     * Set to the offer price once the billing flow launches, and sent with the purchase tracking
     * event on message 1057.
     */
    String offerCode;
    private boolean wasInBackground = false;
    /**
     * Last raw battle JSON string, from the launch intent or a 1141 message.
     */
    String rawData;
    /**
     * Boxed flags filled by setBattleData; isNewGame is sent unchanged with each play request.
     */
    Boolean leagueJoined,isNewGame;

    /**
     * Game settings from game_info, passed unchanged to sendPlayGameRequest on each play tap.
     */
    String gameMode;
    int pointPlus;
    int pointMinus;
    int bagLimit;

    /**
     * Parsed from the launch data's leagueOffer; its in-app id drives querySkuDetails and its
     * price and gold fill the offer dialog.
     */
    StoreItem leagueOffer;
    /**
     * Null until the async SKU query returns a non-empty list; the buy button checks it before
     * launching billing.
     */
    SkuDetails skuDetails;


    /**
     * Players placed in search slots so far, in slot order; its size is the index of the next free
     * slot and the bound at which slot animations stop.
     */
    ArrayList<PlayerDetail> joinedPlayers=new ArrayList<>();
    /**
     * Counter stepped on each animation swap to cycle placeholder backgrounds; starts at 2 and is
     * shared by all slots.
     */
    int avatarIndex=2;
    /**
     * Placeholder images shown on a slot while its swap animation runs.
     */
    int[] avatarBackgrounds = {
            R.drawable.r1, R.drawable.r2, R.drawable.r3, R.drawable.r4, R.drawable.r5,
            R.drawable.r6, R.drawable.r7, R.drawable.r8, R.drawable.r9, R.drawable.r10,
            R.drawable.r11, R.drawable.r12, R.drawable.r13, R.drawable.r14, R.drawable.r15,
            R.drawable.r16, R.drawable.r17, R.drawable.r18, R.drawable.r19, R.drawable.r20,
            R.drawable.r21, R.drawable.r22, R.drawable.r23, R.drawable.r24, R.drawable.r25,
            R.drawable.r26, R.drawable.r27
    };
    /**
     * Cleared by message 1142; once false, taps on the play buttons do nothing.
     */
    boolean canPlay=true;

    /**
     * Puts the window into sticky immersive fullscreen and installs a listener that re-applies it
     * whenever the system brings the bars back; also records sdkVersion for onWindowFocusChanged.
     */
    private void hideSystemUi() {
        Logger.log(logPrefix+" hideSystemUI calledS");
        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
            {

                @Override
                public void onSystemUiVisibilityChange(int visibility)
                {
                    // Checks only the FULLSCREEN bit; when the bars reappear that bit is 0 and the
                    // full flag set is applied again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });

        }
    }
    /**
     * Counts down timerInSeconds and writes the remaining time into both the end-of-battle label
     * and the rules panel timer. Above one day a whole-day label is shown instead, and ticks only
     * overwrite the labels once under 24 hours remain, so the day label stays until then.
     */
    private void startMaintenanceTimer(long timerInSeconds) {
        Logger.log(logPrefix+"StartMaintananceTimer timer "+timerInSeconds);
        // Cancels any running timer first, because setBattleData calls this on launch and on every
        // 1141 refresh; without it two timers would write to the same labels.
        if (maintenanceTimer != null)
            maintenanceTimer.cancel();
// Example: 100000 s is above 86400, days is 1 and the labels read 2 DAY; 172800 s gives 3 DAY.
// Exactly 86400 skips this branch and leaves the labels to the ticks.
if(timerInSeconds>(24*60*60)){
    long days=timerInSeconds/(24*60*60);
    endTimerText.setText((days+1)+" DAY");
    eventTimerText.setText((days+1)+" DAY");
}
        // Converts seconds to milliseconds with one tick per second; onFinish does nothing, so the
        // last tick's text stays on screen.
        maintenanceTimer=new CountDownTimer(timerInSeconds*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 3,725,000 ms left passes the check and formatCountdown shows 01:02:05.
                if(millisUntilFinished<(24*60*60*1000)) {
                    endTimerText.setText(formatCountdown(millisUntilFinished));
                    eventTimerText.setText(formatCountdown(millisUntilFinished));
                }

            }

            @Override
            public void onFinish() {

            }
        }.start();
    }
    /**
     * Binds every view and sizes it: widths through config.scaleWidthInt, heights and margins
     * through scaleSize, text through config.scaleBaseHeight in raw pixels. Repeated views are
     * found by building names such as ll_stage_frm1 to ll_stage_frm5 and resolving them with
     * getIdentifier, so the layout needs one id per array index. It also sets the starting state:
     * play-now labels invisible, play buttons and disselected overlays gone, and search slots
     * reading Searching.
     */
    private void initViews() {
        RelativeLayout level_screen=(RelativeLayout)findViewById(R.id.battle_home_screen);

        glowImage=(ImageView) findViewById(R.id.img_glow_endtime);
        // Layout params are edited in place with no requestLayout; this takes effect because
        // initViews runs in onCreate before the first layout pass.
        FrameLayout.LayoutParams glowImageParams=(FrameLayout.LayoutParams)glowImage.getLayoutParams();
        glowImageParams.width=config.scaleWidthInt(198);
        glowImageParams.height=scaleSize(131);

        endTimeFrame=(FrameLayout)findViewById(R.id.endtime_frm);

        FrameLayout.LayoutParams endTimeFrameParams=(FrameLayout.LayoutParams)endTimeFrame.getLayoutParams();
        endTimeFrameParams.width=config.scaleWidthInt(173);
        endTimeFrameParams.height=scaleSize(89);

        LinearLayout endBattleFrm=(LinearLayout)findViewById(R.id.txt_end_frm);
       endBattleText=(TextView)findViewById(R.id.txt_end_battle);
        LinearLayout.LayoutParams endBattleTextParams=(LinearLayout.LayoutParams)endBattleText.getLayoutParams();
        endBattleTextParams.width=config.scaleWidthInt(149);
        endBattleTextParams.height=scaleSize(22);
       // COMPLEX_UNIT_PX makes the scaled value a pixel size, so text follows the screen height
       // rather than the system font scale.
       endBattleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(16));
       endBattleText.setTypeface(FontLoader.robotoBold);

        endBattleFrame=(RelativeLayout)findViewById(R.id.end_bettle_frm);
        LinearLayout.LayoutParams endBattleFrameParams=(LinearLayout.LayoutParams)endBattleFrame.getLayoutParams();
        endBattleFrameParams.width=config.scaleWidthInt(124);
        endBattleFrameParams.height=scaleSize(32);
        endBattleFrameParams.topMargin=scaleSize(8);


        endTimerText=(TextView)findViewById(R.id.txt_end_battle_timer);
endTimerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(16));
endTimerText.setTypeface(FontLoader.robotoBold);


        centerFrame=(RelativeLayout)findViewById(R.id.center_frm);
        RelativeLayout.LayoutParams centerFrameParams=(RelativeLayout.LayoutParams) centerFrame.getLayoutParams();
        centerFrameParams.height=scaleSize(500);
        pathImage=(ImageView)findViewById(R.id.img_path);
        RelativeLayout.LayoutParams pathImgParams=(RelativeLayout.LayoutParams)pathImage.getLayoutParams();
        pathImgParams.height=scaleSize(500);
        // One pass per stage binds and sizes its frame, labels, number badge, overlay and play
        // button.
        for(int i=0;i<stageLayouts.length;i++) {
            stageLayouts[i] = (LinearLayout) findViewById(getResources().getIdentifier("ll_stage_frm" +(i+1), "id", getPackageName()));
            RelativeLayout.LayoutParams stageLayoutParams=(RelativeLayout.LayoutParams)stageLayouts[i].getLayoutParams();
            // Per-stage margins place the five stages at different spots along the path image;
            // index 4 uses a right margin where the others use a left one.
            if(i==0){
                stageLayoutParams.leftMargin=config.scaleWidthInt(10);
                stageLayoutParams.bottomMargin=scaleSize(60);
            }else if(i==1){
                stageLayoutParams.leftMargin=config.scaleWidthInt(100);
                stageLayoutParams.topMargin=scaleSize(60);
            }else if(i==2){
                stageLayoutParams.leftMargin=config.scaleWidthInt(130);
                stageLayoutParams.bottomMargin=scaleSize(90);
            }else if(i==3){
                stageLayoutParams.leftMargin=config.scaleWidthInt(20);
                stageLayoutParams.topMargin=scaleSize(-40);
            }else if(i==4){
                stageLayoutParams.topMargin=scaleSize(40);
                stageLayoutParams.rightMargin=config.scaleWidthInt(40);
            }

            playNowTexts[i] = (TextView) findViewById(getResources().getIdentifier("txt_play_now" +(i+1), "id", getPackageName()));
            playNowTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(20));
            playNowTexts[i].setTypeface(FontLoader.robotoBold);
            playNowTexts[i].setPadding(0,0,0,scaleSize(10));
            // Hidden until animatePlayNow shows it on the current stage.
            playNowTexts[i].setVisibility(View.INVISIBLE);


            stageImages[i] = (ImageView) findViewById(getResources().getIdentifier("img_stage" + (i+1), "id", getPackageName()));
            FrameLayout.LayoutParams stageImgParams=(FrameLayout.LayoutParams)stageImages[i].getLayoutParams();
            stageImgParams.width=config.scaleWidthInt(172);
            stageImgParams.height=scaleSize(126);

            centerStageFrames[i] = (FrameLayout) findViewById(getResources().getIdentifier("center_stage_frm" + (i+1), "id", getPackageName()));
            FrameLayout.LayoutParams competionParams=(FrameLayout.LayoutParams)centerStageFrames[i].getLayoutParams();
            competionParams.bottomMargin=scaleSize(80);
            /// gameNumbers
            gameNumbers[i]= (TextView) findViewById(getResources().getIdentifier("txt_game_number" + (i+1), "id", getPackageName()));
            FrameLayout.LayoutParams gameNoParams=(FrameLayout.LayoutParams)gameNumbers[i].getLayoutParams();
            gameNoParams.width=scaleSize(136);
            gameNoParams.height=scaleSize(143);
            gameNumbers[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(60));
            gameNumbers[i].setTypeface(FontLoader.robotoBold);
            gameNumbers[i].setPadding(0,0,0,scaleSize(10));
            ////disselectFrames

            disselectFrames[i] = (LinearLayout) findViewById(getResources().getIdentifier("disselect_bettle" + (i+1), "id", getPackageName()));
            FrameLayout.LayoutParams disGameNoParams=(FrameLayout.LayoutParams)disselectFrames[i].getLayoutParams();
            disGameNoParams.width=scaleSize(136);
            disGameNoParams.height=scaleSize(143);

            // Shown only for finished stages in setBattleData.
            disselectFrames[i].setVisibility(View.GONE);
            gameTitles[i] = (TextView) findViewById(getResources().getIdentifier("txt_game" +(i+1), "id", getPackageName()));
            gameTitles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(22));
            gameTitles[i].setTypeface(FontLoader.robotoBold);

            pointTitles[i] = (TextView) findViewById(getResources().getIdentifier("txt_point_title" +(i+1), "id", getPackageName()));
            pointTitles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(22));
            pointTitles[i].setTypeface(FontLoader.robotoBold);

            stagePoints[i] = (TextView) findViewById(getResources().getIdentifier("txt_stage_point" +(i+1), "id", getPackageName()));
            stagePoints[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(22));
            stagePoints[i].setTypeface(FontLoader.robotoBold);

            playButtons[i] = (TextView) findViewById(getResources().getIdentifier("play" +(i+1), "id", getPackageName()));
            FrameLayout.LayoutParams playButtonParams=(FrameLayout.LayoutParams)playButtons[i].getLayoutParams();
            playButtonParams.width=scaleSize(136);
            playButtonParams.height=scaleSize(143);
            // Hidden until setBattleData shows it for the current or a locked stage; all five play
            // buttons lead to the same onClick case.
            playButtons[i].setVisibility(View.GONE);
            playButtons[i].setOnClickListener(BettleEventActivity.this);
        }

        logoImage=(ImageView)findViewById(R.id.bettle_logo);
        RelativeLayout.LayoutParams logoImageParams=(RelativeLayout.LayoutParams)logoImage.getLayoutParams();
        logoImageParams.width=config.scaleWidthInt(268);
        logoImageParams.height=scaleSize(232);


        RelativeLayout bottomFrame=(RelativeLayout)findViewById(R.id.bottom_view);
         //BackFrame
        backFrame=(LinearLayout)findViewById(R.id.back_frm);
        RelativeLayout.LayoutParams backFrmParams=(RelativeLayout.LayoutParams)backFrame.getLayoutParams();
        backFrmParams.leftMargin=config.scaleWidthInt(10);
        backFrmParams.bottomMargin=scaleSize(8);
        backIcon=(ImageView)findViewById(R.id.ic_back);
        LinearLayout.LayoutParams backIconParams=(LinearLayout.LayoutParams)backIcon.getLayoutParams();
        backIconParams.width=scaleSize(98);
        backIconParams.height=scaleSize(98);


        backText=(TextView)findViewById(R.id.txt_back);
        backText.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(20));
        backText.setTypeface(FontLoader.robotoBold);
        // HowtoFrame

        howToFrame=(LinearLayout)findViewById(R.id.howto_frm);
        RelativeLayout.LayoutParams howToFrameParams=(RelativeLayout.LayoutParams)howToFrame.getLayoutParams();
        howToFrameParams.leftMargin=config.scaleWidthInt(10);
        howToFrameParams.bottomMargin=scaleSize(8);

        howToIcon=(ImageView)findViewById(R.id.ic_how_to_play);
        LinearLayout.LayoutParams howToIconParams=(LinearLayout.LayoutParams)howToIcon.getLayoutParams();

        howToIconParams.width=scaleSize(98);
        howToIconParams.height=scaleSize(98);


        howToText=(TextView)findViewById(R.id.txt_how_to_play);
        howToText.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(20));
        howToText.setTypeface(FontLoader.robotoBold);

        //// leaderFrame
        leaderFrame=(LinearLayout)findViewById(R.id.leader_frm);
        RelativeLayout.LayoutParams leaderFrameParams=(RelativeLayout.LayoutParams)leaderFrame.getLayoutParams();
        leaderFrameParams.bottomMargin=scaleSize(8);
        leaderFrameParams.leftMargin=config.scaleWidthInt(10);

        leaderIcon=(ImageView)findViewById(R.id.ic_leader_board);
        LinearLayout.LayoutParams leaderIconParams=(LinearLayout.LayoutParams)leaderIcon.getLayoutParams();
        leaderIconParams.width=scaleSize(98);
        leaderIconParams.height=scaleSize(98);



        leaderText=(TextView)findViewById(R.id.txt_leader_board);
        leaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(20));
        leaderText.setTypeface(FontLoader.robotoBold);

        /// rewardFrame
        rewardFrame=(LinearLayout)findViewById(R.id.reward_frm);
        RelativeLayout.LayoutParams rewardFrameParams=(RelativeLayout.LayoutParams)rewardFrame.getLayoutParams();
        rewardFrameParams.leftMargin=config.scaleWidthInt(10);
        rewardFrameParams.rightMargin=config.scaleWidthInt(12);
        rewardFrameParams.bottomMargin=scaleSize(8);

        rewardIcon=(ImageView)findViewById(R.id.ic_reward_point);
        LinearLayout.LayoutParams rewardIconParams=(LinearLayout.LayoutParams)rewardIcon.getLayoutParams();

        rewardIconParams.width=scaleSize(98);
        rewardIconParams.height=scaleSize(98);

        rewardText=(TextView)findViewById(R.id.txt_reward_point);
        rewardText.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(20));
        rewardText.setTypeface(FontLoader.robotoBold);


        joinFrame=(FrameLayout)findViewById(R.id.join_frm);
        // Tapping anywhere on the join frame checks the player's gold against joinFee in onClick.
        joinFrame.setOnClickListener(BettleEventActivity.this);
        joinImage=(ImageView)findViewById(R.id.battle_join_frm);
        FrameLayout.LayoutParams joinFrameParams=(FrameLayout.LayoutParams)joinImage.getLayoutParams();
        joinFrameParams.width=config.scaleWidthInt(250);
        joinFrameParams.height=scaleSize(120);


        joinText=(TextView)findViewById(R.id.txt_join);
        joinText.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(28));
        joinText.setTypeface(FontLoader.robotoBold);

        goldFrame=(LinearLayout)findViewById(R.id.ll_gold_frm);
        FrameLayout.LayoutParams joinGoldFrameParams=(FrameLayout.LayoutParams)goldFrame.getLayoutParams();
        joinGoldFrameParams.bottomMargin=scaleSize(30);
        joinCoinIcon=(ImageView)findViewById(R.id.ic_coin_join);
        LinearLayout.LayoutParams joinCoinIconParams=(LinearLayout.LayoutParams)joinCoinIcon.getLayoutParams();
        joinCoinIconParams.width=scaleSize(25);
        joinCoinIconParams.height=scaleSize(26);


        joinGoldText=(TextView)findViewById(R.id.txt_join_gold);
        LinearLayout.LayoutParams joinGoldTxtParams=(LinearLayout.LayoutParams)joinGoldText.getLayoutParams();
        joinGoldTxtParams.leftMargin=config.scaleWidthInt(8);
        joinGoldText.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(24));
        joinGoldText.setTypeface(FontLoader.robotoBold);



        // SETONCLICK LISTENERS ////
        backFrame.setOnClickListener(BettleEventActivity.this);
        backIcon.setOnClickListener(BettleEventActivity.this);
        backText.setOnClickListener(BettleEventActivity.this);
        howToFrame.setOnClickListener(BettleEventActivity.this);
        howToIcon.setOnClickListener(BettleEventActivity.this);
        howToText.setOnClickListener(BettleEventActivity.this);
        leaderFrame.setOnClickListener(BettleEventActivity.this);
        leaderIcon.setOnClickListener(BettleEventActivity.this);
        leaderText.setOnClickListener(BettleEventActivity.this);
        rewardFrame.setOnClickListener(BettleEventActivity.this);
        rewardIcon.setOnClickListener(BettleEventActivity.this);
        rewardText.setOnClickListener(BettleEventActivity.this);




        // Reward panel, shown and hidden by the reward button's toggle in onClick.
        rewardPanel=(LinearLayout)findViewById(R.id.ll_reward_frm);
        RelativeLayout.LayoutParams rewardPanelParams=(RelativeLayout.LayoutParams)rewardPanel.getLayoutParams();
        rewardPanelParams.width=config.scaleWidthInt(289);
        rewardPanelParams.height=scaleSize(130);
        rewardPanel.setPadding(config.scaleWidthInt(10),scaleSize(10),config.scaleWidthInt(10),scaleSize(10));

        TextView rewardTitle=(TextView)findViewById(R.id.reward_title1);
        rewardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(22));
        rewardTitle.setTypeface(FontLoader.robotoBold);
        rewardTitle.setPadding(0,scaleSize(9),0,0);
        // Binds the reward row; the misspelled id names must match the layout exactly since they
        // are resolved by string.
        for(int i=0;i<rewardFrames.length;i++) {
            rewardFrames[i]=(LinearLayout)findViewById(getResources().getIdentifier("rewarn_frm"+(i+1), "id", getPackageName()));
            LinearLayout.LayoutParams rewardFramParams=(LinearLayout.LayoutParams)rewardFrames[i].getLayoutParams();
            rewardFramParams.width=config.scaleWidthInt(244);
            rewardFramParams.height=scaleSize(45);
            rewardFramParams.topMargin=scaleSize(6);

            rewardPositions[i]=(TextView)findViewById(getResources().getIdentifier("txt_postion"+(i+1), "id", getPackageName()));
            rewardPositions[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(22));
            rewardPositions[i].setTypeface(FontLoader.robotoBold);

            rewardPoints[i]=(TextView)findViewById(getResources().getIdentifier("txt_rewar_point"+(i+1), "id", getPackageName()));
            rewardPoints[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(22));
            rewardPoints[i].setTypeface(FontLoader.robotoBold);
            rewardPoints[i].setPadding(config.scaleWidthInt(5),0,0,0);

            rewardCoins[i]=(ImageView)findViewById(getResources().getIdentifier("ic_coin_rewar"+(i+1), "id", getPackageName()));
            LinearLayout.LayoutParams coinParams=(LinearLayout.LayoutParams)rewardCoins[i].getLayoutParams();
            coinParams.width=scaleSize(25);
            coinParams.height=scaleSize(26);
        }

        leaderBoardFrame=(RelativeLayout)findViewById(R.id.leader_board_frm);
        // A click listener makes the overlay take taps so they do not reach the stage buttons
        // beneath; leader_board_frm has no case in onClick, so such a tap does nothing else.
        leaderBoardFrame.setOnClickListener(BettleEventActivity.this);

        RelativeLayout.LayoutParams headerFrameParams=(RelativeLayout.LayoutParams)findViewById(R.id.header_frm).getLayoutParams();
        headerFrameParams.topMargin=scaleSize(8);

        TextView leaderBoardTitleTxt = (TextView) findViewById(R.id.txt_header);
        FrameLayout.LayoutParams titleParams=(FrameLayout.LayoutParams)leaderBoardTitleTxt.getLayoutParams();
        titleParams.width=config.scaleWidthInt(601);
        titleParams.height=scaleSize(74);
        leaderBoardTitleTxt.setPadding(0,0,0,scaleSize(8));


        leaderBoardTitleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(48));
        leaderBoardTitleTxt.setTypeface(FontLoader.robotoBold);

        closeButton=(ImageView)findViewById(R.id.close);
        closeButton.setOnClickListener(BettleEventActivity.this);
        FrameLayout.LayoutParams closeButtonParams=(FrameLayout.LayoutParams)closeButton.getLayoutParams();
        closeButtonParams.width=scaleSize(84);
        closeButtonParams.height=scaleSize(84);
        closeButtonParams.rightMargin=config.scaleWidthInt(8);

        RelativeLayout.LayoutParams leaderBoardTransParams=(RelativeLayout.LayoutParams)findViewById(R.id.leaderboard_trans).getLayoutParams();
        leaderBoardTransParams.width=config.scaleWidthInt(1104);
        leaderBoardTransParams.height=scaleSize(582);

        // Top-three list and the rest of the leaderboard, filled by onCreate from the lb array.
        topperList=(RecyclerView)findViewById(R.id.topper_recycle);
        battleList=(RecyclerView)findViewById(R.id.recy_btl_list);

        RelativeLayout.LayoutParams topperListParams=(RelativeLayout.LayoutParams)topperList.getLayoutParams();
        topperListParams.topMargin=scaleSize(10);

        RelativeLayout.LayoutParams battleListParams=(RelativeLayout.LayoutParams)battleList.getLayoutParams();
        battleListParams.topMargin=scaleSize(10);

        RelativeLayout.LayoutParams lineParams=(RelativeLayout.LayoutParams)findViewById(R.id.line).getLayoutParams();
        lineParams.width=config.scaleWidthInt(2);
        lineParams.height=scaleSize(560);

        FrameLayout.LayoutParams scoreGlowParams=(FrameLayout.LayoutParams)findViewById(R.id.score_glow).getLayoutParams();
        scoreGlowParams.width=config.scaleWidthInt(197);
        scoreGlowParams.height=scaleSize(130);

        FrameLayout.LayoutParams scoreFrameParams=(FrameLayout.LayoutParams)findViewById(R.id.score_frm).getLayoutParams();
        scoreFrameParams.width=config.scaleWidthInt(173);
        scoreFrameParams.height=scaleSize(89);

        LinearLayout.LayoutParams scoreTitleParams=(LinearLayout.LayoutParams)((ImageView)findViewById(R.id.score_title)).getLayoutParams();
        scoreTitleParams.width=config.scaleWidthInt(132);
        scoreTitleParams.height=scaleSize(24);

        scoreText=(TextView)findViewById(R.id.score_point);
        LinearLayout.LayoutParams scoreTxtParams=(LinearLayout.LayoutParams)scoreText.getLayoutParams();
        scoreTxtParams.bottomMargin=scaleSize(6);
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(20));
        scoreText.setTypeface(FontLoader.robotoBold);



        ///HOWTOPANEL
        howToPanel=(RelativeLayout)findViewById(R.id.how_to_frm);
        RelativeLayout.LayoutParams ruleParams=(RelativeLayout.LayoutParams)findViewById(R.id.bg_rule_rel).getLayoutParams();
        ruleParams.width=config.scaleWidthInt(1166);
        ruleParams.height=scaleSize(606);

        RelativeLayout.LayoutParams ruleHeadParams=(RelativeLayout.LayoutParams)findViewById(R.id.bg_rule).getLayoutParams();
        ruleHeadParams.width=config.scaleWidthInt(294);
        ruleHeadParams.height=scaleSize(131);
        ruleHeadParams.leftMargin=config.scaleWidthInt(16);

        FrameLayout.LayoutParams ruleTxtParams=(FrameLayout.LayoutParams)findViewById(R.id.game_rule_txt).getLayoutParams();
        ruleTxtParams.width=config.scaleWidthInt(173);
        ruleTxtParams.height=scaleSize(95);
        ruleTxtParams.bottomMargin=scaleSize(10);

        RelativeLayout.LayoutParams logoParams=(RelativeLayout.LayoutParams)findViewById(R.id.logo).getLayoutParams();
        logoParams.width=config.scaleWidthInt(260);
        logoParams.height=scaleSize(251);
        logoParams.leftMargin=config.scaleWidthInt(30);

        RelativeLayout.LayoutParams timerParams=(RelativeLayout.LayoutParams)findViewById(R.id.bg_timer).getLayoutParams();
        timerParams.width=config.scaleWidthInt(244);
        timerParams.height=scaleSize(104);
        timerParams.leftMargin=config.scaleWidthInt(30);
        timerParams.bottomMargin=scaleSize(30);

        TextView eventTimerTitle=(TextView)findViewById(R.id.event_timer_title_txt);
        eventTimerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(30));
        eventTimerTitle.setTypeface(FontLoader.robotoBold);


         // Second countdown label, written by startMaintenanceTimer together with endTimerText.
         eventTimerText=(TextView)findViewById(R.id.event_timer_txt);
        eventTimerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(36));
        eventTimerText.setTypeface(FontLoader.robotoBold);


        infoList=(RecyclerView)findViewById(R.id.recycle_info);
        RelativeLayout.LayoutParams infoListParams=(RelativeLayout.LayoutParams)infoList.getLayoutParams();
        infoListParams.leftMargin=config.scaleWidthInt(48);
        infoListParams.topMargin=infoListParams.bottomMargin=scaleSize(80);
        infoListParams.rightMargin=config.scaleWidthInt(10);

        closeIntroButton=(ImageView)findViewById(R.id.close_intro);
        RelativeLayout.LayoutParams closeBtnParams=(RelativeLayout.LayoutParams)closeIntroButton.getLayoutParams();
        closeBtnParams.height=closeBtnParams.width=scaleSize(84);
        closeBtnParams.topMargin=scaleSize(16);

        // Like the leaderboard frame, the rules panel takes taps so they do not fall through to
        // the screen beneath it.
        howToPanel.setOnClickListener(BettleEventActivity.this);
        closeIntroButton.setOnClickListener(BettleEventActivity.this);


        searchFrame=(RelativeLayout)findViewById(R.id.search_frm);
        // The search panel takes taps in the same way, and onBackPressed is ignored while it is
        // visible.
        searchFrame.setOnClickListener(BettleEventActivity.this);
        RelativeLayout.LayoutParams searchParams=(RelativeLayout.LayoutParams)findViewById(R.id.bg_rel).getLayoutParams();
        searchParams.width=config.scaleWidthInt(926);
        searchParams.height=scaleSize(391);
        // Four search slots; slot 0 gets a larger left margin than the other three.
        for(int i=0;i<playerNames.length;i++) {
            RelativeLayout.LayoutParams playerParams=(RelativeLayout.LayoutParams)findViewById(getResources().getIdentifier("player_lin" + (i+1), "id", getPackageName())).getLayoutParams();
            playerParams.topMargin=scaleSize(30);
            if(i==0){
                playerParams.leftMargin=config.scaleWidthInt(40);
            }else if(i==1||i==2||i==3){
                playerParams.leftMargin=config.scaleWidthInt(30);
            }

            LinearLayout.LayoutParams playerAvatarParams=(LinearLayout.LayoutParams)findViewById(getResources().getIdentifier("frm_img" +(i+1), "id", getPackageName())).getLayoutParams();
            playerAvatarParams.width=playerAvatarParams.height=scaleSize(168);


            playerAvatars[i] = (RoundedImageView) findViewById(getResources().getIdentifier("circle_img" + (i + 1), "id", getPackageName()));
            FrameLayout.LayoutParams playerFrameParams=(FrameLayout.LayoutParams)playerAvatars[i].getLayoutParams();
            playerFrameParams.width=playerFrameParams.height=scaleSize(150);

            playerAvatarCopies[i] = (RoundedImageView) findViewById(getResources().getIdentifier("circle_copy_img" + (i + 1), "id", getPackageName()));
            FrameLayout.LayoutParams playerCopyFrameParams=(FrameLayout.LayoutParams)playerAvatarCopies[i].getLayoutParams();
            playerCopyFrameParams.width=playerCopyFrameParams.height=scaleSize(150);

            playerNames[i] = (TextView) findViewById(getResources().getIdentifier("player_name" + (i + 1), "id", getPackageName()));
            LinearLayout.LayoutParams playerNameParams=(LinearLayout.LayoutParams)playerNames[i].getLayoutParams();
            playerNameParams.width=config.scaleWidthInt(184);
            playerNameParams.height=scaleSize(54);
            playerNameParams.topMargin=scaleSize(20);
            playerNames[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(24));
            playerNames[i].setTypeface(FontLoader.robotoBold);
            // Placeholder name until setGtflData or setPlayerData writes a real one.
            playerNames[i].setText("Searching");
        }

        vsText=(TextView)findViewById(R.id.vs_txt);
        RelativeLayout.LayoutParams vsTxtParams=(RelativeLayout.LayoutParams)vsText.getLayoutParams();
        vsTxtParams.width=config.scaleWidthInt(386);
        vsTxtParams.height=scaleSize(72);
        vsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(25));
        vsText.setTypeface(FontLoader.robotoBold);
    }

    /**
     * Returns true when any running task's top activity belongs to this app's package, compared
     * case-insensitively; otherwise false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).topActivity.getPackageName().toString().equalsIgnoreCase(context.getPackageName().toString())) {

                return true;
            }
        }
        return false;
    }

    /**
     * Asks the shared Dashboard.billingClient for details of the single in-app product named by
     * leagueOffer, so leagueOffer must be parsed before this runs. The answer comes back
     * asynchronously: a null or empty list leaves skuDetails as it was, and otherwise the first
     * entry is kept for the buy button.
     */
    private void querySkuDetails() {
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<> ();
        skuList.add(leagueOffer.getInAppId());
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        Dashboard.billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
                        // A null list ends the callback without logging or storing anything.
                        if(skuDetailsList==null){
                            return;
                        }
                        Logger.log(logPrefix+" onSkuDetailsResponse called "+skuDetailsList.toString());
                        if(skuDetailsList.size()==0){

                        }else{
                            // Only one id was requested, so the first entry is that product.
                            skuDetails=skuDetailsList.get(0);

                        }


                    }
                });

    }

    /**
     * Shows a non-cancelable summary of balances after a purchase and returns at once if it is
     * already showing, so repeated purchase messages never stack copies. Rows display init, VIP,
     * promo, gems, then total gold, which differs from the parameter order (promo comes before VIP
     * there).
     */
    private void showPurchasedDialog(long initBalance, long promoBalance,long vipBalance, long totalGold,long totalGems) {
        if(goldDialog!=null && goldDialog.isShowing()){
            return;
        }

        goldDialog=new Dialog(BettleEventActivity.this, R.style.DailogTheme);
        goldDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        goldDialog.setContentView(R.layout.purchased_gold);
        goldDialog.setCancelable(false);
        goldDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        ImageView closeImg=(ImageView)goldDialog.findViewById(R.id.close);
        FrameLayout.LayoutParams closeImgParams=(FrameLayout.LayoutParams)closeImg.getLayoutParams();
        closeImgParams.width=scaleSize(90);
        closeImgParams.height=scaleSize(94);
        closeImgParams.topMargin=scaleSize(20);
        closeImgParams.rightMargin=scaleSize(20);

        FrameLayout.LayoutParams backgroundParams=(FrameLayout.LayoutParams)goldDialog.findViewById(R.id.background).getLayoutParams();
        backgroundParams.width=config.scaleWidthInt(803);
        backgroundParams.height=scaleSize(603);

        FrameLayout.LayoutParams headerParams=(FrameLayout.LayoutParams)goldDialog.findViewById(R.id.header).getLayoutParams();
        headerParams.width=scaleSize(887);
        headerParams.height=config.scaleWidthInt(252);
        headerParams.topMargin=scaleSize(-40);

        TextView title=(TextView)goldDialog.findViewById(R.id.title);
        FrameLayout.LayoutParams titleParms=(FrameLayout.LayoutParams)title.getLayoutParams();
        titleParms.topMargin=(scaleSize(120));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(25));
        title.setTypeface(FontLoader.robotoBold);


        // Five rows, each with a label image txtN and a value valueN; only the first four have a
        // pN view, hence the i < 4 guard.
        ImageView[] types=new ImageView[5];
        TextView[] values=new TextView[5];

        for(int i=0;i<5;i++){

            if(i < 4) {
                RelativeLayout.LayoutParams viewParams=(RelativeLayout.LayoutParams) goldDialog.findViewById(getResources().getIdentifier("p" + (i + 1), "id", getPackageName())).getLayoutParams();
                viewParams.height=viewParams.width=scaleSize(36);
                viewParams.leftMargin=viewParams.rightMargin=config.scaleWidthInt(4);
            }

            types[i]=(ImageView)goldDialog.findViewById(getResources().getIdentifier("txt"+(i+1), "id", getPackageName()));
            values[i]=(TextView) goldDialog.findViewById(getResources().getIdentifier("value" + (i + 1), "id", getPackageName()));

            LinearLayout.LayoutParams valueParams=(LinearLayout.LayoutParams) values[i].getLayoutParams();
            valueParams.width=config.scaleWidthInt(202);
            valueParams.height=scaleSize(87);
            valueParams.topMargin=scaleSize(10);
            values[i].setPadding(0,0,0,scaleSize(10));
            values[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(44));
            values[i].setTypeface(FontLoader.robotoBold);

            LinearLayout.LayoutParams typeParams=(LinearLayout.LayoutParams) types[i].getLayoutParams();


            // Each label image has its own scaled width, so the width is picked by row index while
            // the height stays the same.
            switch(i){
                case 0:
                    typeParams.width=config.scaleWidthInt(181);
                    typeParams.height=scaleSize(40);
                    break;
                case 1:
                    typeParams.width=config.scaleWidthInt(70);
                    typeParams.height=scaleSize(40);

                    break;

                case 2:
                    typeParams.width=config.scaleWidthInt(90);
                    typeParams.height=scaleSize(40);

                    break;

                case 3:
                    typeParams.width=config.scaleWidthInt(112);
                    typeParams.height=scaleSize(40);
                    break;
                case 4:
                    typeParams.width=config.scaleWidthInt(126);
                    typeParams.height=scaleSize(40);
                    break;

            }


        }



        // The close button is the only way out, since the dialog is not cancelable.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundController.playClick();
                PrefrenceManager.dismissDialogSafely(goldDialog);
            }
        });

        // Values are shortened by formatAbbreviated before display.
        values[0].setText(PrefrenceManager.formatAbbreviated(initBalance));
        values[1].setText(PrefrenceManager.formatAbbreviated(vipBalance));
        values[2].setText(PrefrenceManager.formatAbbreviated(promoBalance));
        values[3].setText(PrefrenceManager.formatAbbreviated(totalGems));
        values[4].setText(PrefrenceManager.formatAbbreviated(totalGold));



        goldDialog.show();

    }

    /**
     * Builds the callback that reacts to server and app events by msg.what. The Handler is created
     * in onCreate on the main thread, so every case may touch views directly. Each case returns
     * false, which lets Handler.handleMessage run as well; it is not overridden here, so nothing
     * more happens.
     */
    private void initMessageHandler() {
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {

                    // These three codes stop the event music and dismiss the loader.
                    case 1051:
                    case 1056:
                    case 1059:
                        Logger.log(logPrefix + " dismissloader ");
                        if(musicIntent!=null) {
                            stopService(musicIntent);

                        }
                        loader.dismiss();
                        break;

                    // Dismisses before showing so the loader comes up with the reconnect text even
                    // if it was already up.
                    case 1093:
                        Logger.log(logPrefix+" SHOWRECONNECTLOADER called");
                        loader.dismiss();
                        loader.show();
                        loader.setMessage(getString(R.string.reconnecting_msg));
                        break;
                    // Closes the screen through the finish override, which also runs the teardown.
                    case 1052:
                        finish();
                        break;
                    case 1092:
                        Logger.log(logPrefix + " showloader ");
                        loader.show();
                        loader.setMessage("Please Wait...");
                        break;
                    // Search result: hides the loader, opens the search panel and fills the slots
                    // from msg.obj, whose string form must be JSON with a data array.
                    case 1144:
                        Logger.log(logPrefix+" GTIFL called");
                        loader.dismiss();

                        searchFrame.setVisibility(View.VISIBLE);
                        setGtflData(msg.obj.toString());

                        break;
                    // Purchase result: hides the loader and offer dialog, then shows the new
                    // balances from the data object.
                    case 1057:
                        Logger.log(logPrefix+"HANDLEPAYMENTGOLD called");
                        loader.dismiss();
                        if(offerDialog!=null && offerDialog.isShowing()){
                            offerDialog.dismiss();
                        }

                        try {
                            JSONObject dataObject=new JSONObject(msg.obj.toString()).getJSONObject("data");
                            int isOfferClaimed = dataObject.getInt("isoffer");
                            // An isremove of 1 turns ads off; the stored flag is only written when
                            // it is currently on, so a 0 here never turns ads back on.
                            int isNoAds = dataObject.getInt("isremove") == 1 ? 1 : 0;
                            if (PrefrenceManager.getShowAdd() && isNoAds != 0)
                                PrefrenceManager.setShowAdd(false);

                            long initGold = dataObject.getLong("initgold");
                            long promoGold = dataObject.getLong("promogold");
                            long vipGold = dataObject.getLong("VIPGold");
                            long totalGold = dataObject.getLong("totoalgold");
                            long totalGems = dataObject.getLong("totolgems");

                            showPurchasedDialog(initGold,promoGold,vipGold,totalGold,totalGems);

                            // A claimed offer, isoffer equal to 1, resets AppManager.retryCount.
                            if(isOfferClaimed == 1)
                                AppManager.retryCount = 0;

                            // Subscribes to the PURCHASEDGOLD messaging topic and tracks the
                            // purchase with offerCode, which was set when the billing flow
                            // launched.
                            FirebaseMessaging.getInstance().subscribeToTopic("PURCHASEDGOLD");
                            GameEventSender.sendPurchaseTracking(BettleEventActivity.this, "BattleOfFive-Purchased",offerCode);

                        } catch (JSONException e) {
                            GameEventSender.sendExceptionWithScreen(getApplicationContext(),logPrefix,"HPG",e);
                            e.printStackTrace();
                        }




                        break;
                    // Refreshed battle data: re-runs setBattleData on the data object, which
                    // rebuilds the stage states and restarts the countdown.
                    case 1141:

                        loader.dismiss();
                        rawData=msg.obj.toString();
                        Logger.log(logPrefix+" data "+rawData);
                        JSONObject battleObject;
                        try {
                            battleObject = new JSONObject(rawData);
                            setBattleData(battleObject.getJSONObject("data"));
                        } catch (JSONException e) {
                            GameEventSender.sendExceptionWithScreen(BettleEventActivity.this,eventName,"Inithabdle_Bettelinfo",e);
                            e.printStackTrace();
                        }
                        break;
                    // A newly joined player for the next free search slot.
                    case 1145:
                        loader.dismiss();
                        setPlayerData(msg.obj.toString());
                        break;
                    // Blocks further play taps for the rest of this screen's life.
                    case 1142:
                        Logger.log(logPrefix+" BATTELEND ");
                        canPlay=false;
                        break;
                    // Shows a warning alert with fixed string resources.
                    case 1156:
                        showAlertDialog(getString(R.string.warn_title),getString(R.string.bug_msg),getString(R.string.btn_ok));
                    break;
                }


                return false;
            }
        });
    }

    /**
     * Builds a one-button alert; a call made while one is showing is ignored and its text is lost.
     * Sizes use baseScreenHeight times a design value over 720 directly, the same formula as
     * scaleSize: with a 1080-pixel height the background is 1116 by 636.
     */
    private void showAlertDialog(String header,String msg,String btnText) {
        if(alertDialog!=null && alertDialog.isShowing()){
            return;
        }

        alertDialog=new Dialog(BettleEventActivity.this, R.style.DailogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_popup);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        FrameLayout.LayoutParams backgroundParams=(FrameLayout.LayoutParams)alertDialog.findViewById(R.id.background).getLayoutParams();
        backgroundParams.width= AppManager.baseScreenHeight*744/720;
        backgroundParams.height= AppManager.baseScreenHeight*424/720;

        TextView title=(TextView) alertDialog.findViewById(R.id.title);
        FrameLayout.LayoutParams titleParams=(FrameLayout.LayoutParams)title.getLayoutParams();
        titleParams.topMargin= AppManager.baseScreenHeight*30/720;

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(44));
        title.setTypeface(FontLoader.robotoBold);

        ImageView closeImg=(ImageView) alertDialog.findViewById(R.id.close);
        FrameLayout.LayoutParams closeImgParams=(FrameLayout.LayoutParams)closeImg.getLayoutParams();
        closeImgParams.height=closeImgParams.width= AppManager.baseScreenHeight*74/720;
        closeImgParams.topMargin= AppManager.baseScreenHeight*24/720;
        closeImgParams.rightMargin= AppManager.baseScreenHeight*24/720;

        FrameLayout.LayoutParams centerLinearParams=(FrameLayout.LayoutParams)alertDialog.findViewById(R.id.center_linear).getLayoutParams();
        centerLinearParams.topMargin= AppManager.baseScreenHeight*100/720;
        centerLinearParams.height= AppManager.baseScreenHeight*287/720;

        TextView msgTxt=(TextView)alertDialog.findViewById(R.id.msg);
        LinearLayout.LayoutParams msgTxtParams=(LinearLayout.LayoutParams)msgTxt.getLayoutParams();
        msgTxtParams.height= AppManager.baseScreenHeight*211/720;
        msgTxtParams.width= AppManager.baseScreenHeight*678/720;

        msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(34));
        msgTxt.setTypeface(FontLoader.robotoBold);

        LinearLayout.LayoutParams buttonLinearParams=(LinearLayout.LayoutParams)alertDialog.findViewById(R.id.button_linear).getLayoutParams();
        buttonLinearParams.topMargin= AppManager.baseScreenHeight*5/720;

        TextView btnYes=(TextView)alertDialog.findViewById(R.id.yes);
        LinearLayout.LayoutParams btnYesParams=(LinearLayout.LayoutParams)btnYes.getLayoutParams();
        btnYesParams.width= config.scaleWidthInt(200);
        btnYesParams.height= AppManager.baseScreenHeight*79/720;

        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(34));
        btnYes.setTypeface(FontLoader.robotoBold);

        TextView btnNo=(TextView)alertDialog.findViewById(R.id.no);
        LinearLayout.LayoutParams btnNoParams=(LinearLayout.LayoutParams)btnNo.getLayoutParams();
        btnNoParams.width= config.scaleWidthInt(158);
        btnNoParams.height= AppManager.baseScreenHeight*79/720;

        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(34));
        btnNo.setTypeface(FontLoader.robotoBold);

        btnYes.setText(btnText);

        // The label I Am Back gets a 28-unit font instead of 34; any other label keeps 34.
        if(btnText.equals("I Am Back")){
            btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(28));
        }else{
            btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(34));
        }

        // The yes button only dismisses; callers get no callback when the alert closes.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundController.playClick();
                alertDialog.dismiss();

            }
        });


        title.setText(header);
        msgTxt.setText(msg);

        // show can throw if the activity window is already gone, for example when a message
        // arrives as the screen closes; the exception is only printed.
        try {
            alertDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Offers the league gold pack when the player cannot afford the join fee; reads leagueOffer
     * for price and gold, so leagueOffer must be non-null by the time join is tapped. A second
     * call while it is showing is ignored.
     */
    private void showOfferDialog() {
        if(offerDialog!=null && offerDialog.isShowing()){
            return;
        }

        offerDialog=new Dialog(BettleEventActivity.this, R.style.DailogTheme);
        offerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        offerDialog.setContentView(R.layout.offer_popup_event);
        offerDialog.setCancelable(false);
        offerDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        FrameLayout.LayoutParams backgroundParams=(FrameLayout.LayoutParams)offerDialog.findViewById(R.id.background).getLayoutParams();
        backgroundParams.width= config.scaleWidthInt(718);
        backgroundParams.height= scaleSize(478);

        RelativeLayout.LayoutParams logoParams=(RelativeLayout.LayoutParams)offerDialog.findViewById(R.id.offer_img).getLayoutParams();
        logoParams.width= config.scaleWidthInt(370);
        logoParams.height= scaleSize(47);
        logoParams.topMargin= scaleSize(20);
        logoParams.rightMargin= config.scaleWidthInt(100);

        RelativeLayout.LayoutParams bgblueParams=(RelativeLayout.LayoutParams)offerDialog.findViewById(R.id.bg_blue).getLayoutParams();
        bgblueParams.width= config.scaleWidthInt(666);
        bgblueParams.height= scaleSize(256);
        bgblueParams.topMargin= scaleSize(80);


        RelativeLayout.LayoutParams hurryParams=(RelativeLayout.LayoutParams)offerDialog.findViewById(R.id.hurry_up).getLayoutParams();
        hurryParams.width= config.scaleWidthInt(209);
        hurryParams.height= scaleSize(35);
        hurryParams.leftMargin= config.scaleWidthInt(20);
        hurryParams.topMargin= scaleSize(40);

        TextView msgTxt = (TextView) offerDialog.findViewById(R.id.msg);
        RelativeLayout.LayoutParams msgTxtParams=(RelativeLayout.LayoutParams)msgTxt.getLayoutParams();
        msgTxtParams.leftMargin= config.scaleWidthInt(0);
        msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(25));
        msgTxt.setTypeface(FontLoader.robotoBold);

        TextView balance = (TextView) offerDialog.findViewById(R.id.ribbon);
        RelativeLayout.LayoutParams balanceParams=(RelativeLayout.LayoutParams)balance.getLayoutParams();
        balanceParams.width= config.scaleWidthInt(370);
        balanceParams.height= scaleSize(76);
        balance.setPadding(config.scaleWidthInt(10),0,0,scaleSize(10));
        balance.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(46));
        balance.setTypeface(FontLoader.robotoBold);

        RelativeLayout.LayoutParams chairParams=(RelativeLayout.LayoutParams)offerDialog.findViewById(R.id.chair).getLayoutParams();
        chairParams.width= config.scaleWidthInt(379);
        chairParams.height= scaleSize(313);
        chairParams.topMargin= scaleSize(20);
        chairParams.leftMargin= config.scaleWidthInt(30);

        RelativeLayout.LayoutParams bottomViewParams=(RelativeLayout.LayoutParams)offerDialog.findViewById(R.id.button_linear).getLayoutParams();
        bottomViewParams.topMargin= scaleSize(10);

        TextView btnNo=(TextView)offerDialog.findViewById(R.id.no_thanks);
        LinearLayout.LayoutParams btnNoParams=(LinearLayout.LayoutParams)btnNo.getLayoutParams();
        btnNoParams.width= config.scaleWidthInt(210);
        btnNoParams.height= scaleSize(89);
        btnNo.setPadding(0,0,0,scaleSize(8));
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(30));
        btnNo.setTypeface(FontLoader.robotoBold);

        TextView btnYes=(TextView)offerDialog.findViewById(R.id.buy_now);
        LinearLayout.LayoutParams btnYesParams=(LinearLayout.LayoutParams)btnYes.getLayoutParams();
        btnYesParams.width= config.scaleWidthInt(210);
        btnYesParams.height= scaleSize(89);
        btnYesParams.leftMargin= config.scaleWidthInt(20);
        btnYes.setPadding(config.scaleWidthInt(10),0,0,scaleSize(8));
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(36));
        btnYes.setTypeface(FontLoader.robotoBold);

        TextView priceTag = (TextView) offerDialog.findViewById(R.id.price_tag);
        LinearLayout.LayoutParams priceParams=(LinearLayout.LayoutParams)priceTag.getLayoutParams();
        priceParams.width= config.scaleWidthInt(95);
        priceParams.height= scaleSize(54);
        priceTag.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(26));
        priceTag.setTypeface(FontLoader.robotoBold);
        priceTag.setPadding(config.scaleWidthInt(8),0,0,0);
        priceTag.setText("$ "+leagueOffer.getPrice());
        balance.setText(PrefrenceManager.formatAbbreviated(leagueOffer.getTotalGold())+" Golds");

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same one-second guard and shared lastClickTime as onClick, so a buy tap right
                // after the join tap is dropped.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                soundController.playClick();

                // No product details yet, because the query is pending, failed or empty: the
                // problem is reported and a store error shown instead of launching billing.
                if(skuDetails==null){
                    GameEventSender.sendExceptionWithScreen(BettleEventActivity.this,logPrefix,"onclick-offer",null);
                    showAlertDialog(getString(R.string.error),getString(R.string.google_err),getString(R.string.btn_ok));
                }else{
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                    builder.setSkuDetails(skuDetails);
                    BillingFlowParams billingFlowParams = builder.build();
                    // launchBillingFlow only reports whether the flow could start; a non-OK code
                    // shows the store error and stores nothing.
                    BillingResult responseCode = Dashboard.billingClient.launchBillingFlow(BettleEventActivity.this, billingFlowParams);
                    Logger.log(logPrefix+" responsecode "+responseCode.getResponseCode());

                    if(responseCode.getResponseCode()!=BillingClient.BillingResponseCode.OK){
                        showAlertDialog(getString(R.string.error),getString(R.string.google_err),getString(R.string.btn_ok));

                    }else{
                        // Only after a successful launch are the offer's item id and extra flag
                        // written to AppManager.email and AppManager.level, and offerCode set for
                        // later tracking.
                        AppManager.email=leagueOffer.getItemId();
                        AppManager.level=leagueOffer.getIsExtra();
                        offerCode=leagueOffer.getPrice();
                    }
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                soundController.playClick();
                offerDialog.dismiss();

            }
        });
        offerDialog.show();

    }
    /**
     * Queries product details only when the shared billing client exists; otherwise skuDetails
     * stays null and the buy button shows an error.
     */
    private void checkBillingService() {
        Logger.log(logPrefix+" ServiceConnect ");

        if(Dashboard.billingClient!=null){
            querySkuDetails();
        }

    }
    /**
     * Fills search slots from the initial player list. Each non-empty entry's ui object becomes a
     * PlayerDetail placed in slot i, the array index, with its picture, name and real avatar
     * shown; empty entries leave their slot as it was. Then each slot from joinedPlayers.size() up
     * to index 3 starts the swap animation, which runs until setPlayerData fills it. Example: two
     * filled entries leave slots 2 and 3 animating.
     */
    private void setGtflData(String data) {
        // Stops the event music once the search result arrives.
        if(musicIntent!=null) {
            stopService(musicIntent);

        }
        Logger.log(logPrefix+" SetGTFLData called "+data);
        searchFrame.setVisibility(View.VISIBLE);
        try {
            JSONArray playerArray=new JSONObject(data).getJSONArray("data");

            for(int i=0;i<playerArray.length();i++){
                // An empty JSON object marks a seat no one has taken yet.
                if(playerArray.getJSONObject(i).length()!=0){
                    PlayerDetail playerDetail=new Gson().fromJson(playerArray.getJSONObject(i).getJSONObject("ui").toString(),new TypeToken<PlayerDetail>(){}.getType());
                    joinedPlayers.add(playerDetail);
                    Logger.log(logPrefix+" i= "+i);
                    Glide.with(getApplicationContext()).load(playerDetail.getDisplayPicture()).
                            apply(new RequestOptions()).into(playerAvatars[i]);

                    playerNames[i].setText(playerDetail.getPlayerName());
                    // Clears the placeholder background so only the loaded picture shows.
                    playerAvatars[i].setBackgroundResource(0);
                    playerAvatars[i].setVisibility(View.VISIBLE);
                    playerAvatarCopies[i].setVisibility(View.INVISIBLE);
                }

            }
            Logger.log(logPrefix+" JoinPlayer Size "+joinedPlayers.size());
            // Starts at the count of placed players, so only empty slots animate; s of 1 begins by
            // sliding the real avatar out.
            for(int i =joinedPlayers.size();i<playerNames.length;i++) {
                animatePlayer(1,i);
            }

        } catch (JSONException e) {
            GameEventSender.sendExceptionWithScreen(this, eventName, "SetGTFLDATA", e);
            e.printStackTrace();
        }
    }
    /**
     * Adds one newly joined player to the next free slot, index joinedPlayers.size(). Returns
     * early once four players are placed or when the player's id matches the local uid. Adding the
     * player makes animatePlayer's bound check true for that slot, so its swap loop stops at the
     * next call.
     */
    private void setPlayerData(String data) {
        Logger.log(logPrefix+" SetPlayerData size "+joinedPlayers.size());
        if(joinedPlayers.size()==4){
            Logger.log(logPrefix+" Player Size 4 thai gai che");
            return;
        }
        try{
            JSONObject userData= new JSONObject(data);
            // The player object sits two ui levels deep, at data.ui.ui.
            JSONObject playerDetail=userData.getJSONObject("data").getJSONObject("ui").getJSONObject("ui");

            PlayerDetail playerDetailModel=new Gson().fromJson(playerDetail.toString(),new TypeToken<PlayerDetail>(){}.getType());
            if(playerDetailModel.getUserId().equals(PrefrenceManager.getUid())){
                return;
            }
            // Example: with one player placed, slot 1's running animations on both the avatar and
            // its copy are cleared before the new player is shown.
            if(playerAvatars[joinedPlayers.size()].getAnimation()!=null) {
                playerAvatars[joinedPlayers.size()].clearAnimation();
            }
            if(playerAvatarCopies[joinedPlayers.size()].getAnimation()!=null) {
                playerAvatarCopies[joinedPlayers.size()].clearAnimation();
            }

            joinedPlayers.add(playerDetailModel);
            Logger.log(logPrefix+" JoinPlayer Size "+joinedPlayers.size());
            // pp is turned into an absolute URL, and default_user shows while the picture loads.
            Glide.with(getApplicationContext()).load(AppManager.toAbsoluteUrl(playerDetail.getString("pp"))).
                    apply(new RequestOptions().placeholder(R.drawable.default_user)).into(playerAvatars[joinedPlayers.size()-1]);
            Logger.log(logPrefix+" player name "+playerDetail.getString("pn"));
            playerNames[joinedPlayers.size()-1].setText(playerDetail.getString("pn"));
            playerAvatars[joinedPlayers.size()-1].setBackgroundResource(0);
            playerAvatars[joinedPlayers.size()-1].setVisibility(View.VISIBLE);
            playerAvatarCopies[joinedPlayers.size()-1].setVisibility(View.INVISIBLE);


        }catch (JSONException e){
            GameEventSender.sendExceptionWithScreen(this, eventName, "SetPlayerData", e);
            e.printStackTrace();
        }
        // The search sound plays after the try block, so it also plays when parsing failed, but
        // not after either early return.
        soundController.playPlayerSearchComplete();

    }
    // Swaps the avatar and its copy back and forth until a player fills the slot
    private void animatePlayer(final int s, final int i) {

        // Stop condition: once setPlayerData or setGtflData has placed a player at this slot, the
        // loop ends here.
        if(i<joinedPlayers.size()){
            Logger.log(logPrefix+" isSecPlayer ");

            return;
        }

        // Outgoing move: from rest to 160 design units above, over 50 ms.
        TranslateAnimation animLoc = new TranslateAnimation(0, 0, 0, scaleSize(-160));
        animLoc.setDuration(50);
        animLoc.setInterpolator(new LinearInterpolator());
        animLoc.setFillAfter(false);
        // Incoming move: from 160 units below back to rest, starting 10 ms later; fillAfter false
        // leaves no offset behind.
        TranslateAnimation animLoc2 = new TranslateAnimation(0, 0, scaleSize(160), 0);
        animLoc2.setDuration(50);
        animLoc2.setStartOffset(10);
        animLoc2.setInterpolator(new LinearInterpolator());
        animLoc2.setFillAfter(false);

        // s of 1 slides the real avatar out and the copy in with a new placeholder; s of 0 does
        // the reverse, so the two views take turns.
        if(s==1) {
            playerAvatars[i].startAnimation(animLoc);
            playerAvatars[i].setVisibility(View.INVISIBLE);
            playerAvatarCopies[i].startAnimation(animLoc2);
            playerAvatarCopies[i].setVisibility(View.VISIBLE);
            playerAvatarCopies[i].setBackgroundResource(avatarBackgrounds[avatarIndex % 16]);

        }else {
            playerAvatars[i].startAnimation(animLoc2);
            playerAvatars[i].setVisibility(View.VISIBLE);
            playerAvatars[i].setBackgroundResource(avatarBackgrounds[avatarIndex % 16]);
            playerAvatarCopies[i].startAnimation(animLoc);
            playerAvatarCopies[i].setVisibility(View.INVISIBLE);
        }
        // One shared counter across all slots, so neighbouring slots show different placeholders.
        avatarIndex++;
        // Only the incoming animation carries the listener, so each cycle triggers exactly one
        // next call, with s flipped between 1 and 0, about every 60 ms.
        animLoc2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatePlayer((s + 1) % 2, i);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds. Example: 3,725,000 ms is
     * 3725 s, giving 5 s, 62 % 60 = 2 min and 1 h, so 01:02:05. Hours are not capped, but the
     * timer only calls this below one day.
     */
    private String formatCountdown(long milis) {

        long seconds = milis / 1000;

        long sec = seconds % 60;

        String min = twoDigits((seconds / 60) % 60);

        String hrs = twoDigits(seconds / 3600);

        return hrs + ":" + min + ":" + twoDigits(sec);

    }
    /**
     * Pads 0 to 9 with a leading zero: 7 gives 07 and 12 stays 12.
     */
    private String twoDigits(long n) {
        if (n < 10) {
            return "0" + n;
        }
        return n + "";
    }
    /**
     * Scales a size from a 720-pixel design height: with baseScreenHeight 1080, scaleSize(98) is
     * 1080*98/720 = 147. Multiplying first keeps integer division from losing the fraction early:
     * 1000*131/720 is 181, while dividing first would give 131.
     */
    private int scaleSize(int num) {
        return AppManager.baseScreenHeight*num/720;
    }
    /**
     * Every exit path (back button, back tap, message 1052) runs the same teardown here. The
     * static handler is dropped so late messages do not reach a closed screen; dialogs of this
     * screen and of SocketManager are dismissed, the timer is cancelled, Dashboard.uiHandler gets
     * 1051, and AppManager.isRewarded, set in onCreate, is reset before closing with the
     * transition_out animation.
     */
    @Override
    public void finish(){
        if (null != messageHandler) {
            messageHandler.removeCallbacks(null);
            // Nulling the static field is what makes holders' null checks skip this screen from
            // now on.
            messageHandler = null;
        }
        loader.dismiss();
        if(Dashboard.uiHandler!=null) {
            Dashboard.uiHandler.sendEmptyMessage(1051);
        }
        // SocketManager dialogs are dismissed inside a try so a failure there is reported and the
        // rest of the teardown still runs.
        try{
            if(SocketManager.challengeDialog!=null && SocketManager.challengeDialog.isShowing()){

                SocketManager.challengeDialog.dismiss();
            }
            if(SocketManager.connectionLossDialog!=null && SocketManager.connectionLossDialog.isShowing()){
                SocketManager.connectionLossDialog.dismiss();

            }
            if(SocketManager.loader!=null){
                SocketManager.loader.dismiss();
            }




        }catch (Exception e){
            GameEventSender.sendExceptionWithScreen(this,logPrefix,"Method-FINISH",e);
            e.printStackTrace();

        }

        if(offerDialog!=null && offerDialog.isShowing()) {
            offerDialog.dismiss();
        }
        if (maintenanceTimer != null)
            maintenanceTimer.cancel();
        AppManager.isRewarded=false;
        super.finish();
        // Overrides the exit animation right after finish: no enter animation, transition_out for
        // the leaving screen.
        overridePendingTransition(0,R.anim.transition_out);
    }
    /**
     * Applies the battle JSON: rules list, winner reward, join fee, game settings, join state, the
     * five stage states, score and countdown. Called from onCreate with launch data and from
     * message 1141. A missing key throws JSONException, which is reported, and every step after it
     * is skipped, so the screen may be partly updated.
     */
    public void setBattleData(JSONObject beettleObject) {
        try{
            JSONObject leagueInfobject=beettleObject.getJSONObject("leagueinfo");
            leagueInfo=new Gson().fromJson(leagueInfobject.getJSONArray("info").toString(),new TypeToken<List<String>>(){}.getType());
            rewardPoints[0].setText(PrefrenceManager.formatAbbreviated(leagueInfobject.getLong("Winnerreward")));
            // The adapter is created after leagueInfo is set, because it reads that field for its
            // count and rows.
            BattleInfoAdapter leagueInfoAdapter=new BattleInfoAdapter();
            infoList.setAdapter(leagueInfoAdapter);
            infoList.setLayoutManager(new LinearLayoutManager(BettleEventActivity.this));

            joinFee=leagueInfobject.getLong("join_fee");
            leagueJoinCount=beettleObject.getJSONObject("user_info").getInt("league_join_count");
            int leagueJoinPoint=beettleObject.getJSONObject("user_info").getInt("league_point");
            joinGoldText.setText(PrefrenceManager.formatAbbreviated(leagueInfobject.getInt("join_fee")));

            JSONObject gameObject=leagueInfobject.getJSONObject("game_info");
             gameMode=gameObject.getString("mode");
             pointPlus=gameObject.getInt("pointplus");
             pointMinus=gameObject.getInt("pointminus");
             bagLimit=gameObject.getInt("baglimit");
             isNewGame=gameObject.getBoolean("isnew");
            JSONObject userInfo=beettleObject.getJSONObject("user_info");
            leagueJoined=userInfo.getBoolean("league_join");
             leagueGameCount=userInfo.getInt("league_game_count");
            // The join button shows only while the player has not joined.
            joinFrame.setVisibility(leagueJoined?View.GONE:View.VISIBLE);
            ArrayList<Integer> leagueArray=new Gson().fromJson(userInfo.getJSONArray("league_game").toString(),new TypeToken<List<Integer>>(){}.getType());

            int joinCount=leagueJoinCount;
            Logger.log(logPrefix+" leagueJoin "+leagueJoined+ " Count "+leagueGameCount+" Array "+leagueArray.toString()+" Join "+joinCount);

            // When joined, stages before leagueGameCount are finished and show their points, stage
            // leagueGameCount is current with the bouncing label and a tappable play button, and
            // later stages are locked with their game number. When not joined, every stage shows
            // the number of the next round. With leagueGameCount at 5 or more no stage is current.
            for(int i=0;i< gameNumbers.length;i++) {
                if(leagueJoined){
                    if(i==leagueGameCount){
                        animatePlayNow(i);
                        gameNumbers[i].setVisibility(View.GONE);
                        playButtons[i].setVisibility(View.VISIBLE);
                    }else if(i<leagueGameCount){
                        gameNumbers[i].setText("");
                        gameNumbers[i].setVisibility(View.VISIBLE);
                        gameNumbers[i].setBackgroundResource(R.drawable.btn_diselect_bettle);
                        disselectFrames[i].setVisibility(View.VISIBLE);
                        stagePoints[i].setText(PrefrenceManager.formatAbbreviated(leagueArray.get(i)));
                    }else{
                        playButtons[i].setVisibility(View.VISIBLE);
                        playButtons[i].setEnabled(false);
                        playButtons[i].setBackgroundResource(R.drawable.lock_event);
                        gameNumbers[i].setVisibility(View.VISIBLE);
                        gameNumbers[i].setBackgroundResource(R.drawable.btn_select_battle);
                        gameNumbers[i].setText(PrefrenceManager.formatAbbreviated(i+1+((joinCount-1)*5)));
                    }
                }else{
                    // Not joined: numbering starts after joinCount full rounds. Example: joinCount
                    // 1 and i 0 give 0+1+5 = 6.
                    gameNumbers[i].setVisibility(View.VISIBLE);
                    gameNumbers[i].setBackgroundResource(R.drawable.btn_select_battle);
                    gameNumbers[i].setText(PrefrenceManager.formatAbbreviated(i+1+((joinCount)*5)));
                }
            }

            scoreText.setText(PrefrenceManager.formatAbbreviated(userInfo.getLong("league_point")));
            // time is read in seconds and restarts the countdown from that value.
            startMaintenanceTimer(beettleObject.getLong("time"));

        }catch (JSONException e){
            GameEventSender.sendExceptionWithScreen(this, eventName, "SetBattelData", e);

            e.printStackTrace();
        }
    }

    /**
     * Bounces the play-now label of the given stage up 20 design units and back every 500 ms;
     * REVERSE mode with INFINITE repeats makes it go up and down without end.
     */
    public void animatePlayNow(int index) {
        Animation bounce=new TranslateAnimation(0,0,0,scaleSize(-20));
        bounce.setDuration(500);
        bounce.setRepeatCount(Animation.INFINITE);
        bounce.setRepeatMode(Animation.REVERSE);
        bounce.setFillAfter(false);
        bounce.setInterpolator(new LinearInterpolator());
        playNowTexts[index].setVisibility(View.VISIBLE);
        playNowTexts[index].startAnimation(bounce);


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * Back is ignored while the search panel is visible; otherwise the normal path runs, which
     * ends in the finish override.
     */
    @Override
    public void onBackPressed() {
        if(searchFrame.getVisibility()!=View.VISIBLE) {
            super.onBackPressed();
        }
    }
    /**
     * Routes taps by view id. Every case checks the shared lastClickTime: 1000 ms for taps that
     * close the screen or send a request, 500 ms for panel toggles and overlays.
     */
    @Override
    public void onClick(View v) {

        // Both animations are loaded on every tap, even when the case uses neither.
        Animation outAnim=AnimationUtils.loadAnimation(BettleEventActivity.this,R.anim.transition_out);
        Animation inAnim=AnimationUtils.loadAnimation(BettleEventActivity.this,R.anim.transition_in);;
        switch (v.getId()) {
            case R.id.back_frm:
            case R.id.txt_back:
            case R.id.ic_back:
                if(SystemClock.elapsedRealtime()-lastClickTime<1000){
                    return;
                }
                lastClickTime=SystemClock.elapsedRealtime();
                soundController.playClick();
                finish();
                break;

            case R.id.txt_leader_board:
            case R.id.ic_leader_board:
            case R.id.leader_frm:
                if(SystemClock.elapsedRealtime()-lastClickTime<500){
                    return;
                }
                lastClickTime=SystemClock.elapsedRealtime();
                // Shown first, then animated in, so the transition plays on a visible view.
                leaderBoardFrame.setVisibility(View.VISIBLE);
                leaderBoardFrame.startAnimation(inAnim);
                soundController.playClick();


                break;
            case R.id.close:
                if(SystemClock.elapsedRealtime()-lastClickTime<500){
                    return;
                }
                soundController.playClick();
                lastClickTime=SystemClock.elapsedRealtime();
                leaderBoardFrame.setVisibility(View.GONE);
                leaderBoardFrame.startAnimation(outAnim);

                break;
            case R.id.txt_how_to_play:
            case R.id.ic_how_to_play:
            case R.id.howto_frm:
                if(SystemClock.elapsedRealtime()-lastClickTime<500){
                    return;
                }
                soundController.playClick();
                lastClickTime=SystemClock.elapsedRealtime();
                howToPanel.setVisibility(View.VISIBLE);
                howToPanel.startAnimation(inAnim);
                break;
            case R.id.close_intro:
                if(SystemClock.elapsedRealtime()-lastClickTime<500){
                    return;
                }
                soundController.playClick();
                lastClickTime=SystemClock.elapsedRealtime();
                howToPanel.setVisibility(View.GONE);
                howToPanel.startAnimation(outAnim);
                break;
            case R.id.reward_frm:
            case R.id.txt_reward_point:
            case R.id.ic_reward_point:

                if(SystemClock.elapsedRealtime()-lastClickTime<500){
                    return;
                }
                lastClickTime=SystemClock.elapsedRealtime();
                soundController.playClick();
                // The reward button toggles the panel rather than opening it.
                if(rewardPanel.getVisibility()==View.VISIBLE){
                    rewardPanel.setVisibility(View.GONE);
                }else{
                    rewardPanel.setVisibility(View.VISIBLE);

                }

                break;

            case R.id.join_frm:
                if(SystemClock.elapsedRealtime()-lastClickTime<1000){
                    return;
                }
                lastClickTime=SystemClock.elapsedRealtime();
                soundController.playClick();

                // Gold must be strictly above the fee: with a fee of 500, a balance of exactly 500
                // opens the offer dialog instead.
                if(PrefrenceManager.getGold()>joinFee){
                    loader.show();
                    loader.setMessage("Please Wait.");
                    // The loader stays up until a handler message such as 1051 or 1144 dismisses
                    // it.
                    GameEventSender.sendJoinLobby();
                }else{
                    showOfferDialog();
                }
                break;

            case R.id.play1:
            case R.id.play2:
            case R.id.play3:
            case R.id.play4:
            case R.id.play5:
                // Checked before the debounce, so a blocked tap does not update lastClickTime.
                if(canPlay) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    soundController.playClick();
                    lastClickTime = SystemClock.elapsedRealtime();
                    loader.show();
                    loader.setMessage("Please Wait...");
                    // All five buttons send the same request; the stage is not passed, and the
                    // other arguments come from game_info as parsed by setBattleData.
                    GameEventSender.sendPlayGameRequest(0L, gameMode, isNewGame, pointPlus, pointMinus, bagLimit,1,-1);
                }
                break;

        }

    }
    /**
     * Order matters here: the handler exists before the views, the views before setBattleData
     * writes into them, and leagueOffer is parsed before checkBillingService reads its in-app id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bettle_event);
        // Installs the crash handler as the process-wide default for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(BettleEventActivity.this));

        soundController = SoundManager.getInstance(BettleEventActivity.this);
        loader=new PreloaderDialog(BettleEventActivity.this);
        fonts=new FontLoader(BettleEventActivity.this);
        // Stays true while this screen is open; finish sets it back to false.
        AppManager.isRewarded=true;
        initMessageHandler();
        initViews();
        Intent intent= getIntent();

        if(intent!=null){
            rawData=intent.getStringExtra("data");
            Logger.log(logPrefix+" data "+rawData);

            try {
                JSONObject data=new JSONObject(rawData).getJSONObject("data");
                setBattleData(data);
                // setBattleData catches its own JSON errors, so the offer and leaderboard setup
                // still run when battle data is partly broken.
                leagueOffer=new Gson().fromJson(data.getJSONObject("leagueOffer").toString(),new TypeToken<StoreItem>(){}.getType());

                checkBillingService();

                ArrayList<PlayerDetail> playerDetails=new Gson().fromJson(data.getJSONArray("lb").toString(),new TypeToken<List<PlayerDetail>>(){}.getType());
                ArrayList<PlayerDetail> topList=new ArrayList<>();
                // Expects lb sorted by rank: entries below rank 4 are taken from the front until
                // the first entry of rank 4 or more. Example: ranks 1, 2, 3, 4, 5 give a top list
                // of three.
                for(int i=0;i<playerDetails.size();i++){
                    if(playerDetails.get(i).getRank()<4){
                        topList.add(playerDetails.get(i));
                    }else{
                        break;
                    }
                }
                LeaderAdapter topperAdapter=new LeaderAdapter(true,BettleEventActivity.this,topList);
                topperList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
                topperList.setAdapter(topperAdapter);
                // topList holds the same instances as playerDetails, so removeAll drops exactly
                // those, leaving the rest for the second list.
                playerDetails.removeAll(topList);

                LeaderAdapter battleAdapter=new LeaderAdapter(false,BettleEventActivity.this,playerDetails);
                battleList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
                battleList.setAdapter(battleAdapter);
            } catch (JSONException e) {
                GameEventSender.sendExceptionWithScreen(this, eventName, "oncreate", e);
                e.printStackTrace();
            }


        }
        // Sends 1052 to WinnerScreen when its handler exists, and otherwise 1051 to the dashboard.
        if(WinnerScreen.winnerHandler!=null){
            WinnerScreen.winnerHandler.sendEmptyMessage(1052);
        }else if(Dashboard.uiHandler!=null) {
            Dashboard.uiHandler.sendEmptyMessage(1051);
        }

        hideSystemUi();

    }

    /**
     * Stops the music and registers this screen's handler and context with AppManager and
     * SocketManager, the same as onResume, so socket events keep arriving while paused. Then
     * clears the session flag that onResume sets.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(musicIntent!=null) {
            stopService(musicIntent);

        }
        Logger.log(logPrefix+" onPause called");
        AppManager.isRoundOver = false;
        AppManager.uiHandler = messageHandler;
        SocketManager.activity = BettleEventActivity.this;
        SocketManager.context = BettleEventActivity.this;

        PrefrenceManager.clearSessionFlag();
        hideSystemUi();
        // wasInBackground is set when this app still owns a top task during pause, and onResume
        // clears it.
        if (isAppInForeground(getApplication())) {
            Logger.log(logPrefix+"on pause inner called");
            wasInBackground = true;
        }
    }
    /**
     * Starts the event music service on each resume, which pairs with the stop in onPause.
     * Re-registers the handler, reapplies fullscreen and sets the session flag, then rejoins the
     * table when AppManager.isRejoining is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (wasInBackground) {
            wasInBackground = false;
        }
        try {
            // A failure to start the music service is only printed and does not stop the rest of
            // onResume.
            musicIntent = new Intent(BettleEventActivity.this, EventBackgroundMusic.class);
            startService(musicIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideSystemUi();

        AppManager.isRoundOver = false;
        AppManager.uiHandler = messageHandler;
        SocketManager.activity = BettleEventActivity.this;
        SocketManager.context = BettleEventActivity.this;
        hideSystemUi();

        PrefrenceManager.setSessionFlag();
        Logger.log(logPrefix+" OnResume called "+AppManager.isRejoining);

        if(AppManager.isRejoining) {
            AppManager.callRejoinTable();
        }
    }
    /**
     * Reapplies immersive flags each time the window gains focus, as after a dialog closes;
     * sdkVersion comes from hideSystemUi, so this does nothing until that has run.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (sdkVersion >= Build.VERSION_CODES.KITKAT  && hasFocus && sdkVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }


    /**
     * Shows each rule line in leagueInfo as a row; it reads the outer field directly, and
     * setBattleData attaches a new adapter each time it replaces the list.
     */
    class BattleInfoAdapter extends RecyclerView.Adapter<BattleInfoAdapter.InfoViewHolder>{
        @Override
        public int getItemCount() {
            return leagueInfo.size();
        }

        @Override
        public void onBindViewHolder( InfoViewHolder holder, int position) {
            holder.infoText.setText(leagueInfo.get(position));
        }

        @Override
        public InfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int intNum) {
            View rowPlayers = LayoutInflater.from(BettleEventActivity.this).inflate(R.layout.item_battle_info, viewGroup, false);
            return new InfoViewHolder(rowPlayers);
        }
        class InfoViewHolder extends RecyclerView.ViewHolder{
            TextView infoText;

            /**
             * Sizes and styles the row text as it is created, so bound rows only need their text
             * set.
             */
            public InfoViewHolder(View itemView) {
                super(itemView);
                infoText=(TextView)itemView.findViewById(R.id.txt_pattie);
                FrameLayout.LayoutParams infoParams=(FrameLayout.LayoutParams)infoText.getLayoutParams();
                infoParams.width=config.scaleWidthInt(802);
                infoParams.topMargin=infoParams.bottomMargin=scaleSize(5);
                infoText.setPadding(config.scaleWidthInt(10),scaleSize(10),config.scaleWidthInt(10),scaleSize(10));
                infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.scaleBaseHeight(28));
                infoText.setTypeface(fonts.robotoBold);
            }
        }

    }
}
