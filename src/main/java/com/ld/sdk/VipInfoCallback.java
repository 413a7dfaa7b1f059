/*
 * Stores the received VIP text on the popup's mVipInfoText; nothing is refreshed here, and null is
 * stored as is.
 */
package com.ld.sdk;

import com.ld.sdk.account.listener.VipInfoListener;

class VipInfoCallback implements VipInfoListener {
   final UserCenterPopupWindow popupWindow;

   VipInfoCallback(UserCenterPopupWindow userCenterPopupWindow) {
      this.popupWindow = userCenterPopupWindow;
   }

   @Override
   public void callback(String vipInfo) {
      this.popupWindow.mVipInfoText = vipInfo;
   }
}
