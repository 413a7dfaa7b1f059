/*
 * Builds a username-and-password registration form in a dialog view and submits it through
 * SdkCore. The agreement link, the phone-register row, the register button and the back row are
 * tagged and given the listener passed to the constructor. Pressing Enter in any of the three
 * inputs calls doRegister through RegisterEditorListener. doRegister sets registering and
 * RegisterCallback clears it when the result arrives, so only one request runs at a time.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.AnalyticsManager;
import com.ld.sdk.SdkCore;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.common.util.ActionReporter;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

public class RegisterView extends BaseDialogView {
    EditText usernameInput;
    EditText passwordInput;
    EditText confirmInput;
    CheckBox agreementCheck;
    Activity activity;
    View.OnClickListener clickListener;
    /**
     * True from the start of a request until RegisterCallback runs; doRegister does nothing while
     * it is set.
     */
    boolean registering;
    private TextView.OnEditorActionListener editorActionListener = new RegisterEditorListener(this);

    public RegisterView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_register_account");
        this.clickListener = clickListener;
        this.initViews(activity);
    }

    private void initViews(Activity activity) {
        this.activity = activity;
        this.usernameInput = (EditText) this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "register_account_username"));
        this.passwordInput = (EditText) this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "register_account_password"));
        this.confirmInput = (EditText) this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "register_confirm_account_password"));
        this.agreementCheck = (CheckBox) this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "register_accept_agreement"));
        ((TextView) this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "register_accept_agreement_text"))).setOnClickListener(new AgreementTextClickListener(this));
        this.agreementCheck.setOnCheckedChangeListener(new AgreementCheckedListener(this));
        // Syncs the checkbox with SdkCore's stored agreement state. This runs after the change
        // listener is attached, so if the state changes here, that listener is notified too.
        this.refreshAgreementCheck();
        TextView agreementText = (TextView) this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "register_user_show_agreement"));
        // Each view is given a numeric tag before the shared listener from the constructor is set
        // on it.
        agreementText.setTag(60);
        agreementText.setOnClickListener(this.clickListener);
        agreementText.setText("《" + Html.fromHtml("<u>星河用户服务协议</u>") + "》");
        TextView phoneRegister = (TextView) this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "register_account_by_phone"));
        phoneRegister.setTag(8);
        phoneRegister.setOnClickListener(this.clickListener);
        Button registerBtn = (Button) this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "register_account_register"));
        registerBtn.setTag(10);
        registerBtn.setOnClickListener(this.clickListener);
        LinearLayout backLayout = (LinearLayout) this.contentView.findViewById(ResourceUtil.getIdentifier(activity, "id", "account_back"));
        backLayout.setTag(11);
        backLayout.setOnClickListener(this.clickListener);
        this.usernameInput.setOnEditorActionListener(this.editorActionListener);
        this.passwordInput.setOnEditorActionListener(this.editorActionListener);
        this.confirmInput.setOnEditorActionListener(this.editorActionListener);
    }

    /**
     * Registration requires the agreement box to be checked; otherwise a toast is shown and
     * nothing is sent. Field values go to SdkCore untrimmed, with the confirmation sent as
     * confirmNewPwd, and the result comes back through RegisterCallback.
     */
    public void doRegister(Activity activity) {
        if (!this.registering) {
            if (!this.agreementCheck.isChecked()) {
                LdToastUitl.ToastMessage(activity, "请勾选<星河用户服务协议>");
            } else {
                this.registering = true;
                ActionReporter.report(108, 0);
                AccountInfo info = new AccountInfo();
                info.userName = this.usernameInput.getText().toString();
                info.password = this.passwordInput.getText().toString();
                info.confirmNewPwd = this.confirmInput.getText().toString();
                Dialog dialog = LdDialogHelper.showProgress(activity, "账号注册中", false);
                // The request event is tracked with a start time of 0. The real start time is
                // taken afterward and given to RegisterCallback for the result event.
                AnalyticsManager.getInstance().trackLogin(activity, 8, "发起请求", 0L);
                long startTime = System.currentTimeMillis();
                SdkCore.getInstance().register(activity, info, new RegisterCallback(this, dialog, activity, startTime, info), 10, this.clickListener);
            }
        }
    }

    /**
     * Checks or unchecks the box to match SdkCore.isAgreementChecked, and does nothing if the box
     * has not been found yet.
     */
    public void refreshAgreementCheck() {
        if (this.agreementCheck != null) {
            if (SdkCore.getInstance().isAgreementChecked()) {
                this.agreementCheck.setChecked(true);
            } else {
                this.agreementCheck.setChecked(false);
            }
        }

    }
}
