/*
 * Guesses whether the app runs in an emulator by matching substrings in the build constants for
 * fingerprint, model, hardware and product.
 */
package com.ld.sdk.account.emulator;

import android.content.Context;
import android.os.Build;

/**
 * 按系统构建信息判断是否运行在模拟器中
 */
public class EmulatorDetector {
    public static boolean isEmulator(Context context) {
        // String.valueOf turns a null build field into the text "null", so none of the checks can
        // throw. Each match is case sensitive.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || fingerprint.contains("robolectric")
                || String.valueOf(Build.MODEL).contains("Emulator")
                || String.valueOf(Build.HARDWARE).contains("goldfish")
                || String.valueOf(Build.HARDWARE).contains("ranchu")
                || String.valueOf(Build.PRODUCT).contains("sdk");
    }
}
