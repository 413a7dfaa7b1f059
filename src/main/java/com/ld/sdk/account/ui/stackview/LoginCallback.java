/*
 * Forwards each SdkCore login result, together with the view's current progress dialog, to
 * AccountLoginView.onLoginResult, which dismisses the dialog and clears the login flags.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;

class LoginCallback implements LoginListener {
    final AccountLoginView owner;

    LoginCallback(AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void callback(int code, String message, Session session) {
        this.owner.onLoginResult(this.owner.progressDialog, code, message, session);
    }
}
