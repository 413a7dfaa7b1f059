/*
 * Finishes a verification-code request from AccountLoginView. It dismisses the progress dialog;
 * when the code is 1000, it moves focus to the code field and passes the message and the get-code
 * view to ToastUtil's countdown. Any other code is shown as a toast.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Dialog;

import com.ld.sdk.ToastUtil;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;

class VerifyCodeCallback implements RequestListener {
    final AccountLoginView owner;

    final Dialog dialog;

    VerifyCodeCallback(AccountLoginView owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void callback(int code, String message) {
        this.dialog.dismiss();
        if (code == 1000) {
            owner.passwordInput.setFocusable(true);
            owner.passwordInput.setFocusableInTouchMode(true);
            owner.passwordInput.requestFocus();
            ToastUtil.toastAndStartCountdown(owner.activity, message, owner.getCodeView);
        } else {
            LdToastUitl.ToastMessage(owner.activity, message);
        }

    }
}
