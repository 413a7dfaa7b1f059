/*
 * Keeps saved account sessions in one SQLite table keyed by user name, one row per user.
 * saveSession upserts a row stamped with the current time. query reads rows newest first, so
 * getAll returns the most recently saved account at index 0. One instance per process is held in a
 * static field, and saveSession, deleteSession, getSession and getAll synchronize on it. Only the
 * columns listed in onCreate round-trip; other Session fields such as isLogin, sessionId and sign
 * come back at their defaults after a read.
 */
package com.ld.sdk.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ld.sdk.account.entry.info.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的账号会话，按用户名唯一，最近保存的排在最前
 */
public class SessionDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "session";
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static SessionDatabase instance;

    private SessionDatabase(Context context) {
        // The application context keeps the shared instance from holding on to an Activity. The
        // file is ld_session.db at schema version 1.
        super(context.getApplicationContext(), "ld_session.db", null, 1);
    }

    public static synchronized SessionDatabase getInstance(Context context) {
        if (instance == null) {
            // Check-and-create runs under the class lock, so concurrent first callers still get
            // the same instance.
            instance = new SessionDatabase(context);
        }
        return instance;
    }

    /**
     * Same as getInstance.
     */
    public static SessionDatabase open(Context context) {
        return getInstance(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_name as primary key is what lets saveSession replace an existing row instead of
        // adding a duplicate. updated_at drives the read order.
        db.execSQL("CREATE TABLE " + TABLE + " (user_name TEXT PRIMARY KEY, password TEXT, login_info TEXT,"
                + " login_way INTEGER, auto_login INTEGER, hide_bind_phone INTEGER, mobile TEXT, nick_name TEXT,"
                + " avatar_url TEXT, updated_at INTEGER)");
    }

    /**
     * The helper calls this only when the version passed to the constructor rises above the stored
     * one; at version 1 it is not reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 插入或按用户名更新
     */
    public synchronized void saveSession(Session session) {
        // A null session or user name is dropped silently, since the user name is the key.
        if (session == null || session.userName == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_name", session.userName);
        values.put("password", session.password);
        values.put("login_info", session.loginInfo);
        values.put("login_way", session.loginWay);
        values.put("auto_login", session.autoLogin);
        values.put("hide_bind_phone", session.hideBindPhone);
        values.put("mobile", session.mobile);
        values.put("nick_name", session.nickName);
        values.put("avatar_url", session.avatarUrl);
        // The save time sets the order, so saving an existing account again moves it to the front
        // of getAll.
        values.put("updated_at", System.currentTimeMillis());
        // CONFLICT_REPLACE removes the row with the same user name and inserts this one. Every
        // column is overwritten, including with nulls taken from the session.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteSession(String userName) {
        // A user name with no row deletes nothing.
        getWritableDatabase().delete(TABLE, "user_name = ?", new String[]{userName});
    }

    public synchronized Session getSession(String userName) {
        // String.valueOf turns a null name into the text "null", so a null name matches only a row
        // stored under that text. The primary key allows at most one match.
        Session[] sessions = query("user_name = ?", new String[]{String.valueOf(userName)});
        return sessions.length > 0 ? sessions[0] : null;
    }

    public synchronized Session[] getAll() {
        // No filter, so this returns every saved session, newest first, or an empty array when
        // none are saved.
        return query(null, null);
    }

    /**
     * Same as getAll.
     */
    public Session[] getSessions() {
        return getAll();
    }

    private Session[] query(String selection, String[] args) {
        List<Session> list = new ArrayList<>();
        // rowid DESC breaks ties when two saves fall in the same millisecond, putting the row
        // inserted later first.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "updated_at DESC, rowid DESC");
        try {
            while (cursor.moveToNext()) {
                Session session = new Session();
                session.userName = cursor.getString(cursor.getColumnIndex("user_name"));
                session.password = cursor.getString(cursor.getColumnIndex("password"));
                session.loginInfo = cursor.getString(cursor.getColumnIndex("login_info"));
                session.loginWay = cursor.getInt(cursor.getColumnIndex("login_way"));
                session.autoLogin = cursor.getInt(cursor.getColumnIndex("auto_login"));
                session.hideBindPhone = cursor.getInt(cursor.getColumnIndex("hide_bind_phone"));
                session.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                session.nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
                session.avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
                list.add(session);
            }
        } finally {
            // Closing in finally means a failure while reading a row does not leave the cursor
            // open.
            cursor.close();
        }
        return list.toArray(new Session[0]);
    }
}
