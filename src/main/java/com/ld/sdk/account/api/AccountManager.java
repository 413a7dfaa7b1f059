/*
 * Keeps one shared account state for the SDK (context, init result, current Session, user uid,
 * cached account data, messages and reserved game ids) and turns caller requests into asynchronous
 * ApiClient calls whose StringCallback replies are parsed into result objects and reported to
 * listeners as numeric codes. init must run first, because it stores the Context and InitInfo that
 * the later calls reuse; login, registration and password reset call init again, and it answers
 * with 1000 straight away once initialization has succeeded. Most replies go through checkResult
 * (null gives 1002, status -1 gives 1003) and then map status 1 to 1000 and anything else to 1001.
 * A successful login builds the Session through AccountFileSystem, saves it, sends notices, loads
 * reservation ids and sets up ImageUploader with the session id.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ld.sdk.account.db.SessionDatabase;
import com.ld.sdk.account.api.result.AdultCheckResult;
import com.ld.sdk.account.api.result.BaseResult;
import com.ld.sdk.account.api.result.GameTaskListResult;
import com.ld.sdk.account.api.result.IdListResult;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.api.result.LdBitDetailsResult;
import com.ld.sdk.account.api.result.LdBitResult;
import com.ld.sdk.account.api.result.LoginResult;
import com.ld.sdk.account.api.result.MessageListResult;
import com.ld.sdk.account.api.result.MessageResult;
import com.ld.sdk.account.api.result.RegisterResult;
import com.ld.sdk.account.api.result.RoleInfoResult;
import com.ld.sdk.account.api.result.UpdateNicknameResult;
import com.ld.sdk.account.api.result.VerifyResult;
import com.ld.sdk.account.api.result.VipResult;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.account.AccountData;
import com.ld.sdk.account.entry.account.GiftBagItem;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.Session;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.ld.sdk.account.listener.AccountListener;
import com.ld.sdk.account.listener.FastRegisterListener;
import com.ld.sdk.account.listener.GameTaskListener;
import com.ld.sdk.account.listener.LDQInfoListener;
import com.ld.sdk.account.listener.LdBitDetailsListener;
import com.ld.sdk.account.listener.LdBitListener;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.MsgListener;
import com.ld.sdk.account.listener.NoticeListener;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.UploadImageListListener;
import com.ld.sdk.account.listener.UploadImageListener;
import com.ld.sdk.account.listener.VipInfoListener;
import com.ld.sdk.account.utils.ChannelReader;
import com.ld.sdk.account.utils.CryptoUtil;
import com.ld.sdk.account.utils.Logger;
import com.ld.sdk.account.utils.SharedPrefsUtil;
import com.ld.sdk.account.utils.SpChannelUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class AccountManager {
    /**
     * Lazily created single instance; every caller shares the fields below through getInstance.
     */
    private static AccountManager instance = null;

    /**
     * The method is synchronized, so two threads calling it at the same time cannot each create an
     * instance.
     */
    synchronized public static AccountManager getInstance() {
        if(instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Set only by init and used by every ApiClient and storage call that follows, so it stays null
     * until init has run with valid InitInfo.
     */
    private Context context;
    /**
     * Kept so that login, register and the other flows can call init again with the same
     * arguments.
     */
    private InitInfo initInfo;
    /**
     * Non-null only after a reply with status 1 has been parsed; isInitialized depends on it.
     */
    private InitResult initResult;
    private int quickReg;
    /**
     * The in-memory session; it can exist while isLogin is false, for example after logout or when
     * a login stops at a verification step.
     */
    private Session session;
    /**
     * Server uid from the last successful login or registration; bindPhone, unbindPhone,
     * verifyRealName and the game-task calls rely on it instead of the session.
     */
    private String userUid;
    /**
     * Cache filled by getAccountData and read by the gift-bag helpers; cleared on every login
     * attempt and on logout.
     */
    private AccountData accountData;
    /**
     * Cache of the last fetched message list; getMessages reuses it only when it is non-empty.
     */
    private List<AccountMsgInfo> messageList;

    /**
     * Listener from the latest login attempt, reused by logout to report the logout code.
     */
    private LoginListener loginListener;

    /**
     * All three start empty and are filled by init from manifest metadata and may then be
     * overridden by ChannelReader and SpChannelUtil values.
     */
    private String gameId = "", channelId = "", sunChannelId = "";
    private boolean baiduClosed;
    /**
     * Reserved game ids as strings, replaced by loadReceivedIds and added to by receiveGift.
     */
    private List<String> receivedIds;

    /**
     * 判断账户是否登录
     */
    public boolean isLogin(){
        // True only when a session exists and its isLogin flag is set; a kept session after logout
        // counts as not logged in.
        return session != null && session.isLogin ;
    }

    /**
     * 判断账户是否初始化
     */
    public boolean isInitialized(){
        // Requires a stored init result whose status is 1; a failed or missing init reply leaves
        // this false.
        return initResult != null && initResult.status == 1 ;
    }


    public String getGameId(){
        return gameId;
    }

    public String getChannelId(){
        return channelId;
    }

    public String getSunChannelId(){
        return sunChannelId;
    }

    public InitResult getInitResult() {
        return initResult;
    }

    public boolean isBaiduClosed(){
        return baiduClosed;
    }

    public int getQuickReg() {
        return quickReg;
    }

    /**
     * Prefers the in-memory session, which may be logged out; otherwise it falls back to the first
     * entry stored in SessionDatabase, and it returns null when that store has no sessions.
     */
    public Session getSession() {
        if(session != null){
            return session;
        }

        // Uses the context saved by init, so this fallback depends on init having stored one.
        Session[] sessions = SessionDatabase.getInstance(context).getSessions();
        if(sessions == null || sessions.length < 1) {
            return null;
        }
        return sessions[0];
    }

    /**
     * sdk初始化
     */
    public void init(final Context context, final InitInfo info, final RequestListener requestListener) {
        // 已经初始化了，直接返回
        if(isInitialized()) {
            // Already initialized: answers synchronously with 1000 without reading the manifest or
            // contacting the server again, which is what lets the other flows call init cheaply.
            requestListener.callback(1000, "初始化成功");
            return;
        }

        // 检查参数
        if (info == null || info.appSecret == null || info.appSecret.equals("") ) {
            // Without InitInfo or a non-empty appSecret nothing is stored; login and the
            // registration flows then see 1004 and report 2002 to their own listeners.
            requestListener.callback(1004, "参数错误！");
            return;
        }

        // Stored before the manifest is read, so a later re-entry through login reuses these
        // values even if this call fails below.
        initInfo = info;
        this.context = context;

        // Called only for its side effect; the returned database is discarded here and is fetched
        // again wherever it is needed.
        SessionDatabase.getInstance(context);

        // 处理配置
        applyInitConfig(info);

        // 获取游戏ID和渠道ID
        try {
            int gId, cId, sId;
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Reads this app's own manifest meta-data; getApplicationInfo throws when the
                // package name is not found, which lands in the catch below.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // LD_GAME_ID takes priority and GAME_ID is only a fallback; Bundle.getInt
                    // returns the -1 default both when a key is absent and when it holds a
                    // non-integer value.
                    gId = applicationInfo.metaData.getInt("LD_GAME_ID", -1);
                    if(gId == -1) {
                        gId = applicationInfo.metaData.getInt("GAME_ID", -1);
                    }
                    cId = applicationInfo.metaData.getInt("CHANNEL_ID", -1);
                    sId = applicationInfo.metaData.getInt("SUN_CHANNEL_ID", -1);

                    // The integer path is used only when all three keys are integers. For example,
                    // meta-data values 123, 5 and 7 become "123", "5" and "7"; if CHANNEL_ID held
                    // text, cId would be -1 and every id would be read as a string instead.
                    if(gId != -1 && cId != -1 && sId != -1){
                        gameId = String.valueOf(gId);
                        channelId = String.valueOf(cId);
                        sunChannelId = String.valueOf(sId);
                    }else {
                        // On the string path, Bundle.getString returns "" for any key that is
                        // missing or stored as an int, so mixing integer and text values leaves at
                        // least one id empty.
                        gameId = applicationInfo.metaData.getString("LD_GAME_ID", "");
                        if(gameId.equals("")){
                            gameId = applicationInfo.metaData.getString("GAME_ID", "");
                        }
                        channelId = applicationInfo.metaData.getString("CHANNEL_ID", "");
                        sunChannelId = applicationInfo.metaData.getString("SUN_CHANNEL_ID", "");
                    }
                    // Defaults to false when the flag is absent.
                    baiduClosed = applicationInfo.metaData.getBoolean("LD_CLOSE_BAIDU", false);

                    // Any empty id stops init with 2000. This check runs only when meta-data
                    // exists; with no meta-data the ids keep their earlier values, initially "",
                    // and init continues.
                    if(gameId.equals("") || channelId.equals("") || sunChannelId.equals("")){
                        requestListener.callback(2000, "游戏渠道配置错误！");
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the manifest, such as an unknown package name, ends init
            // with 2001 and skips the server request.
            requestListener.callback(2001, "游戏渠道配置异常！");
            return;
        }

        // A channel value in the form "channel-sub" overrides the manifest ids; for "12-34"
        // channelId becomes "12" and sunChannelId "34", extra parts such as in "12-34-56" are
        // ignored, and a value without a dash changes nothing.
        String channel = ChannelReader.readChannel(context);
        if(channel != null && !channel.equals("")){
            String[] parts = channel.split("-");
            if(parts.length >= 2){
                channelId = parts[0];
                sunChannelId = parts[1];
            }
        }

        // Applied after ChannelReader, so when both supply a value the SpChannelUtil one takes
        // precedence.
        channel = SpChannelUtil.getSpChannel(this.context, this.context.getPackageName());
        if(channel != null && !channel.equals("")){
            String[] parts = channel.split("-");
            if(parts.length >= 2){
                channelId = parts[0];
                sunChannelId = parts[1];
            }
        }


        Logger.d("AccountMgr", "gameId:" + gameId);
        Logger.d("AccountMgr", "channelId:" + channelId);
        Logger.d("AccountMgr", "sunChannelId:" + sunChannelId);

        // 加载本地初始化信息
        if(info.isAutoInit) {
            // Auto-init answers from the reply cached under "init_data" by a previous success, or
            // from ServerConfig's built-in JSON when nothing is cached, before the network reply
            // arrives.
            String res = SharedPrefsUtil.getString(this.context, "init_data");
            if(res == null || res.equals("")) {
                res = ServerConfig.getInstance().getConfigJson();
            }
            // With isAutoInit the listener can therefore be called twice: once here from local
            // data and again when the server request below completes.
            handleInitResult(res, requestListener);
        }

        // 更新配置
        ApiClient.getInstance(context).init(gameId, channelId, sunChannelId, info.appSecret,
                new StringCallback() {
                    @Override
                    public void onResult(String res) {
                        // The server request is always sent, even after a successful local
                        // auto-init, and its reply replaces initResult through the same handler.
                        handleInitResult(res, requestListener);
                    }
                });
    }

    private void handleInitResult(String res, RequestListener requestListener) {
        // A reply that cannot be parsed gives null, which checkResult reports as 1002.
        InitResult initRes = InitResult.parseJson(res);
        if (!checkResult(initRes, requestListener)) {
            return;
        }
        // A non-1 status reports 1001 with the server message, or a default text when that message
        // is empty, and leaves any earlier initResult in place.
        if (initRes.status != 1) {
            requestListener.callback(1001, TextUtils.isEmpty(initRes.msg) ? "初始化失败！" : initRes.msg);
        } else {
            this.initResult = initRes;
            // The raw JSON is cached only on success, so a later auto-init reuses the last good
            // configuration.
            SharedPrefsUtil.putString(this.context, "init_data", res);
            this.quickReg = initResult.quickReg;
            requestListener.callback(1000, TextUtils.isEmpty(initRes.msg) ? "初始化成功！" : initRes.msg);
        }
    }

    private void applyInitConfig(InitInfo info) {
        // Each ServerConfig override is applied only for a non-null, non-empty field; other fields
        // keep ServerConfig's current values.
        if (info.rootDir != null && !"".equals(info.rootDir)) {
            ServerConfig.getInstance().setSdkPath(info.rootDir);
        }

        if (info.channelFile != null && !"".equals(info.channelFile)) {
            ServerConfig.getInstance().setChannelPath(info.channelFile);
        }

        if (info.newAccountFile != null && !"".equals(info.newAccountFile)) {
            ServerConfig.getInstance().setNewUserInfoPath(info.newAccountFile);
        }

        if (info.hostUrl != null && !"".equals(info.hostUrl)) {
            ServerConfig.getInstance().setUserHost(info.hostUrl);
        }

        if (info.welfareUrl != null && !"".equals(info.welfareUrl)) {
            ServerConfig.getInstance().setUserCenterHost(info.welfareUrl);
        }

        if (info.syncUrl != null && !"".equals(info.syncUrl)) {
            ServerConfig.getInstance().setBaseHost(info.syncUrl);
        }
    }

    /**
     * 账户登录
     */
    public void login(final AccountInfo info, final LoginListener loginListener, final NoticeListener noticeListener) {
        // Without both listeners the call returns silently, since there would be nowhere to report
        // the result.
        if (loginListener == null || noticeListener == null) {
            return;
        }

        // Re-runs init with the saved arguments. If init was never called, initInfo is null, so
        // init reports 1004 and the listener below receives 2002 without a network request.
        init(this.context, this.initInfo, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                if (code != 1000) {
                    loginListener.callback(2002, "用户未初始化！", null);
                    return;
                }
                // Credentials are checked only after initialization succeeds, so an uninitialized
                // SDK reports 2002 even when the fields are empty.
                if (TextUtils.isEmpty(info.userName) || TextUtils.isEmpty(info.password)) {
                    loginListener.callback(1004, "账号或密码不能为空", null);
                    return;
                }

                // The stored loginInfo and the isAutoLogin flag go to the server together with the
                // credentials, and the reply goes through the same handler as the other login
                // entry points.
                ApiClient.getInstance(context).login(info.userName, info.password, info.loginInfo, info.isAutoLogin, new StringCallback() {
                    @Override
                    public void onResult(String res) {
                        applyLoginResponse(res, info, loginListener, noticeListener);
                    }
                });

            }
        });
    }

    /**
     * 手机号码登录
     */
    public void loginByPhone(final AccountInfo info, final LoginListener loginListener, final NoticeListener noticeListener) {
        if (loginListener == null || noticeListener == null) {
            return;
        }

        // Stored before initialization, unlike login, so logout can report through this listener
        // even if the login attempt fails.
        this.loginListener = loginListener;

        init(this.context, this.initInfo, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                if (code != 1000) {
                    loginListener.callback(2002, "用户未初始化！", null);
                    return;
                }

                // With loginWay 2 the phone and code checks are skipped; for any other way,
                // VerifyDesc returns a non-empty message for bad input, which is reported as 1004.
                if (info.loginWay != 2) {
                    String error = VerifyDesc.phoneAndCodeValidation(info.phone, info.verifyCode);
                    if (!error.equals("")) {
                        loginListener.callback(1004, error, null);
                        return;
                    }
                }

                // Sends userName and password along with the verification code, so callers fill
                // whichever fields the chosen login way needs.
                ApiClient.getInstance(context).loginByPhone(info.userName, info.password, info.verifyCode, info.loginInfo, new StringCallback() {
                    @Override
                    public void onResult(String res) {
                        applyLoginResponse(res, info, loginListener, noticeListener);
                    }
                });
            }
        });
    }

    /**
     * 处理登录响应
     */
    public void handleLoginResponse(final String res, AccountInfo info, LoginListener loginListener, NoticeListener noticeListener){
        // Public entry point that lets a raw login response obtained elsewhere go through the same
        // session building, saving and callbacks as login and loginByPhone.
        applyLoginResponse(res, info, loginListener, noticeListener);
    }

    private void applyLoginResponse(String res, AccountInfo accountInfo, LoginListener loginListener, NoticeListener noticeListener){
        LoginResult loginResult = LoginResult.parseLogin(res);
        // Replaces the stored listener, so logout later reports to whichever login handled the
        // most recent response.
        this.loginListener = loginListener;
        // Clears the current session and account cache before the outcome is known, so a rejected
        // login leaves isLogin false and no cached data.
        session = null;
        accountData = null;

        boolean result = true;
        // Status 0 reports 1001; otherwise a missing uid or token reports 1002; otherwise status
        // -1 reports 1003 with a fixed text.
        if(loginResult.status == 0){
            loginListener.callback(1001, loginResult.msg, null);

        }else if(loginResult.uid == null || loginResult.token == null){
            loginListener.callback(1002, loginResult.msg, null);

        }else if(loginResult.status == -1){
            loginListener.callback(1003, "服务器数据错误，请联系客服！", null);
            result = false;
        }

        // Whatever happened above, only status 1 lets the flow go on to build the session.
        if (loginResult.status != 1) {
            result = false;
        }
        if (result) {
            userUid = loginResult.uid;
            // 同步当前session
            if((accountInfo.loginWay != 3 ) &&
                    (accountInfo.loginWay != 4 )) {
                // For every login way except 3 and 4, the stored user name is the name the caller
                // typed.
                loginResult.reservedText1 = accountInfo.userName;
            } else {
                // For ways 3 and 4 the typed name is used when the server returned a non-empty
                // reservedText1, then the server phone, and "guest" when neither is present.
                if (loginResult.reservedText1 != null && !loginResult.reservedText1.equals("")) {
                    loginResult.reservedText1 = accountInfo.userName;
                } else if (loginResult.phone != null && !loginResult.phone.equals("")) {
                    loginResult.reservedText1 = loginResult.phone;
                } else {
                    loginResult.reservedText1 = "guest";
                }
            }
            // The session's password field receives the encrypted string uid + "_" + token; for
            // uid "100" and token "abc" this is CryptoUtil.encrypt("100_abc").
            loginResult.reservedText2 = CryptoUtil.encrypt(loginResult.uid + "_" + loginResult.token);

            // AccountFileSystem supplies the session object kept for this user name, and the
            // fields below overwrite it with the server's values.
            Session session = AccountFileSystem.getSession(context, loginResult.reservedText1);
            session.sessionId = loginResult.uid;
            session.hasPhone = loginResult.hasPhone;
            session.sign = loginResult.token;
            session.userName = loginResult.reservedText1;
            session.password = loginResult.reservedText2;
            session.loginInfo = loginResult.loginKey;
            // The server sends isRegPhone as a number; only the value 1 counts as a phone
            // registration.
            session.isPhoneRegister = loginResult.isRegPhone == 1;
            session.realName = loginResult.realName;
            session.vipup = loginResult.vipUp;
            session.timestamp = loginResult.timestamp;
            session.cardId = loginResult.cardId;
            session.isAdult = loginResult.isAdult;
            try {
                // The nickname is URL-decoded, so "a%20b" and "a+b" both become "a b"; if UTF-8
                // were unsupported the previous nickname would remain.
                session.nickName = URLDecoder.decode(loginResult.nickname, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            session.avatarUrl = loginResult.portraitUrl;
            session.score = loginResult.reservedText3;
            session.ldbit = loginResult.reservedText4;
            // The mobile number is only overwritten when the server says a phone is bound;
            // otherwise whatever the stored session held is kept.
            if(loginResult.hasPhone) {
                session.mobile = loginResult.phone;
            }


            // The session becomes current even when one of the checks below stops the login, but
            // its isLogin flag is not set in that case.
            this.session = session;
            this.session.vipLevel = loginResult.vipLevel;
            this.session.loginflag = loginResult.loginFlag;
            // Login way 0 is stored as 1; every other value is stored unchanged.
            this.session.loginWay = accountInfo.loginWay == 0 ? 1 : accountInfo.loginWay;

            // The checks run in order and only the first matching one reports: "1" in verifyPhone
            // reports 3004 with the session, then a required real-name check without a card id
            // reports 3003, then quickReg "2" reports 3005.
            if ("1".equals(loginResult.verifyPhone)) {
                loginListener.callback(3004, loginResult.msg, this.session);
                result = false;
            }

            // 需要实名认证
            else if (loginResult.verifyId == 1
                    && (loginResult.cardId == null || loginResult.cardId.equals(""))) {
                loginListener.callback(3003, loginResult.msg, null);
                result = false;
            }

            // 需要手机快捷登录
            else if ("2".equals(loginResult.quickReg)) {
                // Each of these three outcomes stops the success path, so the session is neither
                // marked logged in nor saved.
                loginListener.callback(3005, loginResult.msg, null);
                result = false;
            }
        }

        // 处理登录结果
        if (result) {
            // Reached only with status 1 and none of the verification stops above.
            userUid = loginResult.uid;

            // 更新内存状态
            this.session.isLogin = true;
            this.session.autoLogin = 1;

            // 更新本地记录
            AccountFileSystem.getInstance().syncSaveUserData(context, this.session);

            // 回调公告信息
            noticeListener.callback(initResult.noticeInfo, loginResult.userNoticeInfo, loginResult.msgList != null? loginResult.msgList.messages : null);

            // Real-name status 2 still completes the login but reports 3002 instead of 1000, in
            // both cases with the session.
            if(loginResult.verifyId == 2){
                loginListener.callback(3002, loginResult.msg, session);
            }else{
                loginListener.callback(1000, loginResult.msg, session);
            }

            // Only when the game id is the string "8888" is the profile pushed to the server here;
            // the null listener means the reply is ignored.
            if(gameId.equals("8888")){
                syncSession(session, loginResult.msg, null);
            }

            // 获取预约列表
            loadReceivedIds();

            // The image uploader is bound to this session id, so the upload methods below depend
            // on a login having succeeded.
            ImageUploader.getInstance().init(context, session.sessionId);
        }
    }

    /**
     * 清空用户相关数据
     */
    public void clearAccountCache(){
        // Leaves the session and login state untouched; the next getAccountData or getMessages
        // call fetches again.
        accountData = null;
        messageList = null;
    }

    /**
     * 退出登录
     * type : 2 退出登录 , 其他 退出游戏
     */
    public void logout(int type) {
        // When not logged in, nothing happens and no listener is called.
        if(isLogin()){
            try {
                // Auto-login is turned off first, so the saved record carries autoLogin 0.
                session.autoLogin = 0;
                // The session is saved only when it has a non-empty loginInfo.
                if ((session.loginInfo != null) && !session.loginInfo.equals("")) {
                    // 更新本地记录
                    AccountFileSystem.getInstance().syncSaveUserData(context, session);
                }
                // The session object stays in memory with isLogin false, so getSession still
                // returns it after logout.
                session.isLogin = false;
                accountData = null;
                messageList = null;

                if(loginListener != null) {
                    // The type is passed through as the callback code; 2 gets the logout text and
                    // any other value gets the exit-game text.
                    loginListener.callback(type, type == 2 ? "退出登录" : "退出游戏", session);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * 账号注册
     */
    public void register(final AccountInfo info, final RequestListener listener) {
        // Initialization must succeed first; a failure reports 2002 with init's message appended.
        this.init(context, initInfo, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                if (code != 1000) {
                    listener.callback(2002, "初始化失败！ : " + msg);
                    return;
                }

                // VerifyDesc returns "" when the name, password and confirmation are acceptable,
                // and otherwise the message reported as 1004.
                String error = VerifyDesc.accountRegister(info.userName, info.password, info.confirmNewPwd);
                if (!error.equals("")) {
                    listener.callback(1004, error);
                    return;
                }

                ApiClient.getInstance(context).register(info.userName, info.password, new StringCallback() {
                    @Override
                    public void onResult(String res) {
                        // The typed name and password are handed to the parser together with the
                        // reply.
                        RegisterResult regResult = RegisterResult.parseRegisterWithCredentials(res, info.userName, info.password);
                        handleRegisterResult(info, regResult, listener);
                    }
                });
            }
        });
    }

    /**
     * 快捷注册
     */
    public void fastRegister(final FastRegisterListener listener) {
        this.init(context, initInfo, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                if (code != 1000) {
                    // On init failure the three extra callback values are empty strings.
                    listener.callback(2002, "初始化失败！ : " + msg, "" , "", "");
                    return;
                }

                ApiClient.getInstance(context).registerFast(new StringCallback() {
                    @Override
                    public void onResult(String res) {
                        RegisterResult regResult = RegisterResult.parseRegister(res);
                        // Status 1 maps to 1000 and anything else to 1001; the generated
                        // credentials go to the caller, and no session is created here.
                        listener.callback(regResult.status == 1 ? 1000:1001,
                                regResult.msg, regResult.username, regResult.pwd, regResult.uid);
                    }
                });
            }
        });
    }

    /**
     * 手机号码注册
     */
    public void registerByPhone(final AccountInfo info, final RequestListener listener){
        this.init(context, initInfo, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                if (code != 1000) {
                    listener.callback(2002, "初始化失败！ : " + msg);
                    return;
                }
                // Phone, password and code are validated together; a non-empty message is reported
                // as 1004.
                String error = VerifyDesc.phoneAndCodePasswordValidation(info.phone, info.password, info.verifyCode);
                if(!error.equals("")){
                    listener.callback(1004, error);
                    return;
                }

                ApiClient.getInstance(context).registerByPhone(info.phone, info.password, info.verifyCode, new StringCallback() {
                    @Override
                    public void onResult(String res) {
                        RegisterResult regResult = RegisterResult.parseRegisterWithAccount(res, info.phone, info.password);
                        handleRegisterResult(info, regResult, listener);
                    }
                });
            }
        });
    }

    private void handleRegisterResult(AccountInfo info, RegisterResult result, RequestListener listener){
        // Also covers a reply the parser could not read.
        if (result == null) {
            listener.callback(1002, "网络异常！");
            return;
        }
        if (result.status == -1) {
            listener.callback(1003, "服务器数据错误，请联系客服！");
            return;
        }

        // A successful registration creates a fresh session marked logged in with loginWay 0; it
        // is not saved and has no sessionId or sign from the server.
        if (result.status == 1) {
            Session session = new Session();
            session.isLogin = true;
            session.autoLogin = 1;
            session.loginWay = 0;
            // A phone registration stores the phone as the user name; otherwise the typed user
            // name is used.
            if(info.phone != null && !info.phone.equals("")) {
                session.userName = info.phone;
            } else {
                session.userName = info.userName;
            }
            // Unlike a login, the session here holds the typed password itself.
            session.password = info.password;
            session.loginInfo = info.loginInfo;
            this.session = session;

            listener.callback(1000, result.msg);
            // userUid is set after the listener runs, so code inside that callback still sees the
            // previous uid.
            userUid = result.uid;
        } else {
            listener.callback(1001, result.msg);
        }
    }

    /**
     * 绑定手机
     */
    public void bindPhone(final AccountInfo info, final RequestListener requestListener) {
        // The login check uses userUid only, so a uid from registration is enough.
        if (userUid == null || userUid.equals("")) {
            requestListener.callback(2002, "用户未登录！");
            return;
        }
        String error = VerifyDesc.phoneAndCodeValidation(info.phone, info.verifyCode);
        if(!error.equals("")){
            requestListener.callback(1004, error);
            return;
        }

        // The reply goes to the shared bind handler with the new phone, so a success stores it in
        // the session.
        ApiClient.getInstance(context).verifyBindPhoneCode(info.phone, userUid, info.verifyCode, new StringCallback() {
            @Override
            public void onResult(String res) {
                VerifyResult result = VerifyResult.parseVerify(res);
                handlePhoneBindResult(result, info.phone, info.password, requestListener);
            }
        });
    }

    /**
     * 解绑手机
     */
    public void unbindPhone(final AccountInfo info, final RequestListener requestListener) {
        if (userUid == null || userUid.equals("")) {
            requestListener.callback(2002, "用户未登录！");
            return;
        }
        String error = VerifyDesc.phoneAndCodeValidation(info.phone, info.verifyCode);
        if(!error.equals("")){
            requestListener.callback(1004, error);
            return;
        }

        ApiClient.getInstance(context).verifyUnbindPhoneCode(info.phone, userUid, info.verifyCode, new StringCallback() {
            @Override
            public void onResult(String res) {
                VerifyResult result = VerifyResult.parseVerify(res);
                // Unbinding passes an empty phone, so a success clears the session's mobile
                // number.
                handlePhoneBindResult(result, "", info.password, requestListener);
            }
        });
    }

    private void handlePhoneBindResult(VerifyResult verifyResult, String phone, String password, RequestListener requestListener){
        if (!checkResult(verifyResult, requestListener)) {
            return;
        }
        // The listener is told of success before the session is updated; a non-empty password also
        // replaces the session password.
        if (verifyResult.status == 1) {
            requestListener.callback(1000, verifyResult.msg);
            if (session != null) {
                session.mobile = phone;
                if(password != null && !password.equals("")){
                    session.password = password;
                }
            }

        } else {
            requestListener.callback(1001, verifyResult.msg);
        }
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(final String phone, final VerifyCodeType codeType, final RequestListener listener) {
        // Needs initialization but not a login, so userUid can be null here, for example for
        // registration or password-recovery codes.
        if (!isInitialized()) {
            listener.callback(1001, "用户未初始化！");
            return;
        }
        String error = VerifyDesc.phoneValidation(phone);
        if(!error.equals("")){
            listener.callback(1004, error);
            return;
        }

        ApiClient.getInstance(context).requestVerifyCode(phone, codeType, userUid, new StringCallback() {
            @Override
            public void onResult(String res) {
                String type;
                // Maps the code type to the tag the parser uses: both bind and unbind codes use
                // "bind", and any type not listed falls back to "register".
                switch (codeType) {
                    case TYPE_FIND_PASSWORD_CODE:
                        type = "find";
                        break;
                    case TYPE_BANG_PHONE_CODE:
                    case TYPE_UNBIND_PHONE_CODE:
                        type = "bind";
                        break;
                    case TYPE_USER_GET_VERIFY_SMS_PHONE:
                        type = "verify";
                        break;
                    case TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS:
                        type = "phonelogin";
                        break;
                    default:
                        type = "register";
                        break;
                }

                AdultCheckResult acResult = AdultCheckResult.parseAdultCheck(res, type);
                if (!checkResult(acResult, listener)) {
                    return;
                }
                if (acResult.status == 1) {
                    listener.callback(1000, acResult.msg);
                } else {
                    listener.callback(1001, acResult.msg);
                }

            }
        });
    }

    /**
     * 获取账户信息
     */
    public void getAccountData(final boolean forceRefresh, final AccountListener listener){
        // With no listener the call does nothing.
        if(listener == null) return;

        // Tests only that a session exists, not isLogin.
        if(session == null){
            listener.callback(3000, "用户未登录！", null);
            return;
        }
        // A cached copy is returned unless a refresh is forced; this cache is what hasGiftBag and
        // getGiftBagNumber read.
        if(accountData != null && !forceRefresh) {
            listener.callback(1000, "", accountData);
            return;
        }

        ApiClient.getInstance(context).getUserCenter(context.getPackageName(), session.sessionId, session.sign, new StringCallback() {
            @Override
            public void onResult(String res) {
                AccountData data = AccountData.parseJson(res);
                if (data == null) {
                    listener.callback(1002, "网络异常！", null);
                    return;
                }

                if (data.status == -1) {
                    listener.callback(1003, "服务器数据错误，请联系客服！", null);
                    return;
                }

                // Only a status-1 reply is cached; failures keep the previous cache.
                if (data.status == 1) {
                    accountData = data;
                    listener.callback(1000, data.msg, data);
                } else {
                    listener.callback(1001, data.msg, null);
                }
            }
        });
    }

    /**
     * 修改昵称
     */
    public void updateNickName(final AccountInfo info, final RequestListener requestListener) {
        // checkLoggedIn has already reported 2002 or 3000 when it returns false.
        if(!checkLoggedIn(requestListener)){
            return;
        }

        // A rejected nickname returns without calling the listener.
        if(!VerifyDesc.nickNameValidation(context, info.nickName)) {
            return;
        }

        ApiClient.getInstance(context).updateNickname(info.nickName, session.sign, session.sessionId, new StringCallback() {
            @Override
            public void onResult(String res) {
                UpdateNicknameResult result = UpdateNicknameResult.parseUpdateNickname(res);
                if (!checkResult(result, requestListener)) {
                    return;
                }
                if (result.status == 1) {
                    // The local session gets the new name before the profile sync; the listener is
                    // told 1000 without waiting for the sync, whose reply is ignored.
                    session.nickName = info.nickName;
                    syncSession(session, "", null);
                    requestListener.callback(1000, result.msg);
                } else {
                    requestListener.callback(1001, result.msg);
                }
            }
        });
    }

    /**
     * 实名认证
     */
    public void verifyRealName(final AccountInfo info, final RequestListener listener){
        // Both initialization and a known userUid are required; session details are updated only
        // if a session exists.
        if (!isInitialized()) {
            listener.callback(2002, "用户未初始化！");
            return;
        }
        if(userUid == null || userUid.equals("")){
            listener.callback(3000, "用户未登录！");
            return;
        }

        String error = VerifyDesc.verifyIdCard(info.card, info.realName);
        if(!error.equals("")){
            listener.callback(1004, error);
            return;
        }

        ApiClient.getInstance(context).verifyIdCard(userUid, "0", info.card, info.realName, new StringCallback() {
            @Override
            public void onResult(String res) {
                AdultCheckResult acResult = AdultCheckResult.parseAdultCheck(res, "verify");
                if (!checkResult(acResult, listener)) {
                    return;
                }
                if (acResult.status == 1) {
                    if(session != null) {
                        session.cardId = info.card;
                        session.realName = info.realName;
                        // The session records adulthood from the server's flag, where only 1
                        // counts as adult.
                        session.isAdult = acResult.adult == 1;
                    }
                    // On success the message argument carries the adult flag as text, for example
                    // "1", rather than the server message.
                    listener.callback(1000, "" + acResult.adult);
                } else {
                    listener.callback(1001, acResult.msg);
                }
            }
        });
    }

    /**
     * 修改密码
     */
    public void changePassword(final AccountInfo info, final RequestListener listener) {
        // Same login precondition as the nickname change; a rejected password set returns without
        // a callback.
        if(!checkLoggedIn(listener)){
            return;
        }

        if(!VerifyDesc.passwordValidation(context, info.oldPassword, info.password, info.confirmNewPwd)){
            return;
        }

        ApiClient.getInstance(context).modifyPassword(session.sessionId, session.sign, info.oldPassword, info.password, new StringCallback() {
            @Override
            public void onResult(String res) {
                // The reply is parsed with the "modify" tag and then handled like a password
                // reset.
                AdultCheckResult result = AdultCheckResult.parseAdultCheck(res, "modify");
                handlePasswordResult(info, result, listener);
            }
        });
    }

    /**
     * 重置密码
     */
    public void resetPassword(final AccountInfo info, final RequestListener listener) {

        // Reset needs initialization but no login, since it works from a phone and verification
        // code.
        init(context, initInfo, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                if (code != 1000) {
                    listener.callback(2002, "初始化失败！ : " + msg);
                    return;
                }
                String error = VerifyDesc.phoneAndCodePasswordValidation(info.phone, info.password, info.verifyCode);
                if(!error.equals("")){
                    listener.callback(1004, error);
                    return;
                }

                ApiClient.getInstance(context).verifyFindPasswordCode(info.phone, info.password, info.verifyCode, new StringCallback() {
                    @Override
                    public void onResult(String res) {
                        VerifyResult result = VerifyResult.parseVerify(res);
                        handlePasswordResult(info, result, listener);
                    }
                });

            }
        });
    }

    private void handlePasswordResult(AccountInfo info, BaseResult result, RequestListener listener){
        if (!checkResult(result, listener)) {
            return;
        }
        if (result.status == 1) {
            if (isLogin()) {
                // Only when logged in, the session password becomes the new typed password and
                // loginInfo is cleared before the session is saved.
                session.password = info.password;
                session.loginInfo = null;
                AccountFileSystem.getInstance().syncSaveUserData(context, session);
            }
            listener.callback(1000, result.msg);
        } else {
            listener.callback(1001, result.msg);
        }
    }

    /**
     * 更新头像
     */
    public void uploadAvatar(final String filePath, final RequestListener requestListener){
        // Without a listener nothing is sent; the checks then report 2002 for no init and 3000 for
        // no login.
        if(requestListener == null){
            return;
        }
        if (!isInitialized()) {
            requestListener.callback(2002, "用户未初始化！");
            return;
        }
        if(!isLogin()){
            requestListener.callback(3000, "用户未登录！");
            return;
        }

        ApiClient.getInstance(context).uploadPortrait(filePath, session.sessionId, session.sign, new StringCallback() {
            @Override
            public void onResult(String res) {
                AdultCheckResult result = AdultCheckResult.parseAdultCheck(res, "upload");
                if (!AccountManager.this.checkResult(result, requestListener)) {
                    return;
                }
                if (result.status == 1) {
                    // The session stores the local file path as its avatar URL, and that value is
                    // what syncSession sends.
                    session.avatarUrl = filePath;
                    syncSession(session, "", null);
                    requestListener.callback(1000, result.msg);
                } else {
                    requestListener.callback(1001, result.msg);
                }
            }
        });
    }

    /**
     * 获取消息列表
     */
    public void getMessages(final MsgListener msgListener){
        // Not initialized or not logged in gives a null list instead of an error code.
        if(!isInitialized() || !isLogin()){
            if(msgListener != null) {
                msgListener.callback(null);
            }
            return;
        }

        // A cached non-empty list is returned without a request; an empty cache, or a null
        // listener, leads to a new fetch.
        if(messageList != null && messageList.size() > 0 && msgListener != null){
            msgListener.callback(messageList);
            return;
        }

        ApiClient.getInstance(context).getMessageList(session.sessionId, session.sign, new StringCallback() {
            @Override
            public void onResult(String res) {
                MessageListResult result = MessageListResult.parseMessageList(res, true);
                // The cache is overwritten with whatever was parsed, so a null or empty result
                // makes the next call fetch again.
                messageList = result.messages;
                if(msgListener != null) {
                    msgListener.callback(result.messages);
                }
            }
        });
    }

    /**
     * 获取VIP信息
     */
    public void getVipInfo(final VipInfoListener vipInfoListener){
        // The failure text goes to the listener; the listener receives the parsed info value on
        // success.
        if((!isInitialized() || !isLogin()) && (vipInfoListener != null)){
            vipInfoListener.callback("获取VIP信息失败");
            return;
        }

        ApiClient.getInstance(context).getVipInfo(session.sessionId, session.sign, new StringCallback() {
            @Override
            public void onResult(String res) {
                VipResult result = VipResult.parseVip(res);
                if(vipInfoListener != null) {
                    vipInfoListener.callback(result.info);
                }
            }
        });
    }

    /**
     * 预约列表
     */
    public void loadReceivedIds(){
        // Code 0 is the only value that replaces the stored ids; any other reply leaves the
        // previous list.
        ApiClient.getInstance(context).getReservationList(session.sessionId, session.sign, new StringCallback() {
            @Override
            public void onResult(String res) {
                IdListResult result = IdListResult.parse(res);
                if(result.code == 0){
                    receivedIds = result.ids;
                }
            }
        });
    }

    /**
     * 预约游戏
     */
    public void receiveGift(final String gameId, final RequestListener requestListener){
        // The gameId parameter hides the field of the same name, so the requested id is what is
        // sent and recorded.
        ApiClient.getInstance(context).reserveGame(gameId, session.sessionId, session.sign, new StringCallback() {
            @Override
            public void onResult(String res) {
                IdListResult result = IdListResult.parse(res);
                if(requestListener != null){
                    if(result.code == 0){
                        // The id is recorded only when a listener was given and the server
                        // returned code 0.
                        if(receivedIds == null){
                            receivedIds = new ArrayList<String>();
                        }
                        // The contains check keeps the list free of duplicates when the same game
                        // is reserved twice.
                        if(!receivedIds.contains(gameId)) {
                            receivedIds.add(gameId);
                        }
                    }
                    // The server's own code and message go straight to the listener; 0 is the
                    // value treated as success above.
                    requestListener.callback(result.code, result.message);
                }
            }
        });
    }

    /**
     * 是否已经预约
     */
    public boolean hasReceivedGift(int id){
        // Answers only from the locally held list, which stays null until loadReceivedIds or
        // receiveGift succeeds.
        if(receivedIds == null){
            return false;
        }
        for(String s : receivedIds){
            // Ids are stored as strings, so the int is compared by its decimal text; 42 matches
            // "42".
            if(s.equals(id + "")){
                return true;
            }
        }
        return false;
    }

    /**
     * 获取乐币数
     */
    public void getLdBit(final LdBitListener ldBitListener){
        // When not logged in, no request is sent and the listener is never called.
        if(isLogin()) {
            ApiClient.getInstance(context).getLdbitNum(session.sessionId, session.sign, new StringCallback() {
                @Override
                public void onResult(String res) {
                    LdBitResult result = LdBitResult.parse(res);
                    if (ldBitListener != null) {
                        ldBitListener.ldBit(result.code, result.message, result.amount, result.bonus, result.total, result.extra, result.remark);
                    }
                }
            });
        }
    }

    /**
     * 礼包领取情况
     */
    public boolean hasGiftBag(int packageId){
        // Answers only from cached account data, so getAccountData must have loaded it since the
        // last login.
        if(isLogin()){
            if(accountData != null && accountData.giftBagItemList != null && accountData.giftBagItemList.size() > 0){
                for(GiftBagItem bagItem : accountData.giftBagItemList) {
                    // packageId is matched as decimal text against the string ids in the cache.
                    if (bagItem.packageId.equals(packageId + "")){
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * 添加已领取的礼包
     */
    public void addGiftBagItem(int packageId, String name, String number, String desc){
        // Updates the local cache only, so hasGiftBag and getGiftBagNumber see the item until the
        // next refresh; nothing happens when no list is cached.
        if(accountData != null && accountData.giftBagItemList != null){
            GiftBagItem bagItem = new GiftBagItem();
            bagItem.packageId = packageId + "";
            bagItem.name = name;
            bagItem.number = number;
            bagItem.desc = desc;
            accountData.giftBagItemList.add(bagItem);
        }
    }

    /**
     * 礼包码
     */
    public String getGiftBagNumber(String packageId){
        // Returns the number of the first item whose package id equals the argument.
        if(accountData != null && accountData.giftBagItemList != null){
            for(GiftBagItem bagItem : accountData.giftBagItemList){
                if(packageId.equals(bagItem.packageId)){
                    return bagItem.number;
                }
            }
        }
        // A single space is returned, not an empty string, when nothing matches.
        return " ";
    }

    /**
     * 查询乐币详情
     */
    public void getLdBitDetails(final LdBitDetailsListener detailsListener, String currentTime){
        // currentTime is passed unchanged to the log request, and the parsed details go to the
        // listener.
        ApiClient.getInstance(context).getLog(session.sessionId, session.sign, currentTime, new StringCallback() {
            @Override
            public void onResult(String res) {
                LdBitDetailsResult result = LdBitDetailsResult.parse(res);
                if(detailsListener != null){
                    detailsListener.detailsInfo(result.details);
                }
            }
        });
    }

    /**
     * Uses its own code scheme: 2 when the reply could not be parsed, 0 with the info text when
     * the server code is 1, and 3 otherwise.
     */
    public void enterGame(GameInfo gameInfo, final RequestListener requestListener){
        ApiClient.getInstance(context).getRoleInfo(session.sessionId, gameInfo, new StringCallback() {
            @Override
            public void onResult(String res) {
                RoleInfoResult result = RoleInfoResult.parseRoleInfo(res);
                if(requestListener != null){
                    if(result == null){
                        Logger.d("ldsdk", "enterGame, 网络错误！！");
                        requestListener.callback(2, "网络错误！！");
                    } else {
                        if(result.code == 1){
                            requestListener.callback(0, result.info);
                        }else {
                            Logger.d("ldsdk", "enterGame, " + result.info);
                            requestListener.callback(3, result.info);
                        }
                    }
                }
            }
        });
    }

    /**
     * 上报游戏数据
     */
    public void reportGameData(String event, String eventJson, final RequestListener requestListener){
        // The listener always gets 0 with the raw reply text, whatever the server answered.
        ApiClient.getInstance(context).reportEvent(event, eventJson, new StringCallback() {
            @Override
            public void onResult(String s) {
                requestListener.callback(0, s);
            }
        });
    }

    /**
     * 判断是否已经登录
     */
    private boolean checkLoggedIn(RequestListener listener) {
        // With no listener this returns false silently; otherwise init is checked before login, so
        // an uninitialized SDK reports 2002 rather than 3000.
        if (listener == null) {
            return false;
        }
        if (!isInitialized()) {
            listener.callback(2002, "用户未初始化！");
            return false;
        }
        if (!isLogin()) {
            listener.callback(3000, "用户未登录！");
            return false;
        }
        return true;
    }

    /**
     * 检查调用结果
     */
    private boolean checkResult(BaseResult result, RequestListener listener) {
        // Shared by most reply handlers, so 1002 and 1003 mean the same everywhere; true means the
        // caller still has to check status 1.
        if (result == null) {
            listener.callback(1002, "网络异常！");
            return false;
        }
        if (result.status == -1) {
            listener.callback(1003, "服务器数据错误，请联系客服！");
            return false;
        }
        return true;
    }

    /**
     * 同步session
     */
    private void syncSession(final Session session, final String msg, final LoginListener listener) {
        // Sends the session's id, user name, nickname, avatar and sign; server code 0 reports 1000
        // with the given message, other codes report 1005 with the server text, and a null
        // listener ignores the reply.
        ApiClient.getInstance(context).syncUserInfo(session.sessionId, session.userName, session.nickName,
                session.avatarUrl, session.sign, new StringCallback() {
                    @Override
                    public void onResult(String res) {
                        MessageResult msgRes = MessageResult.parseMessage(res);
                        if(listener != null){
                            if(msgRes.code == 0) {
                                listener.callback(1000, msg, session);
                            }else{
                                listener.callback(1005, msgRes.msg, session);
                            }
                        }
                    }
                });
    }

    // ========================= 图片上传相关 =========================

    public void uploadImage(String filePath, int guideId, OSSProgressCallback<PutObjectRequest> progressCallback,
                            UploadImageListener imageListener) {
        // Upload work is delegated to ImageUploader, which login set up with the session id.
        ImageUploader.getInstance().uploadArticleImage(filePath, guideId, progressCallback, imageListener);
    }

    public void uploadImageSimple(String filePath, OSSProgressCallback<PutObjectRequest> progressCallback,
                            UploadImageListener imageListener) {
        ImageUploader.getInstance().uploadAvatarImage(filePath, progressCallback, imageListener);
    }

    public void uploadImageList(List<String> imagePaths, int guideId, OSSProgressCallback<PutObjectRequest> progressCallback,
                          UploadImageListListener listListener) {
        ImageUploader.getInstance().uploadImageList(imagePaths, guideId, progressCallback, listListener);
    }

    /**
     * 获取用户Token
     */
    public void getUserToken(final RequestListener requestListener){
        if(requestListener == null){
            return;
        }
        if (!isInitialized()) {
            requestListener.callback(2002, "用户未初始化！");
            return;
        }
        if(!isLogin()){
            requestListener.callback(3000, "用户未登录！");
            return;
        }

        // Skips checkResult, so status 1 reports 1000 with the parsed message and every other
        // status reports 1001.
        ApiClient.getInstance(context).getUserToken(session.sessionId, new StringCallback() {
            @Override
            public void onResult(String res) {
                AdultCheckResult result = AdultCheckResult.parseAdultCheck(res, "usertoken");
                if (result.status == 1) {
                    requestListener.callback(1000, result.msg);
                } else {
                    requestListener.callback(1001, result.msg);
                }
            }
        });

    }

    public void getLdqInfo(final LDQInfoListener listener){
        // No init or login check is made; the parsed result goes to the listener whatever its
        // content.
        ApiClient.getInstance(context).fetchSdkInfo(new StringCallback() {
            @Override
            public void onResult(String res) {
                LDQInfoResult result = LDQInfoResult.parse(res);
                if(listener != null){
                    listener.callback(result);
                }
            }
        });
    }


    public void getGameTasks(final GameTaskListener listener){
        // Task "0" is used for the list request; the uid and game id come from the fields set by
        // login and init.
        ApiClient.getInstance(context).fetchSdkInfoByIds(ServerConfig.gameListUrl,
                userUid, gameId, "0", new StringCallback() {
                    @Override
                    public void onResult(String s) {
                        GameTaskListResult result = GameTaskListResult.parseTaskList(s);
                        if(listener != null){
                            listener.callBack(result.status, result.msg, result.missions);
                        }
                    }
                });
    }


    public void submitGameTask(final RequestListener listener, String taskId){
        // Same endpoint helper as the list, with the reward URL and the chosen task id.
        ApiClient.getInstance(context).fetchSdkInfoByIds(ServerConfig.rewardUrl,
                userUid, gameId, taskId, new StringCallback() {
                    @Override
                    public void onResult(String s) {
                        AdultCheckResult result = AdultCheckResult.parseAdultCheck(s, "task");
                        if (listener != null) {
                            // The raw status is passed as the code instead of being mapped to 1000
                            // or 1001.
                            listener.callback(result.status, result.msg);
                        }
                    }
                });
    }

}
