/*
 * Runs when the user-center popup is dismissed. It closes its toast and, if isShowFlyingBall is
 * set, shows the flying ball in full. Both steps are skipped when the activity is null or
 * finishing.
 */
package com.ld.sdk;

import android.widget.PopupWindow;

import com.ld.sdk.account.ui.floatview.FlyingBall;

class FlyingBallDismissListener implements PopupWindow.OnDismissListener {
   final UserCenterPopupWindow popupWindow;

   FlyingBallDismissListener(UserCenterPopupWindow userCenterPopupWindow) {
      this.popupWindow = userCenterPopupWindow;
   }

   @Override
   public void onDismiss() {
      if(this.popupWindow.mActivity != null && !this.popupWindow.mActivity.isFinishing()) {
         this.popupWindow.closeToast();
         if(this.popupWindow.isShowFlyingBall) {
            FlyingBall.getInstance().displayFull(this.popupWindow.mActivity);
         }
      }

   }
}
