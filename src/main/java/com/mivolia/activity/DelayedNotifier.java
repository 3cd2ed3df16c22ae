/*
 * Runnable that calls resetBiskitAnimation with the card name held by its RoundResultListener.
 */
package com.mivolia.activity;

class DelayedNotifier implements Runnable {
    final RoundResultListener listener;

    DelayedNotifier(RoundResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.game.resetBiskitAnimation(listener.cardName);
    }
}
