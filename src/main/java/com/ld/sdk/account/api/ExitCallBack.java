/*
 * DefaultSdkImpl sends EXIT only after logging out, and sends STAY without touching the session.
 */
package com.ld.sdk.account.api;

/**
 * 退出确认结果：code 1 退出游戏，0 继续游戏
 */
public interface ExitCallBack {
    int EXIT = 1;
    int STAY = 0;

    void callback(int code, String msg);
}
