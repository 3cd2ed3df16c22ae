/*
 * Runnable that hides the alternate broken image and the back image that ScatterStartRunnable
 * showed. It is posted 1200 after the scatter begins.
 */
package com.mivolia.activity;

import android.view.View;

class ScatterHideRunnable implements Runnable {
    final ScatterAnimListener listener;

    ScatterHideRunnable(ScatterAnimListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.playingNew.brokenImageAlt.setVisibility(View.GONE);
        listener.playingNew.backImage.setVisibility(View.GONE);
    }
}
