package com.ld.sdk.account.api.result;

/**
 * 接口返回值基类：status 1 成功，0 失败，-1 数据错误
 */
public class BaseResult {
    public int status;
    public String msg;
}
