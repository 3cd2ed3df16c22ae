/*
 * Waits for the last entry in a list to finish animating: only the listener whose index equals
 * list.size() - 1 posts a DashboardPopupRunnable, one second after its animation ends. For a
 * five-item list, only index 4 triggers it.
 */
package com.mivolia.activity;

import android.view.animation.Animation;

import java.util.ArrayList;

 class DashboardPopupListener implements Animation.AnimationListener {

  final Dashboard        outer;
  final int              index;
  final ArrayList        list;

  DashboardPopupListener(Dashboard outer, final int index, final ArrayList list) {

    this.outer = outer;
    this.index = index;
    this.list = list;
  }

  @Override public void onAnimationStart(Animation animation) {

  }

  @Override public void onAnimationEnd(Animation animation) {
    if (this.index == this.list.size() - 1) {Dashboard.uiHandler.postDelayed(new DashboardPopupRunnable(this), 1000);}
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
