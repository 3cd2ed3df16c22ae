/*
 * Scratch-card view: a scaled cover image is drawn into a full-screen transparent mask, and finger
 * strokes recorded in onTouchEvent are erased from that mask in onDraw. Each draw samples the mask
 * on a 10-pixel grid and compares the count of non-transparent samples with the first frame's
 * count. It reports progress to LottoLandScreen when that screen's handler exists, otherwise to
 * Dashboard. Touches are accepted only while AppManager.isBetPlaced is true, and a LottoLandScreen
 * reveal clears that flag.
 */
package com.mivolia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.mivolia.R;
import com.mivolia.activity.Dashboard;
import com.mivolia.activity.LottoLandScreen;

public class ScratchView extends View {

    private static String TAG = ">>>SC ";
    private Bitmap maskBitmap;
    Canvas maskCanvas = new Canvas();
    Paint erasePaint = new Paint();
    Path touchPath = new Path();
    int viewWidth = 0;
    int viewHeight = 0;
    Context context;

    public ScratchView(Bitmap background, Context ctx, int baseWidth) {
        super(ctx);
        context = ctx;
        firstFrame = true;
        viewWidth = AppManager.screenWidth;
        viewHeight = AppManager.screenHeight;
        Logger.log(TAG + " width = " + viewWidth + " height = " + viewHeight);
        // Longest side of the cover becomes screenWidth * baseWidth / 720, e.g. 1080 * 600 / 720 =
        // 900 px.
        background = scaleBitmap(background, AppManager.screenWidth * baseWidth / 720, true);
        maskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        maskCanvas.setBitmap(maskBitmap);
        Logger.log(TAG + " canvas width= " + maskCanvas.getWidth() + " height= " + maskCanvas.getHeight() + " bitmap = "
                + background.getWidth() + " h= " + background.getHeight());
        // The cover is centred in the mask; the rest of the mask stays fully transparent and so
        // samples as cleared.
        maskCanvas.drawBitmap(background, (maskCanvas.getWidth() - background.getWidth()) / 2, (maskCanvas.getHeight() - background.getHeight()) / 2, null);

        erasePaint.setAlpha(0);
        erasePaint.setAntiAlias(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(50f);
        // DST_IN scales the mask by the paint's alpha, which is 0, so every stroked pixel becomes
        // transparent.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public static Bitmap scaleBitmap(Bitmap bm, float base, boolean filter) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        float ratiow = base / width;
        float ratioh = base / height;
        // Taking the smaller ratio makes the larger side equal base: 400x200 with base 900 gives
        // ratios 2.25 and 4.5, so 2.25 and a 900x450 result.
        float ratio = Math.min(ratiow, ratioh);

        int newWidth = Math.round(width * ratio);
        int newHeight = Math.round(height * ratio);
        Logger.log(TAG + " scal Height " + newHeight + " Width " + newWidth + " ratio " + ratio);

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, filter);
        return resizedBitmap;
    }

    int sampleCount = 0;
    int filledCount = 0, clearCount = 0;
    int initialFilled = 0;
    boolean firstFrame = true;

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is never reset, so each frame erases every stroke made so far.
        maskCanvas.drawPath(touchPath, erasePaint);
        canvas.drawBitmap(maskBitmap, (canvas.getWidth() - maskBitmap.getWidth()) / 2, (canvas.getHeight() - maskBitmap.getHeight()) / 2, null);
        Logger.log(TAG + " width " + maskBitmap.getWidth() + " height " + maskBitmap.getHeight());
        // Sample every 10th pixel to estimate how much of the cover is still present
        for (int i = 0; i < maskBitmap.getWidth(); i += 10) {
            for (int j = 0; j < maskBitmap.getHeight(); j += 10) {
                sampleCount++;
                // Only an ARGB value of exactly 0 counts as clear; a 720x1280 mask yields 72 * 128
                // = 9216 samples per frame.
                if (maskBitmap.getPixel(i, j) == 0) {
                    clearCount++;
                } else {
                    filledCount++;
                    // Once more than 50 filled samples have been counted this frame, each further
                    // one calls showScratchTicketPrice.
                    if (filledCount > 50) {
                        if (LottoLandScreen.uiHandler != null) {
                            LottoLandScreen.showScratchTicketPrice();
                        }
                    }
                }
            }
        }
        // The first draw sets the baseline that later frames are compared against.
        if (firstFrame) {
            firstFrame = false;
            initialFilled = filledCount;
        }
        if (LottoLandScreen.uiHandler != null) {
            if (filledCount != initialFilled) {
                LottoLandScreen.onScratchResult(false);
            }
            // Integer thresholds: with a baseline of 900, fewer than 300 filled samples counts as
            // revealed, and clearing isBetPlaced then stops further scratching.
            if (filledCount < initialFilled / 3) {
                AppManager.isBetPlaced = false;
                LottoLandScreen.onScratchResult(true);
            }
        } else {
            // Outside LottoLandScreen the reveal threshold is half, e.g. fewer than 450 of 900.
            if (filledCount < initialFilled / 2) {
                Dashboard.showMagicText(context.getString(R.string.collect));
            }
        }
        Logger.log(TAG + " counter " + sampleCount + " false " + filledCount + " true " + clearCount);
        // Counters are per frame and must be zeroed before the next draw.
        clearCount = 0;
        filledCount = 0;
        sampleCount = 0;

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (AppManager.isBetPlaced) {
            float eventX = event.getX();
            float eventY = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchPath.moveTo(eventX, eventY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchPath.lineTo(eventX, eventY);
                    break;
                // Any other action, including lifting the finger, is not consumed and triggers no
                // redraw.
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        return false;
    }
}
