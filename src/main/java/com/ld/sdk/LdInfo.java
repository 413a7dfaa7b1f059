/*
 * Carries the game's app secret into init, where DefaultSdkImpl copies it into InitInfo.
 */
package com.ld.sdk;

/**
 * 游戏传入的初始化参数
 */
public class LdInfo {
    public String appSecret;
}
