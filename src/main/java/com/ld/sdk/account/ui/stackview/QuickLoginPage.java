/*
 * Logs in with a phone number and SMS code through SdkCore.login, using loginWay 2. The get-code
 * link and the submit button both land in onClick, which tells them apart by the tapped view; the
 * get-code path sends a code of type TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS and returns. A single
 * loginCallback instance removes itself from SdkCore, closes the progress dialog and passes the
 * result to handleLoginResult.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.SdkCore;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;

/**
 * 手机快捷登录界面, shown when a login answers 3005: the account must log in with phone and SMS
 * code. The get-code link is handled here, like the login page's.
 */
public class QuickLoginPage extends BaseDialogView implements View.OnClickListener {
    private final Activity activity;
    private final View.OnClickListener clickListener;
    private final EditText phoneInput;
    private final EditText codeInput;
    private final TextView getCodeView;
    /**
     * Assigned in onClick just before login; the callback dismisses it, so the callback relies on
     * a submit having run first.
     */
    private Dialog progressDialog;
    /**
     * One listener instance is reused for every submit, and it removes itself from SdkCore on each
     * answer.
     */
    private final LoginListener loginCallback = new LoginListener() {
        @Override
        public void callback(int code, String msg, Session session) {
            SdkCore.getInstance().removeLoginListener(this);
            progressDialog.dismiss();
            handleLoginResult(activity, 0, code, msg, session, clickListener);
        }
    };

    public QuickLoginPage(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_verify_phone");
        this.activity = activity;
        this.clickListener = clickListener;
        this.phoneInput = (EditText) find(activity, "verify_phone_number");
        this.codeInput = (EditText) find(activity, "verify_phone_code");
        this.getCodeView = (TextView) find(activity, "verify_phone_get_code");
        this.getCodeView.setOnClickListener(this);
        find(activity, "submit_verify_btn").setOnClickListener(this);
        bind(activity, "account_back", 11, clickListener);
    }

    /**
     * sourceId is the id of the view that opened the page; the page does the same for each.
     */
    public void prepare(Activity activity, int sourceId) {
        // Only the code is cleared; the phone field keeps what was typed.
        this.codeInput.setText("");
    }

    @Override
    public void onClick(View view) {
        // Trimmed once here because both the get-code path and the login path use it.
        String phone = this.phoneInput.getText().toString().trim();
        if (view == this.getCodeView) {
            sendCode(this.activity, phone, VerifyCodeType.TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS, this.getCodeView);
            return;
        }
        String code = this.codeInput.getText().toString().trim();
        // Example: an empty phone shows "手机号不能为空" even if the code is empty too; a filled phone
        // with an empty code shows "验证码不能为空".
        if (phone.equals("") || code.equals("")) {
            LdToastUitl.ToastMessage(this.activity, phone.equals("") ? "手机号不能为空" : "验证码不能为空");
            return;
        }
        AccountInfo info = new AccountInfo();
        // The phone goes into userName, not phone, for this login.
        info.userName = phone;
        info.loginWay = 2;
        info.verifyCode = code;
        this.progressDialog = LdDialogHelper.showProgress(this.activity, "手机登录中", false);
        SdkCore.getInstance().login(info, this.loginCallback);
    }
}
