/*
 * Receives the result of a registration started by RegisterView.doRegister. It clears the
 * registering flag, dismisses that request's progress dialog, sends elapsed-time analytics using
 * the start time doRegister recorded, and passes the outcome and account details to
 * handleRegisterResult. When the code is 1000, it also empties all three input fields.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.AnalyticsManager;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.listener.RequestListener;

class RegisterCallback implements RequestListener {
    final RegisterView owner;

    final Dialog dialog;

    final Activity activity;

    final long startTime;

    final AccountInfo info;

    RegisterCallback(RegisterView owner, Dialog dialog, Activity activity, long startTime, AccountInfo info) {
        this.owner = owner;
        this.dialog = dialog;
        this.activity = activity;
        this.startTime = startTime;
        this.info = info;
    }

    @Override
    public void callback(int code, String message) {
        this.owner.registering = false;
        this.dialog.dismiss();
        AnalyticsManager.getInstance().trackLogin(this.activity, 8, message, this.startTime);
        this.owner.handleRegisterResult(this.activity, 1, code, message, this.info, this.owner.clickListener);
        if (code == 1000) {
            this.owner.usernameInput.setText("");
            this.owner.passwordInput.setText("");
            this.owner.confirmInput.setText("");
        }

    }
}
