package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.SdkCore;

/**
 * 用户协议界面. Agree ticks the register pages' agreement box; either button returns to the
 * register page the agreement was opened from.
 */
public class AgreementPage extends BaseDialogView implements View.OnClickListener {
    private final Activity activity;
    private final View.OnClickListener clickListener;
    private final View agreeView;
    private int backAction;

    public AgreementPage(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_account_agreement");
        this.activity = activity;
        this.clickListener = clickListener;
        this.agreeView = find(activity, "tv_sure");
        this.agreeView.setOnClickListener(this);
        find(activity, "account_back").setOnClickListener(this);
    }

    /**
     * fromAccountRegister: back to the account register view (action 6), else to the phone
     * register page (action 8).
     */
    public void configure(boolean fromAccountRegister, boolean showAgree) {
        this.backAction = fromAccountRegister ? 6 : 8;
        this.agreeView.setVisibility(showAgree ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == this.agreeView) {
            SdkCore.getInstance().setAgreementChecked(true);
        }
        fireAction(this.activity, this.backAction, this.clickListener);
    }
}
