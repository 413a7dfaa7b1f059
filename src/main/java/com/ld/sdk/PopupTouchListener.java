/*
 * Sets isUserClickClose when a touch's x lies right of the popup's computed width. Returning false
 * leaves the event to the normal handlers.
 */
package com.ld.sdk;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
   final UserCenterPopupWindow popupWindow;

   PopupTouchListener(UserCenterPopupWindow userCenterPopupWindow) {
      this.popupWindow = userCenterPopupWindow;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      this.popupWindow.isUserClickClose = event.getX() > this.popupWindow.mPopupWindowWidth;
      return false;
   }
}
