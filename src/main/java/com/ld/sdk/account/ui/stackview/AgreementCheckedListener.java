/*
 * Listener for the agreement checkbox. Every change, whether from a tap or from setChecked, is
 * written straight to SdkCore.setAgreementChecked.
 */
package com.ld.sdk.account.ui.stackview;

import android.widget.CompoundButton;

import com.ld.sdk.SdkCore;

/**
 * Keeps SdkCore's agreement state, which both register pages read.
 */
class AgreementCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterView owner;

    AgreementCheckedListener(RegisterView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SdkCore.getInstance().setAgreementChecked(isChecked);
    }
}
