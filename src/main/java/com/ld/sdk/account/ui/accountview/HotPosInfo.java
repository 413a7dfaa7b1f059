/*
 * Immutable: the count is fixed in the constructor and only read afterwards.
 */
package com.ld.sdk.account.ui.accountview;

/**
 * 用户中心红点信息：未读消息数
 */
public class HotPosInfo {
    private final int newsNum;

    public HotPosInfo(int newsNum) {
        this.newsNum = newsNum;
    }

    public int getNewsNum() {
        return newsNum;
    }
}
