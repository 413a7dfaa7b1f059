/*
 * The MD5 digest of the key's UTF-8 bytes is 16 bytes long, which makes it an AES-128 key. The
 * text is Base64-decoded without line wrapping and then decrypted. A bad key, bad text or bad
 * padding throws to the caller.
 */
package com.ld.sdk.common.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密外部登录程序返回的结果：Base64 文本，AES/ECB/PKCS5Padding，密钥为 key 的 MD5 摘要
 */
public class CryptoUtil {
    public static String defaultKey = "ld-account-manager";

    public static String decrypt(String text, String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "AES"));
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }
}
