/*
 * Looks up Settings.Secure.ANDROID_ID through the context's ContentResolver and returns it as
 * stored, with no fallback.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识：Android ID
 */
public class DeviceIdUtils {
    public static String readId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
