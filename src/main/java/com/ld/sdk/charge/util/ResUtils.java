/*
 * Looks up resources in the app's own package by type and name; findViewByName turns an id name
 * into an id and searches the given root view for it.
 */
package com.ld.sdk.charge.util;

import android.content.Context;
import android.view.View;

/**
 * 按名称查找应用包内的资源，参数顺序为 (context, type, name)
 */
public class ResUtils {
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View findViewByName(Context context, String idName, View root) {
        return root.findViewById(getResId(context, "id", idName));
    }
}
