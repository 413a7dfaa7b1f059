/*
 * Thin wrapper over android.util.Log.d, with a fixed tag for the one-argument form.
 */
package com.ld.sdk.account.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "ldsdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null"; the one-argument form passes
        // msg unchanged.
        Log.d(tag, String.valueOf(msg));
    }
}
