/*
 * Callback that VideoAdManager calls when a rewarded ad is dismissed after the reward was earned.
 */
package app.ads;

public interface VideoAdListener {
    void onFinished();
}
