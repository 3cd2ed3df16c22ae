/*
 * Runnable that starts the slide on the fourth closed card (index 3), brings it in front of the
 * other cards so it is drawn over them, and makes it visible.
 */
package com.mivolia.activity;

import android.view.View;

class CardSlideThreeStarter implements Runnable {
    final CardSlideThreeListener listener;

    CardSlideThreeStarter(CardSlideThreeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.game.closeCards[3].startAnimation(listener.slideAnimation);
        listener.game.closeCards[3].bringToFront();
        listener.game.closeCards[3].setVisibility(View.VISIBLE);
    }
}
