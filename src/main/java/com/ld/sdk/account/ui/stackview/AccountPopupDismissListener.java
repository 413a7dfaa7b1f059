package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.widget.PopupWindow;

import com.ld.sdk.common.util.ResourceUtil;

/**
 * However the dropdown closes (a pick, a tap outside), the arrow points down again.
 */
class AccountPopupDismissListener implements PopupWindow.OnDismissListener {
    final AccountLoginView owner;

    final Activity activity;

    AccountPopupDismissListener(AccountLoginView owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        owner.selectArrow.setImageResource(ResourceUtil.getIdentifier(activity, "drawable", "ld_login_register_arrow_down"));
    }
}
