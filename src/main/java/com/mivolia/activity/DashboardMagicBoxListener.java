/*
 * Chains the magic-box animations on the dashboard. When the animation it listens to ends in
 * double-box mode, it removes the alternate frame and replays the slide on claimIcon 1500 ms later
 * through DashboardMagicBoxRunnable. Otherwise it removes the second avatar frame, then shows the
 * hint image and scales it.
 */
package com.mivolia.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.mivolia.util.Logger;

 class DashboardMagicBoxListener implements Animation.AnimationListener {

  final Dashboard outer;
  final TranslateAnimation slideAnim;
  final ScaleAnimation scaleAnim;

  DashboardMagicBoxListener(Dashboard outer, TranslateAnimation slideAnim, ScaleAnimation scaleAnim) {

    this.outer = outer;
    this.slideAnim = slideAnim;
    this.scaleAnim = scaleAnim;
  }

  @Override public void onAnimationEnd(Animation arg0) {
    Logger.log(">>>DASHBOARD isDoubleMagicBox " + outer.isDoubleMagicBox + " " + outer.animationStopped);

    if (outer.isDoubleMagicBox) {
      outer.altFrame.setVisibility(View.GONE);
      // The replay loop stops once animationStopped is true or the handler is null.
      if (Dashboard.uiHandler != null && !outer.animationStopped) {
        Dashboard.uiHandler.postDelayed(new DashboardMagicBoxRunnable(this), 1500);
      }
    } else {
      outer.avatarFrame2.setVisibility(View.GONE);
      outer.hintImage.setVisibility(View.VISIBLE);
      outer.hintImage.startAnimation(scaleAnim);
    }
  }

  @Override public void onAnimationStart(Animation arg0) {

  }

  @Override public void onAnimationRepeat(Animation arg0) {

  }
}
