/*
 * Chooses between launching the login activity in a second package and showing the download
 * dialog, using plugin info fetched by LoginManager.login().
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.listener.LDQInfoListener;
import com.ld.sdk.common.util.LdToastUitl;

class PluginInfoListener implements LDQInfoListener {
   final LoginManager loginManager;
   final Activity activity;
   final Intent intent;

   PluginInfoListener(LoginManager loginManager, Intent intent, Activity activity) {
      this.loginManager = loginManager;
      this.intent = intent;
      this.activity = activity;
   }

   @Override
   public void callback(LDQInfoResult pluginInfo) {
      // On code 1, a missing activity gets the download dialog. If isUpdate is 1, an older
      // installed version gets the dialog (version code 5 against 6), and an equal or newer one is
      // launched. Otherwise it is launched directly.
      if(pluginInfo.code == 1) {
         this.intent.setClassName("com.ld.dianquan", "com.android.accountmanager.LoginActivity");
         if(this.activity.getPackageManager().resolveActivity(this.intent, 0) == null) {
            this.loginManager.showLoginDialog(pluginInfo.download_url);
         } else if(pluginInfo.isUpdate == 1) {
            // If the package isn't in the installed list, the loop ends and neither action is
            // taken.
            for(PackageInfo pi : this.activity.getPackageManager().getInstalledPackages(0)) {
               if(pi.packageName.equals("com.ld.dianquan")) {
                  if(pi.versionCode < pluginInfo.version_code) {
                     this.loginManager.showLoginDialog(pluginInfo.download_url);
                  } else {
                     this.loginManager.launchLoginActivity(this.intent);
                  }
                  break;
               }
            }
         } else {
            this.loginManager.launchLoginActivity(this.intent);
         }
      } else {
         // On any other code, a resolvable activity is still launched; the failure toast shows
         // only when it is missing.
         this.intent.setClassName("com.ld.dianquan", "com.android.accountmanager.LoginActivity");
         if(this.activity.getPackageManager().resolveActivity(this.intent, 0) != null) {
            this.loginManager.launchLoginActivity(this.intent);
         } else {
            LdToastUitl.ToastMessage(this.activity, "获取登录插件信息失败！");
         }
      }

   }
}
