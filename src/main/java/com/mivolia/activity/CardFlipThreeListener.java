/*
 * Listener for the third flip-back step. When the animation starts, it plays the deal sound and
 * queues a CardFlipThreeRunnable for half of animDuration later, which starts the fourth closed
 * card. When the animation ends, it shows the third closed card (index 2).
 */
package com.mivolia.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

class CardFlipThreeListener implements Animation.AnimationListener {
    final MiniGame game;
    final AnimationSet slideAnimation;

    CardFlipThreeListener(MiniGame game, AnimationSet slideAnimation) {
        this.game = game;
        this.slideAnimation = slideAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        game.gameSounds.playCardDealt();
        if (MiniGame.mainHandler != null) {
            MiniGame.mainHandler.postDelayed(
                    new CardFlipThreeRunnable(this),
                    game.animDuration / 2
            );
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        game.closeCards[2].setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
