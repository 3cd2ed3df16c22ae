/*
 * Runs after the bonus frame is hidden and passes the listener's five config objects unchanged to
 * Dashboard.applyConfig.
 */
package com.mivolia.activity;

 class DashboardHideRunnable implements Runnable {

  final DashboardHideListener listener;

  DashboardHideRunnable(DashboardHideListener listener) {
    this.listener = listener;
  }

  @Override public void run() {
    listener.outer.applyConfig(listener.config1,listener.config2,listener.config3,listener.config4,listener.config5);
  }
}
