/*
 * Stored by DefaultSdkImpl.showVerifyDialog and called by SdkCore.notifyVerifyResult.
 */
package com.ld.sdk.account.api;

/**
 * 实名认证结果：code 1000 认证成功，isAdult 表示是否成年
 */
public interface VerifyIdCardListener {
    void callback(int code, String msg, boolean isAdult);
}
