package com.mivolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ads.VideoAdManager;
import app.model.RewardDetail;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Dashboard extends Activity {

    public static Handler uiHandler;
    public static BillingClient billingClient;
    public static VideoAdManager rewardedAd;
    public static Dialog confirmDialog;
    // Index-aligned with AppManager.tableList.
    public static List<SkuDetails> allSkus = new ArrayList<>();
    public static SkuDetails pendingSku;
    public static SkuDetails pendingSkuDetails;
    public static String pendingProductId;
    public static String lastMessage = "";
    public static boolean isRewardActive;
    // Message badge counts.
    public static int coinsBonus;
    public static int gemsBonus;
    // SystemClock.elapsedRealtime() of the last click, for debouncing.
    public static long lastClickTime;
    // Seconds left on the offer and coupon timers.
    public static long lastClickTime2;
    public static long rewardEndTime1;
    public static long rewardEndTime2;
    public static long rewardEndTime3;
    public static long lastSyncTime;
    public static long lastPromoTime;
    public static long timeH;
    public static long timeI;
    public static long timeJ;
    public static long countdownStart;
    public static long lastActionTime;

    long animDuration;
    boolean isDoubleMagicBox;
    boolean animationStopped;
    FrameLayout bonusFrame;
    FrameLayout altFrame;
    FrameLayout avatarFrame2;
    ImageView hintImage;
    ImageView claimIcon;

    public static void hideOfferUi() {
    }

    public static void showMagicText(String text) {
    }

    public void showCouponDetail(boolean show, RewardDetail coupon) {
    }

    void applyConfig(JSONObject config1, JSONObject config2, JSONObject config3, JSONObject config4, JSONObject config5) {
    }

    void animateAddToLabo(int count) {
    }
}
