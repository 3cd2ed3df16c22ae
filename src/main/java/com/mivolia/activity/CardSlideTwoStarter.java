/*
 * Runnable that starts the slide on the third closed card (index 2), brings it in front of the
 * other cards so it is drawn over them, and makes it visible.
 */
package com.mivolia.activity;

import android.view.View;

class CardSlideTwoStarter implements Runnable {
    final CardSlideTwoListener listener;

    CardSlideTwoStarter(CardSlideTwoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.game.closeCards[2].startAnimation(listener.slideAnimation);
        listener.game.closeCards[2].bringToFront();
        listener.game.closeCards[2].setVisibility(View.VISIBLE);
    }
}
