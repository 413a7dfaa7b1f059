/*
 * Builds and shows an install prompt. showDownload inflates the layout and picks a login name for
 * the message. It wires a confirm button that opens url through SdkCore.goToH5GameCenter and then
 * dismisses, and a cancel button that only dismisses.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.SdkCore;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * QQ and WeChat login go through the LD game centre app; when it is missing this dialog offers
 * its download link.
 */
public class LoginDialog extends Dialog {

    public LoginDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showDownload(final Activity activity, String loginType, final String url) {
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(activity, "layout", "ld_dialog_install_app_layout"), null);
        // Maps qq and wx to display names and any other value to 自动. loginType must be non-null,
        // or equals throws a NullPointerException.
        String way = loginType.equals("qq") ? "QQ" : loginType.equals("wx") ? "微信" : "自动";
        ((TextView) ResourceUtil.findView(activity, "install_app_desc", view)).setText("使用" + way + "登录需要先安装雷电游戏中心");
        ResourceUtil.findView(activity, "install_app_confirm_btn", view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkCore.goToH5GameCenter(activity, url);
                dismiss();
            }
        });
        ResourceUtil.findView(activity, "install_app_clear_btn", view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The content view is set on every call, so calling showDownload again replaces the
        // earlier view and its buttons.
        setContentView(view);
        show();
    }
}
