/*
 * Registers an account by phone, SMS code and password through AccountManager.registerByPhone.
 * Most controls only forward action ids to the shared click listener: 90 for the agreement, 14 for
 * register, 6 for username registration and 11 for back. doRegister does the request, guarded by
 * the registering flag and the agreement box. The box state is mirrored into SdkCore both ways:
 * onCheckedChanged writes it and refreshAgreementCheck reads it back.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.AnalyticsManager;
import com.ld.sdk.SdkCore;
import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.ActionReporter;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;

/**
 * 手机号注册界面：手机号、验证码、密码；须勾选用户协议。
 */
public class RegisterPage extends BaseDialogView implements CompoundButton.OnCheckedChangeListener {
    private final View.OnClickListener clickListener;
    private final EditText phoneInput;
    private final EditText codeInput;
    private final EditText passwordInput;
    private final TextView getCodeView;
    private final CheckBox agreementCheck;
    /**
     * Set when a request starts and cleared only in its callback, so taps while a request is
     * pending are ignored.
     */
    private boolean registering;

    public RegisterPage(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_register_phone");
        this.clickListener = clickListener;
        this.phoneInput = (EditText) find(activity, "register_phone_number");
        this.codeInput = (EditText) find(activity, "register_phone_code");
        this.passwordInput = (EditText) find(activity, "re_pwd");
        this.getCodeView = (TextView) find(activity, "register_phone_get_code");
        bindGetCode(this.getCodeView, clickListener);
        this.agreementCheck = (CheckBox) find(activity, "id_accept_phone_agreement");
        this.agreementCheck.setOnCheckedChangeListener(this);
        bind(activity, "register_phone_show_agreement", 90, clickListener);
        bind(activity, "register_phone_register", 14, clickListener);
        bind(activity, "register_account_by_username", 6, clickListener);
        bind(activity, "back_page_register_phone", 11, clickListener);
    }

    public void requestVerifyCode(Activity activity) {
        sendCode(activity, this.phoneInput.getText().toString(), VerifyCodeType.TYPE_PHONE_REGISTER_CODE, this.getCodeView);
    }

    /**
     * registering blocks repeat submits until the answer comes.
     */
    public void doRegister(final Activity activity) {
        if (this.registering) {
            return;
        }
        // Checked before the flag is set, so an unchecked box leaves the page ready for the next
        // tap.
        if (!this.agreementCheck.isChecked()) {
            LdToastUitl.ToastMessage(activity, "请勾选<星河用户服务协议>");
            return;
        }
        this.registering = true;
        // Reported before any field is read, so it is sent on every attempt that passes both
        // guards.
        ActionReporter.report(107, 0);
        // Final because the callback passes the same info to handleRegisterResult.
        final AccountInfo info = new AccountInfo();
        info.phone = this.phoneInput.getText().toString().trim();
        info.verifyCode = this.codeInput.getText().toString().trim();
        // Not trimmed, unlike phone and code.
        info.password = this.passwordInput.getText().toString();
        final Dialog dialog = LdDialogHelper.showProgress(activity, "手机注册中", false);
        // The first call passes 0L as its time and "发起请求" as its text; the answer's call passes
        // the startTime captured right after it, together with the server message.
        AnalyticsManager.getInstance().trackLogin(activity, 7, "发起请求", 0L);
        final long startTime = System.currentTimeMillis();
        AccountManager.getInstance().registerByPhone(info, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                // Cleared first so a new submit is possible whatever the result.
                registering = false;
                dialog.dismiss();
                AnalyticsManager.getInstance().trackLogin(activity, 7, msg, startTime);
                // A phone account is bound already: loginType 0 leaves once logged in.
                handleRegisterResult(activity, 0, code, msg, info, clickListener);
            }
        });
    }

    public void refreshAgreementCheck() {
        // setChecked fires onCheckedChanged only when the state actually changes, and then writes
        // the same value back to SdkCore.
        this.agreementCheck.setChecked(SdkCore.getInstance().isAgreementChecked());
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SdkCore.getInstance().setAgreementChecked(isChecked);
    }
}
