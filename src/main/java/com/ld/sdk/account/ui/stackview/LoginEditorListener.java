package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Submits the login when Enter is pressed in either field.
 */
class LoginEditorListener implements TextView.OnEditorActionListener {
    final AccountLoginView owner;

    LoginEditorListener(AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the key-down of Enter counts, so one press submits once. IME actions with no
        // event are ignored.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && this.owner.activity != null && !this.owner.activity.isFinishing() && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.owner.doLogin(this.owner.activity);
        }

        // Returning false lets the default editor handling run as well.
        return false;
    }
}
