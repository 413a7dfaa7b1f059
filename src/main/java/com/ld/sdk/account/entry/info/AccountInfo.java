/*
 * Mutable holder for account request values; nothing here checks them, so unset fields stay null,
 * 0 or false.
 */
package com.ld.sdk.account.entry.info;

/**
 * 账号请求参数
 */
public class AccountInfo {
    public String userName;
    public String password;
    public String confirmNewPwd;
    public String oldPassword;
    public String phone;
    public String verifyCode;
    public String loginInfo;
    public int loginWay;
    public boolean isAutoLogin;
    public String nickName;
    public String realName;
    public String card;
}
