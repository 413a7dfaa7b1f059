/*
 * Shared contract of DefaultSdkImpl and the SdkApiImpl class that PluginLoader creates, so callers
 * work through an ISdkApi without knowing which one they hold. Long-running calls answer through
 * their callback parameters, while getUserInfo, getAppSecret, isInit and isLogin return at once.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;

/**
 * LdSdkManger 调用的 SDK 实现：插件或 DefaultSdkImpl
 */
interface ISdkApi {
    void init(Activity activity, LdInfo ldInfo, InitCallBack initCallBack);

    void showLoginView(Activity activity, boolean isSwitch, LoginCallBack loginCallBack);

    void loginSilence(Activity activity, LoginCallBack loginCallBack);

    void showReLoginView(Activity activity, LoginCallBack loginCallBack);

    void DoRelease(Context context);

    void showChargeView(Activity activity, LdPayInfo payInfo, PayCallback payCallback);

    void showExitView(Activity activity, ExitCallBack exitCallBack);

    void showFloatWindow(Activity activity, boolean show);

    void enterGame(Context context, LdGameInfo gameInfo, EntryCallback callback);

    /**
     * DefaultSdkImpl returns null here when nobody is logged in.
     */
    LdUserInfo getUserInfo();

    void showVerifyDialog(VerifyIdCardListener listener);

    String getAppSecret();

    boolean isInit();

    boolean isLogin();

    void closeDialog();
}
