/*
 * DefaultSdkImpl sends FAILED when nobody is logged in and UNPAID whenever its payment dialog is
 * dismissed.
 */
package com.ld.sdk.account.api;

/**
 * 支付结果：PAID 已支付，UNPAID 关闭时订单未支付，FAILED 无法发起支付
 */
public interface PayCallback {
    int PAID = 1000;
    int UNPAID = 1001;
    int FAILED = 1002;

    void callback(int code, String msg, String orderId);
}
