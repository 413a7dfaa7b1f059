/*
 * Runs once the custom toast view has been laid out. It replaces the given toast with a long toast
 * showing that view, places it using the view's measured size and the VIP image's width, and then
 * unregisters itself.
 */
package com.ld.sdk;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

class ToastPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final UserCenterPopupWindow popupWindow;
   final View customView;
   final int x;
   final int y;
   final Toast toast;

   ToastPositionListener(UserCenterPopupWindow userCenterPopupWindow, Toast toast, View view, int x, int y) {
      this.popupWindow = userCenterPopupWindow;
      this.toast = toast;
      this.customView = view;
      this.x = x;
      this.y = y;
   }

   @Override
   public void onGlobalLayout() {
      // The passed toast is cancelled and a new one is kept in the popup's mToast.
      this.toast.cancel();
      this.popupWindow.mToast = new Toast(this.popupWindow.mActivity);
      this.popupWindow.mToast.setDuration(Toast.LENGTH_LONG);
      this.customView.setVisibility(View.VISIBLE);
      this.popupWindow.mToast.setView(this.customView);
      // Shifts the toast left by half the view width less half the image width: a 300 px view and
      // a 60 px image give 150 - 30 = 120, so the left edge sits at x - 120.
      int translationX = this.customView.getWidth() / 2 - this.popupWindow.vipImageView.getWidth() / 2;
      // The y offset adds a quarter of the view height and subtracts this value, which stays 0
      // when the window isn't full screen.
      int statusBarHeight = 0;
      // Only in full screen is the status bar height subtracted.
      if((this.popupWindow.mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
         int resourceId = this.popupWindow.mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
         if(resourceId > 0) {
            statusBarHeight = this.popupWindow.mActivity.getResources().getDimensionPixelSize(resourceId);
         } else {
            // Used when the dimen is missing: 20 dp rounded up, so density 2.75 gives 55 px.
            statusBarHeight = (int)Math.ceil(this.popupWindow.mActivity.getResources().getDisplayMetrics().density * 20.0F);
         }
      }

      // The offsets are absolute from the top-left corner.
      this.popupWindow.mToast.setGravity(Gravity.TOP | Gravity.LEFT, this.x - translationX, this.y + this.customView.getHeight() / 4 - statusBarHeight);
      this.popupWindow.mToast.show();
      // Unregistering stops the toast from being rebuilt on every later layout pass.
      this.customView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
   }
}
