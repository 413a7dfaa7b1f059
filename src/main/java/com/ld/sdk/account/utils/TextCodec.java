/*
 * Converts text to and from Base64 of its UTF-8 bytes with NO_WRAP; SdCardUserStore uses it for
 * its users file.
 */
package com.ld.sdk.account.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 本地账号文件的编码：UTF-8 文本的 Base64，decode(encode(x)) == x
 */
public class TextCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public String decode(String text) {
        // Android's Base64.decode throws IllegalArgumentException on malformed input, and that
        // exception is not caught here.
        return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
    }
}
