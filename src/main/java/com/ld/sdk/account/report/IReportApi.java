/*
 * Contract for a report plugin: init, register report, and resume and pause hooks. InitInfo here
 * is this package's class, not the one in entry.info.
 */
package com.ld.sdk.account.report;

import android.content.Context;

/**
 * 数据上报插件接口
 */
public interface IReportApi {
    void init(Context context, InitInfo initInfo);

    void setRegister(RegInfo regInfo);

    void onResume(Context context);

    void onPause(Context context);
}
