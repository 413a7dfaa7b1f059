/*
 * The token is the source text, a dot, and then the hash of the source with the app secret
 * appended to it.
 */
package com.ld.sdk.charge.util;

import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.utils.HashUtil;

/**
 * 二维码支付令牌：原文加 MD5(原文 + appSecret) 签名，用 "." 连接
 */
public class SignUtils {
    public static String sign(String src) {
        return src + "." + HashUtil.hash(src + LdSdkManger.getInstance().getAppSecret());
    }
}
