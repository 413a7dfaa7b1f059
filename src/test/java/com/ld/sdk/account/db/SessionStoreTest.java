/*
 * Exercises the session store and the shared saved-users file across what the tests treat as
 * restarts, calling SdkTestSupport.resetSdk() between steps so that later reads stand for a fresh
 * start. The first test checks that sessions come back newest first, that a repeated user name is
 * updated rather than added, that deletion works, and that the auto-loaded user follows these
 * changes. The second test checks that the users file is encoded, holds no password, and is merged
 * with stored sessions when it is read back.
 */
package com.ld.sdk.account.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.ld.sdk.SdkTestSupport;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.utils.TextCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a session whose loginInfo is derived from the name ("key-alice" for alice), so
     * assertions can tell which stored record a field came from.
     */
    private static Session session(String name, String password) {
        Session session = new Session();
        session.userName = name;
        session.password = password;
        session.loginInfo = "key-" + name;
        session.loginWay = 1;
        session.autoLogin = 1;
        return session;
    }

    @Test
    public void savedSessionsSurviveARestartMostRecentFirst() {
        SdkTestSupport.resetSdk();
        // Alice is saved before bob, so after the reset bob, the later save, is expected at index
        // 0.
        SessionDatabase.open(context).saveSession(session("alice", "p1"));
        SessionDatabase.open(context).saveSession(session("bob", "p2"));

        SdkTestSupport.resetSdk();
        Session[] all = SessionDatabase.open(context).getAll();
        assertEquals(2, all.length);
        assertEquals("bob", all[0].userName);
        assertEquals("key-alice", all[1].loginInfo);
        assertEquals(1, all[1].autoLogin);

        // Saving alice again with a new password should replace her record and move her to the
        // front, keeping the count at 2.
        SessionDatabase.open(context).saveSession(session("alice", "p3"));
        all = SessionDatabase.getInstance(context).getSessions();
        assertEquals("updated, not added", 2, all.length);
        assertEquals("alice", all[0].userName);
        assertEquals("p3", SessionDatabase.open(context).getSession("alice").password);

        SessionDatabase.open(context).deleteSession("bob");
        assertNull(SessionDatabase.open(context).getSession("bob"));
        // With bob deleted, the auto-loaded user is expected to be alice, the only session left.
        assertEquals("alice", AccountFileSystem.getInstance().autoLoadUser(context).userName);
    }

    @Test
    public void savedUsersFileIsEncodedAndMergedWithSessions() throws Exception {
        SdkTestSupport.resetSdk();
        // Alice first exists only as a session with password "old", before anything is written to
        // the users file.
        SessionDatabase.open(context).saveSession(session("alice", "old"));
        PublicUserInfo carol = new PublicUserInfo();
        carol.username = "carol";
        carol.password = "c1";
        carol.login_info = "key-carol";
        carol.login_way = 1;
        PublicUserInfo alice = new PublicUserInfo();
        alice.username = "alice";
        alice.password = "new";
        alice.login_info = "key-alice";
        alice.login_way = 1;
        // Carol is saved first and alice second, yet alice is expected first in the file's list,
        // so the most recent save leads.
        AccountFileSystem.getInstance().saveOrUpdateUserData(carol);
        AccountFileSystem.getInstance().saveOrUpdateUserData(alice);

        // The users file lives under external storage, so it is readable outside the app's private
        // data; that is why it must be encoded and carry no passwords.
        File file = new File(Environment.getExternalStorageDirectory(), "ldsdk/ld_new_user_info.properties");
        String stored = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The raw bytes must not show user names in plain text; TextCodec.decode turns them back
        // into the JSON list.
        assertFalse(stored.contains("carol"));
        String json = new TextCodec().decode(stored);
        assertTrue(json.startsWith("{\"list\":[{\"userName\":\"alice\""));
        assertFalse("no password in shared storage", json.contains("password"));

        // After the reset the list is rebuilt from the file and the sessions. Alice keeps the
        // session's password "old" rather than the "new" given to saveOrUpdateUserData, while
        // carol, who has no session, keeps the login_info stored in the file.
        SdkTestSupport.resetSdk();
        List<PublicUserInfo> users = AccountFileSystem.getInstance().getUserList(context);
        assertEquals(2, users.size());
        assertEquals("alice", users.get(0).username);
        assertEquals("the session's password stays", "old", users.get(0).password);
        assertEquals("carol", users.get(1).username);
        assertEquals("key-carol", users.get(1).login_info);
    }
}
