package com.mivolia.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

// A TextView that can draw an outline (stroke) round its text.
public class MagicTextView extends TextView {
    private float strokeWidth;
    private int strokeColor;
    private boolean frozen;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // Draw the outline first, then the normal fill on top of it.
            ColorStateList textColors = getTextColors();
            frozen = true;
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            frozen = false;
        }
        super.onDraw(canvas);
    }

    // Swapping the colour while drawing must not schedule another draw.
    @Override
    public void invalidate() {
        if (!frozen) {
            super.invalidate();
        }
    }
}
