/*
 * Drives the reveal of one card. When the animation starts, it plays the pick sound. When it ends,
 * it re-enables the source card, enables chance buttons according to playTry, shows frontView with
 * its card image and hides backView. For the last card, it marks won chips and lights, resets the
 * source card and highlights the win. It then either restarts the turn timer or, if the game is
 * over, starts the collect pulse. Any other card queues a CardRevealRunnable 300 later, which
 * continues the sequence.
 */
package com.mivolia.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivolia.R;

class CardRevealListener implements Animation.AnimationListener {
    final MiniGame game;
    final ImageView frontView;
    final String frontName;
    final ImageView backView;
    final boolean lastCard;
    final String backName;

    CardRevealListener(MiniGame game, ImageView frontView, String frontName,
                       ImageView backView, boolean lastCard, String backName) {
        this.game = game;
        this.frontView = frontView;
        this.frontName = frontName;
        this.backView = backView;
        this.lastCard = lastCard;
        this.backName = backName;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        game.gameSounds.playMinigameCardPick();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        game.sourceCard.setEnabled(true);
        // Tries left decide which chance buttons are enabled. With 3, all are enabled. With 2,
        // chance2 and chance3. With 1, only chance2. Any other value disables all of them.
        if (game.playTry == 3) {
            game.chance1.setEnabled(true);
            game.chance2.setEnabled(true);
            game.chance3.setEnabled(true);
        } else if (game.playTry == 2) {
            game.chance1.setEnabled(false);
            game.chance2.setEnabled(true);
            game.chance3.setEnabled(true);
        } else if (game.playTry == 1) {
            game.chance1.setEnabled(false);
            game.chance2.setEnabled(true);
            game.chance3.setEnabled(false);
        } else {
            game.chance1.setEnabled(false);
            game.chance2.setEnabled(false);
            game.chance3.setEnabled(false);
        }

        frontView.setVisibility(View.VISIBLE);
        frontView.setImageResource(game.getCardResource(frontName));
        backView.setVisibility(View.GONE);
        if (lastCard) {
            for (int i = 0; i < game.chipTexts.length; i++) {
                // This marks chips 0 through winIndex. With winIndex 2, chips 0, 1 and 2 get
                // bg_select. With -1, none do.
                if (game.winIndex >= i) {
                    game.chipTexts[i].setBackgroundResource(R.drawable.bg_select);
                }
            }
            if (game.winIndex >= 0) {
                // Each win step lights two shape views. With winIndex 2, indices 0 to 5 are lit,
                // so shapeViews must hold at least (winIndex + 1) * 2 entries.
                for (int j = 0; j < (game.winIndex + 1) * 2; j++) {
                    game.shapeViews[j].setBackgroundResource(R.drawable.light_select);
                }
            }
            // Puts the source card back to 196 scaled high by 148 scaled wide at the frame's
            // top-left, with the back image. The cast requires its parent to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) game.sourceCard.getLayoutParams();
            layoutParams.height = game.scaleSize(196);
            layoutParams.width = game.config.scaleWidthInt(148);
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            game.sourceCard.setLayoutParams(layoutParams);
            game.sourceCard.setBackgroundResource(R.drawable.back_cardp);

            game.highlightWin(game.winIndex);
            // While the game continues, the source card is shown again and startTurnTimer(7)
            // begins the next turn.
            if (!game.gameOver) {
                game.sourceCard.setVisibility(View.VISIBLE);
                game.startTurnTimer(7);
            } else {
                game.startCollectPulse();
            }
        } else {
            // This is not the last card, so after 300 the runnable plays the lose sound and slides
            // this card out.
            MiniGame.mainHandler.postDelayed(new CardRevealRunnable(this), 300);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
