/*
 * Finishes closing the user-center popup by calling superDismiss when the animation reports that
 * it ended.
 */
package com.ld.sdk;

class PopupCloseCallbackAdapter implements CloseCallback {
   final UserCenterPopupWindow popupWindow;

   PopupCloseCallbackAdapter(UserCenterPopupWindow userCenterPopupWindow) {
      this.popupWindow = userCenterPopupWindow;
   }

   @Override
   public void onClosed() {
      this.popupWindow.superDismiss();
   }
}
