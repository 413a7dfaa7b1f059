/*
 * Checks input for phone login, registration, password, nickname and real-name forms, and supplies
 * the message texts shown to users. Methods returning String give an empty string when every check
 * passes; otherwise they return the message of the first failing check, usually one of the
 * constants below. Methods taking a Context instead show that message as a short Toast and return
 * false. Format rules for phones, passwords and ID numbers come from FieldFormatUtils.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ld.sdk.account.utils.FieldFormatUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入校验及提示文本
 */

public class VerifyDesc {

    //sdk 初始化相关
    public static final String INIT_SUCCESS = "初始化成功";
    public static final String INIT_FAILURE = "初始化失败";
    public static final String INIT_PARAMETER_ERROR = "参数错误";

    //账号密码
    public static final String ACCOUNT_NUMBER_AND_PASSWORD_NULL = "账号或密码不能为空";

    //账号注册
    public static final String PHONE_NUMBER_NULL = "手机号不能为空";
    public static final String PHONE_NUMBER_FORMAT_ERROR = "手机号格式错误";
    public static final String VERIFY_CODE_NULL = "验证码不能为空";
    public static final String ACCOUNT_IS_NUMERIC = "账号不能为纯数字";
    public static final String LOGIN_PASSWORD_FORMAT_ERROR = "密码需为6-20位";
    public static final String TWICE_INPUT_PASSWORD_ATYPISM = "两次输入密码不一致";

    //设置相关
    public static final String NICK_NAME_NULL = "昵称不能为空";
    public static final String NICK_NAME_FORMAT_ERROR = "昵称不符合规范";
    public static final String REAL_NAME = "姓名不能为空";
    public static final String REAL_NAME_FORMAT_ERROR = "姓名格式错误";
    public static final String CARD_ID_NULL = "身份证号码不能为空";

    //登录信息
    public static final String LIMIT_LOGIN_USER_NO_BIND_PHONE = "限制登录，用户没有绑定手机";
    public static final String LOGIN_SUCCESS = "登录成功";

    /**
     * 手机号验证
     */
    public static String phoneValidation(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return PHONE_NUMBER_NULL;
        } else if (!FieldFormatUtils.isPhoneValid(phone)) {
            return PHONE_NUMBER_FORMAT_ERROR;
        } else {
            return "";
        }
    }

    /**
     * 手机号和验证码密码验证
     */
    public static String phoneAndCodePasswordValidation(String phone, String password, String code) {
        // Emptiness of phone and code is checked before any format check, so an empty code is
        // reported even when the phone is malformed. The password has no separate emptiness check
        // and is judged only by isPasswordValid.
        if (TextUtils.isEmpty(phone)) {
            return PHONE_NUMBER_NULL;
        } else if (TextUtils.isEmpty(code)) {
            return VERIFY_CODE_NULL;
        } else if (!FieldFormatUtils.isPhoneValid(phone)) {
            return PHONE_NUMBER_FORMAT_ERROR;
        } else if (!FieldFormatUtils.isPasswordValid(password)) {
            return LOGIN_PASSWORD_FORMAT_ERROR;
        } else {
            return "";
        }
    }

    /**
     * 手机号和验证码验证
     */
    public static String phoneAndCodeValidation(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            return PHONE_NUMBER_NULL;
        } else if (TextUtils.isEmpty(code)) {
            return VERIFY_CODE_NULL;
        } else if (!FieldFormatUtils.isPhoneValid(phone)) {
            return PHONE_NUMBER_FORMAT_ERROR;
        } else {
            return "";
        }
    }

    /**
     * 账号密码不能为空，密码格式验证
     */
    public static String accountAndPasswordValidation(String account, String password) {
        // A single message covers either field being empty.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return ACCOUNT_NUMBER_AND_PASSWORD_NULL;
        } else if (!FieldFormatUtils.isPasswordValid(password)) {
            return LOGIN_PASSWORD_FORMAT_ERROR;
        } else {
            return "";
        }
    }

    /**
     * 用于注册账号验证
     */
    public static String accountRegister(String account, String password, String rePwd) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(rePwd)) {
            return ACCOUNT_NUMBER_AND_PASSWORD_NULL;
        }

        // Numeric-only accounts are rejected before the password is examined, so "123456" with a
        // bad password reports ACCOUNT_IS_NUMERIC.
        if (isNumeric(account)) {
            return ACCOUNT_IS_NUMERIC;
        }
        if (!FieldFormatUtils.isPasswordValid(password)) {
            return LOGIN_PASSWORD_FORMAT_ERROR;
        }
        // The comparison is exact and case-sensitive, and runs only after the first password has
        // passed the format check.
        if (!password.equals(rePwd)) {
            return TWICE_INPUT_PASSWORD_ATYPISM;
        }
        return "";
    }

    /**
     * 用于设置新密码是验证
     */
    public static boolean passwordValidation(Context context, String old, String password, String rePwd) {
        // Stops at the first failure and shows only that message.
        if (!FieldFormatUtils.isPasswordValid(password)) {
            Toast.makeText(context, LOGIN_PASSWORD_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!password.equals(rePwd)) {
            Toast.makeText(context, TWICE_INPUT_PASSWORD_ATYPISM, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 用于设置昵称
     */
    public static boolean nickNameValidation(Context context, String nickName) {
        // nickName must be non-null, since equals is called on it directly. A name is rejected if
        // it holds a space, any of / \ : * ? " < > |, a tab, or any character in the Unicode Other
        // Symbol category, such as most emoji; e.g. "a b" and "a|b" fail.
        if (nickName.equals("")) {
            Toast.makeText(context, NICK_NAME_NULL, Toast.LENGTH_SHORT).show();
            return false;
        } else if (nickName.contains(" ")
                || (nickName.matches(".*[/\\\\:*?\"<>|\t].*"))
                || (nickName.matches(".*\\p{So}.*"))
                ) {
            Toast.makeText(context, NICK_NAME_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 身份证号验证 和 姓名验证
     */
    public static String verifyIdCard(String idCardNumber, String name) {
        // name and idCardNumber must be non-null. A name with a middle dot must be Han characters
        // in U+4E00 to U+9FA5, one dot, then more such characters, so "阿·木" passes and "阿··木"
        // fails. Otherwise the name must be at least two such characters, so "王" fails and "王五"
        // passes.
        if (name.equals("")) {
            return REAL_NAME;
        } else if (name.contains("·") || name.contains("•")) {
            if (!name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$")) {
                return REAL_NAME_FORMAT_ERROR;
            }
        } else {
            if (!name.matches("^[\\u4e00-\\u9fa5]+$") || name.length() <= 1) {
                return REAL_NAME_FORMAT_ERROR;
            }
        }
        if (idCardNumber.equals("")) {
            return CARD_ID_NULL;
        }
        // The ID number is accepted when formatIdCard returns it unchanged. Otherwise the third
        // element of parseIdCard's result becomes the message, and a third element equal to the
        // input counts as success.
        String info = FieldFormatUtils.formatIdCard(idCardNumber);
        if (info.equals(idCardNumber)) {
            return "";
        }
        String[] parsed = FieldFormatUtils.parseIdCard(idCardNumber);
        if (parsed != null && parsed[2] != null) {
            info = parsed[2];
            if (info.equals(idCardNumber)) {
                info = "";
            }
        }

        // When parseIdCard gives no third element, the formatIdCard output itself is returned as
        // the message.
        return info;
    }

    /**
     * 匹配是否是纯数字
     */
    public static boolean isNumeric(String str) {
        // "[0-9]*" also matches the empty string, so "" counts as numeric, and only ASCII digits
        // count; accountRegister rules out empty accounts before calling this.
        Matcher matcher = Pattern.compile("[0-9]*").matcher(str);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }

}
