/*
 * Loads a Google rewarded video ad, shows it when asked and reports how it ended. The constructor
 * starts the first load; LoadCallback stores the loaded ad in rewardedAd and attaches a
 * ContentCallback, whose dismiss and show-failure handlers start the next load. rewardEarned is
 * the state these callbacks share: it is cleared when the ad appears and set by the reward
 * listener. On dismissal it decides between the listener's onFinished and resetting the AppManager
 * game flags. When no ad is loaded, or showing fails, the flags are reset, the UI handler gets
 * message 1072 and a reload begins.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.Logger;

public class VideoAdManager {
    /**
     * Prepended to every log message written by this class and its callbacks.
     */
    static String logPrefix = ">>>VIDEO ";
    Context context;
    Activity activity;
    VideoAdListener listener;
    RewardedAd rewardedAd;
    /**
     * Only the reward listener sets this true. It is reset to false by a failed load, a failed
     * show, an unrewarded dismissal, the empty-ad path of showAd and the start of each showing.
     */
    public boolean rewardEarned = false;

    /**
     * Stores the collaborators and starts loading at once. The load is asynchronous, so rewardedAd
     * stays null until onAdLoaded runs, and an early showAd takes the fallback path.
     */
    public VideoAdManager(Activity activity, Context context, VideoAdListener listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        loadAd(context);
    }

    // load ad
    public void loadAd(Context context) {
        Logger.log(logPrefix + " loadAdd called");
        // While AppManager.isDialogOpen is set, the Facebook rewarded video is loaded instead and
        // no Google request is made, so rewardedAd is left as it was.
        if (AppManager.isDialogOpen) {
            FacebookRewardedVideo.loadRewardedAd();
            return;
        }
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The result arrives later through LoadCallback, which keeps this manager and the
            // given context for reloads. An exception thrown while building or starting the
            // request is only printed.
            RewardedAd.load(context, context.getString(R.string.reward_video_add_id),
                    adRequest, new LoadCallback(this, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the stored ad on the activity given to the constructor; the context argument is used
     * only for the reload in the fallback path. With no ad loaded and AppManager.uiHandler null,
     * the call does nothing, not even a reload.
     */
    public void showAd(Context context) {
        Logger.log(logPrefix + " showVideoAdd called " + (rewardedAd != null));
        if (rewardedAd != null) {
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Logger.log(logPrefix + " onUserEarnedReward ");
                    // Handle the reward.
                    // Calls when ad is finished successfully

                    rewardEarned = true;
                }
            });
        } else {
            if (AppManager.uiHandler != null) {
                Logger.log(logPrefix + " else part show ads.");
                // Clears the game state flags in AppManager, the same set that the
                // unrewarded-dismissal and show-failure callbacks clear.
                AppManager.isSpadesBroken = false;
                AppManager.isPaused = false;
                AppManager.isReconnecting = false;
                AppManager.isSeated = false;
                AppManager.isBetPlaced = false;
                AppManager.isBlind = false;
                AppManager.isPassed = false;
                AppManager.isAllIn = false;
                AppManager.isGameStarted = false;
                AppManager.isPaused = false;
                AppManager.isTimedOut = false;
                AppManager.isRefreshing = false;
                rewardEarned = false;
                AppManager.isTutorial = false;
                // tell the UI that no rewarded ad could be shown
                AppManager.uiHandler.sendEmptyMessage(1072);
                // Starts a new load so a later showAd call can find an ad.
                loadAd(context);
            }
        }
    }

    ///ad callbacks

    class LoadCallback extends RewardedAdLoadCallback {
        /**
         * The manager whose rewardedAd and rewardEarned these callbacks update.
         */
        final VideoAdManager manager;
        /**
         * Kept so every reload started from the callbacks uses the context of the original load.
         */
        final Context context;

        LoadCallback(VideoAdManager manager, Context context) {
            super();
            this.manager = manager;
            this.context = context;
        }

        @Override
        public void onAdLoaded(RewardedAd ad) {
            super.onAdLoaded(ad);
            Logger.log(logPrefix + " OnLoaded called");
            // Stores the ad; showAd checks this field to decide whether it can show anything.
            manager.rewardedAd = ad;
            // The content callback is attached at load time, before any show, so dismissal and
            // show-failure events reach ContentCallback.
            ad.setFullScreenContentCallback(new ContentCallback(this));
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // Clearing the ad sends the next showAd down the fallback path, which also starts the
            // retry load; nothing here reloads by itself.
            manager.rewardedAd = null;
            manager.rewardEarned = false;
            Logger.log(logPrefix + " onAdFailedToLoad called " + loadAdError.toString());
        }

        class ContentCallback extends FullScreenContentCallback {
            /**
             * Link through which the manager and the load context are reached.
             */
            final LoadCallback loadCallback;

            ContentCallback(LoadCallback loadCallback) {
                super();
                this.loadCallback = loadCallback;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Logger.log(logPrefix + " onAdDismissedFullScreenContent " + loadCallback.manager.rewardEarned);
                // Only a dismissal that followed onUserEarnedReward notifies the listener.
                // Otherwise the game flags are reset and no UI message is sent.
                if (loadCallback.manager.rewardEarned) {
                    loadCallback.manager.listener.onFinished();
                } else {
                    AppManager.isSpadesBroken = false;
                    AppManager.isPaused = false;
                    AppManager.isReconnecting = false;
                    AppManager.isSeated = false;
                    AppManager.isBetPlaced = false;
                    AppManager.isBlind = false;
                    AppManager.isPassed = false;
                    AppManager.isAllIn = false;
                    AppManager.isGameStarted = false;
                    AppManager.isPaused = false;
                    AppManager.isTimedOut = false;
                    AppManager.isRefreshing = false;
                    // This unqualified rewardEarned refers to the enclosing VideoAdManager, which
                    // is the same object as loadCallback.manager because loadAd passes this.
                    rewardEarned = false;
                    AppManager.isTutorial = false;

                }
                // A reload follows every dismissal, rewarded or not, to replace the ad that was
                // just shown.
                loadCallback.manager.loadAd(loadCallback.context);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.log(logPrefix + " onAdFailedToShowFullScreenContent " + adError.toString());
                AppManager.isSpadesBroken = false;
                AppManager.isPaused = false;
                AppManager.isReconnecting = false;
                AppManager.isSeated = false;
                AppManager.isBetPlaced = false;
                AppManager.isBlind = false;
                AppManager.isPassed = false;
                AppManager.isAllIn = false;
                AppManager.isGameStarted = false;
                AppManager.isPaused = false;
                AppManager.isTimedOut = false;
                AppManager.isRefreshing = false;
                loadCallback.manager.rewardEarned = false;
                AppManager.isTutorial = false;
                // tell the UI that no rewarded ad could be shown
                if (AppManager.uiHandler != null)
                    AppManager.uiHandler.sendEmptyMessage(1072);


                // Reloads after a failed show, as after a dismissal.
                loadCallback.manager.loadAd(loadCallback.context);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                Logger.log(logPrefix + " onAdShowedFullScreenContent ");
                // Cleared at the start of each showing so a reward from an earlier one cannot make
                // this dismissal call onFinished.
                loadCallback.manager.rewardEarned = false;
                // tell the UI that the rewarded ad is on screen
                if (AppManager.uiHandler != null)
                    AppManager.uiHandler.sendEmptyMessage(1051);
            }
        }
    }
}
