/*
 * Finds the optional plugin file and instantiates its classes through one lazily created
 * DexClassLoader whose parent is the app's class loader. isLoadable and isPluginReady both only
 * test that the file exists. load and loadPlugin each build a new object of their named class on
 * every call, and they share the loader.
 */
package com.ld.sdk;

import android.content.Context;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * 加载可选插件：应用私有目录下的 plugin/ldsdk_plugin.apk。
 * 插件提供 com.ld.sdk.plugin.SdkApiImpl（ISdkApi）与 com.ld.sdk.plugin.ReportApiImpl（IReportApi）。
 */
class PluginLoader {
    private static PluginLoader instance;
    private ClassLoader classLoader;

    static synchronized PluginLoader getInstance() {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    private File pluginFile(Context context) {
        return new File(context.getFilesDir(), "plugin/ldsdk_plugin.apk");
    }

    boolean isLoadable(Context context) {
        return pluginFile(context).isFile();
    }

    boolean isPluginReady(Context context) {
        return isLoadable(context);
    }

    Object load(Context context) throws Exception {
        return newInstance(context, "com.ld.sdk.plugin.SdkApiImpl");
    }

    Object loadPlugin(Context context) throws Exception {
        return newInstance(context, "com.ld.sdk.plugin.ReportApiImpl");
    }

    private synchronized Object newInstance(Context context, String className) throws Exception {
        if (classLoader == null) {
            // The loader is built once per process and reused, so a plugin file replaced later is
            // not reread; optimized dex goes to a private app directory.
            File optimized = context.getDir("plugin_dex", Context.MODE_PRIVATE);
            classLoader = new DexClassLoader(pluginFile(context).getAbsolutePath(), optimized.getAbsolutePath(),
                    null, context.getClassLoader());
        }
        return classLoader.loadClass(className).newInstance();
    }
}
