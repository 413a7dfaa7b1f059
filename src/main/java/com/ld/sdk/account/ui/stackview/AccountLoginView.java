/*
 * Builds an account login form inside a dialog view and runs login in one of two modes: phone
 * number plus verification code, or username plus password. isPhoneLogin chooses the mode and
 * starts out true. Saved accounts are loaded into userList, filtered, and can be picked from a
 * drop-down popup that fills the form through fillAccount. doLogin checks the inputs, shows a
 * progress dialog and calls SdkCore. The shared LoginCallback sends the result back to
 * onLoginResult, which clears the loggingIn and requestPending flags that doLogin set. The small
 * listener classes in this package read and call this class's package-private fields and methods.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ld.sdk.AnalyticsManager;
import com.ld.sdk.SdkCore;
import com.ld.sdk.account.adapter.UserListAdapter;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.LdApiConfig;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.common.util.ActionReporter;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The mode-switch row and the get-code link are handled by this class's own onClick. The other
 * clickable views get the View.OnClickListener passed to the constructor, each with a numeric tag.
 */
public class AccountLoginView extends BaseDialogView implements View.OnClickListener {
    private TextView switchView;
    /**
     * True while the form is in phone and verification-code mode. It decides the hints, input
     * types, length limits, toast texts and which SdkCore login overload doLogin calls.
     */
    private boolean isPhoneLogin;
    /**
     * Login info of the account last put into the form by fillAccount; it is sent unchanged as
     * AccountInfo.loginInfo.
     */
    private String loginInfo;
    /**
     * Captured once in initViews and used only to hide the drop-down arrow when the single saved
     * account belongs to the session's user.
     */
    private Session session;
    private RelativeLayout selectLayout;
    private TextView forgetPasswordView;
    private Button loginButton;
    RelativeLayout usernameLayout;
    TextView getCodeView;
    EditText usernameInput;
    EditText passwordInput;
    Activity activity;
    /**
     * Listener from the constructor; it is set on the tagged views and passed to
     * handleLoginResult.
     */
    private View.OnClickListener clickListener;
    /**
     * Created by showAccountSelector and closed by AccountItemClickListener after a row is picked.
     */
    PopupWindow accountPopup;
    /**
     * Progress dialog of the current login; LoginCallback passes it to onLoginResult, which
     * dismisses it.
     */
    Dialog progressDialog;
    /**
     * Set by doLogin once a request starts and cleared in onLoginResult. While it is set, further
     * doLogin calls do nothing, so the Enter key and the button cannot send two requests.
     */
    private boolean loggingIn;
    /**
     * Time doLogin sent the request; onLoginResult passes it to analytics as the start time.
     */
    private long requestStartTime;
    /**
     * Marks that doLogin sent a request, so onLoginResult reports the outcome to analytics only
     * for requests started here.
     */
    private boolean requestPending;
    /**
     * Saved accounts offered in the popup, excluding login ways 3 and 4. loadAccountList clears
     * and refills this list, and showAccountSelector passes this same list object to the adapter.
     */
    List<PublicUserInfo> userList = new ArrayList<>();
    ImageView selectArrow;
    private TextView.OnEditorActionListener editorActionListener = new LoginEditorListener(this);
    private LoginListener loginCallback = new LoginCallback(this);
    private TextWatcher usernameWatcher = new UsernameTextWatcher(this);
    /**
     * Phone-mode text kept while the form is in account mode; toggleLoginMode restores it when
     * switching back.
     */
    private String savedUsername = "";
    private String savedPassword = "";
    private View.OnFocusChangeListener focusListener = new UsernameFocusListener(this);

    /**
     * The base class is given the layout name, and initViews then looks up its views in
     * contentView, so initViews must run after super.
     */
    public AccountLoginView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_login_account");
        this.clickListener = clickListener;
        this.initViews(activity, clickListener);
    }

    /**
     * Posts DeferredSetupRunnable to the username row so that it runs later on the UI thread
     * instead of inside the constructor. If the view is not attached yet, View.post holds the
     * runnable until it is.
     */
    private void deferSetup(Activity activity) {
        this.usernameLayout.post(new DeferredSetupRunnable(this, activity));
    }

    private void initViews(Activity hostActivity, View.OnClickListener listener) {
        // The form starts in phone mode, so the loadAccountList call below clears both inputs
        // instead of filling in a saved account.
        this.isPhoneLogin = true;
        ActionReporter.report(1000, 1);
        this.session = SdkCore.getInstance().getSession();
        // activity must be set before loadAccountList, which reads the saved users through it.
        this.activity = hostActivity;
        this.usernameLayout = (RelativeLayout) this.contentView.findViewById(ResourceUtil.getIdentifier(hostActivity, "id", "login_account_username_layout"));
        this.passwordInput = (EditText) this.contentView.findViewById(ResourceUtil.getIdentifier(hostActivity, "id", "login_account_password"));
        this.usernameInput = (EditText) this.contentView.findViewById(ResourceUtil.getIdentifier(hostActivity, "id", "login_account_username"));
        this.usernameInput.setOnFocusChangeListener(this.focusListener);
        this.forgetPasswordView = (TextView) this.contentView.findViewById(ResourceUtil.getIdentifier(hostActivity, "id", "login_account_forget_password"));
        // Each view that gets the shared listener is first given its own numeric tag, so the same
        // listener object can be set on several views.
        this.forgetPasswordView.setTag(4);
        this.forgetPasswordView.setOnClickListener(listener);
        this.getCodeView = (TextView) this.contentView.findViewById(ResourceUtil.getIdentifier(hostActivity, "id", "login_get_code"));
        // The get-code link and the mode-switch row use this class's onClick instead of the shared
        // listener.
        this.getCodeView.setOnClickListener(this);
        this.getCodeView.setClickable(true);
        this.loginButton = (Button) this.contentView.findViewById(ResourceUtil.getIdentifier(hostActivity, "id", "login_account_login"));
        LinearLayout registerLayout = (LinearLayout) this.contentView.findViewById(ResourceUtil.getIdentifier(hostActivity, "id", "login_account_register_layout"));
        this.selectLayout = (RelativeLayout) this.contentView.findViewById(ResourceUtil.getIdentifier(hostActivity, "id", "login_account_select_chick"));
        this.selectArrow = (ImageView) this.contentView.findViewById(ResourceUtil.getIdentifier(hostActivity, "id", "login_account_select"));
        this.switchView = (TextView) this.contentView.findViewById(ResourceUtil.getIdentifier(hostActivity, "id", "switch_login"));
        this.contentView.findViewById(ResourceUtil.getIdentifier(hostActivity, "id", "switch_login_layout")).setOnClickListener(this);
        ImageView wxLogin = (ImageView) this.contentView.findViewById(ResourceUtil.getIdentifier(this.activity, "id", "wx_login"));
        wxLogin.setTag(100);
        wxLogin.setOnClickListener(listener);
        ImageView qqLogin = (ImageView) this.contentView.findViewById(ResourceUtil.getIdentifier(this.activity, "id", "qq_login"));
        qqLogin.setTag(102);
        qqLogin.setOnClickListener(listener);
        this.loginButton.setTag(5);
        this.loginButton.setOnClickListener(listener);
        registerLayout.setTag(105);
        registerLayout.setOnClickListener(listener);
        this.selectLayout.setTag(3);
        this.selectLayout.setOnClickListener(listener);
        // The arrow stays hidden until showAccountSelector or toggleAccountList finds saved
        // accounts to offer.
        this.selectArrow.setVisibility(View.INVISIBLE);
        this.loadAccountList();
        this.deferSetup(hostActivity);
        // Pressing Enter in either input submits the form through LoginEditorListener.
        this.passwordInput.setOnEditorActionListener(this.editorActionListener);
        this.usernameInput.setOnEditorActionListener(this.editorActionListener);
        this.usernameInput.addTextChangedListener(this.usernameWatcher);
        this.setVersionText(hostActivity);
    }

    private void setVersionText(Context context) {
        TextView versionText = (TextView) this.contentView.findViewById(ResourceUtil.getIdentifier(context, "id", "ld_login_account_version_tv"));
        versionText.setText("官方QQ群：" + LdApiConfig.QQ);
        versionText.setOnClickListener(new VersionTextClickListener(this, context));
    }

    /**
     * Builds the saved-account popup at the given width, with its height sized to the content.
     * Until this runs, toggleAccountList has no popup to show. Tapping a row calls fillAccount
     * through AccountItemClickListener.
     */
    final void showAccountSelector(Activity activity, int width, int height) {
        View popupView = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(activity, "layout", "ld_login_select"), null);
        ListView listView = (ListView) popupView.findViewById(ResourceUtil.getIdentifier(activity, "id", "login_select_list_view"));
        UserListAdapter adapter = new UserListAdapter(activity, this.userList);
        adapter.setListener(new UserListAdapterListener(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AccountItemClickListener(this));
        // Arrow rule, also used by toggleAccountList: the arrow shows when there are saved
        // accounts, except when the only one is the session's current user. For example, the list
        // [alice] with session user alice hides the arrow, while [alice, bob] shows it.
        if (this.userList != null && !this.userList.isEmpty()) {
            this.selectArrow.setVisibility(View.VISIBLE);
            if (this.userList.size() == 1 && this.session != null && this.session.userName != null) {
                PublicUserInfo info = this.userList.get(0);
                if (this.session.userName.equals(info.username)) {
                    this.selectArrow.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            this.selectArrow.setVisibility(View.INVISIBLE);
        }

        // A focusable popup takes touches and key events while it is shown.
        this.accountPopup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Drawable drawable = activity.getResources().getDrawable(ResourceUtil.getIdentifier(activity, "drawable", "ld_login_select_item_bg"));
        this.accountPopup.setBackgroundDrawable(drawable);
        // Closing the popup, whether by an outside tap or by AccountItemClickListener, runs
        // AccountPopupDismissListener.
        this.accountPopup.setOnDismissListener(new AccountPopupDismissListener(this, activity));
    }

    /**
     * Applies the arrow rule again, then flips the popup. If it is showing, it closes and the
     * arrow points down; otherwise it opens under the username row and the arrow points up. With
     * no saved accounts, it only hides the arrow and leaves any open popup alone.
     */
    public void toggleAccountList(Context context) {
        if (this.userList != null && !this.userList.isEmpty()) {
            this.selectArrow.setVisibility(View.VISIBLE);
            if (this.userList.size() == 1 && this.session != null && this.session.userName != null) {
                PublicUserInfo info = this.userList.get(0);
                if (this.session.userName.equals(info.username)) {
                    this.selectArrow.setVisibility(View.INVISIBLE);
                }
            }

            // Null until showAccountSelector has run; in that case a click changes only the arrow.
            if (this.accountPopup != null) {
                if (this.accountPopup.isShowing()) {
                    this.selectArrow.setImageResource(ResourceUtil.getIdentifier(context, "drawable", "ld_login_register_arrow_down"));
                    this.accountPopup.dismiss();
                } else {
                    this.selectArrow.setImageResource(ResourceUtil.getIdentifier(context, "drawable", "ld_login_register_arrow_up"));
                    this.accountPopup.showAsDropDown(this.usernameLayout);
                }
            }
        } else {
            this.selectArrow.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Does nothing while an earlier request is still waiting for onLoginResult.
     */
    public void doLogin(Activity activity) {
        if (!this.loggingIn) {
            AccountInfo info = new AccountInfo();
            info.isAutoLogin = false;
            String pwd = this.passwordInput.getText().toString();
            // Placeholder text means the real stored password is kept in the tag
            if (pwd.equals("%#&@!~")) {
                // The placeholder means the password came from a saved account, so the request is
                // marked as an automatic login.
                info.isAutoLogin = true;
                pwd = (String) this.passwordInput.getTag();
            }

            info.loginInfo = this.loginInfo;
            // Only the username is trimmed; the password or code is sent exactly as typed. An
            // empty field shows a toast worded for the current mode, and nothing is sent.
            info.userName = this.usernameInput.getText().toString().trim();
            if (info.userName.equals("")) {
                LdToastUitl.ToastMessage(activity, this.isPhoneLogin ? "手机号不能为空" : "用户名不能为空");
            } else if (pwd.equals("")) {
                LdToastUitl.ToastMessage(activity, this.isPhoneLogin ? "验证码不能为空" : "密码不能为空");
            } else {
                // The flag is set only after the checks pass, so a rejected attempt can be retried
                // right away.
                this.loggingIn = true;
                this.progressDialog = LdDialogHelper.showProgress(activity, "账号登录中", false);
                int action = 0;
                // Phone mode sends the field text as verifyCode with login way 2 and reports
                // action 100. Account mode sends it as the password, reports action 101, and uses
                // the login way that fillAccount stored in the username tag. If the name was typed
                // by hand, the default login way is kept.
                if (this.isPhoneLogin) {
                    action = 100;
                    info.loginWay = 2;
                    info.verifyCode = pwd;
                } else {
                    action = 101;
                    info.password = pwd;
                    if (this.usernameInput.getTag() != null) {
                        info.loginWay = (Integer) this.usernameInput.getTag();
                    }
                }

                ActionReporter.report(action, 0);
                // The start time and requestPending are set before the SdkCore call, so a callback
                // that arrives immediately still sees them.
                this.requestStartTime = System.currentTimeMillis();
                AnalyticsManager.getInstance().trackLogin(activity, this.isPhoneLogin ? 4 : 3, "发起请求", 0L);
                this.requestPending = true;
                // Phone login uses the SdkCore overload that takes no activity; both overloads
                // report back through loginCallback.
                if (this.isPhoneLogin) {
                    SdkCore.getInstance().login(info, this.loginCallback);
                } else {
                    SdkCore.getInstance().login(activity, info, this.loginCallback);
                }

            }
        }
    }

    /**
     * Called by LoginCallback with progressDialog. loggingIn is cleared first, so another attempt
     * is possible whatever handleLoginResult does next.
     */
    void onLoginResult(Dialog dialog, int code, String message, Session session) {
        this.loggingIn = false;
        if (dialog != null) {
            dialog.dismiss();
        }

        // Elapsed-time analytics are sent only for requests that doLogin started, and the flag is
        // then cleared.
        if (this.requestPending) {
            AnalyticsManager.getInstance().trackLogin(this.activity, this.isPhoneLogin ? 4 : 3, message, this.requestStartTime);
        }

        this.requestPending = false;
        int loginType = 0;
        // Login type 3 is passed when a session comes back without a bound phone; otherwise the
        // type is 0.
        if (session != null && !session.hasPhone) {
            loginType = 3;
        }

        this.handleLoginResult(this.activity, loginType, code, message, session, this.clickListener);
        // When the code is not 1000 and neither input has focus, focus moves to the login button.
        if (code != 1000 && this.passwordInput != null && this.usernameInput != null &&
                !this.passwordInput.hasFocus() && !this.usernameInput.hasFocus()) {
            this.loginButton.setFocusable(true);
            this.loginButton.setFocusableInTouchMode(true);
            this.loginButton.requestFocus();
        }
    }

    /**
     * The progress dialog is shown without keeping a reference, so this class cannot dismiss it.
     */
    public void showRegisterProgress(Activity activity) {
        LdDialogHelper.showProgress(activity, "快速注册中", false);
    }

    /**
     * Rebuilds userList from the saved users, dropping any with login way 3 or 4, and then fills
     * the form.
     */
    public void loadAccountList() {
        this.userList.clear();
        List<PublicUserInfo> savedUsers = AccountFileSystem.getInstance().getUserList(this.activity);
        if (savedUsers != null) {
            Iterator<PublicUserInfo> iterator = savedUsers.iterator();

            while (iterator.hasNext()) {
                PublicUserInfo info = iterator.next();
                if (info.login_way != 3 && info.login_way != 4) {
                    this.userList.add(info);
                }
            }
        }

        Session session = SdkCore.getInstance().getSession();
        if (this.usernameInput != null && this.passwordInput != null) {
            // In account mode, the current session is used if its login way is not 3 or 4;
            // otherwise the first saved account is used; otherwise both fields are cleared. Phone
            // mode always clears both fields.
            if (!this.isPhoneLogin && session != null && session.loginWay != 3 && session.loginWay != 4) {
                this.fillAccount(session.userName, session.password, session.loginInfo, session.loginWay);
            } else if (!this.isPhoneLogin) {
                if (this.userList != null && this.userList.size() > 0) {
                    PublicUserInfo info = this.userList.get(0);
                    this.fillAccount(info.username, info.password, info.login_info, info.login_way);
                } else {
                    this.usernameInput.setText("");
                    this.passwordInput.setText("");
                }
            } else {
                this.usernameInput.setText("");
                this.passwordInput.setText("");
            }
        }

        // Removes loginCallback from SdkCore's login listeners each time the list is reloaded.
        SdkCore.getInstance().removeLoginListener(this.loginCallback);
    }

    @Override
    public void onClick(View view) {
        // Ids are looked up by name at runtime, so both views must keep these resource names.
        if (view.getId() == ResourceUtil.getIdentifier(this.activity, "id", "switch_login_layout")) {
            this.toggleLoginMode();
        } else if (view.getId() == ResourceUtil.getIdentifier(this.activity, "id", "login_get_code")) {
            this.requestVerifyCode();
        }

    }

    /**
     * Switching from phone to account mode keeps the typed phone and code, clears the fields,
     * applies the account-mode UI, and then lets loadAccountList refill the form from the session
     * or the saved users. Switching back restores the kept phone text and discards the
     * account-mode text.
     */
    private void toggleLoginMode() {
        if (this.isPhoneLogin) {
            this.savedUsername = this.usernameInput.getText().toString();
            this.savedPassword = this.passwordInput.getText().toString();
            this.usernameInput.setText("");
            this.passwordInput.setText("");
            ActionReporter.report(102, 0);
            this.isPhoneLogin = false;
            this.forgetPasswordView.setVisibility(View.VISIBLE);
            this.getCodeView.setVisibility(View.GONE);
            this.usernameInput.setHint("用户名");
            // Usernames are limited to ASCII letters, digits and underscore.
            this.usernameInput.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_"));
            this.usernameInput.setInputType(InputType.TYPE_CLASS_TEXT);
            this.passwordInput.setHint("密码");
            this.selectLayout.setVisibility(View.VISIBLE);
            this.switchView.setText("手机验证码登录");
            this.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // Passwords are limited to 20 characters. A saved password longer than that would not
            // fit, so fillAccount shows the placeholder for it instead.
            this.passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            this.loadAccountList();
        } else {
            this.usernameInput.setText(this.savedUsername);
            this.passwordInput.setText(this.savedPassword);
            ActionReporter.report(103, 0);
            this.isPhoneLogin = true;
            this.forgetPasswordView.setVisibility(View.GONE);
            this.getCodeView.setVisibility(View.VISIBLE);
            this.usernameInput.setHint("手机号");
            this.usernameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            this.passwordInput.setHint("验证码");
            this.switchView.setText("账号密码登录");
            this.passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Verification codes are limited to six characters.
            this.passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            this.selectLayout.setVisibility(View.GONE);
        }

        // If the username field does not have focus, it gets focus; if it already has focus, the
        // cursor moves to the end of the text instead.
        if (!this.usernameInput.isFocused()) {
            this.usernameInput.setFocusable(true);
            this.usernameInput.setFocusableInTouchMode(true);
            this.usernameInput.requestFocus();
        } else {
            this.moveCursorToEnd();
        }

    }

    /**
     * Moves the cursor after the last character only when there are at least two characters; any
     * exception is printed and ignored.
     */
    final void moveCursorToEnd() {
        try {
            if (this.usernameInput.getText().toString().length() > 1) {
                this.usernameInput.setSelection(this.usernameInput.getText().length());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Sends the username field, as typed and untrimmed, as the phone number. VerifyCodeCallback
     * dismisses this dialog when the request finishes.
     */
    private void requestVerifyCode() {
        Dialog dialog = LdDialogHelper.showProgress(this.activity, "正在获取验证码...", false);
        String phone = this.usernameInput.getText().toString();
        SdkCore.getInstance().sendVerifyCode(phone, VerifyCodeType.TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS, new VerifyCodeCallback(this, dialog));
    }

    /**
     * The login way is stored in the username tag, where doLogin reads it in account mode.
     */
    void fillAccount(String username, String password, String loginInfo, int loginWay) {
        this.loginInfo = loginInfo;
        this.usernameInput.setText(username);
        this.usernameInput.setTag(loginWay);
        // Long stored passwords are shown as a placeholder and kept in the tag
        if (password != null && password.length() > 20) {
            this.passwordInput.setText("%#&@!~");
            this.passwordInput.setTag(password);
        } else {
            // Shorter passwords are shown as they are. doLogin reads the password tag only when
            // the field holds the placeholder, so an old value left in the tag is not used.
            this.passwordInput.setText(password);
        }

    }
}
