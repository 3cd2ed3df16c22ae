/*
 * Calls Dashboard.animateAddToLabo with the list's size at the moment it runs.
 */
package com.mivolia.activity;

 class DashboardPopupRunnable implements Runnable {

  final DashboardPopupListener listener;

  DashboardPopupRunnable(DashboardPopupListener listener) {
    this.listener = listener;
  }

  @Override public void run() {
    listener.outer.animateAddToLabo(listener.list.size());
  }
}
