// Stand-in for Facebook Audience Network: loading is at once and, with no
// listener in this API, reports nothing.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void loadAd() {
    }
}
