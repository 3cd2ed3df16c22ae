/*
 * Hides a layout once its animation ends. When hideBonus is set, it also plays the popup-out
 * animation on the dashboard's bonus frame and removes that frame. Half a second later it passes
 * the five stored config objects to Dashboard.applyConfig through DashboardHideRunnable.
 */
package com.mivolia.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.mivolia.R;

import org.json.JSONObject;

 class DashboardHideListener implements Animation.AnimationListener {

  final Dashboard        outer;
  final FrameLayout      layout;
  final boolean          hideBonus;
  final JSONObject config1,config2,config3,config4,config5;

  DashboardHideListener(Dashboard outer, FrameLayout layout, boolean hideBonus, JSONObject config1, JSONObject config2, JSONObject config3, JSONObject config4, JSONObject config5) {

    this.outer = outer;
    this.layout = layout;
    this.hideBonus = hideBonus;
    this.config1 = config1; this.config2 = config2; this.config3 = config3; this.config4 = config4; this.config5 = config5;

  }

  @Override public void onAnimationStart(Animation animation) {

  }

  @Override public void onAnimationEnd(Animation animation) {
    layout.setVisibility(View.INVISIBLE);
    if (hideBonus) {
      Animation anim = AnimationUtils.loadAnimation(outer,R.anim.popup_out);
      outer.bonusFrame.startAnimation(anim);
      outer.bonusFrame.setVisibility(View.GONE);
      // Requires Dashboard.uiHandler to be non-null whenever hideBonus is true, because it is used
      // here without a check.
      Dashboard.uiHandler.postDelayed(new DashboardHideRunnable(this), 500);
    }
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
