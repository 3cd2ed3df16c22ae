// Stand-in for the Facebook SDK's ProfileTracker. There is no profile, so tracking reports nothing.
package com.facebook;

public abstract class ProfileTracker {
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
    }
}
