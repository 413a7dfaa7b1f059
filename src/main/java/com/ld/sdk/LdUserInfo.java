/*
 * SdkCore.getUserInfo fills this from the session, with uid taken from sessionId and token from
 * sign.
 */
package com.ld.sdk;

/**
 * 返回给游戏的当前用户信息
 */
public class LdUserInfo {
    public String uid;
    public String token;
    public String userName;
    public String nickName;
    public String mobile;
    public boolean isAdult;
}
