/*
 * Lays out the third-party login buttons and hands each tap to the shared click listener as an
 * action id, with 11 for back; the page keeps no state of its own.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

/**
 * 第三方登录界面：微信 (action 100) 和 QQ (action 102) 经雷电游戏中心登录。
 */
public class ThirdPartyLoginPage extends BaseDialogView {

    public ThirdPartyLoginPage(Activity activity, View.OnClickListener clickListener) {
        // Reuses the "ld_base_dialog" layout, which must contain wx_login, qq_login and
        // account_back.
        super(activity, "ld_base_dialog");
        bind(activity, "wx_login", 100, clickListener);
        bind(activity, "qq_login", 102, clickListener);
        bind(activity, "account_back", 11, clickListener);
    }
}
