/*
 * Runnable that sets the game's open card background to the drawable that getCardResource returns
 * for the listener's card name.
 */
package com.mivolia.activity;

class CardBackSetter implements Runnable {
    final CardBackListener listener;

    CardBackSetter(CardBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.game.openCard.setBackgroundResource(listener.game.getCardResource(listener.cardName));
    }
}
