/*
 * Dismiss handler for the loading popup. It stops the image's frame animation and dismisses the
 * user center too when isUserClear is set. It then clears the popup's loadDataPopupWindow
 * reference.
 */
package com.ld.sdk;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;

class AnimatedDismissListener implements PopupWindow.OnDismissListener {
   final UserCenterPopupWindow popupWindow;
   final ImageView image;

   AnimatedDismissListener(UserCenterPopupWindow userCenterPopupWindow, ImageView imageView) {
      this.popupWindow = userCenterPopupWindow;
      this.image = imageView;
   }

   @Override
   public void onDismiss() {
      ((AnimationDrawable)this.image.getDrawable()).stop();
      if(this.popupWindow.isUserClear) {
         this.popupWindow.dismiss();
      }

      this.popupWindow.loadDataPopupWindow = null;
   }
}
