/*
 * Callback that spreads LdBitResult's fields into separate arguments; LDBitChargeView treats code
 * 0 as success.
 */
package com.ld.sdk.account.listener;

public interface LdBitListener {
    void ldBit(int code, String message, String amount, String bonus, String total, int extra, String remark);
}
