// Stand-in for Google Mobile Ads (not served on Maven Central): the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
    RewardItem() {
    }
}
