/*
 * Animation listener that, as soon as a card animation starts, schedules a CardBackSetter to
 * change the open card's face once the game's animDuration has passed.
 */
package com.mivolia.activity;

import android.view.animation.Animation;

class CardBackListener implements Animation.AnimationListener {
    final MiniGame game;
    final String cardName;

    CardBackListener(MiniGame game, String cardName) {
        this.game = game;
        this.cardName = cardName;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // mainHandler is a static shared handler and can be null. In that case the face is never
        // swapped.
        if (MiniGame.mainHandler != null) {
            MiniGame.mainHandler.postDelayed(new CardBackSetter(this), game.animDuration);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
