/*
 * Reads and writes strings in one private preferences file; a missing key reads as "".
 */
package com.ld.sdk.account.utils;

import android.content.Context;

public class SharedPrefsUtil {
    private static final String NAME = "ld_sdk_prefs";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
