/*
 * Draws a row of page dots beneath a horizontally scrolling RecyclerView, one dot per adapter
 * item. A highlighted dot slides toward the next one as the first visible item scrolls away.
 * getItemOffsets reserves a strip of bottomPadding below each item, and onDrawOver centres the row
 * in that strip, paints every dot in the inactive colour, then paints the active dot over them.
 * The parent needs an adapter and a LinearLayoutManager.
 */
package com.mivolia.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PageIndicatorDecoration extends RecyclerView.ItemDecoration {
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private final Paint paint = new Paint();
    /**
     * density is static, so it is set before these instance fields are computed. At density 2,
     * bottomPadding is 26 px and dotSpacing is 16 px.
     */
    private final int bottomPadding = (int)(13* density);
    private float selectedDotSize = 4 *density;
    private int activeColor , inactiveColor ;
    private float dotSize = 4 *density;
    private final float dotSpacing = 8 *density;

    /**
     * Colours go through Color.parseColor, so an unknown string throws. dotSize is given in dp and
     * multiplied by density. The stroke width is set before that, from the default of 4 dp, so it
     * does not follow the dotSize argument.
     */
    public PageIndicatorDecoration(String activeColor, String inactiveColor,int dotSize) {
        this.activeColor = Color.parseColor(activeColor);
        this.inactiveColor = Color.parseColor(inactiveColor);
        paint.setStrokeWidth(selectedDotSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        selectedDotSize=density*dotSize;
        this.dotSize=density*dotSize;
    }

    private static final float density = Resources.getSystem().getDisplayMetrics().density;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = bottomPadding;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int itemCount = parent.getAdapter().getItemCount();

        // center horizontally, calculate width and subtract half from center
        float totalLength = dotSize * itemCount;
        // Spacing only falls between dots, hence itemCount − 1, and max keeps an empty adapter
        // from giving negative spacing. With 3 dots of 8 px and 16 px spacing, the row is 24 + 32
        // = 56 px wide, so on a 1080 px list it starts at 512.
        float paddingBetweenItems = Math.max(0, itemCount - 1) * dotSpacing;
        float indicatorTotalWidth = totalLength + paddingBetweenItems;
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

        // center vertically in the allotted space
        float indicatorPosY = parent.getHeight() - bottomPadding / 2F;

        drawInactiveDots(c, indicatorStartX, indicatorPosY, itemCount);



        final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();


        int activePosition = layoutManager.findFirstVisibleItemPosition();

        // A value of -1 means no item is laid out, so only the inactive dots are drawn.
        if(activePosition==-1)
        {
            return;
        }

        final View activeChild = layoutManager.findViewByPosition(activePosition);
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();
        int right= activeChild.getRight();
        // Progress is the fraction of the first visible item already scrolled off the left edge. A
        // left of -300 on a 1000 px item gives 0.3 before the interpolator eases it.
        float progress = interpolator.getInterpolation(left * -1 / (float) width);
        drawActiveDot(c, indicatorStartX, indicatorPosY, activePosition, progress);
    }

    private void drawInactiveDots(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
        // width of item indicator including padding
        final float itemWidth = dotSize + dotSpacing;

        paint.setColor(inactiveColor);

        float start = indicatorStartX;
        for (int i = 0; i < itemCount; i++) {
            c.drawCircle(start, indicatorPosY, dotSize / 2F, paint);
            start += itemWidth;
        }
    }

    private void drawActiveDot(Canvas c, float indicatorStartX, float indicatorPosY, int highlightPosition, float progress) {
        // width of item indicator including padding
        final float itemWidth = dotSize + dotSpacing;

        // Dot centres are one itemWidth apart, so dot n is centred at indicatorStartX + n ×
        // itemWidth.
        float highlightStart = indicatorStartX + itemWidth * highlightPosition;

        paint.setColor(activeColor);
        // With progress 0.5, 8 px dots and 16 px spacing, the active dot is drawn 12 px right of
        // its own centre, halfway to the next dot.
        if (progress == 0F) {
            // no overlap between dots
            c.drawCircle(highlightStart, indicatorPosY, dotSize / 2F, paint);
        } else {
            // calculate partial overlap
            float partialLength = dotSize * progress + dotSpacing * progress;

            // draw the cap on the left that's moving
            c.drawCircle(highlightStart + partialLength, indicatorPosY, dotSize / 2F, paint);

        }
    }
}
