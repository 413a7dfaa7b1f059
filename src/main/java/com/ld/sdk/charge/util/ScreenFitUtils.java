/*
 * Static helpers for a display check, a system library probe, a clipboard copy, launching a
 * group-join link and looking up installed packages; only isXhdpiAndLandscape keeps state, in two
 * static fields.
 */
package com.ld.sdk.charge.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;

import com.ld.sdk.account.api.LdApiConfig;

import java.io.File;
import java.util.List;

public class ScreenFitUtils {

    private static int mDpi = 0;
    public static boolean isLandscape = false ;


    public static boolean isXhdpiAndLandscape(Context c) {
        // Density and orientation are read only on the first call, while mDpi is 0; later calls
        // reuse both, even after the screen rotates.
        if (mDpi == 0) {
            mDpi = c.getResources().getDisplayMetrics().densityDpi;
            isLandscape = c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ;
        }

        // 320 dpi is the xhdpi density bucket.
        return mDpi >= 320 && isLandscape == true;
    }


    public static boolean isFileExists() {
        File libFile = new File("/system/lib/" + "libldutils.so");
        if (libFile.exists()) {
            return true;
        }

        return false;
    }

    public static void copyQQGroup(Context c) {

        // Copies LdApiConfig.QQ to the clipboard as plain text with no label, then confirms with a
        // toast.
        ClipboardManager cm = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData clipData = ClipData.newPlainText(null, LdApiConfig.QQ);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(clipData);
        ToastUtils.showToast(c, "QQ群复制成功");
    }

    public static boolean joinQQGroup(Context c, String key){
        Intent intent = new Intent();
        // The key is appended without encoding, so it must already be URL-safe.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // Any exception from startActivity, such as no app handling the scheme, turns into false.
        try {
            c.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInstall(Context c, String pkgName){
        PackageManager packageManager = c.getPackageManager();
        // Exact, case-sensitive match over the whole installed-package list; a null list returns
        // false.
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String packageName = pInfo.get(i).packageName;
                if (pkgName.equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }
}
