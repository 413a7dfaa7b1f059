/*
 * Real-name verification page. The submit button trims the name and ID number, sends them to
 * AccountManager.verifyRealName and toasts the outcome. A success shows a fixed confirmation text
 * instead of msg, and any other code shows msg. resetView empties both fields.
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
 * 实名认证：姓名与身份证号，输入有误时提示 VerifyDesc 的文本，结果以提示显示
 */
public class VerifyIdCardView extends BaseAccountView {
    private Context mContext;
    private EditText nameEt;
    private EditText cardEt;

    /**
     * listener and isLandscape are not kept; the layout is the same in both orientations.
     */
    public VerifyIdCardView(Context context, View.OnClickListener listener, boolean isLandscape) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "layout", "ld_account_verify_id_card"), this);
        nameEt = (EditText) ResourceUtil.findView(context, "verify_name", view);
        cardEt = (EditText) ResourceUtil.findView(context, "verify_id_card", view);
        ResourceUtil.findView(context, "submit_verify_btn", view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
    }

    private void verify() {
        AccountInfo info = new AccountInfo();
        // Trimming means input made only of spaces is sent as an empty string. No other check is
        // made here before the request.
        info.realName = nameEt.getText().toString().trim();
        info.card = cardEt.getText().toString().trim();
        AccountManager.getInstance().verifyRealName(info, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                // 成功时 msg 为是否成年（"1"/"0"），不作提示文本
                if (code == AccountCallback.ERROR_CODE_SUCCESS) {
                    // The fields keep their text after a success; they are cleared only when
                    // resetView runs.
                    LdToastUitl.ToastMessage(mContext, "认证成功");
                } else {
                    LdToastUitl.ToastMessage(mContext, msg);
                }
            }
        });
    }

    @Override
    public void resetView() {
        // Clears both inputs so an ID number typed earlier is not shown again when the page is
        // reopened.
        nameEt.setText("");
        cardEt.setText("");
    }

    @Override
    public String getTitle() {
        return "实名认证";
    }
}
