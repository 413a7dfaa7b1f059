package com.ld.sdk.account.ui.stackview;

import android.content.Context;
import android.view.View;

import com.ld.sdk.charge.util.ScreenFitUtils;

/**
 * The version line shows the official QQ group; a tap copies it.
 */
class VersionTextClickListener implements View.OnClickListener {
    final AccountLoginView owner;

    final Context context;

    VersionTextClickListener(AccountLoginView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        ScreenFitUtils.copyQQGroup(context);
    }
}
