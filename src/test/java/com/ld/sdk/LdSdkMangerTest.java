/*
 * Exercises the game-facing LdSdkManger calls under Robolectric: init and release, login, silent
 * login, re-login, role submission, QR payment, exit, and analytics switched off by metadata. Each
 * test starts from the game activity made in setUp. Several tests first reach a logged-in state
 * through the login helper, where a showLoginView callback collects every result into logins.
 * Server replies come asynchronously and are waited for with awaitMain, while refusals made
 * locally are asserted at once. VendorServer records each request, so tests read what was sent
 * through lastRequest.
 */
package com.ld.sdk;

import static com.ld.sdk.SdkTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.db.SessionDatabase;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LdSdkMangerTest {
    /**
     * Holds one {code, msg, info} entry per login-callback call, in call order. The callbacks from
     * showLoginView, silentLogin and showReLoginView within one test all append here, so later
     * results sit at index 1 or beyond.
     */
    private final List<Object[]> logins = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        // Gives each test a fresh game activity; silentLoginUsesTheSavedSession replaces it with a
        // new one to act as a relaunch.
        game = SdkTestSupport.startGame();
    }

    /** What the login page does for the game: showLoginView, then an account login. */
    private void login(String user) {
        // The account exists on the server with password secret1 before the login page is
        // requested, so loginAccount can succeed.
        SdkTestSupport.registerAccount(user, "secret1");
        // showLoginView also queues a LoginActivity start; tests that check started activities
        // remove it with getNextStartedActivity.
        LdSdkManger.getInstance().showLoginView(game, (code, msg, info) -> logins.add(new Object[]{code, msg, info}));
        SdkTestSupport.loginAccount(game, user, "secret1");
    }

    @Test
    public void initReadsMetaDataOnceAndNothingWorksBefore() {
        // The SDK starts uninitialized here so that the values seen before init can be checked.
        SdkTestSupport.resetSdk();
        LdSdkManger sdk = LdSdkManger.getInstance();
        assertFalse(sdk.isInit());
        assertNull(sdk.getUserInfo());
        assertEquals("", sdk.getAppSecret());

        SdkTestSupport.initSdk(game);
        assertTrue(sdk.isInit());
        assertEquals(VendorServer.appSecret, sdk.getAppSecret());
        // init sends a USER-LOADING request with the ids read from manifest metadata. CHANNEL_ID
        // 2001 is the same value that initErrorsComeFromAccountManager puts back.
        Map<String, String> loading = VendorServer.lastRequest("USER-LOADING");
        assertEquals("1001", loading.get("gameid"));
        assertEquals("2001", loading.get("channelid"));
        assertEquals("3001", loading.get("pchannelid"));

        // A second init must not call back. The main looper is idled first, so a callback posted
        // there would already have written second[0].
        int[] second = {0};
        sdk.init(game, new LdInfo(), (code, msg) -> second[0] = code);
        shadowOf(game.getMainLooper()).idle();
        assertEquals("a second init is ignored", 0, second[0]);

        // DoRelease clears the initialized state, so a later init is accepted again.
        sdk.DoRelease(game);
        assertFalse(sdk.isInit());
        SdkTestSupport.initSdk(game);
        assertTrue(sdk.isInit());
    }

    @Test
    public void initErrorsComeFromAccountManager() throws Exception {
        SdkTestSupport.resetSdk();
        // An empty LdInfo is refused synchronously with 1004, so no await is needed and the SDK
        // stays uninitialized.
        Object[] result = new Object[2];
        LdSdkManger.getInstance().init(game, new LdInfo(), (code, msg) -> { result[0] = code; result[1] = msg; });
        assertEquals(1004, result[0]);
        assertEquals("参数错误！", result[1]);
        assertFalse(LdSdkManger.getInstance().isInit());

        SdkTestSupport.resetSdk();
        Bundle metaData = shadowOf(game.getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        // Without CHANNEL_ID the channel check fails with 2000. The finally block puts 2001 back
        // even if an assertion throws.
        metaData.remove("CHANNEL_ID");
        try {
            LdInfo info = new LdInfo();
            info.appSecret = VendorServer.appSecret;
            LdSdkManger.getInstance().init(game, info, (code, msg) -> { result[0] = code; result[1] = msg; });
            assertEquals(2000, result[0]);
            assertEquals("游戏渠道配置错误！", result[1]);
        } finally {
            metaData.putInt("CHANNEL_ID", 2001);
        }
    }

    @Test
    public void wrongAppSecretIsRefusedByTheSignCheck() {
        SdkTestSupport.resetSdk();
        LdInfo info = new LdInfo();
        info.appSecret = "not-the-secret";
        Object[] result = new Object[2];
        // The wrong secret passes the local checks, so the 1001 refusal comes back from the server
        // asynchronously.
        LdSdkManger.getInstance().init(game, info, (code, msg) -> { result[0] = code; result[1] = msg; });
        awaitMain(() -> result[0] != null);
        assertEquals(1001, result[0]);
        assertEquals("签名错误", result[1]);
    }

    @Test
    public void loginHandsTheUserToTheGame() {
        String user = SdkTestSupport.newUserName();
        login(user);
        // The login page start is only recorded, not run. The result comes from loginAccount: code
        // 1000 with the server's uid for that account.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1000, logins.get(0)[0]);
        LdUserInfo info = (LdUserInfo) logins.get(0)[2];
        assertEquals(user, info.userName);
        assertEquals(VendorServer.account(user).uid, info.uid);
        // Checks that the sign-in request went over https.
        assertEquals("https", VendorServer.lastRequest("USER-SIGN").get("_scheme"));

        LdSdkManger sdk = LdSdkManger.getInstance();
        assertTrue(sdk.isLogin());
        assertEquals(user, sdk.getUserInfo().userName);
        assertEquals(info.token, sdk.getUserInfo().token);
    }

    @Test
    public void loginEndsWithANetworkErrorWhenNoSignInAddressAnswers() {
        // signInDown makes the server's sign-in unreachable. SdkCore.login is called directly with
        // an AccountInfo, so no page is involved, and the failure surfaces as 1002 网络异常.
        VendorServer.signInDown = true;
        AccountInfo account = new AccountInfo();
        account.userName = SdkTestSupport.newUserName();
        account.password = "secret1";
        Object[] result = new Object[2];
        SdkCore.getInstance().login(game, account, new LoginListener() {
            @Override
            public void callback(int code, String msg, Session session) {
                result[0] = code;
                result[1] = msg;
            }
        });
        awaitMain(() -> result[0] != null);
        assertEquals(1002, result[0]);
        assertEquals("网络异常！", result[1]);
    }

    @Test
    public void silentLoginUsesTheSavedSession() {
        String user = SdkTestSupport.newUserName();
        login(user);
        // The session is saved asynchronously, so the test waits for it before resetting;
        // otherwise the relaunch could find nothing. The pending LoginActivity start is then
        // discarded, so the final null check sees only what silentLogin starts.
        awaitMain(() -> SessionDatabase.getInstance(game).getSession(user) != null);
        shadowOf(game).getNextStartedActivity();

        // The reset, the new activity and the fresh init together act as a relaunch of the game.
        SdkTestSupport.resetSdk();
        game = SdkTestSupport.newGame();
        SdkTestSupport.initSdk(game);
        // With a saved session, silentLogin signs in with logintype 1 and opens no screen. Its
        // result is the second entry in logins.
        LdSdkManger.getInstance().silentLogin(game, (code, msg, info) -> logins.add(new Object[]{code, msg, info}));
        awaitMain(() -> logins.size() == 2);
        assertEquals(1000, logins.get(1)[0]);
        assertEquals(user, ((LdUserInfo) logins.get(1)[2]).userName);
        assertEquals("1", VendorServer.lastRequest("USER-SIGN").get("logintype"));
        assertNull("no screen", shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void silentLoginWithoutSavedSessionShowsTheLoginView() {
        // Nothing has logged in during this test, so there is no saved session to use and
        // silentLogin opens LoginActivity instead.
        LdSdkManger.getInstance().silentLogin(game, (code, msg, info) -> { });
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reLoginLogsTheOldSessionOut() {
        login(SdkTestSupport.newUserName());
        shadowOf(game).getNextStartedActivity();
        // showReLoginView reports code 2 退出登录 with no user, synchronously, then opens the login
        // page. That report is logins[1], because logins[0] is the earlier login.
        LdSdkManger.getInstance().showReLoginView(game, (code, msg, info) -> logins.add(new Object[]{code, msg, info}));
        assertEquals(2, logins.get(1)[0]);
        assertEquals("退出登录", logins.get(1)[1]);
        assertNull(logins.get(1)[2]);
        assertFalse(LdSdkManger.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enterGameSendsTheRole() {
        LdGameInfo role = new LdGameInfo();
        role.serverId = "s1";
        role.serverName = "一区";
        role.roleId = "r9";
        role.roleName = "勇者";
        role.level = "12";
        Object[] result = new Object[2];
        LdSdkManger.getInstance().enterGame(game, role, (code, msg) -> { result[0] = code; result[1] = msg; });
        // Before login, enterGame answers 3000 at once, without a request.
        assertEquals("not logged in", 3000, result[0]);

        login(SdkTestSupport.newUserName());
        result[0] = null;
        // After login the role goes to the server as GET-ROLE-INFO, and success comes back
        // asynchronously as code 0.
        LdSdkManger.getInstance().enterGame(game, role, (code, msg) -> { result[0] = code; result[1] = msg; });
        awaitMain(() -> result[0] != null);
        assertEquals(0, result[0]);
        assertEquals("角色信息提交成功", result[1]);
        Map<String, String> sent = VendorServer.lastRequest("GET-ROLE-INFO");
        assertEquals("r9", sent.get("roleid"));
        assertEquals("一区", sent.get("servername"));
        assertEquals("12", sent.get("level"));
        assertNull("empty fields are left out", sent.get("partyname"));
    }

    @Test
    public void payShowsTheQrCodeAndClosingReportsUnpaid() {
        LdPayInfo pay = new LdPayInfo();
        pay.orderId = "order-7";
        pay.amount = "6";
        pay.attach = "gem";
        Object[] result = new Object[3];
        PayCallback callback = (code, msg, orderId) -> { result[0] = code; result[1] = msg; result[2] = orderId; };
        LdSdkManger.getInstance().showChargeView(game, pay, callback);
        // Paying before login fails synchronously with FAILED.
        assertEquals("pay before login", PayCallback.FAILED, result[0]);

        login(SdkTestSupport.newUserName());
        result[0] = null;
        LdSdkManger.getInstance().showChargeView(game, pay, callback);
        // Once logged in, showChargeView shows the QR dialog with its image already drawn. It also
        // logs a sdk_on_pay analytics event whose label is the pay attach value and whose channel
        // is CHANNEL_ID 2001.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView qr = dialog.findViewById(game.getResources().getIdentifier("qecode_img", "id", game.getPackageName()));
        assertNotNull(qr.getDrawable());
        StatService.Event event = StatService.events().get(StatService.events().size() - 1);
        assertEquals("sdk_on_pay", event.id);
        assertEquals("gem", event.label);
        assertEquals("2001", event.channel);
        assertEquals("示例游戏", event.attributes.get("渠道"));

        // Tapping the close image reports UNPAID with the order id once the main looper has run
        // the click's work.
        dialog.findViewById(game.getResources().getIdentifier("dialog_close_img", "id", game.getPackageName())).performClick();
        shadowOf(game.getMainLooper()).idle();
        assertEquals(PayCallback.UNPAID, result[0]);
        assertEquals("order-7", result[2]);

        result[0] = null;
        // The static showLdPayment takes role and server fields along with the same pay info, and
        // opens a second QR dialog.
        LdSdkManger.showLdPayment(game, "", "r9", "勇者", "s1", "一区", "", pay, callback);
        Dialog second = ShadowDialog.getLatestDialog();
        TextView time = second.findViewById(game.getResources().getIdentifier("qecode_time", "id", game.getPackageName()));
        // closed in the last second before the code refreshes, it stays closed
        while (!time.getText().toString().startsWith("1 ")) {
            shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The dialog is closed in that last second, then two more seconds run. This checks that
        // the refresh tick does not bring the dialog back and that the caller still gets UNPAID.
        LdSdkManger.getInstance().closeDialog();
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(second.isShowing());
        assertEquals(PayCallback.UNPAID, result[0]);
    }

    @Test
    public void exitConfirmsOrStays() {
        login(SdkTestSupport.newUserName());
        int[] exit = {-1};
        LdSdkManger.getInstance().showExitView(game, (code, msg) -> exit[0] = code);
        // Cancel on the exit dialog reports STAY and keeps the session.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(game.getMainLooper()).idle();
        assertEquals(ExitCallBack.STAY, exit[0]);
        assertTrue(LdSdkManger.getInstance().isLogin());

        LdSdkManger.getInstance().showExitView(game, (code, msg) -> exit[0] = code);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirm reports EXIT and logs out. The login callback registered by the login helper
        // then receives 1 退出游戏 as its last entry.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(game.getMainLooper()).idle();
        assertEquals(ExitCallBack.EXIT, exit[0]);
        assertFalse(LdSdkManger.getInstance().isLogin());
        Object[] last = logins.get(logins.size() - 1);
        assertEquals(1, last[0]);
        assertEquals("退出游戏", last[1]);
    }

    @Test
    public void analyticsAreClosedByMetaDataAndReportsStayNoOp() throws Exception {
        SdkTestSupport.resetSdk();
        ApplicationInfo app = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo;
        // With the analytics-close flag set in metadata before init, trackLogin records no
        // StatService event.
        app.metaData.putBoolean("LD_CLOSE_BAIDU", true);
        try {
            SdkTestSupport.initSdk(game);
            int before = StatService.events().size();
            AnalyticsManager.getInstance().trackLogin(game, 3, "发起请求", 0L);
            assertEquals(before, StatService.events().size());
            // ReportManager.init still returns true when no report plugin is loaded. The finally
            // block removes the flag again.
            assertTrue("no report plugin is loaded", ReportManager.getInstance().init(game, new com.ld.sdk.account.report.InitInfo()));
        } finally {
            app.metaData.remove("LD_CLOSE_BAIDU");
        }
    }
}
