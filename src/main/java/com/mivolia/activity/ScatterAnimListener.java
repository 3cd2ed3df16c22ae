/*
 * Animator listener that hides brokenImage when its animator ends and scatters every card slot.
 * Each slot moves from its own position to the scaled offset in its row of targets while fading
 * out over 550. Inside the loop, it also posts a ScatterStartRunnable at 65 and a
 * ScatterHideRunnable at 1200; they animate the alternate broken image and the back image, then
 * hide both.
 */
package com.mivolia.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

class ScatterAnimListener implements Animator.AnimatorListener {
    final PlayingNew playingNew;
    final Animation firstAnimation;
    final Animation secondAnimation;

    ScatterAnimListener(PlayingNew playingNew, Animation firstAnimation, Animation secondAnimation) {
        this.playingNew = playingNew;
        this.firstAnimation = firstAnimation;
        this.secondAnimation = secondAnimation;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        playingNew.brokenImage.setVisibility(View.GONE);

        // Target translation [x, y] for each card slot
        int[][] targets = new int[][]{
            {(int) playingNew.scaler.scaleWidthInt(600), (int) playingNew.scaler.scaleHeight(250)},
            {(int) playingNew.scaler.scaleWidthInt(400), (int) playingNew.scaler.scaleHeight(300)},
            {(int) playingNew.scaler.scaleWidthInt(200), (int) playingNew.scaler.scaleHeight(350)},
            {(int) playingNew.scaler.scaleWidthInt(-200), (int) playingNew.scaler.scaleHeight(250)},
            {(int) playingNew.scaler.scaleWidthInt(-400), (int) playingNew.scaler.scaleHeight(300)},
            {(int) playingNew.scaler.scaleWidthInt(-600), (int) playingNew.scaler.scaleHeight(350)},
            {(int) playingNew.scaler.scaleWidthInt(-350), (int) playingNew.scaler.scaleHeight(0)},
            {0, (int) playingNew.scaler.scaleHeight(-300)},
            {(int) playingNew.scaler.scaleWidthInt(-400), (int) playingNew.scaler.scaleHeight(-200)},
            {-100, (int) playingNew.scaler.scaleHeight(350)},
            {(int) playingNew.scaler.scaleWidthInt(600), (int) playingNew.scaler.scaleHeight(0)},
            {(int) playingNew.scaler.scaleWidthInt(300), (int) playingNew.scaler.scaleHeight(-280)}
        };

        // targets has 12 rows, so cardSlots must hold no more than 12 views or targets[i] throws.
        for (int i = 0; i < playingNew.cardSlots.length; i++) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                ObjectAnimator.ofFloat(playingNew.cardSlots[i], "translationX", 0, targets[i][0]),
                ObjectAnimator.ofFloat(playingNew.cardSlots[i], "translationY", 0, targets[i][1]),
                ObjectAnimator.ofFloat(playingNew.cardSlots[i], "alpha", 1, 0)
            );
            // The slot is made visible before its set starts, so the fade from alpha 1 to 0 can be
            // seen.
            playingNew.cardSlots[i].setVisibility(View.VISIBLE);
            // These posts sit inside the loop, so with n slots each runnable runs n times. A
            // no-argument Handler posts to the current thread's looper.
            new Handler().postDelayed(new ScatterStartRunnable(this), 65 + 0L);
            new Handler().postDelayed(new ScatterHideRunnable(this), 1200 + 0L);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            // All three property animators run together for 550, easing in and out. Each slot
            // starts at once, not one after another.
            set.setDuration(550 + 0L).start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
