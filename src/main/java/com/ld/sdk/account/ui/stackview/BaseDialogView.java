package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ld.sdk.SdkCore;
import com.ld.sdk.ToastUtil;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * A page of LoginActivity: contentView is what the activity shows. Pages move on by firing
 * synthetic clicks with action codes at the activity's click listener.
 */
public class BaseDialogView {
    public View contentView;

    /**
     * 空白页面
     */
    public BaseDialogView(Activity activity) {
        this.contentView = new FrameLayout(activity);
    }

    BaseDialogView(Activity activity, String layoutName) {
        this.contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(activity, "layout", layoutName), null);
    }

    /**
     * Called before the page is shown again; the login page reloads its saved accounts.
     */
    public void refresh() {
        if (this instanceof AccountLoginView) {
            ((AccountLoginView) this).loadAccountList();
        }
    }

    /**
     * Action 3, the login page's account arrow: shows or hides the saved-account dropdown.
     */
    public void handleClick(Activity activity) {
        if (this instanceof AccountLoginView) {
            ((AccountLoginView) this).toggleAccountList(activity);
        }
    }

    /**
     * Routes a login result: 1000/3002 logged in (checkPhoneBound decides between leaving and the
     * bind-phone page by loginType), 3003 real-name page, 3004 bind-phone page, 3005 phone quick
     * login page; any other code is toasted and the page stays.
     */
    void handleLoginResult(Activity activity, int loginType, int code, String message, Session session, View.OnClickListener listener) {
        switch (code) {
            case 1000:
            case 3002:
                ToastUtil.checkPhoneBound(loginType, activity, message, listener);
                break;
            case 3003:
                fireAction(activity, 33, listener);
                break;
            case 3004:
                fireAction(activity, 50, listener);
                break;
            case 3005:
                fireAction(activity, 31, listener);
                break;
            default:
                ToastUtil.showToast(activity, message);
        }
    }

    /**
     * A new account logs in with what was registered, so the game hears of it; loginType goes on
     * to handleLoginResult (1 stays on the bind-phone page that LoginRecordListener opens).
     */
    void handleRegisterResult(final Activity activity, final int loginType, int code, String message, AccountInfo info, final View.OnClickListener listener) {
        ToastUtil.showToast(activity, message);
        if (code != 1000) {
            return;
        }
        AccountInfo login = new AccountInfo();
        login.userName = info.phone != null && !info.phone.equals("") ? info.phone : info.userName;
        login.password = info.password;
        SdkCore.getInstance().login(activity, login, new LoginListener() {
            @Override
            public void callback(int code, String msg, Session session) {
                SdkCore.getInstance().removeLoginListener(this);
                handleLoginResult(activity, loginType, code, msg, session, listener);
            }
        });
    }

    /**
     * Logs the saved session in again (its stored token, as auto login does); the result is
     * routed like a typed login.
     */
    void loginWithSession(final Activity activity, Session session, final View.OnClickListener listener) {
        SdkCore.getInstance().autoLogin(activity, session, new LoginListener() {
            @Override
            public void callback(int code, String msg, Session session) {
                SdkCore.getInstance().removeLoginListener(this);
                handleLoginResult(activity, 0, code, msg, session, listener);
            }
        });
    }

    /**
     * Sends an SMS code; on success the get-code view counts down.
     */
    static void sendCode(final Activity activity, String phone, VerifyCodeType type, final TextView getCodeView) {
        final Dialog dialog = LdDialogHelper.showProgress(activity, "正在获取验证码...", false);
        SdkCore.getInstance().sendVerifyCode(phone, type, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                dialog.dismiss();
                if (code == 1000) {
                    ToastUtil.toastAndStartCountdown(activity, msg, getCodeView);
                } else {
                    ToastUtil.showToast(activity, msg);
                }
            }
        });
    }

    /**
     * A get-code view sends action 12 to the activity, which tells the pages apart by its id.
     * CountdownTask leaves its seconds in the tag, so the code is put back on each tap.
     */
    static void bindGetCode(TextView view, final View.OnClickListener listener) {
        view.setTag(12);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(12);
                listener.onClick(v);
            }
        });
    }

    final View find(Activity activity, String idName) {
        return ResourceUtil.findView(activity, idName, this.contentView);
    }

    /**
     * Finds a view and makes it send the action code to listener.
     */
    final View bind(Activity activity, String idName, int action, View.OnClickListener listener) {
        View view = find(activity, idName);
        view.setTag(action);
        view.setOnClickListener(listener);
        return view;
    }

    static void fireAction(Activity activity, int action, View.OnClickListener listener) {
        View v = new View(activity);
        v.setTag(action);
        v.setOnClickListener(listener);
        v.performClick();
    }
}
