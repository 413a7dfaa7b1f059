package com.ld.sdk.account.ui.stackview;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A stored password belongs to the account it was filled with, so editing the name drops it.
 */
class UsernameTextWatcher implements TextWatcher {
    final AccountLoginView owner;

    UsernameTextWatcher(AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // fillAccount sets the name before the password, so a fill puts the new one back.
        if (owner.passwordInput.getText().toString().equals("%#&@!~")) {
            owner.passwordInput.setText("");
            owner.passwordInput.setTag(null);
        }
    }
}
