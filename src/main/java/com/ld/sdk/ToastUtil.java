package com.ld.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * Static helpers for login screens. They show toasts that skip null messages and run a 60-second
 * resend countdown on a TextView, driven by CountdownTask through the shared counter. Their result
 * checks either toast a failure or fire the caller's click listener through a tagged synthetic
 * view.
 */
public class ToastUtil {
   /**
    * Seconds left in the countdown, shared with CountdownTask; startCountdown sets it to 60.
    */
   static int countdown = 60;

   public static void showToast(Activity act, String msg) {
      if(msg != null) {
         LdToastUitl.ToastMessage(act, msg);
      }

   }

   public static void toastAndStartCountdown(Activity act, String msg, TextView tv) {
      showToast(act, msg);
      startCountdown(tv);
   }

   /**
    * With 0, the next tick drops to -1, resets to 60 and re-enables the view, which ends the
    * countdown.
    */
   public static void resetCountdown() {
      countdown = 0;
   }

   public static void startCountdown(TextView tv) {
      countdown = 60;
      tv.setTextColor(Color.parseColor("#a9aba9"));
      tv.setClickable(false);
      tv.setText("已发送 (" + countdown + "s)");
      tv.postDelayed(new CountdownTask(tv), 1000);
   }

   public static void checkPhoneBound(int code, Activity act, String msg, View.OnClickListener clickListener) {
      // Codes 0, 3 and 4 go straight to toastAndExitLogin. Codes 1 and 2 always open the bind flow
      // (tag 27) with the password-view id set. Other codes open it only when the session has no
      // mobile and hideBindPhone isn't 1.
      if(code != 3 && code != 4) {
         if(code != 0) {
            boolean isNotBound = false;
            // The session must be non-null for codes other than 1 and 2, which never read it.
            Session session = SdkCore.getInstance().getSession();
            if(code == 1 || code == 2) {
               isNotBound = true;
            } else if((session.mobile == null || session.mobile.equals("")) && session.hideBindPhone != 1) {
               isNotBound = true;
            }

            if(isNotBound) {
               View v = new View(act);
               if(code == 1 || code == 2) {
                  v.setId(ResourceUtil.getResourceId(act, "id", "id_show_password"));
               }

               v.setTag(27);
               v.setOnClickListener(clickListener);
               v.performClick();
               return;
            }
         }

         toastAndExitLogin(act, msg);
      } else {
         toastAndExitLogin(act, msg);
      }

   }

   public static void toastAndExitLogin(Activity act, String msg) {
      if(msg != null) {
         LdToastUitl.ToastMessage(act, msg);
      }

      // Only a LoginActivity is finished; any other activity just gets the toast.
      if(act instanceof LoginActivity) {
         act.finish();
      }

   }

   public static boolean checkLoginResult(Activity act, int code, String msg) {
      boolean ok = false;
      if(code != 1000) {
         showToast(act, msg);
      } else {
         ok = true;
      }

      return ok;
   }

   public static void showMessage(Activity act, String msg) {
      showToast(act, msg);
   }

   /**
    * Always returns true after the toast and LoginActivity.finishWithResult.
    */
   public static boolean handleLoginResult(Activity act, int code, String msg) {
      showToast(act, msg);
      LoginActivity.finishWithResult(act, code, msg);
      return true;
   }

   public static boolean checkLoginResultWithClick(Activity act, int code, String msg, View.OnClickListener clickListener) {
      boolean ok = false;
      // On 1000 the listener gets a synthetic click tagged 42 and true is returned. Otherwise the
      // message is toasted and false is returned.
      if(code != 1000) {
         showToast(act, msg);
      } else {
         ok = true;
         View v = new View(act);
         v.setTag(42);
         v.setOnClickListener(clickListener);
         v.performClick();
      }

      return ok;
   }
}
