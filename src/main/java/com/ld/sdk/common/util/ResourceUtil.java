/*
 * Resolves resources in the app's own package by type and name, and Android's getIdentifier gives
 * 0 for an unknown name. getResourceId and getResId only delegate to getIdentifier. findView
 * resolves an id name, then searches the root view.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.view.View;

/**
 * 按名称查找应用包内的资源，参数顺序为 (context, type, name)
 */
public class ResourceUtil {
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    public static int getResId(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    public static View findView(Context context, String idName, View root) {
        return root.findViewById(getIdentifier(context, "id", idName));
    }
}
