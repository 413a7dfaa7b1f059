/*
 * Both ints are sent as decimal strings, so event 3 with step 1 goes out as "3" and "1". The
 * server's reply reaches an empty callback and is dropped.
 */
package com.ld.sdk.common.util;

import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.ApiClient;
import com.ld.sdk.account.api.StringCallback;

/**
 * 界面操作步骤上报，经 ApiClient.reportEvent 发往漏斗统计；SDK 初始化完成前不上报
 */
public class ActionReporter {
    public static void report(int event, int step) {
        if (!AccountManager.getInstance().isInitialized()) {
            return;
        }
        // init 已创建 ApiClient 实例，这里取到的就是它
        ApiClient.getInstance(null).reportEvent(String.valueOf(event), String.valueOf(step), new StringCallback() {
            @Override
            public void onResult(String result) {
            }
        });
    }
}
