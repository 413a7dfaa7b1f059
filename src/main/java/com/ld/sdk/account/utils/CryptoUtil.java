/*
 * Both public methods run the same aes routine and differ only in the key constant they pass; the
 * output is Base64 without line breaks.
 */
package com.ld.sdk.account.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加 Base64：encode 用于发往服务器的密码与校验串，encrypt 用于本地保存的 uid_token
 */
public class CryptoUtil {
    static final String TRANSPORT_KEY = "ldsdk-login-2380";
    static final String STORE_KEY = "ldsdk-store-2380";

    /**
     * null 编码为空串
     */
    public static String encode(String text) {
        // Only encode maps null to ""; encrypt passes null straight to aes.
        return text == null ? "" : aes(text, TRANSPORT_KEY);
    }

    public static String encrypt(String text) {
        return aes(text, STORE_KEY);
    }

    private static String aes(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key string's UTF-8 bytes are the AES key, so they must be 16, 24 or 32 bytes
            // long or init throws.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any crypto failure becomes an unchecked exception, so callers get no fallback value.
            throw new IllegalStateException(e);
        }
    }
}
