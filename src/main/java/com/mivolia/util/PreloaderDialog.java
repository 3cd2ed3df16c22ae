/*
 * Wraps a non-cancelable Android Dialog that shows a frame-animated loader image and an optional
 * message, sized from the screen width. show() marks the loader as wanted and posts the real
 * display to the UI thread, while dismiss() clears the same flags and closes the dialog. The
 * volatile loading flag lets a dismiss that comes before or during the posted show cancel it. The
 * static sShowing flag records the last show or dismiss call made on any instance.
 */
package com.mivolia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolia.R;

public class PreloaderDialog {
    /**
     * Shared by every instance, so it reflects whichever preloader was shown or dismissed last.
     */
    public static boolean sShowing = false;
    /**
     * Written on the caller's thread and read inside the UI-thread runnable, hence volatile.
     */
    public volatile boolean loading = false;
    /**
     * Taken from the loader image on the first show that reaches it, then reused.
     */
    AnimationDrawable frameAnimation;
    Activity activity;
    FontLoader typefaceHolder;
    ImageView loaderImage;
    TextView messageText;
    Dialog dialog;
    AppManager scaler = AppManager.getInstance();

    public PreloaderDialog(Activity ctx) {
        activity = ctx;
        typefaceHolder = new FontLoader(ctx);
        dialog = new Dialog(activity, R.style.DailogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.preloader);
        loaderImage = dialog.findViewById(R.id.loader);
        messageText = dialog.findViewById(R.id.text);
        // Stays hidden until setMessage supplies text.
        messageText.setVisibility(View.GONE);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(40.0F));
        messageText.setTypeface(typefaceHolder.robotoBold);
        dialog.setCancelable(false);
        AnimationDrawable background = (AnimationDrawable) loaderImage.getBackground();

        int loaderSide = 220;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loaderImage.getLayoutParams();
        // Side scales against a 720-wide reference: on a 1080-pixel screen, 1080 * 220 / 720 = 330
        // px, kept square by the next line.
        params.width = AppManager.screenWidth * loaderSide / 720;
        params.height = params.width;

        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) messageText.getLayoutParams();
        // Same 720 reference: 100 * 1080 / 720 = 150 px on a 1080-pixel screen.
        textParams.topMargin = 100 * AppManager.screenWidth / 720;
    }

    public void dismiss() {
        loading = false;
        sShowing = false;

        // The dialog's context wraps the one it was built with; its base context is checked so
        // that a finishing or destroyed activity is never asked to dismiss.
        final Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void show() {
        loading = true;
        sShowing = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Re-checking loading here keeps the dialog closed when dismiss() ran after
                    // show() but before this runnable.
                    if (dialog != null && loading)
                        if (!dialog.isShowing()) {
                            try {
                                dialog.show();
                            } catch (Exception e) {

                            }
                            if (frameAnimation == null) {
                                frameAnimation = (AnimationDrawable) loaderImage.getBackground();
                            }
                            frameAnimation.start();
                            // Covers a dismiss that came in while the dialog was being shown.
                            if (!loading) {
                                dialog.dismiss();
                            }
                        }
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        });
    }

    public String getMessage() {
        return messageText.getText().toString();
    }

    public void setMessage(String message) {
        try {
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
