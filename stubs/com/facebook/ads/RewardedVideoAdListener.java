// Stand-in for Facebook Audience Network: hears a rewarded video's reward and close.
package com.facebook.ads;

public interface RewardedVideoAdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
