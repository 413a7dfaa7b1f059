/*
 * One-second tick of the code-resend countdown, stored in the static ToastUtil.countdown.
 */
package com.ld.sdk;

import android.graphics.Color;
import android.widget.TextView;

final class CountdownTask implements Runnable {
   final TextView textView;

   CountdownTask(TextView tv) {
      this.textView = tv;
   }

   @Override
   public void run() {
      --ToastUtil.countdown;
      // At zero the counter goes back to 60 and the view is re-enabled. Otherwise the label shows
      // the seconds left and the task reposts itself, so 60 becomes 59 and another tick is queued.
      if(ToastUtil.countdown <= 0) {
         ToastUtil.countdown = 60;
         this.textView.setText("获取验证码");
         this.textView.setClickable(true);
         this.textView.setTextColor(Color.parseColor("#3399ff"));
      } else {
         this.textView.setText("已发送 (" + ToastUtil.countdown + "s)");
         this.textView.postDelayed(this, 1000L);
         this.textView.setTag(ToastUtil.countdown);
      }
   }
}
