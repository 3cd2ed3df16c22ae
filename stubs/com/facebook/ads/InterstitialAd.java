// Stand-in for Facebook Audience Network: loads at once, shows nothing, and
// reports displayed then dismissed on the main looper to the listener of its last load.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Context and placement id are ignored. loadAd sets loaded before its posted callback runs, so
 * isAdLoaded is true at once; show needs no prior load and sets loaded back to false.
 */
public class InterstitialAd implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialLoadAdConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadAdConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        loaded = true;
        final InterstitialAdListener l = listener;
        if (l != null)
            main.post(() -> l.onAdLoaded(this));
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        final InterstitialAdListener l = listener;
        if (l != null)
            main.post(() -> {
                l.onInterstitialDisplayed(this);
                l.onInterstitialDismissed(this);
            });
    }

    public static final class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static final class InterstitialLoadAdConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialLoadAdConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
