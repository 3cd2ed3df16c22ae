/*
 * Runnable that starts the listener's first animation on the alternate broken image and its second
 * animation on the back image, and makes both visible. It is posted 65 after the scatter begins,
 * and ScatterHideRunnable later removes both views.
 */
package com.mivolia.activity;

import android.view.View;

class ScatterStartRunnable implements Runnable {
    final ScatterAnimListener listener;

    ScatterStartRunnable(ScatterAnimListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.playingNew.brokenImageAlt.startAnimation(listener.firstAnimation);
        listener.playingNew.brokenImageAlt.setVisibility(View.VISIBLE);
        listener.playingNew.backImage.startAnimation(listener.secondAnimation);
        listener.playingNew.backImage.setVisibility(View.VISIBLE);
    }
}
