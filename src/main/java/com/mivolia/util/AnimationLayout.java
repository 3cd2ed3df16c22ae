/*
 * Builds a set of identical translate animations whose start offsets grow by a fixed step, so
 * several views can move along the same path one after another.
 */
package com.mivolia.util;

import android.view.animation.TranslateAnimation;

public class AnimationLayout {

    public TranslateAnimation[] animations;

    public int startOffsetStep = 40;
    public int startOffset = 500;
    public int count = 0;

    public AnimationLayout() {

    }

    public void allocateAnimations(int count) {
        this.animations = new TranslateAnimation[count];
        this.count = count;
    }

    /**
     * Call allocateAnimations first. The offsets are never reset: with the defaults the animations
     * start at 500, 540 and 580 ms, and a second call carries on from there.
     */
    public void createAnimations(float startX, float endX, float startY, float endY) {
        Logger.log("Animation point " + startX + " " + endX + " " + startY + " " + endY);
        for (int ii = 0; ii < count; ii++) {
            animations[ii] = new TranslateAnimation(0, endX - startX, 0, endY - startY);
            animations[ii].setFillAfter(false);
            animations[ii].setDuration(600);
            animations[ii].setStartOffset(startOffset);
            startOffset += startOffsetStep;
        }
    }
}
