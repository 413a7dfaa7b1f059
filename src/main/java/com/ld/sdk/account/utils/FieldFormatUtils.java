/*
 * Static checks for phone numbers, passwords and 18-character ID numbers, plus helpers for system
 * properties, files, unique names and blank text. The ID checks share birthday, which strictly
 * parses characters 7 to 14 as a date. formatIdCard adds the weighted check digit, and parseIdCard
 * builds on both.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * 输入格式校验与文件、系统属性工具
 */
public class FieldFormatUtils {
    public static final String ID_CARD_FORMAT_ERROR = "身份证号码格式错误";
    public static final String ID_CARD_CHECK_ERROR = "身份证号码校验错误";

    /**
     * One weight for each of the first 17 digits; the weighted sum mod 11 indexes ID_CHECKS to
     * give the required last character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECKS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 11 位大陆手机号，1 开头，第二位 3-9
     */
    public static boolean isPhoneValid(String phone) {
        // Example: "13800138000" passes; "12800138000" fails on the second digit, and ten digits
        // fail on length.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 密码 6-20 位
     */
    public static boolean isPasswordValid(String password) {
        // Counts UTF-16 chars; the content of the password is not checked.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    /**
     * 18 位居民身份证：有效时原样返回，否则返回错误提示
     */
    public static String formatIdCard(String id) {
        // birthday also rejects impossible dates, such as a month of 13, even when the pattern
        // matches.
        if (id == null || !id.matches("^\\d{17}[\\dXx]$") || birthday(id) == null) {
            return ID_CARD_FORMAT_ERROR;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Example: a weighted sum of 167 gives 167 % 11 = 2, so the last character must be X
            // or x.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // A lowercase x is accepted, and the id is returned as given, still lowercase.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECKS[sum % 11] ? id : ID_CARD_CHECK_ERROR;
    }

    /**
     * 返回 {出生日期 yyyy-MM-dd, 性别, formatIdCard 的结果}；长度或日期不符时返回 null
     */
    public static String[] parseIdCard(String id) {
        // Only the length is checked here; the third element may be one of the error texts from
        // formatIdCard.
        if (id == null || id.length() != 18) {
            return null;
        }
        String birthday = birthday(id);
        if (birthday == null) {
            return null;
        }
        char genderDigit = id.charAt(16);
        // The 17th character decides: an odd digit gives 男, while an even digit or a non-digit
        // gives 女.
        String gender = Character.isDigit(genderDigit) && (genderDigit - '0') % 2 == 1 ? "男" : "女";
        return new String[]{birthday, gender, formatIdCard(id)};
    }

    private static String birthday(String id) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd");
            // Non-lenient parsing throws on dates like 19990230 instead of rolling them into
            // March, and birthday turns that into null.
            in.setLenient(false);
            // New formatter instances on each call, because SimpleDateFormat must not be shared
            // between threads.
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(id.substring(6, 14)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 读取 android.os.SystemProperties，失败时返回空串
     */
    public static String getSystemProperty(Context context, String key) {
        try {
            // Reached by reflection because SystemProperties is not part of the public SDK.
            Class<?> clazz = context.getClassLoader().loadClass("android.os.SystemProperties");
            // get is static, so it is invoked with a null target; any lookup or invoke failure
            // falls through to "".
            return (String) clazz.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 文件字节数，文件不存在时为 0
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        // A directory also gives 0.
        return file.isFile() ? file.length() : 0;
    }

    /**
     * 含点的后缀，如 ".jpg"；没有后缀时返回空串
     */
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Examples: "a/photo.jpg" gives ".jpg", "x.tar.gz" gives ".gz", ".profile" gives ""
        // because the dot is first, and "name." gives ".".
        return dot <= 0 ? "" : name.substring(dot);
    }

    public static String getUniqueName() {
        // 32 hex characters once the four dashes are removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 空白文本视为无效
     */
    public static boolean isInvalidText(String text) {
        // Example: "   " and "" are invalid, null too.
        return TextUtils.isEmpty(text) || text.trim().length() == 0;
    }
}
