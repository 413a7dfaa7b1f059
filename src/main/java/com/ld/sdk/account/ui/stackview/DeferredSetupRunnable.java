package com.ld.sdk.account.ui.stackview;

import android.app.Activity;

/**
 * Builds the saved-account dropdown once the username row has been laid out, so the popup gets
 * the row's width.
 */
class DeferredSetupRunnable implements Runnable {
    final AccountLoginView owner;

    final Activity activity;

    DeferredSetupRunnable(AccountLoginView owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        owner.showAccountSelector(activity, owner.usernameLayout.getWidth(), owner.usernameLayout.getHeight());
    }
}
