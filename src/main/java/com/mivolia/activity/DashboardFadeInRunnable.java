/*
 * Posted by DashboardFadeInListener, it makes that listener's layout visible and then starts the
 * listener's animation set on it.
 */
package com.mivolia.activity;

import android.view.View;

 class DashboardFadeInRunnable implements Runnable {

  final DashboardFadeInListener listener;

  DashboardFadeInRunnable(DashboardFadeInListener listener) {
    this.listener = listener;
  }

  @Override public void run() {
    listener.layout.setVisibility(View.VISIBLE);
    listener.layout.startAnimation(listener.set);

  }
}
