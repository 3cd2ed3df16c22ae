/*
 * Rotates a view about its own centre on all three axes at once, interpolating each angle linearly
 * and turning the rotation into a 2D matrix through an android.graphics.Camera. initialize must
 * run before applyTransformation, since it creates the camera and sets the pivot.
 */
package com.mivolia.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
    private final float fromDegreesX;
    private final float toDegreesX;
    private final float fromDegreesY;
    private final float toDegreesY;
    private final float fromDegreesZ;
    private final float toDegreesZ;
    private int pivotX = 0;
    private int pivotY = 0;
    private Camera camera;

    public Rotate3dAnimation(float fromDegreesX, float toDegreesX, float fromDegreesY, float toDegreesY, float fromDegreesZ, float toDegreesZ) {
        this.fromDegreesX = fromDegreesX;
        this.toDegreesX = toDegreesX;
        this.fromDegreesY = fromDegreesY;
        this.toDegreesY = toDegreesY;
        this.fromDegreesZ = fromDegreesZ;
        this.toDegreesZ = toDegreesZ;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear blend per axis: from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
        float degreesX = fromDegreesX + (toDegreesX - fromDegreesX) * interpolatedTime;
        float degreesY = fromDegreesY + (toDegreesY - fromDegreesY) * interpolatedTime;
        float degreesZ = fromDegreesZ + (toDegreesZ - fromDegreesZ) * interpolatedTime;
        final Matrix matrix = transformation.getMatrix();
        // save/restore keeps each frame's rotations from piling up on the camera.
        camera.save();
        camera.rotateX(degreesX);
        camera.rotateY(degreesY);
        camera.rotateZ(degreesZ);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before the rotation and back after it makes the view turn
        // around its centre instead of its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2;
        pivotY = height / 2;
        camera = new Camera();
    }
}
