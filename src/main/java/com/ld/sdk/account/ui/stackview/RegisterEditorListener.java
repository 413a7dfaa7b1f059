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
        // 66 is KEYCODE_ENTER and 0 is ACTION_DOWN, so each press submits once. IME actions with
        // no event are skipped.
        if (event != null && event.getKeyCode() == 66 && this.owner.activity != null && !this.owner.activity.isFinishing() && event.getAction() == 0) {
            this.owner.doRegister(this.owner.activity);
        }

        return false;
    }
}
