/*
 * The input is trimmed, parsed and stripped of trailing zeros, so "10.50" gives "10.5". Input that
 * cannot be parsed, null included, is returned unchanged.
 */
package com.ld.sdk.common.util;

import java.math.BigDecimal;

/**
 * 金额显示：去掉多余的小数位，如 "10.00" 显示为 "10"
 */
public class AmountFormatter {
    public static String formatAmount(String amount) {
        try {
            return new BigDecimal(amount.trim()).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return amount;
        }
    }

    public static String formatOriginalAmount(String amount) {
        return "原价" + formatAmount(amount) + "元";
    }
}
