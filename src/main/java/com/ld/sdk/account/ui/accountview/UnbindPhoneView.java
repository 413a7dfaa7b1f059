/*
 * Page for replacing the bound phone. The get-code button sends an unbind verification code to the
 * number shown in phoneTv, and the change button submits that number with the typed code to
 * AccountManager.unbindPhone. The rebind button carries the bind-phone operation tag to the shared
 * listener. resetView fills in the number from the session, and a successful unbind clears both
 * fields and reveals the rebind button.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.SdkCore;
import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * 换绑手机：向已绑定的手机发送解绑验证码并解绑，解绑成功后（或本来没有绑定时）可绑定新手机（2000）
 */
public class UnbindPhoneView extends BaseAccountView {
    private Context mContext;
    private TextView phoneTv;
    private EditText codeEt;
    private View rebindBtn;

    public UnbindPhoneView(Context context, View.OnClickListener listener) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "layout", "ld_unbind_phone"), this);
        phoneTv = (TextView) ResourceUtil.findView(context, "tv_phone", view);
        codeEt = (EditText) ResourceUtil.findView(context, "verify_phone_code", view);
        ResourceUtil.findView(context, "verify_phone_get_code", view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from the text view, not from the session. After a successful
                // unbind has cleared the view, this request goes out with an empty string.
                SdkCore.getInstance().sendVerifyCode(phoneTv.getText().toString(), VerifyCodeType.TYPE_UNBIND_PHONE_CODE, new RequestListener() {
                    @Override
                    public void callback(int code, String msg) {
                        LdToastUitl.ToastMessage(mContext, msg);
                    }
                });
            }
        });
        ResourceUtil.findView(context, "change_phone_btn", view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindPhone();
            }
        });
        rebindBtn = ResourceUtil.findView(context, "rephone_btn", view);
        // The shared listener reads this tag to open the bind-phone page. The button's visibility
        // is set only by resetView or by a successful unbind.
        rebindBtn.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BIND_PHONE);
        rebindBtn.setOnClickListener(listener);
    }

    private void unbindPhone() {
        AccountInfo info = new AccountInfo();
        info.phone = phoneTv.getText().toString();
        info.verifyCode = codeEt.getText().toString();
        AccountManager.getInstance().unbindPhone(info, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                LdToastUitl.ToastMessage(mContext, msg);
                // Only a success clears the fields and shows the rebind button. Any other code
                // just toasts msg and leaves the typed code in place for another try.
                if (code == AccountCallback.ERROR_CODE_SUCCESS) {
                    phoneTv.setText("");
                    codeEt.setText("");
                    rebindBtn.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * 没有绑定手机时无需解绑，直接可以绑定
     */
    @Override
    public void resetView() {
        String mobile = SdkCore.getInstance().getSession().mobile;
        phoneTv.setText(mobile);
        codeEt.setText("");
        // An empty string counts the same as null, so mobile "" shows the button at once, while
        // any stored number hides it.
        rebindBtn.setVisibility(mobile == null || mobile.equals("") ? VISIBLE : GONE);
    }

    @Override
    public String getTitle() {
        return "换绑手机";
    }
}
