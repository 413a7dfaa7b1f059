/*
 * Shows the bind-phone form and sends the trimmed phone and code to AccountManager.bindPhone. The
 * constructor hands the get-code link, back (action 11) and skip (action 40) to the shared click
 * listener, but handles the bind button itself. configure runs each time the page opens: it sets
 * which buttons show and the description, then clears the code through refresh. The bind answer
 * must pass ToastUtil.checkLoginResult before toastAndExitLogin or loginWithSession runs.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.SdkCore;
import com.ld.sdk.ToastUtil;
import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdDialogHelper;

/**
 * 绑定手机界面。After a login that answered 3004 the account is not logged in yet, so a bound
 * phone logs the session in again; a logged-in account just leaves.
 */
public class BindPhonePage extends BaseDialogView implements View.OnClickListener {
    /**
     * Kept because the progress dialog and the bind callback both run after the constructor
     * returns.
     */
    private final Activity activity;
    /**
     * Kept so loginWithSession can route its later actions through the same listener the buttons
     * use.
     */
    private final View.OnClickListener clickListener;
    private final EditText phoneInput;
    private final EditText codeInput;
    private final TextView getCodeView;
    private final TextView descView;
    private final View backView;
    private final View skipView;

    public BindPhonePage(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_bind_phone");
        this.activity = activity;
        this.clickListener = clickListener;
        this.phoneInput = (EditText) find(activity, "bind_phone_number");
        this.codeInput = (EditText) find(activity, "bind_phone_code");
        this.getCodeView = (TextView) find(activity, "bind_phone_get_code");
        // The get-code tap goes to the shared listener, not to this page; requestVerifyCode is the
        // method that actually sends the code.
        bindGetCode(this.getCodeView, clickListener);
        this.descView = (TextView) find(activity, "bind_phone_desc");
        // Only the bind button reaches this page's onClick, so onClick does not check which view
        // was tapped.
        find(activity, "bind_phone_tv").setOnClickListener(this);
        // Back and skip are kept in fields because configure changes their visibility on every
        // opening.
        this.backView = bind(activity, "account_back", 11, clickListener);
        this.skipView = bind(activity, "tv_close", 40, clickListener);
    }

    /**
     * mustBind hides the skip button; showBack shows the way back to the login page; source is
     * the action that opened the page (106 right after a register).
     */
    public void configure(boolean mustBind, boolean showBack, int source) {
        this.skipView.setVisibility(mustBind ? View.GONE : View.VISIBLE);
        this.backView.setVisibility(showBack ? View.VISIBLE : View.GONE);
        // Example: source 106 shows "注册成功！" followed by the hint; any other source shows the hint
        // alone.
        this.descView.setText((source == 106 ? "注册成功！" : "") + "绑定手机后可用手机号登录和找回密码");
        // Clearing the code on each opening keeps a code typed on an earlier visit from being
        // submitted.
        refresh();
    }

    /**
     * Clears the code, keeping the typed phone.
     */
    @Override
    public void refresh() {
        this.codeInput.setText("");
    }

    public void requestVerifyCode(Activity activity) {
        sendCode(activity, this.phoneInput.getText().toString(), VerifyCodeType.TYPE_BANG_PHONE_CODE, this.getCodeView);
    }

    @Override
    public void onClick(View view) {
        // The fields are trimmed but not checked for emptiness, so blank input still goes to
        // bindPhone as empty strings.
        AccountInfo info = new AccountInfo();
        info.phone = this.phoneInput.getText().toString().trim();
        info.verifyCode = this.codeInput.getText().toString().trim();
        final Dialog dialog = LdDialogHelper.showProgress(this.activity, "正在绑定手机...", false);
        AccountManager.getInstance().bindPhone(info, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                // Dismissed before the result check, so the dialog closes on failures too.
                dialog.dismiss();
                // On a rejected result the callback stops here and the page stays open for another
                // try.
                if (!ToastUtil.checkLoginResult(activity, code, msg)) {
                    return;
                }
                // Which exit runs depends only on the login state at the moment the answer
                // arrives.
                if (AccountManager.getInstance().isLogin()) {
                    ToastUtil.toastAndExitLogin(activity, msg);
                } else {
                    loginWithSession(activity, SdkCore.getInstance().getSession(), clickListener);
                }
            }
        });
    }
}
