/*
 * Loads an Audience Network rewarded video and calls a VideoAdListener's onFinished once a fully
 * watched video is closed. The constructor stores the context and listener in static fields and
 * creates the ad without loading it, so loadRewardedAd must be called after construction.
 */
package app.ads;

import android.content.Context;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.mivolia.util.Logger;
import com.mivolia.util.PrefrenceManager;

public class FacebookRewardedVideo {

    private static String logTag = "VIDEOFB ";
    static RewardedVideoAd rewardedAd;
    static VideoAdListener closeListener;
    static Context context;
    static RewardedVideoAdListener adListener = new RewardListener();

    public FacebookRewardedVideo(Context context,VideoAdListener listener) {
        Logger.log(logTag+" facebook reward initialize.");
        FacebookRewardedVideo.context = context;
        closeListener = listener;
        rewardedAd = new RewardedVideoAd(context, "YOUR_REWARDED_PLACEMENT_ID");
    }


    public static void loadRewardedAd() {
        // Skips the request when offline; nothing here retries it.
        if(PrefrenceManager.isNetworkConnected(context)) {
            rewardedAd.loadAd(rewardedAd.buildLoadAdConfig().withAdListener(adListener).build());
        }
    }

    /** Hands the reward to the constructor's listener once the video that earned it is closed. */
    static class RewardListener extends AbstractAdListener implements RewardedVideoAdListener {
        /**
         * Set on completion and reset on close, so closing without completing pays nothing and
         * each completion pays once.
         */
        boolean rewarded;

        @Override
        public void onRewardedVideoCompleted() {
            rewarded = true;
        }

        @Override
        public void onRewardedVideoClosed() {
            if (rewarded) {
                rewarded = false;
                closeListener.onFinished();
            }
        }
    }
}
