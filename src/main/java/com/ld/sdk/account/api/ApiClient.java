/*
 * Builds and sends the account, user-centre, app-store, sync and event-report requests for an SDK,
 * all as signed query strings. init stores the game, channel and signing identifiers in shared
 * fields, and every other request method reads them. So init must run first. Each public method
 * fills a string map and hands it to postLogin, postRequest or getData. buildSignedUrl and
 * signParams turn the map into a query string with a trailing signature. Results never come back
 * as return values: each callback gets the response body text, or an empty string on any failure.
 */
package com.ld.sdk.account.api;

import android.content.Context;

import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.utils.CryptoUtil;
import com.ld.sdk.account.utils.HashUtil;
import com.ld.sdk.account.utils.Logger;
import com.ld.sdk.common.http.IpMgr;
import com.ld.sdk.common.http.NetApi;
import com.ld.sdk.common.http.NetCallback;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Process-wide singleton. The identifier fields start as null and are filled only by init. Until
 * then, every request drops those keys from its query, and signParams hashes the literal text
 * "key=null".
 */
public class ApiClient {
    protected Context context;
    /**
     * Created on the first getInstance call. Its Context is kept for the life of the process, and
     * contexts passed to later calls are ignored.
     */
    private static ApiClient instance;

    private String gameId;
    private String channelId;
    private String pchannelId;
    /**
     * Secret appended as key=signKey to the sorted parameter string in signParams. It is never
     * itself sent as a query parameter.
     */
    private String signKey;

    protected ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the single instance. There is no locking, so the first caller's Context wins.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * Saves the identifiers that every later request reads, then sends the USER-LOADING request
     * with device identifiers. The fields are assigned before postLogin builds the signature, so
     * this first request is already signed with the new signKey.
     */
    public void init(String gameId, String channelId, String pchannelId, String signKey, StringCallback callback) {
        Logger.d("ApiClient", "init");
        this.gameId = gameId;
        this.channelId = channelId;
        this.pchannelId = pchannelId;
        this.signKey = signKey;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("t", "USER-LOADING");
        paramsMap.put("channelid", channelId);
        paramsMap.put("gameid", gameId);
        paramsMap.put("pchannelid", pchannelId);
        String imei = DeviceInfo.getDeviceId(context);
        String androidmac = DeviceInfo.getMacAddress(context);
        String androidid = DeviceInfo.getAndroidId(context);
        paramsMap.put("imei", imei);
        paramsMap.put("androidmac", androidmac);
        paramsMap.put("androidid", androidid);
        paramsMap.put("ismnq", String.valueOf(DeviceInfo.getEmulatorFlag(context)));
        paramsMap.put("openid", DeviceInfo.getOpenId(context));
        // Any null or empty device value here is silently left out of both the query and the
        // signature by buildSignedUrl and signParams.
        postLogin(paramsMap, callback);
    }

    //快速注册


    public void registerFast(StringCallback callback) {
        // Device-based registration with no user-supplied credentials. Note that osver here
        // carries getSafeDeviceId, not getOsVersion as in register. Exceptions thrown while
        // building the map are only printed, and in that case the callback is never called.
        Logger.d("ApiClient", "register");
        try {
            String imei = DeviceInfo.getDeviceId(context);
            String brand = DeviceInfo.getManufacturer();
            String modle = DeviceInfo.getModel();
            String osver = DeviceInfo.getSafeDeviceId(context);
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "USER-REG-FAST");
            paramsMap.put("gameid", gameId);
            paramsMap.put("channelid", channelId);
            paramsMap.put("pchannelid", pchannelId);
            paramsMap.put("openid", DeviceInfo.getOpenId(context));
            paramsMap.put("mnqver", DeviceInfo.getOsRelease());
            paramsMap.put("imei", imei);
            paramsMap.put("brand", brand);
            paramsMap.put("modle", modle);
            paramsMap.put("osver", osver);
            paramsMap.put("ismnq", String.valueOf(DeviceInfo.getEmulatorFlag(context)));
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Username/password registration. The password goes through HashUtil.hash, while login sends
     * passwords through CryptoUtil.encode. A maintainer changing either path must keep the form
     * the server expects for each request type.
     */
    public void register(String userName, String passWord, StringCallback callback) {
        Logger.d("ApiClient", "register");
        try {
            String imei = DeviceInfo.getDeviceId(context);
            String brand = DeviceInfo.getManufacturer();
            String modle = DeviceInfo.getModel();
            String osver = DeviceInfo.getOsVersion();

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "USER-REG");
            paramsMap.put("u", userName);
            // Passing a null password fails inside the try if HashUtil.hash rejects it. Like any
            // other exception here, it is printed and the callback never fires.
            paramsMap.put("p", HashUtil.hash(passWord));
            paramsMap.put("gameid", gameId);
            paramsMap.put("channelid", channelId);
            paramsMap.put("pchannelid", pchannelId);
            paramsMap.put("openid", DeviceInfo.getOpenId(context));
            paramsMap.put("imei", imei);
            paramsMap.put("brand", brand);
            paramsMap.put("modle", modle);
            paramsMap.put("osver", osver);
            paramsMap.put("ismnq", String.valueOf(DeviceInfo.getEmulatorFlag(context)));
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration that needs an SMS code obtained earlier via requestVerifyCode with
     * TYPE_PHONE_REGISTER_CODE. The password is hashed the same way as in register.
     */
    public void registerByPhone(String phone, String passWord, String vcode, StringCallback callback) {
        try {
            String imei = DeviceInfo.getDeviceId(context);
            String brand = DeviceInfo.getManufacturer();
            String modle = DeviceInfo.getModel();
            String osver = DeviceInfo.getSafeDeviceId(context);

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "USER-REG-PHONE-VERIFICATION");
            paramsMap.put("mobile", phone);
            paramsMap.put("p", HashUtil.hash(passWord));
            paramsMap.put("code", vcode);
            paramsMap.put("gameid", gameId);
            paramsMap.put("channelid", channelId);
            paramsMap.put("pchannelid", pchannelId);
            paramsMap.put("openid", DeviceInfo.getOpenId(context));
            paramsMap.put("imei", imei);
            paramsMap.put("brand", brand);
            paramsMap.put("modle", modle);
            paramsMap.put("osver", osver);
            paramsMap.put("ismnq", String.valueOf(DeviceInfo.getEmulatorFlag(context)));
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Account login, USER-SIGN. The password is sent through CryptoUtil.encode, together with a
     * verify string built from the same brand, model and IMEI values that are sent in plain form.
     */
    public void login(String userName, String passWord, String loginInfo, boolean otherLogin, StringCallback callback) {
        try {
            String imei = DeviceInfo.getDeviceId(context);
            String brand = DeviceInfo.getManufacturer();
            String modle = DeviceInfo.getModel();
            String osver = DeviceInfo.getSafeDeviceId(context);

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "USER-SIGN");
            paramsMap.put("u", userName);
            paramsMap.put("p", CryptoUtil.encode(passWord));
            paramsMap.put("gameid", gameId);
            paramsMap.put("channelid", channelId);
            paramsMap.put("pchannelid", pchannelId);
            paramsMap.put("imei", imei);
            paramsMap.put("brand", brand);
            paramsMap.put("modle", modle);
            paramsMap.put("osver", osver);
            paramsMap.put("sv", LdApiConfig.VERSION_CODE);
            // Built at call time with a timestamp, so a retry from postLogin resends this same
            // value rather than a fresh one.
            paramsMap.put("verify", buildVerifySign(brand, modle, imei));

            paramsMap.put("openid", DeviceInfo.getOpenId(context));
            paramsMap.put("mnqver", DeviceInfo.getOsRelease());   // 模拟器版本
            paramsMap.put("ismnq", String.valueOf(DeviceInfo.getEmulatorFlag(context)));
            // A null loginInfo is turned into an empty string, which buildSignedUrl and signParams
            // then leave out entirely.
            paramsMap.put("logininfo", loginInfo == null ? "" : loginInfo);
            // Yields "1" only when otherLogin is true and loginInfo is non-empty. For example,
            // otherLogin=true with loginInfo="" gives "0", and otherLogin=false with
            // loginInfo="abc" also gives "0".
            paramsMap.put("logintype", otherLogin && loginInfo != null && !loginInfo.equals("") ? "1" : "0");
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same USER-SIGN request as login, with the SMS code under pcode and phoneflag=1. Unlike
     * login, logintype is never sent.
     */
    public void loginByPhone(String userName, String passWord, String vcode, String loginInfo, StringCallback callback) {
        try {
            String imei = DeviceInfo.getDeviceId(context);
            String brand = DeviceInfo.getManufacturer();
            String modle = DeviceInfo.getModel();
            String osver = DeviceInfo.getSafeDeviceId(context);

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "USER-SIGN");
            paramsMap.put("u", userName);
            paramsMap.put("p", CryptoUtil.encode(passWord));
            paramsMap.put("gameid", gameId);
            paramsMap.put("channelid", channelId);
            paramsMap.put("pchannelid", pchannelId);
            paramsMap.put("imei", imei);
            paramsMap.put("brand", brand);
            paramsMap.put("modle", modle);
            paramsMap.put("osver", osver);
            paramsMap.put("sv", LdApiConfig.VERSION_CODE);
            paramsMap.put("verify", buildVerifySign(brand, modle, imei));
            paramsMap.put("pcode", vcode);
            paramsMap.put("phoneflag", "1");

            paramsMap.put("openid", DeviceInfo.getOpenId(context));
            paramsMap.put("mnqver", DeviceInfo.getOsRelease());   // 模拟器版本
            paramsMap.put("ismnq", String.valueOf(DeviceInfo.getEmulatorFlag(context)));
            // Put in unchanged. A null value is allowed in the HashMap and is simply left out of
            // the query and signature.
            paramsMap.put("logininfo", loginInfo);
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes password recovery. The new password goes with the SMS code, and is encoded like the
     * login passwords, not hashed like the registration ones.
     */
    public void verifyFindPasswordCode(String phone, String passWord, String vcode, StringCallback callback) {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "USER-FINDPWDCODE-VERIFICATION");
            paramsMap.put("gameid", gameId);
            paramsMap.put("channelid", channelId);
            paramsMap.put("pchannelid", pchannelId);
            paramsMap.put("p", CryptoUtil.encode(passWord));
            paramsMap.put("mobile", phone);
            paramsMap.put("code", vcode);
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms the SMS code for binding a phone to uid. It carries no device fields and no ismnq,
     * unlike most requests.
     */
    public void verifyBindPhoneCode(String phone, String uid, String vcode, StringCallback callback) {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "USER-GETMOBILECODE-VERIFICATION");
            paramsMap.put("gameid", gameId);
            paramsMap.put("channelid", channelId);
            paramsMap.put("pchannelid", pchannelId);
            paramsMap.put("uid", uid);
            paramsMap.put("mobile", phone);
            paramsMap.put("code", vcode);
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counterpart of verifyBindPhoneCode for unbinding. It has the same key set, only a different
     * t value.
     */
    public void verifyUnbindPhoneCode(String phone, String uid, String vcode, StringCallback callback) {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "USER-UNTIEPHONE-VERIFICATION");
            paramsMap.put("gameid", gameId);
            paramsMap.put("channelid", channelId);
            paramsMap.put("pchannelid", pchannelId);
            paramsMap.put("uid", uid);
            paramsMap.put("mobile", phone);
            paramsMap.put("code", vcode);
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send an SMS code. The request type chooses the t value that the matching
     * verify call later completes.
     */
    public void requestVerifyCode(String mobile, VerifyCodeType type, String uid, StringCallback callback) {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            // A null type throws NullPointerException from the switch. The catch below prints it,
            // and the callback is not invoked.
            switch (type) {
                case TYPE_PHONE_REGISTER_CODE:
                    paramsMap.put("t", "USER-REG-PHONE");
                    break;
                case TYPE_FIND_PASSWORD_CODE:
                    paramsMap.put("t", "USER-FINDPWDCODE");
                    break;
                case TYPE_BANG_PHONE_CODE:
                    paramsMap.put("t", "USER-GETMOBILECODE");
                    break;
                case TYPE_UNBIND_PHONE_CODE:
                    paramsMap.put("t", "USER-UNTIEPHONE");
                    break;
                case TYPE_USER_GET_VERIFY_SMS_PHONE:
                    paramsMap.put("t", "VERIFY-SMS-PHONE");
                    break;
                case TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS:
                    paramsMap.put("t", "USER-PHONE-LOGIN-CODE");
                    break;
                // Any enum constant not listed leaves the map without a t key, and the request is
                // still sent.
                default:
                   break;
            }
            paramsMap.put("gameid", gameId);
            paramsMap.put("channelid", channelId);
            paramsMap.put("pchannelid", pchannelId);
            paramsMap.put("ismnq", String.valueOf(DeviceInfo.getEmulatorFlag(context)));

            // A non-empty uid is sent under three keys: uid, useruid and u. An empty or null uid
            // omits all three.
            if (uid != null && !uid.equals("")) {
                paramsMap.put("uid", uid);
                paramsMap.put("useruid", uid);
                paramsMap.put("u", uid);
            }
            paramsMap.put("mobile", mobile);
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getRoleInfo(String uid, GameInfo gameInfo, StringCallback callback) {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "GET-ROLE-INFO");
            paramsMap.put("gameid", gameId);
            paramsMap.put("channelid", channelId);
            paramsMap.put("pchannelid", pchannelId);
            paramsMap.put("useruid", uid);
            //服务器id
            if (gameInfo.serverId != null && !gameInfo.serverId.equals("")) {
                paramsMap.put("serverid", gameInfo.serverId);
            }
            //服务器名称
            if (gameInfo.serverName != null && !gameInfo.serverName.equals("")) {
                paramsMap.put("servername", gameInfo.serverName);
            }
            //角色id
            if (gameInfo.roleId != null && !gameInfo.roleId.equals("")) {
                paramsMap.put("roleid", gameInfo.roleId);
            }
            //角色名称
            if (gameInfo.roleName != null && !gameInfo.roleName.equals("")) {
                paramsMap.put("rolename", gameInfo.roleName);
            }
            //角色类型
            if (gameInfo.roleType != null && !gameInfo.roleType.equals("")) {
                paramsMap.put("roletype", gameInfo.roleType);
            }
            //等级
            if (gameInfo.level != null && !gameInfo.level.equals("")) {
                paramsMap.put("level", gameInfo.level);
            }
            //元宝
            if (gameInfo.money != null && !gameInfo.money.equals("")) {
                paramsMap.put("money", gameInfo.money);
            }
            //军团名称
            if (gameInfo.partyName != null && !gameInfo.partyName.equals("")) {
                paramsMap.put("partyname", gameInfo.partyName);
            }
            // Each optional role field is added only when non-empty. A null gameInfo throws inside
            // the try, so nothing is sent and the callback is never called.
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更改用户昵称
    public void updateNickname(String nickname,String token,String useruid, StringCallback callback) {
        // Goes through postRequest to the user-centre host rather than postLogin, so a failure
        // gives an empty result without the host-switch retry. There is no try block here, so
        // exceptions reach the caller.
        Logger.d("ApiClient", "checkCoinRecharge");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("t", "UPDATE-NICKNAME");
        paramsMap.put("channelid", channelId);
        paramsMap.put("gameid", gameId);
        paramsMap.put("pchannelid", pchannelId);

        paramsMap.put("token", token);
        paramsMap.put("useruid", useruid);
        paramsMap.put("nickname", nickname);
        paramsMap.put("ismnq", String.valueOf(DeviceInfo.getEmulatorFlag(context)));
        postRequest(ServerConfig.getInstance().getUserCenterHost(), paramsMap, callback);
    }

    //获取用户中心数据
    public void getUserCenter(String packagename, String uid, String token, final StringCallback callback) {
        // Fetches user-centre data with the caller's token. The uid travels as u, not useruid.
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "USER-GETCENTER");
            paramsMap.put("gameid", gameId);
            paramsMap.put("channelid", channelId);
            paramsMap.put("pchannelid", pchannelId);
            paramsMap.put("packagename", packagename);
            paramsMap.put("token", token);
            paramsMap.put("u", uid);
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 实名认证
    public String verifyIdCard(String userId, String token, String cardId, String userName, StringCallback callback) {
        // The return value is always null; the server's answer arrives only through the callback.
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "VERIFY-ID-CARD");
            paramsMap.put("gameid", this.gameId);
            paramsMap.put("channelid", this.channelId);
            paramsMap.put("pchannelid", this.pchannelId);
            paramsMap.put("useruid", userId);
            paramsMap.put("token", token);
            paramsMap.put("cardid", cardId);
            paramsMap.put("realname", userName);
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //用户中心 修改密码
    public void modifyPassword(String userId, String token, String oldPassword, String newPassword, StringCallback callback) {
        // Both passwords go through HashUtil.hash.
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "MODIFY-PWD");
            paramsMap.put("gameid", this.gameId);
            paramsMap.put("channelid", this.channelId);
            paramsMap.put("pchannelid", this.pchannelId);
            paramsMap.put("token", token);
            paramsMap.put("useruid", userId);
            paramsMap.put("oldpwd", HashUtil.hash(oldPassword));
            paramsMap.put("newpwd", HashUtil.hash(newPassword));

            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户中心 获取消息列表
    public void getMessageList(String userId, String token, final StringCallback callback) {
        // Requests one fixed page: pageno 0 with pagesize 50. Callers cannot ask for further pages
        // through this method.
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "GET-MSG-LIST");
            paramsMap.put("gameid", this.gameId);
            paramsMap.put("channelid", this.channelId);
            paramsMap.put("pchannelid", this.pchannelId);
            paramsMap.put("token", token);
            paramsMap.put("useruid", userId);
            paramsMap.put("pageno", "0");
            paramsMap.put("pagesize", "50");
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取vip等级信息
    public void getVipInfo(String userId, String token, final StringCallback callback) {
        // Same shape as getMessageList without paging.
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "GET-VIP-INFO");
            paramsMap.put("gameid", this.gameId);
            paramsMap.put("channelid", this.channelId);
            paramsMap.put("pchannelid", this.pchannelId);
            paramsMap.put("token", token);
            paramsMap.put("useruid", userId);

            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户中心 获取用户预约的游戏
    public void getReservationList(String userId, String token, final StringCallback callback) {
        // Uses an action key instead of t. Because the host equals getAppStoreHost, postRequest
        // sends it through the user_data service.
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("action", "app_reser_list_useruid");
            paramsMap.put("gameid", this.gameId);
            paramsMap.put("channelid", this.channelId);
            paramsMap.put("pchannelid", this.pchannelId);
            paramsMap.put("token", token);
            paramsMap.put("useruid", userId);
            paramsMap.put("ismnq", String.valueOf(DeviceInfo.getEmulatorFlag(context)));
            postRequest(ServerConfig.getInstance().getAppStoreHost(), paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //预约
    public void reserveGame(String gameId, String userId, String token,  StringCallback callback) {
        // Here gameId is the parameter itself, sent as gameid. No channel fields are added, so
        // this request does not depend on init beyond the signKey.
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("action", "app_reser_game");
            paramsMap.put("token", token);
            paramsMap.put("useruid", userId);
            paramsMap.put("gameid", gameId);
            paramsMap.put("ismnq", String.valueOf(DeviceInfo.getEmulatorFlag(context)));
            postRequest(ServerConfig.getInstance().getAppStoreHost(), paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户中心 获取用户bit币数量
    public void getLdbitNum(String userId, String token, final StringCallback callback) {
        // Sent to the user-centre host, which postRequest maps to the welfare service. There is no
        // retry on failure.
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "GET-LDBIT-NUM");
            paramsMap.put("gameid", this.gameId);
            paramsMap.put("channelid", this.channelId);
            paramsMap.put("pchannelid", this.pchannelId);
            paramsMap.put("token", token);
            paramsMap.put("useruid", userId);
            paramsMap.put("ismnq", String.valueOf(DeviceInfo.getEmulatorFlag(context)));
            postRequest(ServerConfig.getInstance().getUserCenterHost(), paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //用户中心 按类型获取记录
    public void getLog(String userId, String token, String type, final StringCallback callback) {
        // Record type is passed through unchanged as logtype. The server decides which values are
        // valid.
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "GET-LOG");
            paramsMap.put("channelid", this.channelId);
            paramsMap.put("gameid", this.gameId);
            paramsMap.put("pchannelid", this.pchannelId);
            paramsMap.put("token", token);
            paramsMap.put("useruid", userId);
            paramsMap.put("logtype", type);
            paramsMap.put("ismnq", String.valueOf(DeviceInfo.getEmulatorFlag(context)));
            postRequest(ServerConfig.getInstance().getUserCenterHost(), paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户中心上传用户头像地址
    public void uploadPortrait(String imageUrl, String userId, String token, final StringCallback callback) {
        // Sends only the image address, not image data. Unlike its neighbours it goes through
        // postLogin, so it does get the host-switch retry.
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "UPLOAD-PORTRAIT");
            paramsMap.put("gameid", this.gameId);
            paramsMap.put("channelid", this.channelId);
            paramsMap.put("pchannelid", this.pchannelId);
            paramsMap.put("token", token);
            paramsMap.put("useruid", userId);
            paramsMap.put("portraiturl", imageUrl);
            paramsMap.put("ismnq", String.valueOf(DeviceInfo.getEmulatorFlag(context)));
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    // 数据同步
    public void syncUserInfo(String uid, String uname, String nickname, String userIcon, String token, StringCallback callback) {
        // Has no t key and no try block. It is sent to the base host, which postRequest routes to
        // sync_user_info.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("channelid", this.channelId);
        // Fixed literal rather than the gameId stored by init.
        paramsMap.put("gameid", "8888");
        paramsMap.put("pchannelid", this.pchannelId);
        paramsMap.put("uid", uid);
        paramsMap.put("uname", uname);
        paramsMap.put("nickname", nickname);
        paramsMap.put("portrait", userIcon);
        paramsMap.put("token", token);
        paramsMap.put("ismnq", String.valueOf(DeviceInfo.getEmulatorFlag(context)));
        postRequest(ServerConfig.getInstance().getBaseHost(), paramsMap, callback);
    }
    //获取usertoken
    public String getUserToken(String userId, final StringCallback callback) {
        // Always returns null; the token arrives in the callback text. The user id is sent as both
        // useruid and u.
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("t", "GET-USER-TOKEN");
            paramsMap.put("gameid", this.gameId);
            paramsMap.put("channelid", this.channelId);
            paramsMap.put("pchannelid", this.pchannelId);
            paramsMap.put("useruid", userId);
            paramsMap.put("u", userId);
            postLogin(paramsMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Event report to the API host. That host matches none of the three named hosts in
     * postRequest, so it falls to the funnel service unless it equals one of them.
     */
    public void reportEvent(String eindex, String step, StringCallback callback) {
        Map<String, String> paramsMap = new HashMap<>();

        // Unix time in whole seconds. For example, 1700000000123 ms becomes 1700000000.
        long time = System.currentTimeMillis() / 1000;
        paramsMap.put("pname", "ldsdk");
        paramsMap.put("eindex", eindex);
        paramsMap.put("step", step);
        // The stored identifiers are sent under different key names here: aid, packagename and
        // menu_index.
        paramsMap.put("aid", gameId);
        paramsMap.put("packagename", channelId);
        paramsMap.put("menu_index", pchannelId);

        paramsMap.put("versioncode", LdApiConfig.VERSION_CODE);
        String imei = DeviceInfo.getDeviceId(context);
        String mac = DeviceInfo.getSafeDeviceId(context);
        String openId = DeviceInfo.getOpenId(context);
        String version = DeviceInfo.getOsRelease();
        paramsMap.put("mac", mac);
        paramsMap.put("openid", openId);
        paramsMap.put("version", version);
        paramsMap.put("imei", imei);
        paramsMap.put("time", time + "");

        // No retry; failure yields an empty string.
        postRequest(ServerConfig.getInstance().getApiHost(), paramsMap, callback);
    }

    /**
     * Plain GET through getData: no signing, and no init values are needed.
     */
    public void fetchSdkInfo(StringCallback callback) {
        getData("https://res.vendor.example/portal/sdkPortalInfo", callback);
    }

    /**
     * Joins the arguments without URL encoding, so baseUrl must already end with the separator
     * before uid=.
     */
    public void fetchSdkInfoByIds(String baseUrl, String uid, String gameId, String taskId, StringCallback callback) {
        String url = baseUrl + "uid=" + uid + "&gameId=" + gameId + "&cid=" + taskId;
        getData(url, callback);
    }


    /**
     * Produces the query string from the map in HashMap iteration order, ending in sign=. Key
     * order can differ from the sorted order used for the signature; only the set of included
     * pairs must match.
     */
    private String buildSignedUrl(String host, Map<String, String> paramsMap) {
        StringBuilder paramsString = new StringBuilder();
        for (String key : paramsMap.keySet()) {
            String value = paramsMap.get(key);
            // Uses the same null-or-empty filter as signParams. If the two filters ever differ,
            // the server would recompute a different signature.
            if (value != null && !value.isEmpty()) {
                paramsString.append(key).append("=");
                // The one-argument URLEncoder.encode uses the platform default charset. signParams
                // encodes the same way, so both sides stay consistent.
                paramsString.append(URLEncoder.encode(value));
                paramsString.append("&");
            }
        }
        // With host "" (every caller here), {t=A, gameid=1} gives something like
        // t=A&gameid=1&sign=<hash>, with no leading "?". The map is signed again, so the sign
        // covers exactly the pairs written.
        return (host.equals("") ? "" : (host + "?")) + paramsString.toString() + "sign=" + signParams(paramsMap);
    }

    /**
     * 以签名后的参数请求登录接口，失败时切换可用地址重试，结果通过回调返回
     *
     * @param params
     * @param callback
     */
    private synchronized void postLogin(final Map<String, String> params, final StringCallback callback) {
        // The signed string is passed to the login service as the request data, rather than
        // appended to a host.
        String signedQuery = buildSignedUrl("", params);
        NetApi.getInstance().getLoginApiService().login(signedQuery).enqueue(new NetCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any 2xx status counts as success here, while postRequest and getData accept
                    // only 200.
                    if (response.isSuccessful()) {
                        callback.onResult(((ResponseBody) response.body()).string());
                    } else {
                        // A non-success HTTP status resets the IpMgr state and reports an empty
                        // result, with no retry.
                        IpMgr.getInstance().resetIpStatus();
                        callback.onResult("");
                    }
                } catch (IOException e) {
                    callback.onResult("");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Only transport failures reach here. The failed host is marked, and the same
                // params map is resent while getConnectAbleHost is non-null. Retries therefore
                // keep going until IpMgr reports no connectable host.
                String host = call.request().url().host();
                IpMgr.getInstance().setUnableToConnect(host);
                if (IpMgr.getInstance().getConnectAbleHost() != null) {
                    postLogin(params, callback);
                } else {
                    // Once no host is left, the status is reset so later requests can try every
                    // host again, and the caller gets an empty string.
                    IpMgr.getInstance().resetIpStatus();
                    callback.onResult("");
                }
            }
        });
    }

    /**
     * The host string only chooses which service to call: it is compared with the three configured
     * hosts, and anything else goes to the funnel service. The query itself is always built with
     * an empty host.
     */
    private void postRequest(String host, Map<String, String> params, final StringCallback callback) {
        String signedQuery = buildSignedUrl("", params);
        Call call;
        // The user-centre host is matched first. If two configured hosts were equal, the earlier
        // branch would win.
        if (host.equals(ServerConfig.getInstance().getUserCenterHost())) {
            call = NetApi.getInstance().getWelfareApiService().welfare(signedQuery);
        } else if (host.equals(ServerConfig.getInstance().getAppStoreHost())) {
            call = NetApi.getInstance().getUserDataApiService().user_data(signedQuery);
        } else if (host.equals(ServerConfig.getInstance().getBaseHost())) {
            call = NetApi.getInstance().getSyncApiService().sync_user_info(signedQuery);
        } else {
            call = NetApi.getInstance().getFunnelApiService().funnel(signedQuery);
        }
        call.enqueue(new NetCallback() {
            @Override
            public void onResponse(Call call2, Response response) {
                try {
                    // Only exactly 200 counts as success. Other codes and read errors both yield
                    // an empty string.
                    if (response.code() == 200) {
                        callback.onResult(((ResponseBody) response.body()).string());
                    } else {
                        callback.onResult("");
                    }
                } catch (IOException e) {
                    callback.onResult("");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call2, Throwable t) {
                callback.onResult("");
            }
        });
    }


    /**
     * Unsigned GET of a full URL through the welfare service. Errors and non-200 responses yield
     * an empty string.
     */
    private synchronized void getData(String url, final StringCallback callback) {
        Call call = NetApi.getInstance().getWelfareApiService().http_get_data(url);
        call.enqueue(new NetCallback() {
            @Override
            public void onResponse(Call call2, Response response) {
                try {
                    if (response.code() == 200) {
                        callback.onResult(((ResponseBody) response.body()).string());
                    } else {
                        callback.onResult("");
                    }
                } catch (IOException e) {
                    callback.onResult("");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call2, Throwable t) {
                callback.onResult("");
            }
        });
    }


    /**
     * Signature: keys sorted by String.compareTo, empty or null values skipped, values
     * URL-encoded, then key=signKey appended and hashed. Example: {t=A, gameid=1} hashes
     * "gameid=1&t=A&key=<signKey>".
     */
    private String signParams(Map<String, String> params) {
        List<String> paramsList = new ArrayList<>(params.keySet());
        //排序
        Collections.sort(paramsList);
        //拼接字符串
        StringBuilder stringBuilder = new StringBuilder();
        // Sorting makes the signature independent of HashMap order, so it matches however
        // buildSignedUrl ordered the query.
        for (int i = 0; i < paramsList.size(); i++) {
            String key = paramsList.get(i);
            String value = params.get(key);
            if (value != null && !value.equals("")) {
                stringBuilder.append(key).append("=").append(URLEncoder.encode(value)).append("&");
            }
        }
        // Appended after the sorted pairs even when no pair was included, giving just
        // "key=<signKey>".
        stringBuilder.append("key=").append(signKey);
        // getBytes uses the platform default charset. It must match what the server uses to
        // recompute the hash.
        return HashUtil.hashBytes(stringBuilder.toString().getBytes());
    }

    /**
     * Builds the login verify value: device fields plus a local timestamp, joined as sorted
     * key=value pairs without URL encoding, then passed through CryptoUtil.encode.
     */
    private String buildVerifySign(String brand, String model, String imei) {
        try {
            String androidId = DeviceInfo.getAndroidId(context);
            String ldIndex = DeviceInfo.getDeviceIndex(context);
            String mac = DeviceInfo.getMacAddress(context);
            String safeDeviceId = DeviceInfo.getSafeDeviceId(context);
            String isMnq = String.valueOf(DeviceInfo.getEmulatorFlag(context));
            // Local time as fourteen digits, from year down to seconds. It is computed per call,
            // so each login gets a different verify value.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

            Map<String, String> params = new HashMap<>();
            params.put("sv",  LdApiConfig.VERSION_CODE);
            // The "" + prefix turns a null into the text "null". Unlike signParams, no pair is
            // ever dropped here.
            params.put("imei", "" + imei);
            params.put("mac", "" + safeDeviceId);
            params.put("ldindex", "" + ldIndex);
            params.put("brand", "" + brand);
            params.put("modle", "" + model);
            params.put("androidID", "" + androidId);
            params.put("androidMac", "" + mac);
            params.put("ismnq", "" + isMnq);
            params.put("gameid", "" + gameId);
            params.put("timestamp", "" + timeStamp);
            List<String> paramsList = new ArrayList<>(params.keySet());
            //排序
            Collections.sort(paramsList);
            //拼接字符串
            StringBuilder stringBuilder = new StringBuilder();
            // Sorting is case-sensitive, so androidID comes before androidMac ('I' sorts before
            // 'M'). The full order is androidID, androidMac, brand, gameid, imei, ismnq, ldindex,
            // mac, modle, sv, timestamp, and "&" goes only between pairs.
            for (int i = 0; i < paramsList.size(); i++) {
                String key = paramsList.get(i);
                if (i == 0) {
                    stringBuilder.append(key).append("=").append(params.get(key));
                } else {
                    stringBuilder.append("&").append(key).append("=").append(params.get(key));
                }
            }
            return CryptoUtil.encode(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was thrown. The empty string is then dropped from the
        // login query and signature, so the request goes out with no verify key.
        return "";
    }
}
