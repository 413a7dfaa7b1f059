/*
 * Holds one notice, with pntype kept as received.
 */
package com.ld.sdk.account.entry.info;

/**
 * 初始化公告
 */
public class NoticeInfo {
    public String imageUrl;
    public String respondUrl;
    public String title;
    public String content;
    public int pntype;
}
