/*
 * Runnable that plays the lose sound and then hands the listener's back view, front view and both
 * card names to slideOutCard.
 */
package com.mivolia.activity;

class CardRevealRunnable implements Runnable {
    final CardRevealListener listener;

    CardRevealRunnable(CardRevealListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.game.gameSounds.playLoose();
        listener.game.slideOutCard(listener.backView, listener.frontName, listener.frontView, listener.backName);
    }
}
