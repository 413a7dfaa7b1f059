/*
 * Collects the phone, SMS code and new password and sends them to AccountManager.resetPassword.
 * prepare should run before each showing. It records whether the page stands alone and clears the
 * code and password while keeping the phone. When ToastUtil.checkLoginResult accepts the answer,
 * the message is toasted and onBack either finishes the activity or fires action 11 through the
 * shared click listener.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.ToastUtil;
import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdDialogHelper;

/**
 * 找回密码界面：绑定的手机号收验证码后设置新密码。
 */
public class FindPasswordPage extends BaseDialogView implements View.OnClickListener {
    private final Activity activity;
    private final View.OnClickListener clickListener;
    private final EditText phoneInput;
    private final EditText codeInput;
    private final EditText passwordInput;
    private final TextView getCodeView;
    /**
     * Written only by prepare; until prepare runs it is false, so onBack returns to the login
     * page.
     */
    private boolean standalone;

    public FindPasswordPage(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_forget_password");
        this.activity = activity;
        this.clickListener = clickListener;
        this.phoneInput = (EditText) find(activity, "rephone_number");
        this.codeInput = (EditText) find(activity, "rephone_code");
        this.passwordInput = (EditText) find(activity, "rephone_pw");
        this.getCodeView = (TextView) find(activity, "find_account_password_get_code");
        bindGetCode(this.getCodeView, clickListener);
        find(activity, "rephone_btn").setOnClickListener(this);
        // The back button fires action 30 through the listener rather than calling onBack
        // directly.
        bind(activity, "find_back", 30, clickListener);
    }

    /**
     * standalone (action 41) means the page was opened on its own, so going back closes the
     * activity instead of showing the login page.
     */
    public void prepare(Activity activity, boolean standalone) {
        this.standalone = standalone;
        // Code and password are cleared on each prepare; the phone field keeps its text.
        this.codeInput.setText("");
        this.passwordInput.setText("");
    }

    public void requestVerifyCode(Activity activity) {
        sendCode(activity, this.phoneInput.getText().toString(), VerifyCodeType.TYPE_FIND_PASSWORD_CODE, this.getCodeView);
    }

    public void onBack(Activity activity) {
        if (this.standalone) {
            activity.finish();
        } else {
            // Action 11 is the same id the back buttons of the other pages send.
            fireAction(activity, 11, this.clickListener);
        }
    }

    @Override
    public void onClick(View view) {
        AccountInfo info = new AccountInfo();
        info.phone = this.phoneInput.getText().toString().trim();
        info.verifyCode = this.codeInput.getText().toString().trim();
        // Unlike phone and code, the password is not trimmed, so leading or trailing spaces are
        // part of it.
        info.password = this.passwordInput.getText().toString();
        final Dialog dialog = LdDialogHelper.showProgress(this.activity, "正在重置密码...", false);
        AccountManager.getInstance().resetPassword(info, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                dialog.dismiss();
                // Only an accepted result leaves the page; otherwise the form stays filled for
                // another attempt.
                if (ToastUtil.checkLoginResult(activity, code, msg)) {
                    ToastUtil.showToast(activity, msg);
                    onBack(activity);
                }
            }
        });
    }
}
