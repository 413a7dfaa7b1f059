/*
 * Holds init settings, including several server addresses; nothing here fills in defaults or
 * checks them.
 */
package com.ld.sdk.account.entry.info;

/**
 * sdk初始化参数
 */
public class InitInfo {
    public String appSecret;
    public boolean isAutoInit;
    public String rootDir;
    public String channelFile;
    public String newAccountFile;
    public String hostUrl;
    public String welfareUrl;
    public String syncUrl;
}
