/*
 * Runs after the popup's layout to set its width and start the opening animation, then unregisters
 * itself.
 */
package com.ld.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final UserCenterPopupWindow popupWindow;
   final Activity activity;
   final View customView;

   PopupLayoutListener(UserCenterPopupWindow userCenterPopupWindow, View view, Activity activity) {
      this.popupWindow = userCenterPopupWindow;
      this.customView = view;
      this.activity = activity;
   }

   @Override
   public void onGlobalLayout() {
      ViewGroup.LayoutParams params = this.customView.getLayoutParams();
      int screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
      int screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels;
      // Landscape uses half the screen width and portrait nine tenths: 1920x1080 gives 960,
      // 1080x1920 gives 972. PopupTouchListener also reads this width.
      if(screenWidth > screenHeight) {
         this.popupWindow.mPopupWindowWidth = screenWidth / 2;
      } else {
         this.popupWindow.mPopupWindowWidth = screenWidth * 9 / 10;
      }

      params.width = this.popupWindow.mPopupWindowWidth;
      this.customView.setLayoutParams(params);
      this.popupWindow.startPopWindowAnimation(true, null);
      // Removing the listener keeps later layout passes from resizing and re-animating the popup.
      this.customView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
   }
}
