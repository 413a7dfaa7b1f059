package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Submits the registration when Enter is pressed in any of the three fields.
 */
class RegisterEditorListener implements TextView.OnEditorActionListener {
    final RegisterView owner;

    RegisterEditorListener(RegisterView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the key-down of Enter counts, so each press submits once. IME actions with
        // no event are skipped.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && this.owner.activity != null && !this.owner.activity.isFinishing() && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.owner.doRegister(this.owner.activity);
        }

        return false;
    }
}
