package com.ld.sdk.account.ui.stackview;

import android.view.View;

/**
 * The text beside the agreement box ticks or unticks it.
 */
class AgreementTextClickListener implements View.OnClickListener {
    final RegisterView owner;

    AgreementTextClickListener(RegisterView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.agreementCheck.setChecked(!owner.agreementCheck.isChecked());
    }
}
