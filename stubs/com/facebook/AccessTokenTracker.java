// Stand-in for the Facebook SDK's AccessTokenTracker. The stand-in token never changes, so
// tracking reports nothing.
package com.facebook;

public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
    }
}
