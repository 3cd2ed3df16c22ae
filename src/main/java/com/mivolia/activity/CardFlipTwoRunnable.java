/*
 * Runnable that starts the listener's slide animation on the third closed card (index 2) and gives
 * it the card-back drawable.
 */
package com.mivolia.activity;

import com.mivolia.R;

class CardFlipTwoRunnable implements Runnable {
    final CardFlipTwoListener listener;

    CardFlipTwoRunnable(CardFlipTwoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.game.closeCards[2].startAnimation(listener.slideAnimation);
        listener.game.closeCards[2].setBackgroundResource(R.drawable.back_cardp);
    }
}
