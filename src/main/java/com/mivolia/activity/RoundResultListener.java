/*
 * Handles the result animation of one closed card. When the animation starts, it queues a
 * ResultCardSetter for 500 later to show that card's face. When it ends, only the listener at
 * index 0 acts: it applies the result string, enables chanceBiskit buttons according to playTry,
 * and then either starts the collect pulse or queues a DelayedNotifier for one second later.
 */
package com.mivolia.activity;

import android.view.animation.Animation;

import com.mivolia.R;

class RoundResultListener implements Animation.AnimationListener {
    final MiniGame game;
    final int index;
    final String result;
    final String cardName;

    RoundResultListener(MiniGame game, int index, String result, String cardName) {
        this.game = game;
        this.index = index;
        this.result = result;
        this.cardName = cardName;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (MiniGame.mainHandler != null) {
            MiniGame.mainHandler.postDelayed(new ResultCardSetter(this), 500);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only index 0 applies the outcome, so sounds, highlights and button states are set once
        // and not once per card.
        if (index == 0) {
            // A "W" marks chips 0 to winIndex and lights two shape views per step. With winIndex
            // 1, that is chips 0 and 1 and shapeViews 0 to 3. An "L" only plays the lose sound.
            // Any other string skips both but still updates the buttons.
            if (result.equals("W")) {
                for (int i = 0; i < game.chipTexts.length; i++) {
                    if (game.winIndex >= i) {
                        game.chipTexts[i].setBackgroundResource(R.drawable.bg_select);
                    }
                }
                if (game.winIndex >= 0) {
                    for (int j = 0; j < (game.winIndex + 1) * 2; j++) {
                        game.shapeViews[j].setBackgroundResource(R.drawable.light_select);
                    }
                }
                game.highlightWin(game.winIndex);
            } else if (result.equals("L")) {
                game.gameSounds.playLoose();
            }

            // Same mapping as the chance buttons. 3 enables all, 2 enables chanceBiskit2 and 3, 1
            // enables only chanceBiskit2, and anything else enables none.
            if (game.playTry == 3) {
                game.chanceBiskit1.setEnabled(true);
                game.chanceBiskit2.setEnabled(true);
                game.chanceBiskit3.setEnabled(true);
            } else if (game.playTry == 2) {
                game.chanceBiskit1.setEnabled(false);
                game.chanceBiskit2.setEnabled(true);
                game.chanceBiskit3.setEnabled(true);
            } else if (game.playTry == 1) {
                game.chanceBiskit1.setEnabled(false);
                game.chanceBiskit2.setEnabled(true);
                game.chanceBiskit3.setEnabled(false);
            } else {
                game.chanceBiskit1.setEnabled(false);
                game.chanceBiskit2.setEnabled(false);
                game.chanceBiskit3.setEnabled(false);
            }

            // A winIndex of 6 always ends with the collect pulse, however many tries remain.
            if (game.winIndex == 6) {
                game.startCollectPulse();
            } else {
                // With tries left and a handler present, the next round is prepared after 1000.
                // With no tries left, or no handler, the collect pulse starts at once.
                if (MiniGame.mainHandler != null && game.playTry > 0) {
                    MiniGame.mainHandler.postDelayed(new DelayedNotifier(this), 1000);
                } else {
                    game.startCollectPulse();
                }
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
