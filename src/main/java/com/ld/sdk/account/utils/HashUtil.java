/*
 * Computes MD5 through MessageDigest. hash encodes the text as UTF-8 and hands it to hashBytes,
 * which writes each digest byte as two lowercase hex digits, so the result is always 32
 * characters.
 */
package com.ld.sdk.account.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要，结果为小写十六进制
 */
public class HashUtil {
    public static String hash(String text) {
        try {
            return hashBytes(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always available on Java platforms, so this path is not expected; null text
            // still throws NullPointerException.
            throw new IllegalStateException(e);
        }
    }

    public static String hashBytes(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff maps negative bytes to 0 to 255, so byte -1 prints "ff" rather than a
                // sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
