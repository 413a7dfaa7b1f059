/*
 * Implements ISdkApi by forwarding to SdkCore, AccountManager and the SDK's own dialogs and
 * activities. init has to succeed first: its callback sets initialized, keeps the app secret and
 * starts analytics and reporting before passing the code to the game. Login pages open as
 * LoginActivity with the game's LoginCallBack parked in SdkCore. enterGame and showChargeView
 * answer at once with an error until AccountManager reports a login. The payment dialog lives in
 * one static field, so a new payment or closeDialog dismisses whatever is showing.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.ServerConfig;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.ui.floatview.FlyingBall;
import com.ld.sdk.charge.ui.QrCodeDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 没有插件时使用的 SDK 实现
 */
class DefaultSdkImpl implements ISdkApi {
    /**
     * Static because showPayment is static; at most one payment dialog is held at a time.
     */
    private static QrCodeDialog payDialog;

    /**
     * Set only by a 1000 init result and cleared by DoRelease.
     */
    private boolean initialized;
    private String appSecret = "";

    @Override
    public void init(final Activity activity, LdInfo ldInfo, final InitCallBack initCallBack) {
        final InitInfo info = new InitInfo();
        info.appSecret = ldInfo == null ? null : ldInfo.appSecret;
        SdkCore.getInstance().init(activity);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }
        AccountManager.getInstance().init(activity, info, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                // Only a 1000 result changes state; any other code goes straight to the game and
                // leaves initialized false.
                if (code == 1000) {
                    initialized = true;
                    appSecret = info.appSecret;
                    if (!AccountManager.getInstance().isBaiduClosed()) {
                        AnalyticsManager.getInstance().init(activity, SdkCore.getInstance().getAnalyticsParam());
                    }
                    com.ld.sdk.account.report.InitInfo reportInfo = new com.ld.sdk.account.report.InitInfo();
                    reportInfo.gameId = AccountManager.getInstance().getGameId();
                    reportInfo.channelId = AccountManager.getInstance().getChannelId();
                    ReportManager.getInstance().init(activity, reportInfo);
                }
                if (initCallBack != null) {
                    initCallBack.callback(code, msg);
                }
            }
        });
    }

    @Override
    public void showLoginView(Activity activity, boolean isSwitch, LoginCallBack loginCallBack) {
        // The callback waits in SdkCore, whose dispatcher calls it when a login result arrives.
        SdkCore.getInstance().setLoginCallBack(loginCallBack);
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 本地保存的自动登录账号直接登录，不显示界面；没有或登录失败时显示登录界面
     */
    @Override
    public void loginSilence(final Activity activity, final LoginCallBack loginCallBack) {
        Session session = AccountFileSystem.getInstance().autoLoadUser(activity);
        if (session == null || session.autoLogin != 1 || session.loginInfo == null || session.loginInfo.equals("")) {
            showLoginView(activity, false, loginCallBack);
            return;
        }
        SdkCore.getInstance().setLoginCallBack(loginCallBack);
        // The listener removes itself on the first result. A failure opens the login page only
        // when no login exists, e.g. code 1001 while logged out shows it.
        SdkCore.getInstance().autoLogin(activity, session, new LoginListener() {
            @Override
            public void callback(int code, String msg, Session s) {
                SdkCore.getInstance().removeLoginListener(this);
                if (code != 1000 && !AccountManager.getInstance().isLogin()) {
                    showLoginView(activity, false, loginCallBack);
                }
            }
        });
    }

    @Override
    public void showReLoginView(Activity activity, LoginCallBack loginCallBack) {
        SdkCore.getInstance().logout(2);
        showLoginView(activity, false, loginCallBack);
    }

    @Override
    public void DoRelease(Context context) {
        // Dismissing the payment dialog fires its UNPAID callback; the stored app secret survives
        // release.
        closeDialog();
        FlyingBall.getInstance().hide();
        initialized = false;
    }

    @Override
    public void showChargeView(Activity activity, LdPayInfo payInfo, PayCallback payCallback) {
        // Fails at once with FAILED and the order id, or with null when payInfo is null, and opens
        // nothing.
        if (!isLogin()) {
            payCallback.callback(PayCallback.FAILED, "用户未登录！", payInfo == null ? null : payInfo.orderId);
            return;
        }
        showPayment(activity, "", "", "", "", "", "", payInfo, payCallback);
    }

    /**
     * 扫码支付：二维码指向计费方的 qrcodepay 页面。没有计费服务能告诉 SDK 已支付，关闭对话框时按未支付回调。
     */
    static void showPayment(Activity activity, String counterid, String roleId, String roleName, String serverId,
                            String serverName, String bindId, final LdPayInfo payInfo, final PayCallback callback) {
        // The analytics key is attach when set, else orderId, e.g. attach null and orderId order-1
        // tracks order-1.
        AnalyticsManager.getInstance().trackPay(activity, payInfo.attach != null ? payInfo.attach : payInfo.orderId);
        // Dismissing an open dialog fires its listener, so the earlier order is reported UNPAID
        // before the new dialog shows.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        payDialog = new QrCodeDialog(activity);
        // Any dismissal, including closeDialog or replacement by a newer payment, reports UNPAID
        // with this dialog's own orderId.
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.callback(PayCallback.UNPAID, "订单未支付", payInfo.orderId);
                }
            }
        });
        payDialog.showQrCode(payInfo.orderId, AccountManager.getInstance().getGameId(), ServerConfig.getInstance().getUserCenterHost());
    }

    @Override
    public void showExitView(Activity activity, final ExitCallBack exitCallBack) {
        // Not cancelable, so back or outside taps cannot close it and the game hears back only
        // through one of the two buttons.
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logs out with type 1 before telling the game EXIT, so no session remains
                        // when the game finishes.
                        SdkCore.getInstance().logout(1);
                        exitCallBack.callback(ExitCallBack.EXIT, "退出游戏");
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallBack.callback(ExitCallBack.STAY, "继续游戏");
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 悬浮球只在登录后显示
     */
    @Override
    public void showFloatWindow(Activity activity, boolean show) {
        // Any call other than show while logged in hides the ball, e.g. show true while logged out
        // hides it.
        if (show && isLogin()) {
            FlyingBall.getInstance().show(activity);
        } else {
            FlyingBall.getInstance().hide();
        }
    }

    @Override
    public void enterGame(Context context, LdGameInfo ldGameInfo, final EntryCallback callback) {
        // Answers 3000 without contacting AccountManager when nobody is logged in.
        if (!isLogin()) {
            callback.callback(3000, "用户未登录！");
            return;
        }
        AccountManager.getInstance().enterGame(ldGameInfo, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                callback.callback(code, msg);
            }
        });
    }

    @Override
    public LdUserInfo getUserInfo() {
        return SdkCore.getInstance().getUserInfo();
    }

    /**
     * 打开实名认证页面，结果经 SdkCore.notifyVerifyResult 交给 listener
     */
    @Override
    public void showVerifyDialog(VerifyIdCardListener listener) {
        SdkCore sdkCore = SdkCore.getInstance();
        // Stored before the page opens so that the result passed to SdkCore.notifyVerifyResult can
        // reach it.
        sdkCore.setVerifyIdCardListener(listener);
        Intent intent = new Intent(sdkCore.context, LoginActivity.class);
        intent.putExtra("pageId", 33);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(sdkCore.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        sdkCore.context.startActivity(intent);
    }

    @Override
    public String getAppSecret() {
        return appSecret;
    }

    @Override
    public boolean isInit() {
        return initialized && AccountManager.getInstance().isInitialized();
    }

    @Override
    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    @Override
    public void closeDialog() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }
}
