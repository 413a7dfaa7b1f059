/*
 * Reads the channel string from a file on external storage, at the path ServerConfig supplies, and
 * returns only the first line, trimmed.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.os.Environment;

import com.ld.sdk.account.api.ServerConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 读取外部存储上的渠道文件（ServerConfig.getChannelFilePath），内容为 "channelId-subChannelId"；文件不存在时返回空串
 */
public class ChannelReader {
    public static String readChannel(Context context) {
        // The configured path is appended to the storage directory as a string, so it must begin
        // with a separator to land inside it.
        File file = new File(Environment.getExternalStorageDirectory() + ServerConfig.getInstance().getChannelFilePath());
        // A missing path or a directory both give "".
        if (!file.isFile()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            // An empty file makes readLine return null, which also gives "".
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
