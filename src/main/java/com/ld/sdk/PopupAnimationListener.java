/*
 * Listens to the user-center popup's open and close animations. An opening animation makes the
 * layout visible when it starts. When any animation ends, isAnimationEnd is set, the animation is
 * cleared from the layout and the optional CloseCallback runs.
 */
package com.ld.sdk;

import android.view.View;
import android.view.animation.Animation;

class PopupAnimationListener implements Animation.AnimationListener {
   final UserCenterPopupWindow popupWindow;
   final CloseCallback closeCallback;
   final boolean isOpen;

   PopupAnimationListener(UserCenterPopupWindow userCenterPopupWindow, boolean isOpen, CloseCallback closeCallback) {
      this.popupWindow = userCenterPopupWindow;
      this.isOpen = isOpen;
      this.closeCallback = closeCallback;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      this.popupWindow.isAnimationEnd = true;
      this.popupWindow.mUserCenterDialogLayout.clearAnimation();
      // PopupLayoutListener starts the opening animation with null here, so nothing runs for it.
      if(this.closeCallback != null) {
         this.closeCallback.onClosed();
      }

   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
      if(this.isOpen) {
         this.popupWindow.mUserCenterDialogLayout.setVisibility(View.VISIBLE);
      }

   }
}
