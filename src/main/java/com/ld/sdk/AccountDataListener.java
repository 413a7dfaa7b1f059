/*
 * Handles the account-data reply for the user-center popup. On code 1000 it stores the data on the
 * popup and, if the page view exists, updates its gift-bag and coupon counts. It then asks the
 * popup to refresh account/VIP, the avatar, messages and game tasks. Any other code only toasts
 * the message.
 */
package com.ld.sdk;

import com.ld.sdk.account.entry.account.AccountData;
import com.ld.sdk.account.listener.AccountListener;
import com.ld.sdk.common.util.LdToastUitl;

class AccountDataListener implements AccountListener {
   final UserCenterPopupWindow popupWindow;

   AccountDataListener(UserCenterPopupWindow userCenterPopupWindow) {
      this.popupWindow = userCenterPopupWindow;
   }

   @Override
   public void callback(int code, String msg, AccountData data) {
      if(code == 1000) {
         this.popupWindow.mAccountData = data;
         if(data != null && this.popupWindow.accountPageView != null) {
            // A null list counts as zero, so the page still gets updated counts.
            int packageNum = data.giftBagItemList == null?0:data.giftBagItemList.size();
            int couponNum = data.couponsItemList == null?0:data.couponsItemList.size();
            this.popupWindow.accountPageView.updateNumberShow(packageNum, couponNum);
         }

         this.popupWindow.setAccountAndVip();
         this.popupWindow.showUserAvatar();
         this.popupWindow.getMsgAndVip();
         this.popupWindow.requestGameTaskInfo();
      } else {
         LdToastUitl.ToastMessage(this.popupWindow.mActivity, msg);
      }

   }
}
