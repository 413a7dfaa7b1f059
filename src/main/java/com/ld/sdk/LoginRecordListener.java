/*
 * Wraps a RequestListener for a login-record request. On code 1000 it creates SdkCore.userNameList
 * if needed, adds the account's user name and forwards the result. Other codes are only forwarded.
 */
package com.ld.sdk;

import android.view.View;

import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.listener.RequestListener;

import java.util.ArrayList;

class LoginRecordListener implements RequestListener {
   final SdkCore sdkCore;
   final AccountInfo accountInfo;
   final RequestListener listener;
   final int loginType;
   final View.OnClickListener onClickListener;

   LoginRecordListener(SdkCore sdkCore, AccountInfo accountInfo, RequestListener requestListener, int loginType, View.OnClickListener onClickListener) {
      this.sdkCore = sdkCore;
      this.accountInfo = accountInfo;
      this.listener = requestListener;
      this.loginType = loginType;
      this.onClickListener = onClickListener;
   }

   @Override
   public void callback(int code, String desc) {
      if (code == 1000) {
         if (this.sdkCore.userNameList == null) {
            this.sdkCore.userNameList = new ArrayList();
         }
         this.sdkCore.userNameList.add(this.accountInfo.userName);
         this.listener.callback(code, desc);
         // Only on success with login type 10 is the click listener then fired, through a
         // synthetic view tagged 106 built on SdkCore's context.
         if (this.loginType == 10) {
            View v = new View(this.sdkCore.context);
            v.setTag(106);
            v.setOnClickListener(this.onClickListener);
            v.performClick();
            return;
         }
         return;
      }
      this.listener.callback(code, desc);
   }
}
