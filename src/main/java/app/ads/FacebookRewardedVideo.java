package app.ads;

import android.content.Context;

import com.facebook.ads.RewardedVideoAd;
import com.mivolia.util.Logger;
import com.mivolia.util.PrefrenceManager;

/**
 * Holds one static rewarded ad, its listener and its context. The constructor must run before
 * loadRewardedAd.
 */
public class FacebookRewardedVideo {

    private static String logTag = "VIDEOFB ";
    static RewardedVideoAd rewardedAd;
    static VideoAdListener closeListener;
    static Context context;

    public FacebookRewardedVideo(Context context,VideoAdListener listener) {
        Logger.log(logTag+" facebook reward initialize.");
        FacebookRewardedVideo.context = context;
        closeListener = listener;
        rewardedAd = new RewardedVideoAd(context, "YOUR_REWARDED_PLACEMENT_ID");
    }


    public static void loadRewardedAd() {
        // Skips loading while offline. Nothing retries on its own.
        if(PrefrenceManager.isNetworkConnected(context)) {
            rewardedAd.loadAd();
        }
    }
}
