/*
 * Carries the registered user name passed to IReportApi.setRegister.
 */
package com.ld.sdk.account.report;

/**
 * 注册上报信息
 */
public class RegInfo {
    public String userName;
}
