/*
 * When messages arrive, the popup's page view is told to refresh its hot indicator. The list
 * itself is not read, and nothing happens without a page view.
 */
package com.ld.sdk;

import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.listener.MsgListener;

import java.util.List;

class MsgUpdateListener implements MsgListener {
   final UserCenterPopupWindow popupWindow;

   MsgUpdateListener(UserCenterPopupWindow userCenterPopupWindow) {
      this.popupWindow = userCenterPopupWindow;
   }

   @Override
   public void callback(List<AccountMsgInfo> infoList) {
      if(this.popupWindow.accountPageView != null) {
         this.popupWindow.accountPageView.updateHotShow(this.popupWindow.mActivity);
      }

   }
}
