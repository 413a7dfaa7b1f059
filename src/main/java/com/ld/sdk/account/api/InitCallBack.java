package com.ld.sdk.account.api;

/**
 * 初始化结果：code 1000 成功，其余为 AccountManager 给出的错误码
 */
public interface InitCallBack {
    void callback(int code, String msg);
}
