/*
 * Singleton that logs in through an external login activity and passes its result to SdkCore.
 * login() saves the activity, type and click listener, tracks "qq"/"wx" attempts, and then chooses
 * a path. It either launches the activity directly or fetches plugin info so PluginInfoListener
 * can choose between launching and a download dialog. The result Intent must later be passed to
 * handleLoginResult(). startAutoLogin() reuses the fields saved by the last login().
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.dialog.LoginDialog;
import com.ld.sdk.common.util.CryptoUtil;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

public class LoginManager {
   private Activity activity;
   /**
    * Set when an "auto_login" request reaches the download dialog; startAutoLogin then picks the
    * login type from the saved session.
    */
   private boolean autoLoginPending;
   private View.OnClickListener clickListener;
   /**
    * Blocks a second launch while one is in progress; cleared by DelayedResetTask after 2000 ms or
    * by handleLoginResult.
    */
   boolean launching;
   private LoginDialog loadingDialog;
   private String loginType;
   private static LoginManager instance = null;

   public static synchronized LoginManager getInstance() {
      if(instance == null) {
         instance = new LoginManager();
      }

      return instance;
   }

   /**
    * Without a pending auto login, this repeats the last login() call, so login() must have run
    * first.
    */
   public void startAutoLogin() {
      if(!this.autoLoginPending) {
         this.login(this.activity, this.loginType, this.clickListener);
      } else {
         // The saved session's autoLogin flag is cleared and written back. A loginWay of 3 retries
         // with "qq"; any other value, or no session, retries with "wx".
         Session session = AccountFileSystem.getInstance().autoLoadUser(this.activity);
         if(session != null) {
            session.autoLogin = 0;
            AccountFileSystem.getInstance().syncSaveUserData(this.activity, session);
            if(session.loginWay == 3) {
               this.login(this.activity, "qq", this.clickListener);
               return;
            }
         }

         this.login(this.activity, "wx", this.clickListener);
      }
   }

   public void login(Activity activity, String loginType, View.OnClickListener clickListener) {
      try {
         this.activity = activity;
         this.loginType = loginType;
         this.clickListener = clickListener;
         // Analytics gets code 5 for "qq" and 6 for "wx". A null loginType throws here, and the
         // exception is caught and only printed.
         if(loginType.equals("qq") || loginType.equals("wx")) {
            int analyticsLoginType = 6;
            if(loginType.equals("qq")) {
               analyticsLoginType = 5;
            }

            AnalyticsManager.getInstance().trackLogin(activity, analyticsLoginType, "发起请求", 0L);
         }

         Intent intent = new Intent();
         intent.setClassName("com.android.flysilkworm", "com.android.accountmanager.LoginActivity");
         // If the activity resolves, it is launched at once. Otherwise PluginInfoListener decides
         // when the plugin info arrives.
         if(activity.getPackageManager().resolveActivity(intent, 0) != null) {
            this.launchLoginActivity(intent);
         } else {
            SdkCore.getInstance().requestPluginInfo(new PluginInfoListener(this, intent, activity));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   Activity getActivity() {
      return this.activity;
   }

   void showLoginDialog(String url) {
      // For "auto_login", the click listener first gets a synthetic click tagged 104 and
      // autoLoginPending is set.
      if(this.loginType.equals("auto_login") && this.clickListener != null) {
         this.autoLoginPending = true;
         View v = new View(this.activity);
         v.setTag(104);
         v.setOnClickListener(this.clickListener);
         v.performClick();
      }

      // A dialog is built only when none is showing, so repeated calls don't stack dialogs.
      if(this.loadingDialog == null || !this.loadingDialog.isShowing()) {
         this.loadingDialog = new LoginDialog(this.activity, ResourceUtil.getResourceId(this.activity, "style", "kkk_gift_dialog"));
         this.loadingDialog.showDownload(this.activity, this.loginType, url);
      }

   }

   void launchLoginActivity(Intent intent) {
      if(!this.launching) {
         this.launching = true;
         (new Handler()).postDelayed(new DelayedResetTask(this), 2000L);
         intent.putExtra("login_type", this.loginType);
         intent.putExtra("game_id", SdkCore.getInstance().getGameId());
         intent.putExtra("channel_id", SdkCore.getInstance().getChannelId());
         intent.putExtra("sun_channel_id", SdkCore.getInstance().getSunChannelId());
         intent.putExtra("appSecret", LdSdkManger.getInstance().getAppSecret());
         intent.putExtra("packageName", this.activity.getPackageName());
         intent.setPackage(this.activity.getPackageName());
         // The result comes back to the activity's onActivityResult with request code 1123.
         this.activity.startActivityForResult(intent, 1123);
         if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
         }
      }

   }

   public void handleLoginResult(Intent data) {
      try {
         this.launching = false;
         // A missing code defaults to -2, which matches no case below and is ignored.
         int code = data.getIntExtra("code", -2);
         String desc = data.getStringExtra("desc");
         String secretKey = data.getStringExtra("secretKey");
         String resultLoginType = data.getStringExtra("login_type");
         String jsonData = data.getStringExtra("result");
         AccountInfo info = new AccountInfo();
         // The account label follows the login type. Other types copy it from the saved session,
         // and it stays unset if there is none. A null login_type extra throws, which ends in
         // onLoginFailed.
         if(resultLoginType.equals("qq")) {
            info.loginWay = 3;
            info.userName = "QQ账号登录";
         } else if(resultLoginType.equals("wx")) {
            info.loginWay = 4;
            info.userName = "微信账号登录";
         } else {
            Session s = AccountFileSystem.getInstance().autoLoadUser(this.activity);
            if(s != null) {
               info.userName = s.userName;
               info.loginWay = s.loginWay;
            }
         }

         // Code -1 is a failure and is tracked for "qq"/"wx". Codes 0 and 1 both go to
         // loginWithResult, and any other code does nothing.
         switch(code) {
         case -1:
            if(resultLoginType.equals("qq") || resultLoginType.equals("wx")) {
               int analyticsLoginType = 6;
               if(resultLoginType.equals("qq")) {
                  analyticsLoginType = 5;
               }

               AnalyticsManager.getInstance().trackLogin(this.activity, analyticsLoginType, desc, 0L);
            }

            this.onLoginFailed(desc);
            return;
         case 0:
         case 1:
            // With a secret key, the payload is decrypted twice: first with CryptoUtil.defaultKey,
            // then with that key. Without one, it is passed on as received.
            if(secretKey != null && !secretKey.equals("")) {
               jsonData = CryptoUtil.decrypt(CryptoUtil.decrypt(jsonData, CryptoUtil.defaultKey), secretKey);
            }

            SdkCore.getInstance().loginWithResult(jsonData, resultLoginType, info);
            return;
         default:
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
         this.onLoginFailed("登录失败");
      }
   }

   private void onLoginFailed(String msg) {
      // Failure is shown only when a click listener exists: a synthetic view tagged 11 is clicked,
      // then the message is toasted.
      if(this.clickListener != null) {
         View v = new View(this.activity);
         v.setTag(11);
         v.setOnClickListener(this.clickListener);
         v.performClick();
         LdToastUitl.ToastMessage(this.activity, msg);
      }

   }
}
