/*
 * Process-wide singleton that sits between the login and account pages and AccountManager,
 * forwarding their requests and fanning results out. Each login method registers the caller's
 * listener in loginListeners and hands AccountManager the single dispatcher. The dispatcher
 * notifies a copy of those listeners and then the game's LoginCallBack set through DefaultSdkImpl.
 * The context stored by init serves toasts, event reports and the verify page, so init has to run
 * before them. Game, channel and session data are read from AccountManager on each call rather
 * than kept here.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.ApiClient;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.StringCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.account.AccountData;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.NoticeInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.entry.info.UserNoticeInfo;
import com.ld.sdk.account.listener.AccountListener;
import com.ld.sdk.account.listener.GameTaskListener;
import com.ld.sdk.account.listener.LDQInfoListener;
import com.ld.sdk.account.listener.LdBitListener;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.MsgListener;
import com.ld.sdk.account.listener.NoticeListener;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.VipInfoListener;
import com.ld.sdk.account.ui.accountview.AccountCallback;
import com.ld.sdk.account.ui.accountview.HotPosInfo;
import com.ld.sdk.common.util.LdToastUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面与 AccountManager 之间的进程级核心：转发请求，并把登录结果交给登录界面与游戏的 LoginCallBack。
 */
public class SdkCore {
    private static SdkCore instance;

    /**
     * Null until init; DefaultSdkImpl passes the activity given to its own init.
     */
    Context context;
    /**
     * Filled by addLdBitListener; handed, together with this object, to a new LdBitDispatcher on
     * each getLdBit.
     */
    List<LdBitListener> ldBitListeners = new ArrayList<>();
    List<String> userNameList;

    /**
     * Pages waiting for a login result; cleared wholesale after a 1000 result, otherwise kept
     * until removeLoginListener.
     */
    private final List<LoginListener> loginListeners = new ArrayList<>();
    /**
     * Replaced by each showLoginView or loginSilence call, so only the latest game callback is
     * told.
     */
    private LoginCallBack loginCallBack;
    private VerifyIdCardListener verifyIdCardListener;
    /**
     * Held in memory only, so each new process starts unchecked.
     */
    private boolean agreementChecked;

    /**
     * AccountManager 保存的登录监听：先交给登录界面，再告诉游戏。登录成功带回用户；
     * 退出登录（code 小于 1000 的退出类型）带回 null。
     */
    private final LoginListener dispatcher = new LoginListener() {
        @Override
        public void callback(int code, String msg, Session session) {
            // A copy is walked because listeners call removeLoginListener while being notified,
            // which would break iteration over the live list.
            List<LoginListener> pages = new ArrayList<>(loginListeners);
            if (code == 1000) {
                loginListeners.clear();
            }
            for (LoginListener listener : pages) {
                listener.callback(code, msg, session);
            }
            if (loginCallBack == null) {
                return;
            }
            // With a login present, the game always gets the user, whatever the code. Without one,
            // only codes below 1000 reach it, with null, so a failed login such as 1001 is not
            // passed on.
            if (AccountManager.getInstance().isLogin()) {
                loginCallBack.callback(code, msg, getUserInfo());
            } else if (code < 1000) {
                loginCallBack.callback(code, msg, null);
            }
        }
    };

    private final NoticeListener noticeListener = new NoticeListener() {
        @Override
        public void callback(NoticeInfo noticeInfo, UserNoticeInfo userNoticeInfo, List<AccountMsgInfo> msgList) {
        }
    };

    public static synchronized SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    void init(Context context) {
        this.context = context;
    }

    void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    void setVerifyIdCardListener(VerifyIdCardListener listener) {
        this.verifyIdCardListener = listener;
    }

    /**
     * 实名认证页面的结果：code 1000 时 msg 为 "1" 表示成年
     */
    public void notifyVerifyResult(int code, String msg) {
        if (verifyIdCardListener != null) {
            // isAdult needs both code 1000 and msg "1": (1000, "0") is success but not adult, and
            // (1001, "1") is not adult and keeps its msg.
            verifyIdCardListener.callback(code, code == 1000 ? "认证成功" : msg, code == 1000 && "1".equals(msg));
        }
    }

    LdUserInfo getUserInfo() {
        // Null without a login, even if AccountManager still holds a session object.
        Session session = AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getSession() : null;
        if (session == null) {
            return null;
        }
        LdUserInfo info = new LdUserInfo();
        info.uid = session.sessionId;
        info.token = session.sign;
        info.userName = session.userName;
        info.nickName = session.nickName;
        info.mobile = session.mobile;
        info.isAdult = session.isAdult;
        return info;
    }

    public Session getSession() {
        return AccountManager.getInstance().getSession();
    }

    boolean isLoggedIn() {
        return AccountManager.getInstance().isLogin();
    }

    public boolean isRealnameUnverified() {
        Session session = getSession();
        // No session gives false; with a session, a null or empty cardId means unverified.
        return session != null && (session.cardId == null || session.cardId.equals(""));
    }

    public boolean isAgreementChecked() {
        return agreementChecked;
    }

    public void setAgreementChecked(boolean checked) {
        this.agreementChecked = checked;
    }

    String getGameId() {
        return AccountManager.getInstance().getGameId();
    }

    String getChannelId() {
        return AccountManager.getInstance().getChannelId();
    }

    String getSunChannelId() {
        return AccountManager.getInstance().getSunChannelId();
    }

    String getAnalyticsParam() {
        return getChannelId();
    }

    String getChannelName() {
        // e.g. channel 12 and sub-channel 3 give "12-3"; a null part prints as "null".
        return getChannelId() + "-" + getSunChannelId();
    }

    boolean isAnalyticsClosed() {
        return AccountManager.getInstance().isBaiduClosed();
    }

    /**
     * 手机号验证码登录
     */
    public void login(AccountInfo info, LoginListener listener) {
        // Registered before the request so the dispatcher already has the page when AccountManager
        // answers.
        addLoginListener(listener);
        AccountManager.getInstance().loginByPhone(info, dispatcher, noticeListener);
    }

    /**
     * 账号密码登录
     */
    public void login(Activity activity, AccountInfo info, LoginListener listener) {
        addLoginListener(listener);
        AccountManager.getInstance().login(info, dispatcher, noticeListener);
    }

    /**
     * 用本地保存的会话自动登录（保存的密码与登录 key）
     */
    public void autoLogin(Activity activity, Session session, LoginListener listener) {
        AccountInfo info = new AccountInfo();
        info.userName = session.userName;
        info.password = session.password;
        info.loginInfo = session.loginInfo;
        info.loginWay = session.loginWay;
        // Marked automatic but sent through the password path, so the result also reaches the
        // game's LoginCallBack.
        info.isAutoLogin = true;
        login(activity, info, listener);
    }

    /**
     * 外部登录程序返回的登录结果，成功时关闭登录界面
     */
    void loginWithResult(String result, String loginType, AccountInfo info) {
        // Read before the request so the toast goes to the activity that is current at call time.
        final Activity activity = LoginManager.getInstance().getActivity();
        addLoginListener(new LoginListener() {
            @Override
            public void callback(int code, String msg, Session session) {
                // One-shot: removes itself on the first result, so later logins raise no toast
                // from it.
                removeLoginListener(this);
                if (code == 1000) {
                    ToastUtil.handleLoginResult(activity, code, msg);
                } else {
                    ToastUtil.showToast(activity, msg);
                }
            }
        });
        // AccountManager parses the raw result and delivers it through the dispatcher like any
        // other login.
        AccountManager.getInstance().handleLoginResponse(result, info, dispatcher, noticeListener);
    }

    private void addLoginListener(LoginListener listener) {
        // Null and duplicate listeners are ignored, so a page added twice is notified once.
        if (listener != null && !loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    public void removeLoginListener(LoginListener listener) {
        loginListeners.remove(listener);
    }

    public void register(Activity activity, AccountInfo info, RequestListener listener, int loginType, View.OnClickListener onClickListener) {
        AccountManager.getInstance().register(info, new LoginRecordListener(this, info, listener, loginType, onClickListener));
    }

    public void sendVerifyCode(String phone, VerifyCodeType type, RequestListener listener) {
        AccountManager.getInstance().sendVerifyCode(phone, type, listener);
    }

    void logout(int type) {
        AccountManager.getInstance().logout(type);
    }

    void requestAccountData(boolean forceRefresh, AccountListener listener) {
        AccountManager.getInstance().getAccountData(forceRefresh, listener);
    }

    public void loadGiftBags(boolean forceRefresh, AccountListener listener) {
        AccountManager.getInstance().getAccountData(forceRefresh, listener);
    }

    public void requestCoupons(boolean forceRefresh, final AccountCallback.OnCouponsCallback callback) {
        AccountManager.getInstance().getAccountData(forceRefresh, new AccountListener() {
            @Override
            public void callback(int code, String msg, AccountData data) {
                // Shares the account-data request and passes on only its coupon list, or null when
                // data is null.
                callback.onAccountCoupons(code, msg, data != null ? data.couponsItemList : null);
            }
        });
    }

    void requestMessages(MsgListener listener) {
        AccountManager.getInstance().getMessages(listener);
    }

    public void requestMsgList(final AccountCallback.OnMsgListCallback callback) {
        AccountManager.getInstance().getMessages(new MsgListener() {
            @Override
            public void callback(List<AccountMsgInfo> list) {
                // A null list maps to 1001, and any list, even an empty one, maps to success.
                callback.onAccountMsg(list != null ? AccountCallback.ERROR_CODE_SUCCESS : 1001, "", list);
            }
        });
    }

    /**
     * 未读消息数（status 为 "0" 的消息）
     */
    public void requestHotInfo(final AccountCallback.OnGetHotCallback callback) {
        AccountManager.getInstance().getMessages(new MsgListener() {
            @Override
            public void callback(List<AccountMsgInfo> list) {
                if (list == null) {
                    callback.onGetHot(1001, "", null);
                    return;
                }
                int unread = 0;
                for (AccountMsgInfo info : list) {
                    // Only an exact "0" counts, e.g. statuses "0", "1", "0" give 2 unread.
                    if ("0".equals(info.msgStatus)) {
                        unread++;
                    }
                }
                callback.onGetHot(AccountCallback.ERROR_CODE_SUCCESS, "", new HotPosInfo(unread));
            }
        });
    }

    void requestVipInfo(VipInfoListener listener) {
        AccountManager.getInstance().getVipInfo(listener);
    }

    void requestGameTaskInfo(GameTaskListener listener) {
        AccountManager.getInstance().getGameTasks(listener);
    }

    public void receiveTaskReward(RequestListener listener, String taskId) {
        AccountManager.getInstance().submitGameTask(listener, taskId);
    }

    void requestPluginInfo(LDQInfoListener listener) {
        AccountManager.getInstance().getLdqInfo(listener);
    }

    /**
     * 查询乐币数，结果分发给所有 ldBitListeners
     */
    public void getLdBit() {
        AccountManager.getInstance().getLdBit(new LdBitDispatcher(this));
    }

    public void addLdBitListener(LdBitListener listener) {
        // Equal listeners are added only once; unlike addLoginListener, null is not filtered.
        if (!ldBitListeners.contains(listener)) {
            ldBitListeners.add(listener);
        }
    }

    public void onCommonToast(String msg) {
        LdToastUitl.ToastMessage(context, msg);
    }

    void sendEvent(int event, String step, String extra) {
        // The event code is sent as a decimal string and the reply is ignored.
        ApiClient.getInstance(context).reportEvent(String.valueOf(event), step, new StringCallback() {
            @Override
            public void onResult(String result) {
            }
        });
    }

    /**
     * 打开链接
     */
    public static void goToH5GameCenter(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A non-activity context needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A failure such as no app for the url is printed and swallowed, so callers see no error.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
