package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.ld.sdk.SdkCore;
import com.ld.sdk.ToastUtil;
import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdDialogHelper;

/**
 * 实名认证界面：姓名和身份证号。Opened by a login that answered 3003 (not logged in yet: a
 * verified account logs the session in again) or by LdSdkManger.verifyIdCard (logged in: leaves).
 */
public class AuthPage extends BaseDialogView implements View.OnClickListener {
    private final Activity activity;
    private View.OnClickListener clickListener;
    private final EditText nameInput;
    private final EditText idCardInput;
    private final View submitView;

    public AuthPage(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_login_verify_id_card");
        this.activity = activity;
        this.clickListener = clickListener;
        this.nameInput = (EditText) find(activity, "ld_login_account_verify_name");
        this.idCardInput = (EditText) find(activity, "ld_login_account_verify_id_card");
        this.submitView = find(activity, "ld_login_account_verify_submit");
        this.submitView.setOnClickListener(this);
        find(activity, "account_back").setOnClickListener(this);
    }

    /**
     * sourceId is the id of the view that opened the page; the page does the same for each.
     */
    public void prepare(Activity activity, View.OnClickListener clickListener, int sourceId) {
        this.clickListener = clickListener;
        this.nameInput.setText("");
        this.idCardInput.setText("");
    }

    @Override
    public void onClick(View view) {
        if (view != this.submitView) {
            // 返回：未登录时回到登录界面，已登录时关闭
            fireAction(this.activity, AccountManager.getInstance().isLogin() ? 40 : 11, this.clickListener);
            return;
        }
        AccountInfo info = new AccountInfo();
        info.realName = this.nameInput.getText().toString().trim();
        info.card = this.idCardInput.getText().toString().trim();
        final Dialog dialog = LdDialogHelper.showProgress(this.activity, "正在认证...", false);
        AccountManager.getInstance().verifyRealName(info, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                dialog.dismiss();
                // 1004 is a VerifyDesc text about the input: shown here, the page stays.
                if (code == 1004) {
                    ToastUtil.showToast(activity, msg);
                    return;
                }
                // On 1000 msg is "1" for an adult, "0" otherwise.
                SdkCore.getInstance().notifyVerifyResult(code, msg);
                if (code != 1000) {
                    ToastUtil.showToast(activity, msg);
                } else if (AccountManager.getInstance().isLogin()) {
                    ToastUtil.toastAndExitLogin(activity, "认证成功");
                } else {
                    loginWithSession(activity, SdkCore.getInstance().getSession(), clickListener);
                }
            }
        });
    }
}
