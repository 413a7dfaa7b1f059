/*
 * Builds a LoadingDialog on the activity and sets its message and whether it can be cancelled. It
 * shows the dialog, and only then starts its animation.
 */
package com.ld.sdk.common.util;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.charge.util.LoadingDialog;

/**
 * 显示加载对话框，由调用方关闭
 */
public class LdDialogHelper {
    public static Dialog showProgress(Activity activity, String message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        dialog.startAnim();
        return dialog;
    }
}
