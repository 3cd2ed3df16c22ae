// Stand-in for Google Mobile Ads (not served on Maven Central): loads at once, shows nothing,
// and reports shown, the reward, then dismissed on the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Context, ad unit id, request and activity are all ignored; load never reports a failure, and
 * every show, even a repeated one, posts its callbacks again.
 */
public final class RewardedAd {
    private FullScreenContentCallback callback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            final RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null)
                callback.onAdShowedFullScreenContent();
            if (rewardListener != null)
                rewardListener.onUserEarnedReward(new RewardItem());
            if (callback != null)
                callback.onAdDismissedFullScreenContent();
        });
    }
}
