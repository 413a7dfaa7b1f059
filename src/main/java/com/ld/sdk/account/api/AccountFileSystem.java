/*
 * Keeps the account list in two places: a session database opened through SessionDatabase, and a
 * shared-storage user list. SdCardUserStore handles the shared list when it reports itself
 * available; otherwise an encoded JSON file holds it. autoLoadUser and getUserList read the
 * database first, then fall back to or merge in the shared list. syncSaveUserData writes the
 * database and then, for qualifying sessions, the shared list, and deleteUser removes a name from
 * both. File access goes through read and write, which pass text through TextCodec, and through
 * parseJson and toJson, which map between PublicUserInfo objects and a JSON object holding a
 * "list" array.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ld.sdk.account.db.SessionDatabase;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.utils.Logger;
import com.ld.sdk.account.utils.SdCardUserStore;
import com.ld.sdk.account.utils.TextCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFileSystem {
    private static final String TAG = "AccountFileSystem";
    private static AccountFileSystem instance;
    /**
     * Older file location, built from the external storage root plus the path ServerConfig
     * supplies; only autoLoadUser reads it, to seed the newer file.
     */
    private final String publicUserFilePath = Environment.getExternalStorageDirectory() + ServerConfig.getInstance
            ().getUserInfoFilePath();
    /**
     * Current file location under the ldsdk folder of external storage; every other file read and
     * write in this class targets this path.
     */
    private final String publicNewUserFilePath = Environment.getExternalStorageDirectory() + "/ldsdk/ld_new_user_info" +
            ".properties";

    private AccountFileSystem() {
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static AccountFileSystem getInstance() {
        if (instance == null) {
            instance = new AccountFileSystem();
        }
        return instance;
    }

    /**
     * Calls SessionDatabase.open only for its side effects; the returned object is not kept.
     */
    public void createBaseDB(Context context) {
        SessionDatabase.open(context);
    }

    /**
     * Returns the session to log in with automatically: the first database session if any exist,
     * otherwise one built from the front entry of the shared list, or null when neither source has
     * a user.
     */
    public Session autoLoadUser(Context context) {
        // One-time copy: when only the old file exists, its decoded content is re-encoded into the
        // new file, so later reads find it at the new path.
        if (!new File(publicNewUserFilePath).exists() && new File(publicUserFilePath)
                .exists()) {
            write(read(publicUserFilePath), publicNewUserFilePath);
        }
        Session session = null;
        Session[] sessions = SessionDatabase.open(context).getAll();
        if (sessions != null && sessions.length > 0) {
            session = sessions[0];
        } else {
            PublicUserInfo info = getFrontUser(context);
            if (info != null) {
                session = new Session();
                session.userName = info.username;
                session.password = info.password;
                session.loginWay = info.login_way;
                session.loginInfo = info.login_info;
                // A session seeded from shared storage is marked for auto-login with hideBindPhone
                // cleared, then saved so the next call finds it in the database.
                session.autoLogin = 1;
                session.hideBindPhone = 0;
                SessionDatabase.open(context).saveSession(session);
            }
        }
        return session;
    }

    /**
     * Never returns null: an unknown name yields a fresh empty Session, so callers must check its
     * fields rather than the reference.
     */
    public static Session getSession(Context context, String curUserName) {
        Session session = SessionDatabase.open(context).getSession(curUserName);
        if (session == null) {
            session = new Session();
        }
        return session;
    }

    /**
     * Runs on TaskExecutor rather than the calling thread, so the save may finish after this
     * method returns. The database save always happens, while the shared copy is skipped for
     * loginWay 3 or 4 and for a null or empty loginInfo.
     */
    public void syncSaveUserData(final Context context, final Session session) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SessionDatabase.open(context).saveSession(session);
                if (session.loginWay == 4 || session.loginWay == 3) {
                    return;
                }
                if (session.loginInfo == null || session.loginInfo.equals("")) {
                    return;
                }
                // The shared copy carries only name, password, loginInfo and loginWay; autoLogin
                // and hideBindPhone stay in the database.
                PublicUserInfo info = new PublicUserInfo();
                info.username = session.userName;
                info.password = session.password;
                info.login_info = session.loginInfo;
                info.login_way = session.loginWay;
                saveUserDataSdCard(context, info);
            }
        });
    }

    /**
     * SDCard未挂载时不保存；否则优先交给SdCardUserStore保存，不可用时写入本地文件
     */
    private void saveUserDataSdCard(Context context, PublicUserInfo info) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        if (SdCardUserStore.isAvailable(context)) {
            SdCardUserStore.saveUser(context, info);
        } else {
            saveOrUpdateUserData(info);
        }
    }

    /**
     * 同步保存sdcard路径下可能已存在的用户信息
     */
    public synchronized void saveOrUpdateUserData(PublicUserInfo info) {
        if (info == null) {
            return;
        }
        // Read-merge-write cycle on the new file: decode and parse the current list, let
        // SdCardUserStore.mergeUser fold in the entry, then encode and overwrite the file. An
        // exception before write leaves the file untouched.
        try {
            String fileName = publicNewUserFilePath;
            // The method's synchronized keyword plus this lock on the same path field object keep
            // this read and write from interleaving with getSdCardUsers and deleteUser, which lock
            // it too.
            synchronized (fileName) {
                String oldStr = read(fileName);
                List<PublicUserInfo> infos = AccountFileSystem.parseJson(oldStr);
                infos = SdCardUserStore.mergeUser(infos, info);
                write(toJson(infos), fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean sdcardAvailable() {

        try {
            String sdDir = Environment.getExternalStorageState();
            if (sdDir.equals(Environment.MEDIA_MOUNTED)) {
                return true;
            } else {
                Logger.d(TAG, "SDCard无法正常使用...");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Builds the account list: database sessions in their stored order, with entries from the
     * shared list merged in by username.
     */
    public List<PublicUserInfo> getUserList(Context context) {
        List<PublicUserInfo> list = new ArrayList<PublicUserInfo>();
        Session[] sessions = SessionDatabase.open(context).getAll();
        if (sessions != null && sessions.length > 0) {
            for (Session session : sessions) {
                PublicUserInfo info = new PublicUserInfo();
                info.username = session.userName;
                info.password = session.password;
                info.login_way = session.loginWay;
                info.login_info = session.loginInfo;
                list.add(info);
            }
        }

        //合并SDCard上保存的账号信息
        List<PublicUserInfo> newList = getSdCardUsers(context);
        if (newList != null && newList.size() > 0) {
            // Shared-only users go in after the first database entry, keeping their relative
            // order, or start at position 0 when the database is empty. For example, database [A,
            // B] and shared [C, A, D] give [A, C, D, B].
            int index = 0;
            if (list.size() > 0) {
                index = 1;
            }
            for (int i = 0; i < newList.size(); i++) {
                PublicUserInfo newInfo = newList.get(i);
                boolean isNew = true;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).username.equals(newInfo.username)) {
                        // Entries parsed from the file without a password come back as an empty
                        // string, so this check keeps the database password in that case.
                        if (!TextUtils.isEmpty(newInfo.password)) {
                            list.get(j).password = newInfo.password;
                        }
                        isNew = false;
                        break;
                    }
                }
                if (isNew) {
                    list.add(index, newInfo);
                    index++;
                }
            }
        }
        return list;
    }

    /**
     * Returns the shared list from SdCardUserStore when it is available, else from the new file.
     * Yields null when the file is missing or empty, lacks a list, or any exception occurs.
     */
    private List<PublicUserInfo> getSdCardUsers(Context context) {

        try {
            if (SdCardUserStore.isAvailable(context)) {
                return SdCardUserStore.loadUsers(context);
            }
            String fileName = publicNewUserFilePath;
            String jsonStr = "";
            synchronized (fileName) {
                jsonStr = read(fileName);
            }
            return AccountFileSystem.parseJson(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With SdCardUserStore available, removes the name from the database and the store. Otherwise
     * it rebuilds the merged list from getUserList, drops the matching entry and rewrites the file
     * from what remains, so afterwards the file also holds users that were only in the database.
     */
    public synchronized void deleteUser(Context context, String userName) {
        if (userName == null) {
            return;
        }
        try {
            if (SdCardUserStore.isAvailable(context)) {
                SessionDatabase.open(context).deleteSession(userName);
                SdCardUserStore.removeUser(context, userName);
                return;
            }
            String fileName = publicNewUserFilePath;
            synchronized (fileName) {
                List<PublicUserInfo> infos = getUserList(context);
                if (infos == null || infos.isEmpty()) {
                    return;
                }
                for (int i = 0; i < infos.size(); i++) {
                    PublicUserInfo info = infos.get(i);
                    if (info.username.equals(userName)) {
                        infos.remove(i);
                        SessionDatabase.open(context).deleteSession(userName);
                        write(toJson(infos), fileName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The front user is the first shared-list entry; null when the shared list is empty or
     * unreadable.
     */
    public PublicUserInfo getFrontUser(Context context) {
        List<PublicUserInfo> infos = getSdCardUsers(context);
        if (infos != null && !infos.isEmpty()) {
            return infos.get(0);
        }
        return null;
    }

    /**
     * Returns the decoded file text, or an empty string when the path is missing or not a regular
     * file. Lines are joined without separators before decoding, and on an exception it returns
     * whatever text was gathered up to that point.
     */
    private String read(String filePath) {
        StringBuilder sb = new StringBuilder();
        try {
            File f = new File(filePath);
            if (!f.exists() || !f.isFile()) {
                return "";
            }

            BufferedReader reader = new BufferedReader(new FileReader(f));

            String line = "";

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            // Decoding is skipped for an empty file, so an empty result stays empty.
            if (!TextUtils.isEmpty(sb.toString())) {
                sb = new StringBuilder(new TextCodec().decode(sb.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Overwrites the file at filePath with the TextCodec encoding of jsonStr, creating missing
     * parent folders and the file first. Errors are printed and not rethrown, so callers cannot
     * tell whether the write succeeded.
     */
    private void write(String jsonStr, String filePath) {

        try {
            File file = new File(filePath);
            // The parent folder is everything up to and including the last slash, e.g. "/a/b/" for
            // "/a/b/c.txt".
            String dir = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            File fileDir = new File(dir);
            if (!fileDir.exists() || !fileDir.isDirectory()) {
                fileDir.mkdirs();
            }

            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }

            FileWriter fileWriter = new FileWriter(file, false);
            try {
                jsonStr = new TextCodec().encode(jsonStr);

                fileWriter.write(jsonStr);
            } finally {
                fileWriter.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces {"list":[{"userName","loginInfo","loginWay"},...]}, the shape parseJson reads back.
     * Returns null for a null or empty list or when building the JSON fails.
     */
    public String toJson(List<PublicUserInfo> infos) {
        try {
            if (infos != null && infos.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < infos.size(); i++) {
                    PublicUserInfo info = infos.get(i);
                    JSONObject item = new JSONObject();
                    // The file lies in shared storage, so it carries no password.
                    item.put("userName", info.username);
                    item.put("loginInfo", info.login_info);
                    item.put("loginWay", info.login_way);
                    jsonArray.put(item);
                }
                jsonObject.put("list", jsonArray);
                return jsonObject.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses toJson: returns null for null or empty text, or when the text is not an object with
     * a "list" array. Missing item fields fall back to an empty string or 0 through the opt
     * getters.
     */
    public static List<PublicUserInfo> parseJson(String jsonStr) {
        List<PublicUserInfo> infos = null;
        try {
            if (jsonStr == null || jsonStr.length() <= 0) return null;
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            infos = new ArrayList<PublicUserInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                PublicUserInfo info = new PublicUserInfo();
                info.username = item.optString("userName");
                info.password = item.optString("password");
                info.login_info = item.optString("loginInfo");
                info.login_way = item.optInt("loginWay");
                infos.add(info);
            }
            return infos;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 解析中途出错时返回已解析的部分
        return infos;
    }

}
