/*
 * Parses the login response into a LoginResult. The response may carry an error node, a login
 * node, or the fields at the root with a code, and each shape sets status and msg its own way.
 * Status 1 then pulls the account, token, VIP, real-name and profile fields from that same node,
 * the VIP notice through parseUserNotice and the message list through
 * MessageListResult.parseMessageList. Empty content yields status 1002 with a network error
 * message, and malformed data yields -1.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import com.ld.sdk.account.entry.account.CouponItem;
import com.ld.sdk.account.entry.info.UserNoticeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 用户登录结果接口返回值
 */
public class LoginResult extends BaseResult {
    //用户id
    public String uid;
    //用户token
    public String token;
    //当前账号是否已经验证手机
    public boolean hasPhone;
    //当前账号用户绑定的手机号码
    public String phone;
    /**
     * Filled only when status is 1. vipLevel and chargeTotalAmount come from required keys; the
     * others default to "" when absent.
     */
    public String vipLevel;
    public String chargeTotalAmount;
    public String timestamp;
    public String loginFlag;
    public String loginKey;
    //当前游戏id
    public String gameId;
    //vip等级提升
    public int vipUp;
    //快速注册标识
    public String quickReg;
    public String verifyPhone;
    public String realName;
    public String cardId;
    public String nickname;
    public String portraitUrl;
    public String reservedText1;
    public String reservedText2;
    public String reservedText3;
    public String reservedText4;
    /**
     * Built by parseUserNotice from the same node as the login fields.
     */
    public UserNoticeInfo userNoticeInfo;
    /**
     * Set only when the node has a non-null msg_list array.
     */
    public MessageListResult msgList;
    public int verifyId;
    public boolean isAdult;
    public int isRegPhone;

    /**
     * 获取用户vip公告信息
     */
    public static UserNoticeInfo parseUserNotice(JSONObject param) {
        // Reads the notice keys from the given node. hasVipNotice is true only when ispn is "1". A
        // non-numeric ispn makes Integer.valueOf throw, and the catch then returns null instead of
        // a partial notice.
        try {
            UserNoticeInfo noticeInfo = new UserNoticeInfo();
            String ispn = param.optString("ispn");
            if (ispn != null && !ispn.equals("")) {
                noticeInfo.hasVipNotice = Integer.valueOf(ispn) == 1;
            }
            noticeInfo.title = param.optString("pntitle");
            noticeInfo.title = param.optString("pntitle");
            noticeInfo.content = param.optString("pncontent");
            noticeInfo.link = param.optString("pnlink");
            noticeInfo.qq = param.optString("pnqq");
            noticeInfo.weChat = param.optString("pnwx");
            noticeInfo.remindCouponsList = CouponItem.getCouponList(param);

            return noticeInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析login接口响应数据
     */
    public static LoginResult parseLogin(String content) {
        LoginResult loginResult = new LoginResult();
        if (TextUtils.isEmpty(content)) {
            loginResult.status = 1002; //# 1002-无网络或其他导致 http请求失败
            loginResult.msg = "网络异常！";
            return loginResult;
        }
        // A non-numeric code or type counts as unparseable data (status -1), like a JSONException.
        try {
            JSONObject jsonObject = new JSONObject(content);
            // 无error/login节点时直接从根节点读取数据
            JSONObject loginObject = jsonObject;
            // An error node gives status 0 with its info. Otherwise a login node gives its type
            // and info. Otherwise the root code is used, where 0 maps to 1 with "登录成功" and any
            // other code is kept with the root msg. For example, {"code":"0","uid":...} gives
            // status 1 with fields read from the root, and {"code":"5","msg":"x"} gives status 5
            // and msg "x".
            if (jsonObject.isNull("error")) {
                if (jsonObject.isNull("login")) {
                    loginResult.status = Integer.parseInt(jsonObject.getString("code"));
                    if (loginResult.status == 0) {
                        loginResult.status = 1; // 1  登录成功 , 0登录失败， -1解析异常
                        loginResult.msg = "登录成功";
                    } else {
                        // getString throws when msg is absent, which turns the result into status
                        // -1.
                        loginResult.msg = jsonObject.getString("msg");
                    }
                } else {
                    loginObject = jsonObject.optJSONObject("login");
                    loginResult.msg = loginObject.optString("info");
                    loginResult.status = Integer.parseInt(loginObject.optString("type"));
                }
            } else {
                loginObject = jsonObject.optJSONObject("error");
                loginResult.status = 0;
                loginResult.msg = loginObject.optString("info");
            }
            // Only success reads the detail fields. loginObject points at whichever node supplied
            // the status, which is the root in the code shape.
            if (loginResult.status == 1) {
                loginResult.gameId = loginObject.optString("gameid");
                // uid, vipLevel and charge_total_amount are required. If any is absent, the whole
                // result becomes status -1 even though the status above was 1.
                loginResult.uid = loginObject.getString("uid");
                // The token falls back to the sign key when token is absent or null.
                if (loginObject.isNull("token")) {
                    loginResult.token = loginObject.getString("sign");
                } else {
                    loginResult.token = loginObject.getString("token");
                }
                loginResult.hasPhone = loginObject.optInt("hasPhone") == 1;
                loginResult.phone = loginObject.optString("phone");
                loginResult.vipLevel = loginObject.getString("vipLevel");
                loginResult.chargeTotalAmount = loginObject.getString("charge_total_amount");
                loginResult.timestamp = loginObject.optString("timestamp");

                loginResult.vipUp = loginObject.optInt("vipup");
                loginResult.isAdult = loginObject.optInt("isadult") == 1;
                loginResult.userNoticeInfo = parseUserNotice(loginObject);
                loginResult.quickReg = loginObject.optString("quickReg");
                loginResult.verifyPhone = loginObject.optString("verifyPhone");
                loginResult.isRegPhone = loginObject.optInt("is_reg_phone");
                loginResult.realName = loginObject.optString("realname");
                loginResult.cardId = loginObject.optString("cardID");
                loginResult.nickname = loginObject.optString("nickname");
                loginResult.portraitUrl = loginObject.optString("portraiturl");
                loginResult.verifyId = loginObject.optInt("verifyID");

                loginResult.loginFlag = loginObject.optString("loginflag");
                loginResult.loginKey = loginObject.optString("loginkey");

                if (!loginObject.isNull("msg_list")) {
                    // The array is serialized back to text and parsed in the bare-array mode,
                    // which marks the message list with type 1.
                    loginResult.msgList = MessageListResult.parseMessageList(String.valueOf(loginObject.getJSONArray("msg_list")), false);
                }

            }

        } catch (JSONException | NumberFormatException e) {
            loginResult.msg = "登录返回数据解析异常";
            loginResult.status = -1;
            e.printStackTrace();
        }

        return loginResult;
    }
}
