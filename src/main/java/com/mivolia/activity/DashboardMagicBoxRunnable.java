/*
 * When DashboardMagicBoxListener posts it, starts that listener's slide animation again on the
 * dashboard's claim icon.
 */
package com.mivolia.activity;

 class DashboardMagicBoxRunnable implements Runnable {

  final DashboardMagicBoxListener listener;

  DashboardMagicBoxRunnable(DashboardMagicBoxListener listener) {
    this.listener = listener;
  }

  @Override public void run() {
    listener.outer.claimIcon.startAnimation(listener.slideAnim);
  }
}
