package com.ld.sdk.account.api;

/**
 * 进入游戏结果：code 0 成功，2 网络错误，3 服务器拒绝
 */
public interface EntryCallback {
    void callback(int code, String msg);
}
