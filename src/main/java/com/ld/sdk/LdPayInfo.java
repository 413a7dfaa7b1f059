/*
 * orderId names the order in the QR code and in pay callbacks; attach replaces it for analytics
 * only.
 */
package com.ld.sdk;

/**
 * 游戏传入的支付参数
 */
public class LdPayInfo {
    public String orderId;
    public String amount;
    public String productName;
    public String attach;
}
