/*
 * Lets the user change the account password. The confirm button reads the three text fields, packs
 * them into an AccountInfo and passes it to AccountManager.changePassword, and the message it
 * returns is toasted whatever the code. resetView empties all three fields so a reopened page
 * starts blank.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * 修改密码：旧密码、新密码、确认新密码，结果以提示显示
 */
public class ModifyPasswordView extends BaseAccountView {
    private Context mContext;
    private EditText oldPasswordEt;
    private EditText newPasswordEt;
    private EditText confirmPasswordEt;

    public ModifyPasswordView(Context context, View.OnClickListener listener) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "layout", "ld_account_modify_password_layout"), this);
        oldPasswordEt = (EditText) ResourceUtil.findView(context, "old_password_et", view);
        newPasswordEt = (EditText) ResourceUtil.findView(context, "new_password_et", view);
        confirmPasswordEt = (EditText) ResourceUtil.findView(context, "confirm_new_password_et", view);
        ResourceUtil.findView(context, "confirm", view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
    }

    /**
     * The fields are sent exactly as typed, without trimming, so leading or trailing spaces become
     * part of the passwords. This method does not compare the new and confirmed values itself.
     */
    private void modifyPassword() {
        AccountInfo info = new AccountInfo();
        info.oldPassword = oldPasswordEt.getText().toString();
        info.password = newPasswordEt.getText().toString();
        info.confirmNewPwd = confirmPasswordEt.getText().toString();
        AccountManager.getInstance().changePassword(info, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                // Every result, success or failure, only shows msg. The fields are not cleared on
                // success; only resetView clears them.
                LdToastUitl.ToastMessage(mContext, msg);
            }
        });
    }

    @Override
    public void resetView() {
        oldPasswordEt.setText("");
        newPasswordEt.setText("");
        confirmPasswordEt.setText("");
    }

    @Override
    public String getTitle() {
        return "修改密码";
    }
}
