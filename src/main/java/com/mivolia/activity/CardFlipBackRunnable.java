/*
 * Runnable that starts the listener's slide animation on the second closed card (index 1) and
 * gives it the card-back drawable.
 */
package com.mivolia.activity;

import com.mivolia.R;

class CardFlipBackRunnable implements Runnable {
    final CardFlipBackListener listener;

    CardFlipBackRunnable(CardFlipBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.game.closeCards[1].startAnimation(listener.slideAnimation);
        listener.game.closeCards[1].setBackgroundResource(R.drawable.back_cardp);
    }
}
