package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.Session;

/**
 * 自动登录界面：shows the saved account for a moment, then logs it in with the saved
 * credentials. Switch account (action 1) or Back stops it.
 */
public class AutoLoginPage extends BaseDialogView implements Runnable {
    private static final long LOGIN_DELAY = 2000L;

    private final Activity activity;
    private final View.OnClickListener clickListener;
    private final TextView userView;
    private Session session;
    private boolean cancelled;

    public AutoLoginPage(Activity activity, View.OnClickListener clickListener) {
        super(activity, "autologin_view");
        this.activity = activity;
        this.clickListener = clickListener;
        this.userView = (TextView) find(activity, "auto_user");
        bind(activity, "login_change_account", 1, clickListener);
        restart(false);
    }

    /**
     * Reloads the saved session and schedules its login, at once or after the usual delay.
     */
    public void restart(boolean immediately) {
        this.cancelled = false;
        this.session = AccountFileSystem.getInstance().autoLoadUser(this.activity);
        this.userView.setText(this.session.userName + "，正在登录...");
        this.contentView.removeCallbacks(this);
        this.contentView.postDelayed(this, immediately ? 0 : LOGIN_DELAY);
    }

    @Override
    public void run() {
        // QQ and WeChat sessions log in again through the game centre app (action 103).
        if (this.session.loginWay == 3 || this.session.loginWay == 4) {
            fireAction(this.activity, 103, this.clickListener);
        } else {
            loginWithSession(this.activity, this.session, this.clickListener);
        }
    }

    /**
     * Stops the login; a request already sent is ignored when it answers.
     */
    public void onBack() {
        this.cancelled = true;
        this.contentView.removeCallbacks(this);
    }

    public void cancelLogin() {
        onBack();
        fireAction(this.activity, 11, this.clickListener);
    }

    /**
     * A failed auto login falls back to the login page.
     */
    @Override
    void handleLoginResult(Activity activity, int loginType, int code, String message, Session session, View.OnClickListener listener) {
        if (this.cancelled) {
            return;
        }
        super.handleLoginResult(activity, loginType, code, message, session, listener);
        if (code != 1000 && code < 3002) {
            fireAction(activity, 11, listener);
        }
    }
}
