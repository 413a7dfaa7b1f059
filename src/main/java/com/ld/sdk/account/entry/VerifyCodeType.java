/*
 * Kinds of verification-code request; the constants hold no data, so they are told apart only by
 * identity.
 */
package com.ld.sdk.account.entry;

/**
 * 验证码类型，决定 ApiClient.requestVerifyCode 发送的请求
 */
public enum VerifyCodeType {
    TYPE_PHONE_REGISTER_CODE,
    TYPE_FIND_PASSWORD_CODE,
    TYPE_BANG_PHONE_CODE,
    TYPE_UNBIND_PHONE_CODE,
    TYPE_USER_GET_VERIFY_SMS_PHONE,
    TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS
}
