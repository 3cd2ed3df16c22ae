/*
 * Loads and shows Google Mobile Ads interstitials from three ad unit IDs: a main one, a fallback
 * tried when the main one fails to load, and a splash one. State is static: the constructor
 * records the activity used by show() and starts either the splash load or the main load.
 * showFullAd saves its close listener and reload flag in static fields that the content callbacks
 * read later, so only the latest caller is notified. Each loaded ad is cleared once shown, so it
 * displays a single time, and AppManager.isMuted keeps main ads back after a splash show.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.Logger;
import com.mivolia.util.PrefrenceManager;

public class FullScreenAds {


    /**
     * Main interstitial; null until loaded and again once shown.
     */
    public static InterstitialAd fullAd;
    /**
     * Fallback interstitial, loaded only after the main unit fails to load.
     */
    public static InterstitialAd newAd;
    public static InterstitialAd splashAd;

    static Activity activity;
    static Context appContext;
    /**
     * Read by the main and fallback callbacks; true means a dismissal or a show failure starts a
     * fresh main load.
     */
    static boolean reloadOnClose = true;
    static AdCloseListener closeListener;

    public FullScreenAds(Activity activity, Context context, boolean loadSplash) {
        FullScreenAds.appContext = context;
        FullScreenAds.activity = activity;
        // Only one of the two loads starts here; the fallback unit loads only from the main unit's
        // failure callback.
        if(loadSplash) {
            FullScreenAds.loadSplashAd();
        } else {
            FullScreenAds.loadFullAd();
        }
    }


    static void reloadFullAd() {
        FullScreenAds.loadFullAd();
    }

    static void reloadNewAd() {
        FullScreenAds.loadNewAd();
    }

    private static void loadFullAd() {
        // With the ads preference off no request is made and fullAd keeps its current value.
        if (!PrefrenceManager.getShowAdd()){
            return;
        }
        try {
            AdRequest adRequest1 = new AdRequest.Builder().build();

            InterstitialAd.load(appContext, appContext.getString(R.string.full_add_id), adRequest1, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // Stored so showFullAd picks it ahead of the fallback.
                    fullAd = interstitialAd;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Logger.log(">>>ADS  Old-Ads-onAdDismissedFullScreenContent");
                            // Clears the mute set by showSplash so later main ads can show again.
                            AppManager.isMuted = false;
                            closeListener.onClose();
                            if(reloadOnClose) {
                                FullScreenAds.reloadFullAd();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Logger.log(">>>ADS  Old-Ads-onAdFailedToShowFullScreenContent");
                            AppManager.isMuted = false;
                            closeListener.onClose();
                            if(reloadOnClose) {
                                FullScreenAds.reloadFullAd();
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Logger.log(">>>ADS  Old-Ads-onAdShowedFullScreenContent");
                            // Clearing on show makes each loaded ad display once; the next one
                            // comes from the reload on dismissal.
                            fullAd = null;
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Logger.log(">>>ADS  onAdFailedToLoad called "+loadAdError.toString());
                    fullAd = null;
                    // A failed main load falls back to the other unit; for example, with fullAd
                    // null and newAd loaded, showFullAd shows newAd.
                    FullScreenAds.reloadNewAd();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadSplashAd() {
        // Returns only when both the ads preference and the splash flag are off, so either one
        // alone lets the splash load go ahead.
        if (!PrefrenceManager.getShowAdd() && !AppManager.isSplashEnabled){
            return;
        }
        Logger.log(">>>ADS loadAddSplash ");
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(appContext, appContext.getString(R.string.full_add_id_splash), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    splashAd = interstitialAd;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Logger.log(">>>ADS  SPLASH-onAdDismissedFullScreenContent");
                            // Splash completion goes to AppManager.listener, not the closeListener
                            // set by showFullAd.
                            AppManager.listener.onClose();
                            AppManager.isMuted = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Logger.log(">>>ADS  SPLASH-onAdFailedToShowFullScreenContent");
                            AppManager.listener.onClose();
                            AppManager.isMuted = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Logger.log(">>>ADS  SPLASH-onAdShowedFullScreenContent");
                            splashAd = null;
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // No retry is made; showSplash then falls through to AppManager.listener.
                    splashAd = null;
                    Logger.log(">>>ADS  Splash-onAdFailedToLoad "+loadAdError.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadNewAd() {
        if (!PrefrenceManager.getShowAdd()) {
            return;
        }
        Logger.log(">>>ADS loadAdd New ");
        try {
            AdRequest adRequest2 = new AdRequest.Builder().build();

            InterstitialAd.load(appContext, appContext.getString(R.string.full_add_id_new), adRequest2, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    newAd = interstitialAd;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Logger.log(">>>ADS  New-Ads-onAdDismissedFullScreenContent");
                            AppManager.isMuted = false;
                            closeListener.onClose();
                            if (reloadOnClose) {
                                // When reloadOnClose is set, dismissing a fallback ad reloads the
                                // main unit rather than the fallback.
                                FullScreenAds.reloadFullAd();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Logger.log(">>>ADS  New-Ads-onAdFailedToShowFullScreenContent");
                            AppManager.isMuted = false;
                            closeListener.onClose();
                            if (reloadOnClose) {
                                FullScreenAds.reloadFullAd();
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Logger.log(">>>ADS  New-Ads-onAdShowedFullScreenContent");
                            newAd = null;
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    newAd = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showFullAd(boolean reload, AdCloseListener close) {
        Logger.log(">>>ADD " + reload + " "+PrefrenceManager.getShowAdd());
        // Saved before choosing a branch, so whichever callback ends this show finds this call's
        // listener and flag.
        closeListener = close;
        reloadOnClose = reload;
        // The main ad wins when both are loaded; neither is shown while isMuted is set or the ads
        // preference is off.
        if (fullAd != null && PrefrenceManager.getShowAdd() && !AppManager.isMuted) {
            Logger.log(">>>ADS show ads 1");
            fullAd.show(activity);
        } else if(newAd != null && PrefrenceManager.getShowAdd() && !AppManager.isMuted) {
            Logger.log(">>>ADS show ads new");
            newAd.show(activity);
        } else {
            Logger.log(">>>ADS show ads 2");
            // Nothing was shown, so the caller resumes at once; only the main unit is reloaded,
            // never the fallback.
            close.onClose();
            if (reload) {
                FullScreenAds.loadFullAd();
            }
        }
    }

    public static void showSplash() {
        Logger.log(">>>ADS  showSplash "+PrefrenceManager.getShowAdd());
        // Needs the splash flag, a loaded splash ad and ads enabled; otherwise the splash flow
        // resumes immediately via AppManager.listener.
        if (AppManager.isSplashEnabled && splashAd != null && PrefrenceManager.getShowAdd()) {
            splashAd.show(activity);
            // Muting holds back showFullAd until a splash callback clears the flag.
            AppManager.isMuted = true;
        } else {
            AppManager.listener.onClose();
        }
    }

}
