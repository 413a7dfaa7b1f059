/*
 * Shows the given text as a short Toast in the given context.
 */
package com.ld.sdk.charge.util;

import android.content.Context;
import android.widget.Toast;

class ToastUtils {
    static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
