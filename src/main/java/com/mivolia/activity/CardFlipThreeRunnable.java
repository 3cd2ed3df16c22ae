/*
 * Runnable that starts the listener's slide animation on the fourth closed card (index 3) and
 * gives it the card-back drawable.
 */
package com.mivolia.activity;

import com.mivolia.R;

class CardFlipThreeRunnable implements Runnable {
    final CardFlipThreeListener listener;

    CardFlipThreeRunnable(CardFlipThreeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.game.closeCards[3].startAnimation(listener.slideAnimation);
        listener.game.closeCards[3].setBackgroundResource(R.drawable.back_cardp);
    }
}
