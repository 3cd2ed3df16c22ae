/*
 * Shows the quest screen: a list of quests parsed from the launching intent's JSON, a coupon
 * progress strip for two quests pulled out of that list, an optional double-reward countdown, and
 * a booster reward animation. Socket events arrive as Message codes on the static messageHandler,
 * which onResume and onPause publish to AppManager.uiHandler. That handler re-parses quest data,
 * updates progress, drives the loader dialog, plays the reward animation or closes the screen. The
 * quest list is shared by the handler and the adapter, and takeQuestByName removes both coupon
 * quests from it before the adapter sees it. finish nulls the handler, dismisses dialogs, stops
 * the timer and clears AppManager.isRewarded, which onCreate set.
 */
package com.mivolia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.QuestAdapter;
import api.GameEventSender;
import api.SocketManager;
import app.model.Quest;
import app.model.RewardDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.CrashHandler;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestActivity extends AppCompatActivity  implements View.OnClickListener {

    /**
     * Shared scaling helper; widths go through scaleWidthInt and text sizes through
     * scaleBaseHeight, while heights use the local scaleToScreen.
     */
    AppManager screenConfig = AppManager.getInstance();
    RecyclerView questRecycler;
    LinearLayout doubleRewardLayout;
    FrameLayout animFrame;
    /**
     * Holds only the quests shown in the recycler; the two coupon quests are removed from it on
     * every parse, so resets applied to this list never touch them.
     */
    ArrayList<Quest> questList;
    QuestAdapter questAdapter;
    ImageView closeButton,shadowImage,glowImage,boosterImage;
    RelativeLayout couponBackground;
    TextView couponCountText,timerText,tapToContinueText;
    ImageView couponImage;
    FontLoader fontHelper;
    SoundManager soundManager;
    /**
     * Never null after a parse, because takeQuestByName returns a fresh Quest when the name is
     * absent.
     */
    Quest couponQuest,couponQuest2;
    CountDownTimer countDownTimer;
    /**
     * Static, so it is shared by every instance of this screen; showAlertPopup checks it to avoid
     * stacking a second alert over one that is still showing.
     */
    public static Dialog alertDialog;
    PreloaderDialog loaderDialog;
    /**
     * Static so the socket layer can reach it through AppManager.uiHandler; finish sets it to null
     * so no further codes are routed to this screen.
     */
    public static Handler messageHandler;
    /**
     * Filled in by hideSystemUi during onCreate; until then it is 0, so onWindowFocusChanged skips
     * the immersive flags.
     */
    int sdkVersion;
    /**
     * Set when a progress update will complete a coupon quest; while it is true, the next quest
     * data message skips the congratulation popup.
     */
    boolean rewardClaimed = false;


    /**
     * Looks up every view once, stores the ones later code needs in fields, and sizes each from
     * design pixels on a 720-high base. It must run before updateCouponView, startRewardTimer or
     * any handler message, because those read the fields assigned here.
     */
    private void setupViews()
    {
      /*  Header View  */

        View headerView = findViewById(R.id.header);
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams)headerView.getLayoutParams();
        headerParams.height = scaleToScreen(120);

        MagicTextView headerViewText = (MagicTextView) findViewById(R.id.invite_play_txt);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)headerViewText.getLayoutParams();
        params.bottomMargin = scaleToScreen(8);
        headerViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenConfig.scaleBaseHeight(60));
        headerViewText.setTypeface(FontLoader.robotoBold);

        closeButton = (ImageView)findViewById(R.id.close);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams)closeButton.getLayoutParams();
        // Width also uses the height scale so the close button stays square on any aspect ratio.
        closeParams.width = scaleToScreen(90);
        closeParams.height = scaleToScreen(90);
        closeParams.rightMargin = screenConfig.scaleWidthInt(30);
        closeParams.bottomMargin =scaleToScreen(10);
        closeButton.setOnClickListener(this);

      /*  Quest Heading Title */

        TextView[ ] headingTitleText = new TextView[4];
        // j runs one ahead of i, so the ids looked up by name are title1 through title4; each must
        // exist in the layout, since a missing name gives id 0 and findViewById then returns null.
        for (int i = 0,j = 1; i < headingTitleText.length; i++,j++) {
            headingTitleText[i] = (TextView)findViewById(getResources().getIdentifier("title"+ j, "id", getPackageName()));
            headingTitleText[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,screenConfig.scaleBaseHeight(29));
            headingTitleText[i].setTypeface(FontLoader.robotoBold);
        }

      /*  Quest List  */

        questRecycler = (RecyclerView)findViewById(R.id.quest_cycle);

        doubleRewardLayout = (LinearLayout)findViewById(R.id.double_reward1);
        // Hidden by default; only startRewardTimer shows it, and the timer's onFinish hides it
        // again.
        doubleRewardLayout.setVisibility(View.GONE);
        TextView headingTitle1 = (TextView)findViewById(R.id.title_reward1);
        LinearLayout.LayoutParams title1Params = (LinearLayout.LayoutParams)headingTitle1.getLayoutParams();
        title1Params.width = screenConfig.scaleWidthInt(226);
        title1Params.height = scaleToScreen(36);
        headingTitle1.setPadding(0, 0, 0,scaleToScreen(6));
        headingTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenConfig.scaleBaseHeight(24));
        headingTitle1.setTypeface(FontLoader.robotoBold);

        View timerLinearLayout1 = findViewById(R.id.timer_lin1);
        LinearLayout.LayoutParams timerLinear1Params = (LinearLayout.LayoutParams)timerLinearLayout1.getLayoutParams();
        timerLinear1Params.width = screenConfig.scaleWidthInt(100);
        timerLinear1Params.height = scaleToScreen(23);
        timerLinear1Params.topMargin = scaleToScreen(-6);

        View timerIcon1 = findViewById(R.id.timer_icon1);
        LinearLayout.LayoutParams timerImg1Params = (LinearLayout.LayoutParams)timerIcon1.getLayoutParams();
        timerImg1Params.width = scaleToScreen(16);
        timerImg1Params.height = scaleToScreen(16);

        timerText= (TextView)findViewById(R.id.timer_coupon1);
        LinearLayout.LayoutParams timerText1Params = (LinearLayout.LayoutParams)timerText.getLayoutParams();
        timerText1Params.leftMargin = screenConfig.scaleWidthInt(4);
        timerText1Params.bottomMargin = scaleToScreen(2);
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenConfig.scaleBaseHeight(16));
        timerText.setTypeface(FontLoader.robotoBold);

        couponBackground = (RelativeLayout)findViewById(R.id.quest_coupon_bg);
        final RelativeLayout.LayoutParams couponBgParams = (RelativeLayout.LayoutParams)couponBackground.getLayoutParams();
        couponBgParams.width = screenConfig.scaleWidthInt(432);
        couponBgParams.height = scaleToScreen(48);

        TextView couponTitle = (TextView)findViewById(R.id.title_txt);
        couponTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenConfig.scaleBaseHeight(20));
        couponTitle.setTypeface(FontLoader.robotoBold);
        couponTitle.setPadding(0,0,0,scaleToScreen(6));

        View couponBg = findViewById(R.id.quest_card_bg);
        RelativeLayout.LayoutParams couponImgParams = (RelativeLayout.LayoutParams)couponBg.getLayoutParams();
        couponImgParams.width = screenConfig.scaleWidthInt(100);
        couponImgParams.height = scaleToScreen(36);
        couponImgParams.topMargin = scaleToScreen(4);
        couponImgParams.rightMargin = screenConfig.scaleWidthInt(20);

        couponImage = (ImageView)findViewById(R.id.coupon_img);
        LinearLayout.LayoutParams couponNameParams = (LinearLayout.LayoutParams)couponImage.getLayoutParams();
        couponNameParams.width = screenConfig.scaleWidthInt(43);
        couponNameParams.height = scaleToScreen(60);

        couponCountText = (TextView) findViewById(R.id.complete_txt);
        LinearLayout.LayoutParams couponCountParams = (LinearLayout.LayoutParams)couponCountText.getLayoutParams();
        couponCountParams.leftMargin = screenConfig.scaleWidthInt(4);
        couponCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenConfig.scaleBaseHeight(22));
        couponCountText.setTypeface(FontLoader.robotoBold);

        // INVISIBLE rather than GONE keeps the strip's space reserved, so the layout does not
        // shift when updateCouponView reveals it.
        couponBackground.setVisibility(View.INVISIBLE);


      /*  Reward Layout   */

        View rewardLayout = findViewById(R.id.bottom_frm);
        RelativeLayout.LayoutParams headRewardParams = (RelativeLayout.LayoutParams)rewardLayout.getLayoutParams();
        headRewardParams.topMargin = scaleToScreen(20);

        animFrame = (FrameLayout) findViewById(R.id.anim_frm);

        View rewardText= findViewById(R.id.reward_txt);
        FrameLayout.LayoutParams rewardTextParams = (FrameLayout.LayoutParams)rewardText.getLayoutParams();
        rewardTextParams.width = screenConfig.scaleWidthInt(457);
        rewardTextParams.height = scaleToScreen(57);
        // The negative margin pulls the reward caption up over the area above the frame.
        rewardTextParams.topMargin = scaleToScreen(-180);


        shadowImage = (ImageView)findViewById(R.id.shadow_img);
        final FrameLayout.LayoutParams shadowImgParams = (FrameLayout.LayoutParams)shadowImage.getLayoutParams();
        shadowImgParams.width = screenConfig.scaleWidthInt(453);
        shadowImgParams.height = scaleToScreen(393);
        shadowImgParams.leftMargin =screenConfig.scaleWidthInt(-130);
        shadowImgParams.topMargin = scaleToScreen(100);

        View frmImage = findViewById(R.id.frm_center_booster);
        FrameLayout.LayoutParams frmImageParams = (FrameLayout.LayoutParams)frmImage.getLayoutParams();
        frmImageParams.topMargin = scaleToScreen(40);

        glowImage = (ImageView)findViewById(R.id.glow_img);
        FrameLayout.LayoutParams glowImgParams = (FrameLayout.LayoutParams)glowImage.getLayoutParams();
        // Both sides use the height scale so the glow stays square and its rotation around the
        // centre does not wobble.
        glowImgParams.width = scaleToScreen(425);
        glowImgParams.height = scaleToScreen(425);

        boosterImage = (ImageView)findViewById(R.id.booster_img);
        FrameLayout.LayoutParams boosterImgParams = (FrameLayout.LayoutParams)boosterImage.getLayoutParams();
        boosterImgParams.width = screenConfig.scaleWidthInt(120);
        boosterImgParams.height = scaleToScreen(165);


        tapToContinueText = (TextView)findViewById(R.id.tap_to_continue);
        FrameLayout.LayoutParams tapToParams = (FrameLayout.LayoutParams)tapToContinueText.getLayoutParams();
        tapToParams.bottomMargin = scaleToScreen(20);
        tapToContinueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenConfig.scaleBaseHeight(24));
        tapToContinueText.setTypeface(FontLoader.robotoBold);
        tapToContinueText.setOnClickListener(this);
        // No case in onClick matches this frame's id, so a tap on the frame itself only plays the
        // click sound.
        animFrame.setOnClickListener(this);

    }

    /**
     * Multiplies before dividing so integer truncation happens once; with a base height of 1080,
     * 120 becomes 1080 * 120 / 720 = 180 pixels.
     */
    private int scaleToScreen(int value) {
        return  (AppManager.baseScreenHeight * value )/720;
    }

    /**
     * Sums each ancestor's left edge up to the child of the root view, so the result is relative
     * to the root view, not the screen, and ignores scrolling. Before layout every getLeft is 0,
     * so the result is 0 too.
     */
    private int getAbsoluteLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getAbsoluteLeft((View) myView.getParent());
    }


    /**
     * Same walk as getAbsoluteLeft but for top edges; both are used together so the two offsets
     * share one reference frame.
     */
    private int getAbsoluteTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getAbsoluteTop((View) myView.getParent());
    }

    /**
     * Hours are not wrapped at 24, so 3,725,000 ms gives hour 1, minute 2, second 5 and prints
     * "01:02:05", while 100 hours prints "100:00:00".
     */
    private String formatDuration(long millis)
    {
        long sec = (millis / 1000) % 60;
        String minute =needTwoDigit (millis / (1000 * 60) % 60);
        long hour = millis / (1000 * 60 * 60);
        return needTwoDigit(hour) + ":" + minute + ":" +needTwoDigit(sec);
    }

    /**
     * Pads single digits only, so 7 becomes "07" and 12 stays "12".
     */
    private String needTwoDigit(long val) {
        return (val < 10) ? "0" + val: val + "";
    }


    /**
     * Needs API 19 because IMMERSIVE_STICKY exists from that level; on older devices the bars stay
     * visible.
     */
    private void hideSystemUi() {
        Logger.log(">>>QUEST  hideSystemUI calledS");
        sdkVersion=  Build.VERSION.SDK_INT;
        if (sdkVersion>= 19)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decor = getWindow().getDecorView();
            // When the system bars come back, for example after a swipe from the edge, the
            // listener sees the fullscreen bit cleared and hides them again.
            decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }
    }

    /**
     * The first coupon quest wins: the second is shown only when the first has no claim status or
     * a status of 2. The picture is found by appending "_big" to the card reward name; if no
     * drawable has that name, getIdentifier returns 0 and the background is cleared.
     */
    private void updateCouponView()
    {
        Logger.log(">>>QUEST  setCouponQuest called");
        if(couponQuest.getClaimStatus() != null && couponQuest.getClaimStatus() != 2){
            Logger.log(">>>QUEST  name1 "+couponQuest.getCardReward().getName());
            couponBackground.setVisibility(View.VISIBLE);
            // Shows progress as completed over total, for example "3/5".
            couponCountText.setText(couponQuest.getCompleteStatus() + "/" + couponQuest.getTotal());
            couponImage.setBackgroundResource(getResources().getIdentifier(couponQuest.getCardReward().getName() + "_big", "drawable", getPackageName()));
        }
        else if(couponQuest2.getClaimStatus() != null && couponQuest2.getClaimStatus() != 2){
            Logger.log(">>>QUEST  name2 "+couponQuest2.getCardReward().getName());
            couponBackground.setVisibility(View.VISIBLE);
            couponCountText.setText(couponQuest2.getCompleteStatus() + "/" + couponQuest2.getTotal());
            couponImage.setBackgroundResource(getResources().getIdentifier(couponQuest2.getCardReward().getName() + "_big", "drawable", getPackageName()));
        }else{
            couponBackground.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Plays the reward sequence: the shadow grows from its top-left corner while the booster
     * scales up from 0.2 and slides in. When the slide ends, the glow pops in over 500 ms and then
     * spins once every 7.2 seconds until something clears it.
     */
    private void playBoosterAnimation(String boostername) {
        Logger.log(">>>QUEST  BoosterAddAnimation "+boostername);
        boosterImage.setBackgroundResource(getResources().getIdentifier(boostername+"_big", "drawable", getPackageName()));
        ScaleAnimation shadowScaleAnim = new ScaleAnimation(0, 1, 0, 1,Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        shadowScaleAnim.setDuration(1450);
        shadowScaleAnim.setStartOffset(50);
        shadowScaleAnim.setFillAfter(false);
        shadowScaleAnim.setInterpolator(new LinearInterpolator());
        shadowImage.startAnimation(shadowScaleAnim);

        // Both positions come from the same root-relative walk, so the difference is the distance
        // between the booster and coupon views; the translate starts at that offset and ends at
        // the booster's laid-out position.
        int leftMarginPx= getAbsoluteLeft(boosterImage)-getAbsoluteLeft(couponImage);
        int topMarginPx= getAbsoluteTop(boosterImage)-getAbsoluteTop(couponImage);
        TranslateAnimation boosterMove = new TranslateAnimation(leftMarginPx, 0, topMarginPx, 0);
        boosterMove.setInterpolator(new LinearInterpolator());
        boosterMove.setFillAfter(false);
        boosterMove.setDuration(1500);
        ScaleAnimation boosterscaleAnim = new ScaleAnimation(0.2f, 1, 0.2f, 1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        boosterscaleAnim.setDuration(1500);
        boosterscaleAnim.setFillAfter(false);
        boosterscaleAnim.setInterpolator(new LinearInterpolator());
        // Passing true makes both children share the set's interpolator, which is linear like
        // theirs.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(boosterscaleAnim);
        set.addAnimation(boosterMove);

        final RotateAnimation rotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(7200);
        // Repeats forever; only clearAnimation in the tap-to-continue path stops it.
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setFillAfter(false);
        rotateAnim.setInterpolator(new LinearInterpolator());

        final ScaleAnimation glowScaleAnim = new ScaleAnimation(0, 1, 0, 1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        glowScaleAnim.setDuration(500);
        glowScaleAnim.setFillAfter(false);
        glowScaleAnim.setInterpolator(new LinearInterpolator());

        boosterImage.startAnimation(set);
        ((Animation)set.getAnimations().get(1)).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                soundManager.playQuestReward();
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                glowImage.setVisibility(View.VISIBLE);
                // The glow is made visible only here, so it appears when the booster has finished
                // its slide.
                glowImage.startAnimation(glowScaleAnim);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        glowScaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the endless spin after the pop-in, so both glow animations run back to
                // back on the same view.
                glowImage.startAnimation(rotateAnim);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    private void initMessageHandler() {
        // Built on the thread that creates it, so the UI updates in each case run there. Returning
        // false lets the Handler's own handleMessage run afterwards, which adds nothing here.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message codes are sent by the socket layer
                switch (msg.what) {
                    case 1135:
                        Logger.log(">>>QUEST  QUESTDATAUPDATE called ");
                        // Resets every quest still in the list to no progress and claim status -1;
                        // the two coupon quests were removed earlier and keep their values.
                        for(int i = 0; i < questList.size() ; i++){
                            questList.get(i).setCompleteStatus(0);
                            questList.get(i).setClaimStatus(-1);
                        }
                        questAdapter.updateItems(questList);
                        break;
                    case 1128:
                        loaderDialog.dismiss();
                        // The congratulation popup is shown only when no completing increment has
                        // set the flag; the assignment after it leaves the flag false.
                        if(!rewardClaimed) {
                            showAlertPopup("Congratulations!!!", "Your Quest claimed reward was credited in your account successfully. You can track it from your Gold-History.", "OK-FINE");
                            rewardClaimed = false;
                        }
                        try {
                            JSONObject data = new JSONObject(msg.obj.toString());
                            Gson gson = new Gson();
                            // Replaces the whole list, then pulls the coupon quests out again
                            // before the adapter is refreshed, so they never show up as list rows.
                            questList = (ArrayList<Quest>)gson.fromJson(data.getJSONArray("data").toString(), new TypeToken<List<Quest>>() {}.getType());
                            couponQuest = takeQuestByName("QuestComplete1");
                            couponQuest2 = takeQuestByName("QuestComplete2");
                            updateCouponView();
                            questAdapter.updateItems(questList);
                            Logger.log(">>>QUEST  quest size "+questList.size());
                        } catch (JSONException e) {
                            GameEventSender.sendExceptionWithScreen(QuestActivity.this, ">>>QUEST ", "QUESTUSERDATA",e);
                            e.printStackTrace();
                        }
                        break;
                    case 1133:
                        Logger.log(">>>QUEST  QUESTINCREAMENT called " + msg.obj.toString());
                        try {
                            JSONObject data = new JSONObject(msg.obj.toString());
                            JSONObject dataJson = data.getJSONObject("data");
                            // Sets the flag only when this increment is the last one needed: with
                            // 4 of 5 done, 4 + 1 equals 5. The first name is checked before the
                            // second.
                            if(dataJson.getString("questname").equals("QuestComplete1") && couponQuest.getCompleteStatus()+1 == couponQuest.getTotal()){
                                rewardClaimed = true;
                            }else if(dataJson.getString("questname").equals("QuestComplete2") && couponQuest2.getCompleteStatus()+1 == couponQuest2.getTotal()){
                                rewardClaimed = true;
                            }
                        } catch (JSONException e) {
                            GameEventSender.sendExceptionWithScreen(getApplicationContext(), ">>>QUEST ", "QI", e);
                            e.printStackTrace();
                        }
                        break;
                    case 1179:
                        Logger.log(">>>QUEST  AddCoupon called");
                        try {
                            JSONObject data = new JSONObject(msg.obj.toString());
                            JSONObject dataJson = data.getJSONObject("data");
                            Gson gson = new Gson();
                            // Only the first coupon in the array is animated; the frame is made
                            // visible before the animation starts so the views are on screen.
                            ArrayList<RewardDetail> rewardList = (ArrayList<RewardDetail>) gson.fromJson(dataJson.getJSONArray("coupon").toString(), new TypeToken<List<RewardDetail>>() {}.getType());
                            animFrame.setVisibility(View.VISIBLE);
                            playBoosterAnimation(rewardList.get(0).getName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1093:
                        Logger.log(">>>QUEST  SHOWRECONNECTLOADER called");
                        // Dismissing first restarts the loader, so it shows the reconnect text
                        // even if it was already open with another message.
                        loaderDialog.dismiss();
                        loaderDialog.show();
                        loaderDialog.setMessage(getString(R.string.reconnecting_msg));
                        break;
                    case 1092:
                        Logger.log(">>>QUEST  showloader ");
                        loaderDialog.show();
                        loaderDialog.setMessage("Please Wait...");
                        break;
                    case 1051:
                    case 1056:
                    case 1059:
                        Logger.log(">>>QUEST  dismissloader ");
                        loaderDialog.dismiss();
                        break;

                    case 1052:
                        // Goes through this class's finish override, so the handler and timer are
                        // torn down as well.
                        finish();
                        break;

                }

                return false;
            }
        });
    }



    /**
     * The early return keeps only one alert open at a time, and the static field then points at
     * the dialog currently showing. Sizes use the same 720-base height formula as scaleToScreen,
     * written out inline.
     */
    private void showAlertPopup(String title, String message, String buttontext) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new Dialog(QuestActivity.this, R.style.DailogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_popup);
        alertDialog.setCancelable(false);
        // The window is set up before show is called, so the custom enter and exit animation
        // applies on first display.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        View view = alertDialog.findViewById(R.id.background);
        FrameLayout.LayoutParams viewParams = (FrameLayout.LayoutParams)view.getLayoutParams();
        viewParams.width = 744 * AppManager.baseScreenHeight / 720;
        viewParams.height = 424 * AppManager.baseScreenHeight / 720;

        TextView textView = (TextView) alertDialog.findViewById(R.id.title);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textView.getLayoutParams();
        params.topMargin = 30 * AppManager.baseScreenHeight / 720;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenConfig.scaleBaseHeight((float) 44));
        textView.setTypeface(FontLoader.robotoBold);

        ImageView close = (ImageView) alertDialog.findViewById(R.id.close);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams)close.getLayoutParams();
        closeParams.height = closeParams.width = 74 * AppManager.baseScreenHeight / 720;
        closeParams.topMargin = 24 * AppManager.baseScreenHeight / 720;
        closeParams.rightMargin = 24 * AppManager.baseScreenHeight / 720 ;

        View vs = alertDialog.findViewById(R.id.center_linear);
        FrameLayout.LayoutParams vsParams = (FrameLayout.LayoutParams)vs.getLayoutParams();
        vsParams.topMargin = 100 *  AppManager.baseScreenHeight / 720 ;


        TextView msg = (TextView) alertDialog.findViewById(R.id.msg);
        LinearLayout.LayoutParams msgParams = (LinearLayout.LayoutParams)msg.getLayoutParams();
        msgParams.height = 211 * AppManager.baseScreenHeight / 720;
        msgParams.width = 678 * AppManager.baseScreenHeight / 720;
        msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenConfig.scaleBaseHeight((float) 34));
        msg.setTypeface(FontLoader.robotoBold);

        View buttonView = alertDialog.findViewById(R.id.button_linear);
        LinearLayout.LayoutParams buttonVSParams = (LinearLayout.LayoutParams)buttonView.getLayoutParams();
        buttonVSParams.topMargin = 10 *  AppManager.baseScreenHeight / 720 ;

        TextView yes = (TextView) alertDialog.findViewById(R.id.yes);
        LinearLayout.LayoutParams yesLLParams = (LinearLayout.LayoutParams)yes.getLayoutParams();
        yesLLParams.width = screenConfig.scaleWidthInt(200);
        yesLLParams.height = 79 *  AppManager.baseScreenHeight / 720 ;
        yes.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenConfig.scaleBaseHeight((float) 34));
        yes.setTypeface(FontLoader.robotoBold);

        TextView no = (TextView) alertDialog.findViewById(R.id.no);
        LinearLayout.LayoutParams noLLParams = (LinearLayout.LayoutParams)no.getLayoutParams();
        noLLParams.width = screenConfig.scaleWidthInt(200);
        noLLParams.height = 79 *  AppManager.baseScreenHeight / 720 ;
        no.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenConfig.scaleBaseHeight((float) 34));
        no.setTypeface(FontLoader.robotoBold);

        yes.setText(buttontext);
        // Sets the yes size a second time, after setText, to the same value set above.
        yes.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenConfig.scaleBaseHeight((float) 34));
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                soundManager.playClick();
                // Closes the dialog and plays the click sound; it sends nothing to the server.
                alertDialog.dismiss();
            }
        });
        textView.setText(title);
        msg.setText(message);

        // Showing a dialog can throw if the activity's window is no longer valid; the error is
        // only printed, so a missed alert does not crash the screen.
        try {
            alertDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Removes the named quest from the list and returns it, or an empty quest if absent
    private Quest takeQuestByName(String questTextName) {
        // Starts as an empty Quest, so callers get a non-null object even when no quest has this
        // text.
        Quest tmpQuest = new Quest();
        for(int i =0 ; i< questList.size() ; i++){
            if(questList.get(i).getQuestText().equals(questTextName)){
                tmpQuest = questList.get(i);
                // Removes the quest and breaks straight away, so only the first match is taken and
                // the loop never skips an element after the removal.
                questList.remove(i);
                break;
            }
        }
        return tmpQuest;
    }

    /**
     * Cancels any running timer first so that two timers never write to the same text view.
     */
    private void startRewardTimer(){
        if(countDownTimer !=  null){
            countDownTimer.cancel();
        }
        doubleRewardLayout.setVisibility(View.VISIBLE);
        // lastActionTime is treated as seconds: 90 becomes a 90,000 ms countdown that ticks every
        // second, starting near "00:01:30".
        countDownTimer = new CountDownTimer(Dashboard.lastActionTime*1000, 1000) {
            public void onTick(long millisUntilFinished) {
                timerText.setText(formatDuration(millisUntilFinished));
            }
            public void onFinish() {
                doubleRewardLayout.setVisibility(View.GONE);
            }
        }.start();
    }


    @Override
    public void finish() {
        // Clearing the static handler stops socket messages from reaching a closing screen.
        if (messageHandler != null) {
            messageHandler.removeCallbacks(null);
            messageHandler = null;
        }
        loaderDialog.dismiss();

        // The socket layer's dialogs are dismissed inside a try so that one failure is reported
        // and does not stop the timer cancel and super.finish that follow.
        try {
            if (SocketManager.challengeDialog != null && SocketManager.challengeDialog.isShowing()) {
                SocketManager.challengeDialog.dismiss();
            }
            if (SocketManager.connectionLossDialog != null && SocketManager.connectionLossDialog.isShowing()) {
                SocketManager.connectionLossDialog.dismiss();
            }
            if (SocketManager.loader != null) {
                SocketManager.loader.dismiss();
            }
        }catch (Exception e){
            GameEventSender.sendExceptionWithScreen(QuestActivity.this, ">>>QUEST ", "Method-FINISH",e);
            e.printStackTrace();
        }

        if(countDownTimer !=  null){
            countDownTimer.cancel();
        }
        // Undoes the flag that onCreate set, so other screens no longer see this screen as active.
        AppManager.isRewarded = false;
        super.finish();
        // Must come right after super.finish for the exit transition to apply.
        overridePendingTransition(0, R.anim.transition_out);
    }

    @Override
    public void onClick(View v) {
        soundManager.playClick();
        int id = v.getId();
        switch (id){

            case R.id.close:
                finish();
                break;
            case R.id.tap_to_continue:
                // Stops the endless glow spin before leaving, so the repeating animation does not
                // keep running on a finished screen.
                if(glowImage.getAnimation() != null){
                    glowImage.clearAnimation();
                }
                Animation popupout = AnimationUtils.loadAnimation(this, R.anim.popup_out);
                animFrame.startAnimation(popupout);
                // Goes GONE in the same step as the popup-out animation starts, and finish then
                // closes the screen.
                animFrame.setVisibility(View.GONE);
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quest);
        // From here on, uncaught exceptions on any thread go to the crash handler bound to this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        soundManager = SoundManager.getInstance(this);
        fontHelper = new FontLoader(this);
        loaderDialog = new PreloaderDialog(this);
        // The handler is created before the views are set up, but it only receives messages once
        // onResume publishes it.
        initMessageHandler();
        setupViews();
        hideSystemUi();
        if(Dashboard.uiHandler != null) {
            // Sends 1051, the same code this class's own handler treats as a loader dismissal.
            Dashboard.uiHandler.sendEmptyMessage(1051);
        }
        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            try {
                JSONObject jsonData= new JSONObject(data);
                Gson gson = new Gson();
                // The intent extra must be a JSON object with a "data" array of quests; on a
                // JSONException the list, coupon quests and adapter are left unset.
                questList = (ArrayList<Quest>)gson.fromJson(jsonData.getJSONArray("data").toString(), new TypeToken<List<Quest>>() {}.getType());
                couponQuest = takeQuestByName("QuestComplete1");
                couponQuest2 = takeQuestByName("QuestComplete2");
                Logger.log(">>>QUEST  quest size "+questList.size());
                questAdapter = new QuestAdapter(questList,this,loaderDialog);
                questRecycler.setAdapter(questAdapter);
                questRecycler.setLayoutManager(new LinearLayoutManager(QuestActivity.this));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Set whether or not parsing succeeded; finish clears it again.
        AppManager.isRewarded = true;
        // A positive value starts the double-reward countdown; zero or less keeps the banner
        // hidden.
        if(Dashboard.lastActionTime >0) {
            startRewardTimer();
        }else{
            doubleRewardLayout.setVisibility(View.GONE);
        }
        // Runs after parsing so the strip reflects whichever coupon quest is found first.
        updateCouponView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the socket layer pointed at this screen even while paused, so its messages still
        // arrive here.
        AppManager.uiHandler = QuestActivity.messageHandler;
        SocketManager.context = QuestActivity.this;
        SocketManager.activity = QuestActivity.this;
        // Pairs with setSessionFlag in onResume, so the flag is set only while this screen is in
        // the foreground.
        PrefrenceManager.clearSessionFlag();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrefrenceManager.setSessionFlag();
        Logger.log(">>>QUEST  onresume called.");
        AppManager.uiHandler = QuestActivity.messageHandler;
        SocketManager.context = QuestActivity.this;
        SocketManager.activity = QuestActivity.this;

        // Rejoining is attempted only when a rejoin is pending.
        if(AppManager.isRejoining) {
            AppManager.callRejoinTable();
        }

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags whenever the window regains focus, for example after a
        // dialog closes, since the system can drop them while focus is elsewhere.
        if (sdkVersion >= 19 && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

}
