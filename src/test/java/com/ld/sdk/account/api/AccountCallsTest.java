/*
 * Exercises AccountManager's remaining calls against VendorServer. These are fast registration,
 * and then, for a logged-in user, a nickname change, a token fetch, a game data report, a gift
 * claim and the account-data refresh that fills the local gift bag. Each listener writes its code
 * into result[0] and any other values into later slots. await polls the main looper until
 * result[0] is set, so result[0] must be reset to null before each call.
 */
package com.ld.sdk.account.api;

import static com.ld.sdk.SdkTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ld.sdk.SdkTestSupport;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.stub.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AccountManager's other calls each send their request and hand the parsed answer to their listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {
    /**
     * Slot 0 holds the code and doubles as the done flag; slots 1 to 4 hold the message or the
     * returned values.
     */
    private final Object[] result = new Object[5];

    private void await() {
        awaitMain(() -> result[0] != null);
    }

    @Test
    public void fastRegisterGivesAUsableAccount() {
        Activity game = SdkTestSupport.startGame();
        AccountManager.getInstance().fastRegister((code, msg, user, pwd, uid) -> {
            result[0] = code;
            result[2] = user;
            result[3] = pwd;
            result[4] = uid;
        });
        await();
        assertEquals(1000, result[0]);
        // The uid handed to the listener is the one VendorServer stored for that user name. The
        // returned name and password then log in with that uid as the session id.
        assertEquals(VendorServer.account((String) result[2]).uid, result[4]);
        assertEquals(result[4], SdkTestSupport.loginAccount(game, (String) result[2], (String) result[3]).sessionId);
    }

    @Test
    public void loggedInCallsReachTheServer() {
        Activity game = SdkTestSupport.startGame();
        AccountManager manager = AccountManager.getInstance();
        result[0] = null;
        manager.getUserToken((code, msg) -> { result[0] = code; result[1] = msg; });
        // When not logged in, the listener runs before getUserToken returns, so no wait is needed;
        // the code is 3000.
        assertEquals("not logged in", 3000, result[0]);

        String user = SdkTestSupport.newUserName();
        SdkTestSupport.registerAccount(user, "secret1");
        SdkTestSupport.loginAccount(game, user, "secret1");

        result[0] = null;
        AccountInfo info = new AccountInfo();
        info.nickName = "小明";
        manager.updateNickName(info, (code, msg) -> result[0] = code);
        await();
        assertEquals(1000, result[0]);
        assertEquals("小明", manager.getSession().nickName);
        assertEquals("小明", VendorServer.account(user).nickname);

        result[0] = null;
        manager.getUserToken((code, msg) -> { result[0] = code; result[1] = msg; });
        await();
        assertEquals(1000, result[0]);
        // The token handed back is the sign of the current session.
        assertEquals(manager.getSession().sign, result[1]);

        result[0] = null;
        manager.reportGameData("levelup", "{\"level\":2}", (code, msg) -> { result[0] = code; result[1] = msg; });
        await();
        // The report and gift calls answer 0 on success, unlike the 1000 of the other calls.
        assertEquals(0, result[0]);
        assertTrue(((String) result[1]).contains("ok"));

        assertFalse(manager.hasReceivedGift(101));
        result[0] = null;
        manager.receiveGift("101", (code, msg) -> { result[0] = code; result[1] = msg; });
        await();
        assertEquals(0, result[0]);
        assertTrue(manager.hasReceivedGift(101));

        result[0] = null;
        manager.getAccountData(true, (code, msg, data) -> result[0] = code);
        await();
        // After the refresh, the gift code for 101 equals the message of the earlier receiveGift
        // call, which is still in result[1].
        assertEquals(result[1], manager.getGiftBagNumber("101"));
        assertTrue(manager.hasGiftBag(102));
        // An id with no gift gives a single space. After addGiftBagItem, that id is known and
        // returns its code.
        assertEquals(" ", manager.getGiftBagNumber("999"));
        manager.addGiftBagItem(999, "活动礼包", "CODE999", "2027-12-31");
        assertTrue(manager.hasGiftBag(999));
        assertEquals("CODE999", manager.getGiftBagNumber("999"));
        assertNotNull(VendorServer.lastRequest("USER-GETCENTER"));
    }
}
