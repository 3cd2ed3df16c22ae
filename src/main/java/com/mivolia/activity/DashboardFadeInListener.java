/*
 * When a fade-in animation starts, posts a DashboardFadeInRunnable on Dashboard.uiHandler; the
 * runnable shows the layout and starts the animation set 500 ms before the dashboard's
 * animDuration ends. With animDuration 1500 the delay is 1000 ms. Nothing is posted if the handler
 * is null.
 */
package com.mivolia.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

 class DashboardFadeInListener implements Animation.AnimationListener {

  final Dashboard           outer;
  final FrameLayout         layout;
  final AnimationSet        set;


  DashboardFadeInListener(Dashboard outer, FrameLayout layout, AnimationSet set ) {

    this.outer = outer;
    this.layout = layout;
    this.set = set;
  }

  @Override public void onAnimationStart(Animation animation) {
    if (Dashboard.uiHandler != null) { Dashboard.uiHandler.postDelayed(new DashboardFadeInRunnable(this), outer.animDuration - 500L); }
  }

  @Override public void onAnimationEnd(Animation animation) { }

  @Override public void onAnimationRepeat(Animation animation) { }
}
