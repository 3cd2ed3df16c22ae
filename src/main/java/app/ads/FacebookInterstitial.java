/*
 * Shows one Audience Network interstitial held in static state and reports its end through an
 * AdCloseListener. The constructor initializes the SDK, creates the ad and starts a load; showAds
 * then either shows a loaded ad or calls the listener at once. When the ad is shown, the listener
 * and reload flag wait in static fields until the shared dismissal callback uses them. The
 * constructor must run before showAds can display anything.
 */
package app.ads;

import android.content.Context;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.mivolia.util.Logger;
import com.mivolia.util.PrefrenceManager;

public class FacebookInterstitial {

    private static String logTag = ">>FACEBOOK ";
    public static InterstitialAd interstitialAd;
    static InterstitialAdListener listener = new AbstractAdListener() {
        @Override
        public void onInterstitialDismissed(Ad ad) {
            super.onInterstitialDismissed(ad);
            // Takes the listener and clears the field before anything else, so each shown ad calls
            // its listener at most once.
            AdCloseListener closeListener = pendingCloseListener;
            pendingCloseListener = null;
            if (pendingReload) {
                FacebookInterstitial.reloadAds();
            }
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    };
    private static AdCloseListener pendingCloseListener;
    private static boolean pendingReload;

    public FacebookInterstitial(Context context) {
        AudienceNetworkAds.initialize(context);
        Logger.log(logTag+" facebook full initialize.");
        interstitialAd = new InterstitialAd(context, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        loadAds();
    }

    static void reloadAds() {
        FacebookInterstitial.loadAds();
    }

    private static void loadAds() {
        Logger.log(logTag+" loadAds called "+PrefrenceManager.getShowAdd());
        // Nothing is requested while the ads preference is off; a later showAds with reload tries
        // again.
        if (!PrefrenceManager.getShowAdd()){
            return;
        }
        // Passes the shared listener, which forwards dismissal to the caller of the latest showAds.
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(listener).build();
            interstitialAd.loadAd(loadAdConfig);
    }

    public static void showAds(final boolean reload, final AdCloseListener closeListener) {
        Logger.log(logTag+" showAds "+reload+" "+PrefrenceManager.getShowAdd()+" check object "+(interstitialAd == null));

        try {
            if (interstitialAd != null && interstitialAd.isAdLoaded() && PrefrenceManager.getShowAdd()) {
                Logger.log(logTag+"show ads 1");
                // Stored for the dismissal callback, which reads both once the ad is closed.
                pendingCloseListener = closeListener;
                pendingReload = reload;
                interstitialAd.show();
            } else {
                Logger.log(logTag+"show ads 2");
                // No ad can be shown, so the caller continues immediately.
                closeListener.onClose();
                if (reload) {
                    FacebookInterstitial.loadAds();
                }
            }

        } catch (Exception e) {
            closeListener.onClose();
            e.printStackTrace();
        }
    }
}
