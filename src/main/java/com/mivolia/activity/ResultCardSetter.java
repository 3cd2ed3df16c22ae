/*
 * Runnable that sets the closed card at the listener's index to the image for the name stored at
 * that same index in closeDeck.
 */
package com.mivolia.activity;

class ResultCardSetter implements Runnable {
    final RoundResultListener listener;

    ResultCardSetter(RoundResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.game.closeCards[listener.index].setBackgroundResource(
                listener.game.getCardResource(listener.game.closeDeck.get(listener.index)));
    }
}
