/*
 * SessionDatabase stores only user name, password, login info, login way, auto login, hide bind
 * phone, mobile, nick name and avatar url. The other fields live only in memory and read back at
 * their defaults.
 */
package com.ld.sdk.account.entry.info;

/**
 * 当前登录账号的会话信息，按用户名保存在 SessionDatabase 中
 */
public class Session {
    public String userName;
    public String password;
    public String loginInfo;
    public int loginWay;
    public int autoLogin;
    public int hideBindPhone;
    public boolean isLogin;
    public String sessionId;
    public String sign;
    public boolean hasPhone;
    public String mobile;
    public boolean isPhoneRegister;
    public String realName;
    public String cardId;
    public boolean isAdult;
    public int vipup;
    public String timestamp;
    public String nickName;
    public String avatarUrl;
    public String score;
    public String ldbit;
    public String vipLevel;
    public String loginflag;
}
