/*
 * Shows the end-of-game scoreboard and decides where the player goes next. onCreate reads the
 * result flags from PlayingNew.resultJson. It then builds a ViewPager with one page per
 * ResultLists entry in AppManager.eventQueue, using the solo or partnership layout depending on
 * mode, and opens on the last entry. The static resultHandler receives events through
 * AppManager.uiHandler: result updates, winner and tournament data, a game start timer, and
 * reconnect and exit replies. For a win, both the countdown's end and the winner data's arrival
 * are needed before handleWinnerData runs, and that method opens WinnerScreen or Tournament, or
 * messages Dashboard, depending on PrefrenceManager.sessionFlag.
 */
package com.mivolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdCloseListener;
import app.ads.FacebookInterstitial;
import app.ads.FullScreenAds;
import app.model.PlayerStats;
import app.model.ResultLists;
import api.GameEventSender;
import api.SocketManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.bumptech.glide.Glide;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the arrows, close, exit and new-game views all share one
 * onClick that dispatches on view id.
 */
public class ResultScreen extends Activity implements View.OnClickListener{
    /**
     * Stays 0 until hideSystemUI stores Build.VERSION.SDK_INT, so onWindowFocusChanged reapplies
     * immersive mode only after onCreate has reached hideSystemUI.
     */
    int sdkVersion;
    ViewPager viewPager;
    MagicTextView exitGameText,newGameText,timerText,roundText,partnerRoundText,titleText;
    /**
     * Shared singleton holding baseScreenHeight and the scaling helpers that every size in this
     * screen is derived from.
     */
    AppManager gameConfig=AppManager.getInstance();
    /**
     * Defaults apply when a key is missing from the result JSON: parsing stops at the first
     * missing key, so later flags keep these values.
     */
    boolean isWin,isScore=false,isTie,isTournament,showAds=true;
    String mode="SOLO";
    ImageView closeButton;
    SoundManager soundManager;
    Dialog alertDialog;
    /**
     * Countdown length in seconds from the result JSON TIME key; it is passed to
     * startGameStartTimer when the player won.
     */
    long resultTime;
    /**
     * Seconds left, as shown by the running countdown; startGameStartTimer resets it and each
     * onTick decrements it.
     */
    long timerSeconds=5;
    LinearLayout soloHeader,partnerHeader;
    /**
     * The four seat-indexed arrays below are filled by initViews from ids numbered 1 to 4, so
     * index i is seat i+1.
     */
    MagicTextView[] soloNameTexts=new MagicTextView[4];
    CircleImageView[] soloImages=new CircleImageView[4];
    MagicTextView[] partnerNameTexts=new MagicTextView[4];
    CircleImageView[] partnerImages=new CircleImageView[4];
    ImageView[] partnerYouTags=new ImageView[4];
    ImageView[] soloYouTags=new ImageView[4];
    /**
     * Index 0 is arrow1, which steps back one page; index 1 is arrow2, which steps forward.
     */
    ImageView[] arrowButtons=new ImageView[2];
    FontLoader fontLoader;
    /**
     * Set only when the win countdown finishes; after that, message 1011 handles winner data at
     * once instead of only storing it.
     */
    boolean winDataReady=false;
    CountDownTimer countDownTimer;
    int  bagLimit,round,league;
    /**
     * winData holds the latest winner JSON from message 1011 and smpData the payload from message
     * 1172; an empty string means nothing has arrived yet.
     */
    String winData="",smpData="";
    PreloaderDialog loadingDialog;
    /**
     * Static so the handler can be handed to AppManager.uiHandler and reached from the delayed
     * task in handleWinnerData; finish sets it back to null.
     */
    public static Handler resultHandler;
    /**
     * Builds and shows the match-tie dialog with every size scaled from a 720-pixel base height.
     */
    private void showTieDialog() {
        // Returns early so a second call while the dialog is up does not stack another one.
        if (alertDialog != null && alertDialog.isShowing())
            return;
        alertDialog = new Dialog(this, R.style.DailogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_popup);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        FrameLayout.LayoutParams alertParams = (FrameLayout.LayoutParams) alertDialog.findViewById(R.id.background).getLayoutParams();
        // Width and height are proportions of the base height; for example, with baseScreenHeight
        // 1080 the width is 1080*744/720 = 1116 and the height 636.
        alertParams.width = gameConfig.baseScreenHeight * 744 / 720;
        alertParams.height = gameConfig.baseScreenHeight * 424 / 720;
        TextView alertTitle = (TextView)alertDialog.findViewById(R.id.title);
        FrameLayout.LayoutParams alertTitleParams = (FrameLayout.LayoutParams)alertTitle.getLayoutParams();
        alertTitleParams.topMargin=30*gameConfig.baseScreenHeight/720;
        alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(44f));
        alertTitle.setTypeface(FontLoader.robotoBold);
        final ImageView alertClose =(ImageView)alertDialog.findViewById(R.id.close);
        alertClose.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams closeParams=(FrameLayout.LayoutParams)alertClose.getLayoutParams();
        // Integer arithmetic truncates; at a base height of 1000 the close button is 1000*74/720 =
        // 102 pixels square.
        closeParams.width=closeParams.height=  gameConfig.baseScreenHeight*74/720;
        closeParams.topMargin=gameConfig.baseScreenHeight*24/720;
        closeParams.rightMargin=gameConfig.baseScreenHeight*24/720;
        ((FrameLayout.LayoutParams) alertDialog.findViewById(R.id.center_linear).getLayoutParams()).topMargin = 100*gameConfig.baseScreenHeight/720;
        TextView alertText=(TextView)alertDialog.findViewById(R.id.msg);
        LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams)alertText.getLayoutParams();
        linearParams.height = gameConfig.baseScreenHeight*211/720;
        linearParams.width = gameConfig.baseScreenHeight*678/720;
        alertText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(34f));
        alertText.setTypeface(FontLoader.robotoBold);
        TextView alertContinueText =(TextView)alertDialog.findViewById(R.id.yes);
        LinearLayout.LayoutParams continueTextParams=(LinearLayout.LayoutParams)alertContinueText.getLayoutParams();
        continueTextParams.width=gameConfig.scaleWidthInt(158);
        continueTextParams.height = gameConfig.baseScreenHeight*79/720;
        alertContinueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(25f));
        alertContinueText.setTypeface(FontLoader.robotoBold);
        TextView alertExitText =(TextView)alertDialog.findViewById(R.id.no);
        LinearLayout.LayoutParams exitTextParams=(LinearLayout.LayoutParams)alertExitText.getLayoutParams();
        exitTextParams.width=gameConfig.scaleWidthInt(158);
        exitTextParams.height = gameConfig.baseScreenHeight*79/720;
        alertExitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(25f));
        alertExitText.setTypeface(FontLoader.robotoBold);
        alertExitText.setVisibility(View.VISIBLE);
        // These labels are replaced later in this method by Continue and Exit Game, which are the
        // texts the player sees.
        alertContinueText.setText("YES");
        alertExitText.setText("NO");
        // The Continue button only closes the result screen.
        alertContinueText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                soundManager.playClick();
                finish();
            }
        });
        // The Exit Game button shows the loader and asks the server to enable the game; the loader
        // is dismissed when the handler receives message 1004, 1051, 1059 or 1012.
        alertExitText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                soundManager.playClick();

                loadingDialog.show();
                loadingDialog.setMessage("Please Wait...");
                GameEventSender.sendEnableGame();
            }
        });
        // The close icon dismisses only the dialog and leaves the scoreboard open.
        alertClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundManager.playClick();
                alertDialog.dismiss();
            }
        });
        alertTitle.setText("Match Tie!");
        alertText.setText(getString(R.string.match_tie));
        alertContinueText.setText("Continue");
        alertExitText.setText("Exit Game");
        // show can throw if the activity window is already gone; the exception is printed and the
        // dialog is simply not shown.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up and sizes every view of the activity layout; it must run after setContentView and
     * before setupScoreboard, which reads these fields.
     */
    private void initViews(){
        titleText=(MagicTextView)findViewById(R.id.title);
        closeButton=(ImageView)findViewById(R.id.close);
        viewPager=(ViewPager)findViewById(R.id.view_pager);
        exitGameText=(MagicTextView)findViewById(R.id.exit_game);
        newGameText=(MagicTextView)findViewById(R.id.new_game);
        timerText=(MagicTextView)findViewById(R.id.timer);
        roundText=(MagicTextView)findViewById(R.id.round_txt);
        partnerRoundText=(MagicTextView)findViewById(R.id.p_round_txt);
        soloHeader=(LinearLayout)findViewById(R.id.hdr_solo);
        partnerHeader=(LinearLayout)findViewById(R.id.hdr_partner);
        // The header strip is 131 units of the 720-unit base height, which is 196 pixels when
        // baseScreenHeight is 1080.
        RelativeLayout.LayoutParams headerLayoutParams=(RelativeLayout.LayoutParams)findViewById(R.id.hdr_back).getLayoutParams();
        headerLayoutParams.height=scale(131);
        FrameLayout.LayoutParams titleLayoutParams=(FrameLayout.LayoutParams)titleText.getLayoutParams();
        titleLayoutParams.bottomMargin=scale(8);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(50f));
        titleText.setTypeface(FontLoader.robotoBold);
        FrameLayout.LayoutParams closeParams=(FrameLayout.LayoutParams)closeButton.getLayoutParams();
        closeParams.width=closeParams.height=scale(98);
        closeParams.rightMargin=gameConfig.scaleWidthInt(10);
        // Resolves ids by name, arrow1 and arrow2; getIdentifier returns 0 for a name the layout
        // lacks, and the cast and getLayoutParams then fail on a null view.
        for (int i=0;i<arrowButtons.length;i++){
            arrowButtons[i]=(ImageView)findViewById(getResources().getIdentifier("arrow"+(i+1),"id",getPackageName()));
            FrameLayout.LayoutParams arrowParams=(FrameLayout.LayoutParams)arrowButtons[i].getLayoutParams();
            arrowParams.width=gameConfig.scaleWidthInt(63);
            arrowParams.height=scale(95);
            // A negative top margin pulls the arrows up by 30 base units so that they overlap the
            // header.
            arrowParams.topMargin=scale(-30);
            arrowButtons[i].setOnClickListener(this);
        }
        FrameLayout.LayoutParams soloHeaderParams=(FrameLayout.LayoutParams)soloHeader.getLayoutParams();
        soloHeaderParams.width=gameConfig.scaleWidthInt(1001);
        soloHeaderParams.height=scale(104);
        FrameLayout.LayoutParams partnerHeaderParams=(FrameLayout.LayoutParams)partnerHeader.getLayoutParams();
        partnerHeaderParams.width=gameConfig.scaleWidthInt(1001);
        partnerHeaderParams.height=scale(104);
        roundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(36f));
        roundText.setTypeface(FontLoader.robotoBold);
        partnerRoundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(36f));
        partnerRoundText.setTypeface(FontLoader.robotoBold);
        // Each pass wires seat j+1 for both layouts, so the solo and partner views with that
        // number must all exist in activity_result_screen.
        for (int j=0;j<soloNameTexts.length;j++){
            soloNameTexts[j]=(MagicTextView)findViewById(getResources().getIdentifier("u_name"+(j+1),"id",getPackageName()));
            soloImages[j]=(CircleImageView)findViewById(getResources().getIdentifier("u_img"+(j+1),"id",getPackageName()));
            FrameLayout.LayoutParams imageParams=(FrameLayout.LayoutParams)soloImages[j].getLayoutParams();
            imageParams.width=imageParams.height=scale(70);
            imageParams.topMargin=scale(10);
            soloNameTexts[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(20f));
            soloNameTexts[j].setTypeface(FontLoader.robotoBold);
            partnerNameTexts[j]=(MagicTextView)findViewById(getResources().getIdentifier("p_u_name"+(j+1),"id",getPackageName()));
            partnerImages[j]=(CircleImageView)findViewById(getResources().getIdentifier("p_u_img"+(j+1),"id",getPackageName()));
            FrameLayout.LayoutParams parnerImageParams=(FrameLayout.LayoutParams)partnerImages[j].getLayoutParams();
            // Partner avatars are 72 units while solo avatars are 70, so the two loops are not
            // interchangeable.
            parnerImageParams.width=parnerImageParams.height=scale(72);
            parnerImageParams.topMargin=scale(10);
            partnerNameTexts[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(20f));
            partnerNameTexts[j].setTypeface(FontLoader.robotoBold);
            partnerYouTags[j]=(ImageView)findViewById(getResources().getIdentifier("you_tag"+(j+1),"id",getPackageName()));
            FrameLayout.LayoutParams youTagLayoutParams=(FrameLayout.LayoutParams)partnerYouTags[j].getLayoutParams();
            youTagLayoutParams.width=scale(52);
            youTagLayoutParams.height=scale(15);
            youTagLayoutParams.bottomMargin=scale(2);
            // All "you" tags start hidden; setupScoreboard shows only the tag whose seat uid
            // matches the signed-in player.
            partnerYouTags[j].setVisibility(View.GONE);
            soloYouTags[j]=(ImageView)findViewById(getResources().getIdentifier("you_tag_solo"+(j+1),"id",getPackageName()));
            FrameLayout.LayoutParams youTagSoloParams=(FrameLayout.LayoutParams)soloYouTags[j].getLayoutParams();
            youTagSoloParams.width=scale(52);
            youTagSoloParams.height=scale(15);
            youTagSoloParams.bottomMargin=scale(2);
            soloYouTags[j].setVisibility(View.GONE);

        }
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(24f));
        timerText.setTypeface(FontLoader.robotoBold);
        exitGameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
        exitGameText.setTypeface(FontLoader.robotoBold);
        LinearLayout.LayoutParams exitLayoutParams=(LinearLayout.LayoutParams)exitGameText.getLayoutParams();
        exitLayoutParams.width=gameConfig.scaleWidthInt(248);
        exitLayoutParams.height=scale(83);
        LinearLayout.LayoutParams newGameParams=(LinearLayout.LayoutParams)newGameText.getLayoutParams();
        newGameParams.width=gameConfig.scaleWidthInt(248);
        newGameParams.height=scale(83);
        newGameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
        newGameText.setTypeface(FontLoader.robotoBold);
        // These listeners route to this class's onClick.
        exitGameText.setOnClickListener(this);
        newGameText.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }
    /**
     * Converts a length given against a 720-pixel-high design into pixels for this screen, for
     * example scale(98) = 1080*98/720 = 147 at a base height of 1080.
     */
    private int scale(int baseheight){
        return gameConfig.baseScreenHeight*baseheight/720;
    }
    /**
     * Tears down everything this screen started before closing it. Each step checks for null
     * because onCreate can call finish before the loader, timer or handler exist.
     */
    @Override
    public void finish() {
        // Undoes the true set in onCreate.
        AppManager.isRewarded = false;
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // Cancelling the timer stops a pending onFinish from calling finish or handleWinnerData
        // after the screen has closed.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (resultHandler != null) {
            resultHandler.removeCallbacks(null);
            // Clearing the static handler makes the delayed finish in handleWinnerData and the
            // null checks elsewhere see that this screen is gone.
            resultHandler = null;
        }
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        // The socket dialogs belong to SocketManager, which onResume points at this activity; any
        // exception is reported to the server with the screen name and then printed.
        try {
            if (SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing())
                SocketManager.challengeDialog.dismiss();
            if (SocketManager.alertDialog != null && SocketManager.alertDialog.isShowing())
                SocketManager.alertDialog.dismiss();
            if (SocketManager.loader != null)
                SocketManager.loader.dismiss();
        } catch (Exception e) {
            GameEventSender.sendExceptionWithScreen(this, ">>RESULTSCREEN ", "Method-FINISH", e);
            e.printStackTrace();
        }
        super.finish();
        // Runs after super.finish so that the exit animation replaces the default one.
        overridePendingTransition(0, R.anim.transition_out);
    }
    @Override
    public void onClick(View view) {
        soundManager.playClick();
        switch (view.getId()){
            case R.id.arrow1:
                // getItem offsets from the current page; ViewPager clamps an index outside
                // 0..count-1, so tapping back on the first page stays there.
                viewPager.setCurrentItem(getItem(-1), true);
                break;
            case R.id.arrow2:
                viewPager.setCurrentItem(getItem(+1), true);
                break;
            case R.id.close:
                finish();
                break;
            case R.id.exit_game:
                // Exit shows a loader, asks the server to enable the game and logs the table
                // session; the screen itself closes only when message 1004 carries this player's
                // UID.
                loadingDialog.show();
                loadingDialog.setMessage("Please Wait...");
                GameEventSender.sendEnableGame();
                GameEventSender.sendTableSession(">>RESULTSCREEN  Exit from Result");
                break;
            case R.id.new_game:
                // asks the playing screen to start a new game
                if (PlayingNew.uiHandler!=null)
                    PlayingNew.uiHandler.sendEmptyMessage(1086);
                // The new-game case falls through to default, which only breaks.
                finish();
            default:
                break;

        }

    }
    /**
     * Returns the current page index plus the offset i, for example page 2 with -1 gives 1; the
     * result is not range-checked here.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_screen);
        // Replaces the process-wide default uncaught exception handler with a CrashHandler for
        // this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        // With no result data there is nothing to show, so the screen closes before any view or
        // dialog is created.
        if (PlayingNew.resultJson.equals("")){
            Logger.log(">>RESULTSCREEN  Result Data empty male che");
            finish();
            return;
        }
        GameEventSender.sendTableSession("RESULTSCREEN");
        AppManager.logScreenView("RESULTSCREEN");
        // Stays true while this screen is open; finish sets it back to false.
        AppManager.isRewarded=true;
        fontLoader = new FontLoader(this);
        soundManager= SoundManager.getInstance(this);
        loadingDialog=new PreloaderDialog(this);
        initResultHandler();
        initViews();
        // All keys are read in one try block, so a missing key such as TIE skips every later key,
        // leaving isTournament, bagLimit, round, league and showAds at their defaults.
        try {
            JSONObject object=new JSONObject(PlayingNew.resultJson);
            mode=object.getString("MODE");
            isScore=object.getBoolean("ISCORE");
            isWin=object.getBoolean("ISWIN");
            resultTime=object.getLong("TIME");
            isTie=object.getBoolean("TIE");
            isTournament=object.getBoolean("IsTOURNAMENT");
            bagLimit=object.getInt("BAGLIMIT");
            round=object.getInt("ROUND");
            league=object.getInt("LEAGUE");
            showAds=object.getBoolean("ShowAds");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(">>RESULTSCREEN  ondreate called " + showAds);
        // Runs before the tie check so that the scoreboard is built underneath the tie dialog.
        setupScoreboard();
        if (isTie){
            showTieDialog();
        }
        hideSystemUI();
    }
    /**
     * Shows the on-screen countdown and, when it ends, either finishes the screen or releases the
     * held winner data, depending on flag. A new call cancels the timer the countDownTimer field
     * held before replacing it.
     */
    private void startGameStartTimer(final long time, final boolean flag) {
        if (countDownTimer != null)
            countDownTimer.cancel();
        timerSeconds=time;
        Logger.log(">>RESULTSCREEN handleGameStartTimer called ");
        try {
            timerText.setVisibility(View.VISIBLE);
            // Each tick first shows timerSeconds - 1 and then decrements it, so starting from 5
            // the first tick shows 4 and leaves 4 stored.
            countDownTimer= new CountDownTimer(time * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // The wording depends on isWin at tick time, so a 1083 update that changes isWin
                // changes the text of a timer that is already running.
                timerText.setText((isWin?"Generating Result Within ":"Your Game Start Within ")+(timerSeconds - 1) + " sec...");
                timerSeconds--;
                Logger.log(">>RESULTSCREEN "+timerSeconds);
            }

            public void onFinish() {
                Logger.log(">>RESULTSCREEN count down Magictimer stop " + round + " flag " + PrefrenceManager.sessionFlag + " iswin " + isWin);
                // When flag is true (the 1012 game start timer) the screen just closes. When it is
                // false (the win timer) the winner data is unblocked and handled; if it has not
                // arrived, handleWinnerData returns and message 1011 handles it later.
                if (flag)
                    finish();
                else {
                    winDataReady=true;
                    handleWinnerData(winData);
                }
            }
           }.start();
        } catch (Exception e) {
            // A failure while starting the timer is reported with the screen name and printed; the
            // timer text may then stay visible without counting.
            GameEventSender.sendExceptionWithScreen(getApplicationContext(),"RESULTSCREEN","handleGameSatrtTimer",e);
            e.printStackTrace();
        }
    }
    /**
     * Enters sticky immersive full-screen mode on API 19 and above and records the SDK level for
     * onWindowFocusChanged.
     */
    private void hideSystemUI() {
        Logger.log(">>RESULTSCREEN  hideSystemUI calledS");

        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 19) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            final View decorView = getWindow().getDecorView();

            // Whenever the system clears the full-screen flag, for example when the bars are
            // revealed, the listener puts the same flags back.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
            });
        }
    }
    /**
     * Applies ad rules and button visibility for the current flags, then fills the pager and
     * header with every round in AppManager.eventQueue. It runs from onCreate and again on message
     * 1083.
     */
    private void setupScoreboard() {
        Logger.log(">>RESULTSCREEN  setdata called. round " + AppManager.tableStatus + " showAdsCounter " + AppManager.minBet2 + " isShowAds " + showAds);
        // Ad counting applies only to a plain result, with neither a scorecard view nor a win.
        if (!isScore && !isWin) {
            if (showAds) {
                // tableStatus counts the result screens that could show an ad; every minBet2-th one
                // shows an ad, unless isRateShown, which shows the Facebook interstitial every
                // time it is loaded. minBet2 of 0 would make the modulo throw.
                AppManager.tableStatus++;
                Logger.log(">>RESULTSCREEN  showAds " + AppManager.tableStatus + " sec " + AppManager.minBet2 + " flag " + AppManager.isRateShown);
                if (AppManager.isRateShown) {
                    if (FacebookInterstitial.interstitialAd != null) {
                        FacebookInterstitial.showAds(true, new AdCloseListener() {
                            @Override
                            public void onClose() {

                            }
                        });
                    }
                } else if (AppManager.tableStatus % AppManager.minBet2 == 0) {
                    if (AppManager.isDialogOpen) {
                        if (FacebookInterstitial.interstitialAd != null) {
                            FacebookInterstitial.showAds(true, new AdCloseListener() {
                                @Override
                                public void onClose() {

                                }
                            });
                        }
                    } else {
                        FullScreenAds.showFullAd(true, new AdCloseListener() {
                            @Override
                            public void onClose() {

                            }
                        });
                    }
                }
            } else if (AppManager.tableStatus % 2 == 0) {
                AppManager.tableStatus++;
            }
        }

        // A win hides both action buttons and starts the countdown that gates handleWinnerData; a
        // second call cancels and restarts that countdown.
        if (isWin) {
               startGameStartTimer(resultTime,false);
            exitGameText.setVisibility(View.GONE);
            newGameText.setVisibility(View.GONE);
        }
        Logger.log(">>RESULTSCREEN  mode " + mode + " isscore " + isScore + " data size " + AppManager.eventQueue.size());

        // In scorecard mode the screen can only be left through the close icon; otherwise that
        // icon is hidden and the action buttons decide.
        if (isScore) {
            exitGameText.setVisibility(View.GONE);
            newGameText.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
        else
            closeButton.setVisibility(View.GONE);
        // SOLO and SOLOJOKER use the four-seat solo header; any other mode, including an unknown
        // one, uses the partnership layout.
        switch (mode){
            case "SOLO":
            case "SOLOJOKER":
                Logger.log(">>RESULTSCREEN  solo scoreboard set."+mode);
                partnerHeader.setVisibility(View.GONE);
                soloHeader.setVisibility(View.VISIBLE);
                SoloResultAdapter soloResultAdapter=new SoloResultAdapter(this,AppManager.eventQueue);
                viewPager.setAdapter(soloResultAdapter);
                try {
                    // Avatars and names come from the last queue entry and the uid for each seat
                    // from the first entry; an empty queue or a list shorter than four throws,
                    // which is caught and leaves the remaining seats unfilled.
                    for (int i=0;i<soloImages.length;i++){
                        Logger.log(">>RESULTSCREEN  player uid in solo "+AppManager.eventQueue.get(0).getMessages().get(i));
                        Glide.with(getApplicationContext())
                                .load(AppManager.toAbsoluteUrl(AppManager.eventQueue.get(AppManager.eventQueue.size()-1).getAvatarUrls().get(i)))
                                .into(soloImages[i]);
                        soloNameTexts[i].setText(AppManager.eventQueue.get(AppManager.eventQueue.size()-1).getPlayerNames().get(i));

                        // Seat i gets the "you" tag when its uid from the first entry's
                        // getMessages list equals the signed-in uid.
                        if (AppManager.eventQueue.get(0).getMessages().get(i).equals(PrefrenceManager.getUid())){
                            soloYouTags[i].setVisibility(View.VISIBLE);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The pager opens on the last round, so the label starts at size/size, for example
                // "Round : 3/3" for three rounds.
                roundText.setText("Round : "+AppManager.eventQueue.size()+"/"+AppManager.eventQueue.size());

                break;
            default:
                Logger.log(">>RESULTSCREEN  partnership scoreboard set."+mode);
                soloHeader.setVisibility(View.GONE);
                partnerHeader.setVisibility(View.VISIBLE);
                PartnerResultAdapter partnerResultAdapter=new PartnerResultAdapter(this,AppManager.eventQueue);
                viewPager.setAdapter(partnerResultAdapter);
                try {
                    // Same seat filling as the solo branch, applied to the partnership views.
                    for (int i=0;i<partnerImages.length;i++){
                        Glide.with(getApplicationContext())
                                .load(AppManager.toAbsoluteUrl(AppManager.eventQueue.get(AppManager.eventQueue.size()-1).getAvatarUrls().get(i)))
                                .into(partnerImages[i]);
                        partnerNameTexts[i].setText(AppManager.eventQueue.get(AppManager.eventQueue.size()-1).getPlayerNames().get(i));
                        if (AppManager.eventQueue.get(0).getMessages().get(i).equals(PrefrenceManager.getUid())){
                            partnerYouTags[i].setVisibility(View.VISIBLE);

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                partnerRoundText.setText("Round : "+AppManager.eventQueue.size()+"/"+AppManager.eventQueue.size());
                break;
        }
        // Opens on the most recent round, the last item in the queue.
        viewPager.setCurrentItem(AppManager.eventQueue.size()-1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Logger.log(">>RESULTSCREEN  onPageSelected "+i+" total "+AppManager.eventQueue.size());
                soundManager.playOfferCome();
                // The first page hides the back arrow and the last page hides the forward arrow;
                // because the first-page test comes first, a one-page pager counts as the first
                // page.
                if (i==0){
                    arrowButtons[1].setVisibility(View.VISIBLE);
                    arrowButtons[0].setVisibility(View.GONE);
                }
                else if (i==AppManager.eventQueue.size()-1){
                    arrowButtons[0].setVisibility(View.VISIBLE);
                    arrowButtons[1].setVisibility(View.GONE);
                }
                else {
                    arrowButtons[0].setVisibility(View.VISIBLE);
                    arrowButtons[1].setVisibility(View.VISIBLE);
                }
                switch (mode){
                    case "SOLO":
                    case "SOLOJOKER":
                        // The label is 1-based; for example, page index 0 of 4 reads "Round :
                        // 1/4".
                        roundText.setText("Round : "+(i+1)+"/"+AppManager.eventQueue.size());
                        break;
                    default:
                        partnerRoundText.setText("Round : "+(i+1)+"/"+ AppManager.eventQueue.size());
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Only the back arrow is shown here, because the pager starts on the last page; with a
        // single round neither arrow is changed.
        if (AppManager.eventQueue.size()>1)
            arrowButtons[0].setVisibility(View.VISIBLE);

    }
    /**
     * Pager adapter with one solo scoreboard page per ResultLists entry, four player columns per
     * page.
     */
    class SoloResultAdapter extends PagerAdapter{
        Context context;
        ArrayList<ResultLists> models;
        LayoutInflater inflater;
        public SoloResultAdapter(Context context, ArrayList<ResultLists> models) {
            this.context = context;
            this.models = models;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            Logger.log(">>RESULTSCREEN  model size "+models.size());
        }
        /**
         * These arrays are shared by every page and are reassigned whenever a page is inflated, so
         * they point only at the views of the page built most recently.
         */
        MagicTextView[] rowTitles=new MagicTextView[8];
        MagicTextView[] bidTexts=new MagicTextView[4];
        MagicTextView[] madeTexts=new MagicTextView[4];
        MagicTextView[] roundBagTexts=new MagicTextView[4];
        MagicTextView[] bonusTexts=new MagicTextView[4];
        MagicTextView[] teamRoundPoints=new MagicTextView[4];
        MagicTextView[] teamBagPenalties=new MagicTextView[4];
        MagicTextView[] teamTotalBags=new MagicTextView[4];
        MagicTextView[] teamTotalPoints=new MagicTextView[4];
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page root must be a LinearLayout, or this cast and the one in destroyItem
            // throw.
            return view==((LinearLayout)o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View v=inflater.inflate(R.layout.soloresult_item,container,false);
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)v.findViewById(R.id.board).getLayoutParams();
            params.width=gameConfig.scaleWidthInt(1001);
            params.height=scale(336);
            for (int i=0;i<rowTitles.length;i++){
                rowTitles[i]=(MagicTextView)v.findViewById(getResources().getIdentifier("row_title"+(i+1),"id",getPackageName()));
                rowTitles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                rowTitles[i].setTypeface(FontLoader.robotoBold);
            }
            // The sixth row title carries the table's bag limit, for example "10 BAG PENALTY" when
            // bagLimit is 10.
            rowTitles[5].setText(bagLimit+" BAG PENALTY");
            for (int i=0;i<bidTexts.length;i++){
                bidTexts[i]=(MagicTextView)v.findViewById(getResources().getIdentifier("user_bid"+(i+1),"id",getPackageName()));
                bidTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                bidTexts[i].setTypeface(FontLoader.robotoBold);
                madeTexts[i]=(MagicTextView)v.findViewById(getResources().getIdentifier("user_made"+(i+1),"id",getPackageName()));
                madeTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                madeTexts[i].setTypeface(FontLoader.robotoBold);
                roundBagTexts[i]=(MagicTextView)v.findViewById(getResources().getIdentifier("user_roundbag"+(i+1),"id",getPackageName()));
                roundBagTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                roundBagTexts[i].setTypeface(FontLoader.robotoBold);
                bonusTexts[i]=(MagicTextView)v.findViewById(getResources().getIdentifier("user_bonus"+(i+1),"id",getPackageName()));
                bonusTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                bonusTexts[i].setTypeface(FontLoader.robotoBold);
                teamRoundPoints[i]=(MagicTextView)v.findViewById(getResources().getIdentifier("round_point"+(i+1),"id",getPackageName()));
                teamRoundPoints[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                teamRoundPoints[i].setTypeface(FontLoader.robotoBold);
                teamBagPenalties[i]=(MagicTextView)v.findViewById(getResources().getIdentifier("bag_panelty"+(i+1),"id",getPackageName()));
                teamBagPenalties[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                teamBagPenalties[i].setTypeface(FontLoader.robotoBold);
                teamTotalBags[i]=(MagicTextView)v.findViewById(getResources().getIdentifier("total_bag"+(i+1),"id",getPackageName()));
                teamTotalBags[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                teamTotalBags[i].setTypeface(FontLoader.robotoBold);
                teamTotalPoints[i]=(MagicTextView)v.findViewById(getResources().getIdentifier("total_point"+(i+1),"id",getPackageName()));
                teamTotalPoints[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                teamTotalPoints[i].setTypeface(FontLoader.robotoBold);
            }
            container.addView(v);
            // This must follow the view lookups above, because fillScores writes through the
            // shared arrays that now point at this page.
            fillScores(position);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
        /**
         * Writes column i from the i-th element of eight parallel lists in the ResultLists entry;
         * each list needs at least four elements, or get throws.
         */
        private void fillScores(int position){
            Logger.log(">>RESULTSCREEN  position "+position);
            ResultLists list=models.get(position);
            for (int i=0;i<bidTexts.length;i++){
                // The empty-string concatenation turns each value into text, so a null element
                // shows as "null".
                bidTexts[i].setText(list.goldAmounts.get(i)+"");
                madeTexts[i].setText(list.gemAmounts.get(i)+"");
                roundBagTexts[i].setText(list.pointValues.get(i)+"");
                bonusTexts[i].setText(list.ranks.get(i)+"");
                teamRoundPoints[i].setText(list.levels.get(i)+"");
                teamBagPenalties[i].setText(list.xpValues.get(i)+"");
                teamTotalBags[i].setText(list.seatNumbers.get(i)+"");
                teamTotalPoints[i].setText(list.teamNumbers.get(i)+"");
            }
        }
    }
    /**
     * Pager adapter for partnership pages: four per-player columns plus two team columns per page.
     */
    class PartnerResultAdapter extends PagerAdapter{
        Context context;
        ArrayList<ResultLists> models;
        LayoutInflater inflater;
        public PartnerResultAdapter(Context context, ArrayList<ResultLists> models) {
            this.context = context;
            this.models = models;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            Logger.log(">>RESULTSCREEN  model size "+models.size());
        }
        /**
         * Like the solo adapter, these shared arrays are rebound on every inflation; the team
         * arrays use only indexes 0 and 1.
         */
        MagicTextView[] rowTitles=new MagicTextView[8];
        MagicTextView[] bidTexts=new MagicTextView[4];
        MagicTextView[] teamBidTotals=new MagicTextView[2];
        MagicTextView[] madeTexts=new MagicTextView[4];
        MagicTextView[] teamMadeTotals=new MagicTextView[2];
        MagicTextView[] roundBagTexts=new MagicTextView[4];
        MagicTextView[] teamRoundBagTotals=new MagicTextView[2];
        MagicTextView[] bonusTexts=new MagicTextView[4];
        MagicTextView[] teamBonusTotals=new MagicTextView[2];
        MagicTextView[] teamRoundPoints=new MagicTextView[4];
        MagicTextView[] teamBagPenalties=new MagicTextView[4];
        MagicTextView[] teamTotalBags=new MagicTextView[4];
        MagicTextView[] teamTotalPoints=new MagicTextView[4];
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view==((LinearLayout)o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View v=inflater.inflate(R.layout.partnerresult_item,container,false);
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)v.findViewById(R.id.board).getLayoutParams();
            params.width=gameConfig.scaleWidthInt(1001);
            params.height=scale(336);
            // Row titles and the bag-limit label are set up the same way as on solo pages.
            for (int i=0;i<rowTitles.length;i++){
                rowTitles[i]=(MagicTextView)v.findViewById(getResources().getIdentifier("row_title"+(i+1),"id",getPackageName()));
                rowTitles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                rowTitles[i].setTypeface(FontLoader.robotoBold);
            }
            rowTitles[5].setText(bagLimit+" BAG PENALTY");
            for (int i=0;i<bidTexts.length;i++){
                // Team views exist only for the first two passes, giving one set for each of the
                // two teams.
                if (i<2) {
                    teamBidTotals[i] = (MagicTextView) v.findViewById(getResources().getIdentifier("team_bid_total" + (i + 1), "id", getPackageName()));
                    // Team subtotal rows use a smaller 22-unit text than the 30-unit per-player
                    // rows.
                    teamBidTotals[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(22f));
                    teamBidTotals[i].setTypeface(FontLoader.robotoBold);
                    teamMadeTotals[i] = (MagicTextView) v.findViewById(getResources().getIdentifier("team_made_total" + (i + 1), "id", getPackageName()));
                    teamMadeTotals[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(22f));
                    teamMadeTotals[i].setTypeface(FontLoader.robotoBold);
                    teamRoundBagTotals[i] = (MagicTextView) v.findViewById(getResources().getIdentifier("team_roundbag_total" + (i + 1), "id", getPackageName()));
                    teamRoundBagTotals[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(22f));
                    teamRoundBagTotals[i].setTypeface(FontLoader.robotoBold);
                    teamBonusTotals[i] = (MagicTextView) v.findViewById(getResources().getIdentifier("team_bonus_total" + (i + 1), "id", getPackageName()));
                    teamBonusTotals[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(22f));
                    teamBonusTotals[i].setTypeface(FontLoader.robotoBold);
                    teamRoundPoints[i] = (MagicTextView) v.findViewById(getResources().getIdentifier("round_point_team" + (i + 1), "id", getPackageName()));
                    teamRoundPoints[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                    teamRoundPoints[i].setTypeface(FontLoader.robotoBold);
                    teamBagPenalties[i] = (MagicTextView) v.findViewById(getResources().getIdentifier("bag_panelty_team" + (i + 1), "id", getPackageName()));
                    teamBagPenalties[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                    teamBagPenalties[i].setTypeface(FontLoader.robotoBold);
                    teamTotalBags[i] = (MagicTextView) v.findViewById(getResources().getIdentifier("total_bag_team" + (i + 1), "id", getPackageName()));
                    teamTotalBags[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                    teamTotalBags[i].setTypeface(FontLoader.robotoBold);
                    teamTotalPoints[i] = (MagicTextView) v.findViewById(getResources().getIdentifier("total_point_team" + (i + 1), "id", getPackageName()));
                    teamTotalPoints[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                    teamTotalPoints[i].setTypeface(FontLoader.robotoBold);
                }
                bidTexts[i]=(MagicTextView)v.findViewById(getResources().getIdentifier("user_bid"+(i+1),"id",getPackageName()));
                bidTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                bidTexts[i].setTypeface(FontLoader.robotoBold);
                madeTexts[i]=(MagicTextView)v.findViewById(getResources().getIdentifier("user_made"+(i+1),"id",getPackageName()));
                madeTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                madeTexts[i].setTypeface(FontLoader.robotoBold);
                roundBagTexts[i]=(MagicTextView)v.findViewById(getResources().getIdentifier("user_roundbag"+(i+1),"id",getPackageName()));
                roundBagTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                roundBagTexts[i].setTypeface(FontLoader.robotoBold);
                bonusTexts[i]=(MagicTextView)v.findViewById(getResources().getIdentifier("user_bonus"+(i+1),"id",getPackageName()));
                bonusTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameConfig.scaleBaseHeight(30f));
                bonusTexts[i].setTypeface(FontLoader.robotoBold);

            }
            container.addView(v);
            fillScores(position);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);

        }
        /**
         * Per-player rows read the same four lists as solo pages; the team rows read eight further
         * lists at indexes 0 and 1, so those lists need at least two elements.
         */
        private void fillScores(int position){
            ResultLists list=models.get(position);
            for (int i=0;i<bidTexts.length;i++){
                bidTexts[i].setText(list.goldAmounts.get(i)+"");
                madeTexts[i].setText(list.gemAmounts.get(i)+"");
                roundBagTexts[i].setText(list.pointValues.get(i)+"");
                bonusTexts[i].setText(list.ranks.get(i)+"");
                if (i<2) {
                    teamBidTotals[i].setText(list.bonusValues.get(i) + "");
                    teamMadeTotals[i].setText(list.minPoints.get(i) + "");
                    teamRoundBagTotals[i].setText(list.maxPoints.get(i) + "");
                    teamBonusTotals[i].setText(list.totalGames.get(i) + "");
                    teamRoundPoints[i].setText(list.playedGames.get(i) + "");
                    teamBagPenalties[i].setText(list.winCounts.get(i) + "");
                    teamTotalBags[i].setText(list.lossCounts.get(i) + "");
                    teamTotalPoints[i].setText(list.streaks.get(i) + "");
                }
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Points the shared event target and SocketManager's activity and context at this screen.
        AppManager.uiHandler = resultHandler;
        SocketManager.activity=this;
        SocketManager.context=this;
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.uiHandler=resultHandler;
        SocketManager.activity=this;
        SocketManager.context=this;
        PrefrenceManager.setSessionFlag();
        // isUpdateAvailable is set by handleWinnerData for a first-round tournament winner while
        // in the background; on return, the loader is shown and a table invite is sent for
        // data._id of AppManager.jsonResponse.
        if (AppManager.isUpdateAvailable) {
            loadingDialog.show();
            loadingDialog.setMessage("Please Wait...");
            try {
                JSONObject object = new JSONObject(AppManager.jsonResponse);
                GameEventSender.sendTableRequestInvite(object.getJSONObject("data").getString("_id"), "", "", "", true);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplies the immersive flags whenever the window regains focus, for example after a
        // dialog closes.
        if (sdkVersion >= 19) {
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            }

        }
    }

    // Back navigation is disabled on the result screen.
    @Override
    public void onBackPressed() {
    }
    /**
     * Handles tournament results from message 1102. The player counts as a winner when their uid
     * appears anywhere in the data array; non-winners return and the screen stays open.
     */
    private void handleTournamentData(final String json) {
        Logger.log(">>RESULTSCREEN  HandleTournamentData ");
        boolean iSwinner = false;
        JSONObject jsonObject;
        JSONArray jsonArray = null;
        ArrayList<PlayerStats> playerStatses = null;
        try {
            jsonObject = new JSONObject(json);
            jsonArray = jsonObject.getJSONArray("data");
            // Gson maps the data array into PlayerStats objects; on a JSONException the player is
            // treated as not a winner.
            playerStatses = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<PlayerStats>>() {
            }.getType());
            for (int i = 0; i < playerStatses.size(); i++) {
                if (playerStatses.get(i).getUserId().equals(PrefrenceManager.getUid())) {
                    iSwinner = true;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(">>RESULTSCREEN  IWinner " + iSwinner);
        if (!iSwinner){
            return;
        }
        // && binds tighter than ||, so this reads (round 2 and SOLO) or round 3; for example,
        // round 3 in a partner mode qualifies while round 2 in a partner mode does not.
        if (round==2&&mode.equals("SOLO")||round==3){
            // In the background Dashboard gets message 1109 with "1"; in the foreground the
            // Tournament screen opens with the raw JSON.
            if (!PrefrenceManager.sessionFlag) {
                    if (Dashboard.uiHandler != null) {
                        Message message = new Message();
                        message.what = 1109;
                        message.obj = "1";
                        Dashboard.uiHandler.sendMessage(message);
                    }
                }
                else{
                Intent intent = new Intent(this, Tournament.class);
                intent.putExtra("data", json);
                startActivity(intent);
                overridePendingTransition(R.anim.transition_in, R.anim.none);
            }
        }
        // Every winner reaches this finish, whether or not the round qualified for the branch
        // above.
        finish();
    }
    /**
     * Acts on the winner JSON once the win countdown has ended. It returns on an empty string
     * because the timer can finish before message 1011 delivers the data.
     */
    private void handleWinnerData(final String json) {
        Logger.log(">>RESULTSCREEN  HandlerWinnerData called " + json);
        if (json.equals("")) {
            Logger.log(">>RESULTSCREEN  WinData empty mala");
            return;
        }
        // Tournament tables decide the outcome with AppManager.hasWonTournament; all other tables
        // use the branch at the end.
        if (isTournament) {
            boolean iswinner = AppManager.hasWonTournament(json);
            Logger.log(">>RESULTSCREEN  tournament ni winner handle thai che " + iswinner);
            if (!iswinner) {
                // A non-winner in the background sends Dashboard message 1109 with "0"; in the
                // foreground WinnerScreen opens with the combined payload.
                if (!PrefrenceManager.sessionFlag) {
                    if (Dashboard.uiHandler != null) {
                        Message message = new Message();
                        message.what = 1109;
                        message.obj = "0";
                        Dashboard.uiHandler.sendMessage(message);
                    }
                } else {
                    Logger.log(">>RESULTSCREEN  SMPDATA "+smpData);
                    // WinnerScreen receives {"WinData": ..., "SMPData": ...}, with SMPData present
                    // only if message 1172 stored a payload; a parse failure still sends whatever
                    // was put so far.
                    JSONObject object=new JSONObject();

                    try {
                        object.put("WinData",new JSONObject(json));
                        if (!smpData.equals(""))
                            object.put("SMPData",new JSONObject(smpData));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(this, WinnerScreen.class);
                    intent.putExtra("data", object.toString());
                    startActivity(intent);
                    overridePendingTransition(R.anim.transition_in , R.anim.none);
                }
                    // The non-winner always closes here and tells the playing screen with message
                    // 1052.
                    finish();
                if (PlayingNew.uiHandler != null)
                    PlayingNew.uiHandler.sendEmptyMessage(1052);
            }
            // A first-round tournament winner notifies Dashboard with 1092; in the background it
            // also sets isUpdateAvailable so onResume later sends the table invite. This branch
            // does not finish the screen itself, and winners of other rounds take neither branch.
            if (round == 1 && iswinner && isTournament && Dashboard.uiHandler != null) {
                Logger.log(">>RESULTSCREEN  First round mathi bar");
                Dashboard.uiHandler.sendEmptyMessage(1092);
                if (!PrefrenceManager.sessionFlag)
                    AppManager.isUpdateAvailable = true;
                if (PlayingNew.uiHandler != null)
                    PlayingNew.uiHandler.sendEmptyMessage(1052);
            }
        } else {
            Logger.log(">>RESULTSCREEN  Normal and League ni winner " + PrefrenceManager.sessionFlag);
            // League 0 marks a normal table, which also tells the playing screen with message
            // 1085.
            if (league == 0) {
                if (PlayingNew.uiHandler != null) {
                    PlayingNew.uiHandler.sendEmptyMessage(1085);
                }
            }
            // In the foreground WinnerScreen opens; in the background, league tables instead
            // report to Dashboard whether this player won.
            if (PrefrenceManager.sessionFlag){
                JSONObject object=new JSONObject();
                try {
                    object.put("WinData",new JSONObject(json));
                    if (!smpData.equals(""))
                        object.put("SMPData",new JSONObject(smpData));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, WinnerScreen.class);
                intent.putExtra("data", object.toString());
                startActivity(intent);
                overridePendingTransition(R.anim.transition_in , R.anim.none);
            }
            else if (Dashboard.uiHandler != null && league != 0) {
                JSONObject jsonObject;
                JSONArray jsonArray = null;
                boolean iSwinner = false;
                ArrayList<PlayerStats> playerStatses = null;
                try {
                    jsonObject = new JSONObject(json);
                    jsonArray = jsonObject.getJSONArray("data");
                    playerStatses = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<PlayerStats>>() {
                    }.getType());
                    for (int i = 0; i < playerStatses.size(); i++) {
                        if (playerStatses.get(i).getUserId().equals(PrefrenceManager.getUid())) {
                            // The player counts as a winner here only when their entry reports
                            // exactly one win; a uid not in the list leaves the result false.
                            iSwinner = playerStatses.get(i).getWins() == 1 ? true : false;
                            break;
                        }
                    }
                    Logger.log(">>RESULTSCREEN  IWinner " + iSwinner);
                    Message message = new Message();
                    message.what = 1146;
                    // The Boolean is autoboxed into message.obj for Dashboard's 1146 handler.
                    message.obj = iSwinner;
                    Dashboard.uiHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // After 200 ms the countdown is cancelled and the screen closes. The isleave read only
            // adds an earlier finish, because finish runs afterward either way, even when that key
            // is missing and the exception is reported. A null handler means finish already ran,
            // so nothing is posted.
            if (ResultScreen.resultHandler != null) {
                ResultScreen.resultHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        JSONObject object=null;
                        try {
                            object=new JSONObject(json);
                            if (object.getInt("isleave")==1)
                                finish();
                        } catch (JSONException e) {
                            GameEventSender.sendExceptionWithScreen(ResultScreen.this,">>RESULTSCREEN ","Win-HandleWinner",e);
                            e.printStackTrace();
                        }
                        finish();
                    }
                }, 200);
            }
        }
    }

    /**
     * Creates the static handler on the thread running onCreate, the main thread, so every case
     * below runs on the UI thread.
     */
    private void initResultHandler() {
        resultHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    // Closes the screen when another component asks, as handleWinnerData does for
                    // the playing screen.
                    case 1052: // finish request
                        Logger.log(">>RESULTSCREEN  finish called");
                        finish();
                        break;
                    case 1004: { // exit game
                        loadingDialog.dismiss();
                        Logger.log(">>RESULTSCREEN  EXITGAME got");
                        JSONObject object=null;
                        try {
                            // The screen closes only if data.UID is this player's uid; an exit by
                            // another player just clears the loader.
                            object=new JSONObject(msg.obj.toString());
                            object=object.getJSONObject("data");
                            if (PrefrenceManager.getUid().equals(object.getString("UID")))
                                finish();
                        } catch (JSONException e) {
                            GameEventSender.sendExceptionWithScreen(getApplicationContext(),"RESULTSCREEN","EG",e);
                            e.printStackTrace();
                        }
                        break;
                    }
                    // Only clears the loader.
                    case 1051:
                        loadingDialog.dismiss();
                        break;
                    case 1059: // reconnect
                        Logger.log(">>RESULTSCREEN  reconnect ");
                        loadingDialog.dismiss();
                        // The timer is cancelled so it cannot act after the reconnect; the
                        // reconnect is passed to PlayingNew if it is alive, otherwise to
                        // Dashboard, and the screen then closes.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        if (PlayingNew.uiHandler != null)
                            PlayingNew.uiHandler.sendEmptyMessage(1093);
                        else if (Dashboard.uiHandler != null) {
                            Dashboard.uiHandler.sendEmptyMessage(1093);
                        }
                        finish();
                        break;
                    case 1102: // tournament win
                        Logger.log(">>RESULTSCREEN  WINTOURNAMENT calles");
                        // msg.obj must be non-null, because toString is called on it.
                        handleTournamentData(msg.obj.toString());
                        break;

                    case 1093: // show reconnect loader
                        Logger.log(">>RESULTSCREEN  SHOWRECONNECTLOADER called");
                        // Dismissing first means a repeated 1093 replaces the message on the
                        // loader instead of stacking a second one.
                        loadingDialog.dismiss();
                        loadingDialog.show();
                        loadingDialog.setMessage(getString(R.string.reconnecting_msg));
                        break;
                    case 1172: // spades master point data
                        Logger.log(">>RESULTSCREEN  SPADESMASTERPOINT called");
                        // Stored only; it is sent along with the winner payload later.
                        smpData=msg.obj.toString();
                        break;
                    case 1083: // result data
                        Logger.log(">>RESULTSCREEN  RESULTDATA called.");
                        try {
                            // Only MODE, ISCORE, ISWIN and TIME are reread; tie, tournament, bag
                            // limit, round and league keep their onCreate values.
                            JSONObject object=new JSONObject(msg.obj.toString());
                            mode=object.getString("MODE");
                            isScore=object.getBoolean("ISCORE");
                            isWin=object.getBoolean("ISWIN");
                            resultTime=object.getLong("TIME");
                            // Turning ads off means a rebuilt scoreboard never shows an ad; it can
                            // only bump an even counter.
                            showAds=false;
                            // Rebuilds the pager with a new adapter and, if isWin, restarts the
                            // win countdown.
                            setupScoreboard();
                        } catch (JSONException e) {
                            GameEventSender.sendExceptionWithScreen(getApplicationContext(),"RESULTSCREEN","ResultData",e);
                            e.printStackTrace();
                        }
                        break;
                    case 1011: // winner data
                        // The latest payload always replaces the earlier one; it is handled
                        // immediately only after the win countdown has ended, otherwise the
                        // timer's onFinish picks it up.
                        winData=msg.obj.toString();
                        Logger.log(">>RESULTSCREEN  Handler WinData "+winDataReady);
                        if (winDataReady)
                            handleWinnerData(winData);
                        break;
                    case 1012: // game start timer
                        loadingDialog.dismiss();
                        try {
                            JSONObject object=new JSONObject(msg.obj.toString());
                            // A true flag skips the timer entirely and returns before data is
                            // read.
                            if (object.has("flag")){
                                if (object.getBoolean("flag"))
                                    return false;
                            }
                            object=object.getJSONObject("data");
                            final long time=object.getLong("Time");
                            // flag true makes the timer close the screen when it ends; it cancels
                            // any win countdown that is still running.
                            startGameStartTimer(time,true);
                        } catch (JSONException e) {
                            GameEventSender.sendExceptionWithScreen(getApplicationContext(),"RESULTSCREEN","GST",e);
                            e.printStackTrace();
                        }
                        break;

                }

                // Returning false lets Handler also run its own handleMessage for every message.
                return false;
            }
        });
    }
}
