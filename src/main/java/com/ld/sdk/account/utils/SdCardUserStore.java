/*
 * Each public write re-reads the users file and rewrites it whole. saveUser merges one entry in
 * front through mergeUser, and removeUser drops every matching name. Both are synchronized on the
 * class, so two writes in this process do not interleave. read returns "" for a missing or
 * unreadable file, which loadUsers turns into an empty list rather than null.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.os.Environment;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.PublicUserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备上各游戏共享的账号存储：外部存储的 ldshare 目录，由宿主（如模拟器）创建。
 * 目录存在时 AccountFileSystem 优先使用它；账号列表以 TextCodec 编码的 JSON 保存在 users 文件，设备号保存在 deviceid 文件。
 */
public class SdCardUserStore {
    /**
     * The directory is never created here; isAvailable only reports whether it already exists and
     * is writable.
     */
    private static File dir() {
        return new File(Environment.getExternalStorageDirectory(), "ldshare");
    }

    public static boolean isAvailable(Context context) {
        return dir().isDirectory() && dir().canWrite();
    }

    public static boolean hasDeviceId(Context context) {
        return new File(dir(), "deviceid").isFile();
    }

    public static String readDeviceId(Context context) {
        // trim drops trailing whitespace such as a final newline.
        return read(new File(dir(), "deviceid")).trim();
    }

    public static List<PublicUserInfo> loadUsers(Context context) {
        String text = read(new File(dir(), "users"));
        // Example: a missing or empty file gives "", which skips decoding and yields a new empty
        // list.
        List<PublicUserInfo> users = text.isEmpty() ? null : AccountFileSystem.parseJson(new TextCodec().decode(text));
        return users == null ? new ArrayList<PublicUserInfo>() : users;
    }

    public static synchronized void saveUser(Context context, PublicUserInfo info) {
        writeUsers(mergeUser(loadUsers(context), info));
    }

    public static synchronized void removeUser(Context context, String userName) {
        List<PublicUserInfo> users = loadUsers(context);
        // Iterates backwards so removing index i does not shift the next entry to be checked;
        // every entry with the name is removed.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (userName.equals(users.get(i).username)) {
                users.remove(i);
            }
        }
        writeUsers(users);
    }

    /**
     * 同名账号被替换，新账号放在列表最前
     */
    public static List<PublicUserInfo> mergeUser(List<PublicUserInfo> users, PublicUserInfo info) {
        // Example: [a, b, c] merged with a new b gives [b(new), a, c]; stored entries with a null
        // username are also dropped.
        List<PublicUserInfo> merged = new ArrayList<>();
        merged.add(info);
        if (users != null) {
            for (PublicUserInfo user : users) {
                if (user.username != null && !user.username.equals(info.username)) {
                    merged.add(user);
                }
            }
        }
        return merged;
    }

    private static void writeUsers(List<PublicUserInfo> users) {
        String json = AccountFileSystem.getInstance().toJson(users);
        try (FileOutputStream out = new FileOutputStream(new File(dir(), "users"))) {
            // A null JSON result is written as an encoded empty list, so the file always holds
            // valid encoded JSON.
            out.write(new TextCodec().encode(json == null ? "{\"list\":[]}" : json).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String read(File file) {
        if (!file.isFile()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // Sized from the file length; the loop repeats because read may return fewer bytes
            // than asked, and n stops short if the file ends early.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
