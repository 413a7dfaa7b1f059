package com.ld.sdk.account.ui.stackview;

import android.view.View;

/**
 * Puts the cursor after the name when the username field gains focus.
 */
class UsernameFocusListener implements View.OnFocusChangeListener {
    final AccountLoginView owner;

    UsernameFocusListener(AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            owner.moveCursorToEnd();
        }
    }
}
