/*
 * Runnable that starts the slide on the second closed card (index 1), raises it above its siblings
 * so it draws on top, and makes it visible.
 */
package com.mivolia.activity;

import android.view.View;

class CardSlideStarter implements Runnable {
    final CardSlideListener listener;

    CardSlideStarter(CardSlideListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.game.closeCards[1].startAnimation(listener.slideAnimation);
        listener.game.closeCards[1].bringToFront();
        listener.game.closeCards[1].setVisibility(View.VISIBLE);
    }
}
