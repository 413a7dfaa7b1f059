/*
 * Report plugin settings, separate from the entry.info InitInfo that shares its name.
 */
package com.ld.sdk.account.report;

/**
 * 上报插件的初始化参数
 */
public class InitInfo {
    public String gameId;
    public String channelId;
}
