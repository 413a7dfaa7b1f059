/*
 * The channel is keyed by package name, in a preferences file separate from SharedPrefsUtil's.
 */
package com.ld.sdk.account.utils;

import android.content.Context;

/**
 * 读取宿主写入的渠道，格式为 "channelId-subChannelId"，没有时返回空串
 */
public class SpChannelUtil {
    public static String getSpChannel(Context context, String packageName) {
        return context.getSharedPreferences("ld_sp_channel", Context.MODE_PRIVATE).getString(packageName, "");
    }
}
