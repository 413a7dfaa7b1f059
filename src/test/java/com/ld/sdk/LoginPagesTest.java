/*
 * Drives each LoginActivity page through its views. Helpers find views by resource name, type
 * text, click and idle the main looper, then use awaitMain to wait for server replies, toasts or
 * the activity finishing. The showLoginView callback in showLogin keeps the last non-null user, so
 * checking user together with act.isFinishing tells a finished login apart from a change of page.
 * Server flags requirePhone, requireRealName and requireQuickLogin turn a sign-in into the
 * bind-phone, real-name or quick-login page. lastSmsCode supplies the codes that those pages and
 * phone registration need.
 */
package com.ld.sdk;

import static com.ld.sdk.SdkTestSupport.awaitMain;
import static com.ld.sdk.SdkTestSupport.newUserName;
import static com.ld.sdk.SdkTestSupport.registerAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.VerifyDesc;
import com.ld.sdk.account.db.SessionDatabase;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.common.util.ResourceUtil;
import com.ld.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/**
 * The login screens as a player uses them: LoginActivity from showLoginView, typing into its pages
 * and tapping their buttons, against the vendor-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {
    private Activity game;
    /**
     * The LoginActivity under test. launch replaces it, so view lookups always go to the newest
     * page.
     */
    private LoginActivity act;
    /**
     * The last user reported to showLogin's callback. A null report never clears it, so
     * autoLoginLogsTheSavedSessionInUnlessCancelled resets it by hand.
     */
    private LdUserInfo user;

    @Before
    public void setUp() {
        game = SdkTestSupport.startGame();
    }

    private void showLogin() {
        LdSdkManger.getInstance().showLoginView(game, (code, msg, u) -> {
            if (u != null) {
                user = u;
            }
        });
        // showLoginView only records the LoginActivity intent; launch builds the activity from
        // that intent and runs it through setup.
        launch(shadowOf(game).getNextStartedActivity());
    }

    private void launch(Intent intent) {
        act = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private View view(String id) {
        // Looks the id up by name in the current page. A null result means the page lacks that
        // view, which tests use to detect a page switch.
        return act.findViewById(ResourceUtil.getIdentifier(act, "id", id));
    }

    private void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(String id) {
        view(id).performClick();
        // Idling runs the work the click posted to the main thread before the test checks any
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitToast(String text) {
        awaitMain(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void awaitLoggedIn(String name) {
        // A login has finished only when the callback holds a user and the page is closing.
        awaitMain(() -> user != null && act.isFinishing());
        assertEquals(name, user.userName);
    }

    /**
     * Builds an 11-digit number: 139 followed by the user-name characters from index 6,
     * zero-padded to eight places, so a suffix of 42 gives 13900000042. Those characters must
     * parse as an int.
     */
    private static String newPhone() {
        return String.format("139%08d", Integer.parseInt(newUserName().substring(6)));
    }

    /** Gets an SMS code with the page's get-code view; returns the code the server sent. */
    private String getCode(String getCodeId, String phone) {
        // The get-code view's text starts with 已发送 once sending succeeds; only then does the
        // server hold a code for the phone the caller typed earlier.
        click(getCodeId);
        awaitMain(() -> ((TextView) view(getCodeId)).getText().toString().startsWith("已发送"));
        return VendorServer.lastSmsCode(phone);
    }

    /**
     * Registers the account on the server with secret1 without logging it in.
     */
    private static String registerName() {
        String name = newUserName();
        registerAccount(name, "secret1");
        return name;
    }

    /**
     * Counts every recorded USER-SIGN request. Comparing the count before and after a tap shows
     * whether the tap reached sign-in.
     */
    private static int signRequests() {
        int n = 0;
        for (Map<String, String> q : VendorServer.requests()) {
            n += "USER-SIGN".equals(q.get("t")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void accountLoginChecksFieldsShowsServerTextAndLogsIn() {
        String name = registerName();
        showLogin();
        // The default page logs in with phone and SMS code and uses the same field ids, as
        // phoneLoginWithSmsCode shows; switch_login_layout opens the account-and-password page.
        click("switch_login_layout");
        int before = signRequests();
        // Empty fields are refused locally, username first, and no sign request goes out.
        click("login_account_login");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type("login_account_username", name);
        click("login_account_login");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, signRequests());

        type("login_account_password", "wrong12");
        click("login_account_login");
        // A wrong password shows the server's text and leaves the page open.
        awaitToast("密码错误");
        assertFalse(act.isFinishing());

        type("login_account_password", "secret1");
        click("login_account_login");
        awaitLoggedIn(name);
        // The session is saved after the callback has run, so it is waited for separately.
        awaitMain(() -> SessionDatabase.open(act).getSession(name) != null);
        assertTrue("login steps reach analytics with the channel label", StatService.events().stream().anyMatch(e ->
                e.id.equals("sdk_on_login") && e.label.equals("账号登录_发起请求") && "示例游戏".equals(e.attributes.get("渠道"))));
    }

    @Test
    public void phoneLoginWithSmsCode() {
        String phone = newPhone();
        showLogin();
        type("login_account_username", phone);
        type("login_account_password", getCode("login_get_code", phone));
        click("login_account_login");
        awaitLoggedIn(phone);
        // SMS login sends its code as pcode in the sign request.
        assertNotNull(VendorServer.lastRequest("USER-SIGN").get("pcode"));
    }

    @Test
    public void accountRegisterNeedsAgreementAndMatchingPasswordsThenOffersBindPhone() {
        String name = newUserName();
        showLogin();
        click("login_account_register_layout");
        click("register_account_by_username");
        type("register_account_username", name);
        type("register_account_password", "secret1");
        type("register_confirm_account_password", "secret2");
        // The agreement is checked before the passwords, so the mismatch is not reported yet.
        click("register_account_register");
        assertEquals("请勾选<星河用户服务协议>", ShadowToast.getTextOfLatestToast());

        // Opening the agreement and confirming with tv_sure ticks the checkbox.
        click("register_user_show_agreement");
        click("tv_sure");
        assertTrue(((CheckBox) view("register_accept_agreement")).isChecked());
        click("register_account_register");
        // With the agreement ticked, secret1 against secret2 now fails the match check.
        awaitToast(VerifyDesc.TWICE_INPUT_PASSWORD_ATYPISM);

        type("register_confirm_account_password", "secret1");
        click("register_account_register");
        // Registration reports the new user but keeps the page open on the bind-phone offer
        // instead of finishing.
        awaitMain(() -> user != null);
        assertEquals(name, user.userName);
        assertNotNull(view("bind_phone_number"));
        assertFalse(act.isFinishing());
    }

    @Test
    public void phoneRegisterLogsTheNewAccountIn() {
        String phone = newPhone();
        showLogin();
        click("login_account_register_layout");
        type("register_phone_number", phone);
        type("register_phone_code", getCode("register_phone_get_code", phone));
        type("re_pwd", "secret1");
        // The phone form has its own agreement checkbox, ticked the same way.
        click("register_phone_show_agreement");
        click("tv_sure");
        assertTrue(((CheckBox) view("id_accept_phone_agreement")).isChecked());
        click("register_phone_register");
        awaitLoggedIn(phone);
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        String name = registerName();
        String phone = newPhone();
        // The server links the phone to the account, so the reset can find that account.
        VendorServer.account(name).phone = phone;
        showLogin();
        click("switch_login_layout");
        click("login_account_forget_password");
        type("rephone_number", phone);
        type("rephone_code", getCode("find_account_password_get_code", phone));
        type("rephone_pw", "newpass1");
        click("rephone_btn");
        // After the reset, the page returns to account login.
        awaitMain(() -> view("login_account_login") != null);

        type("login_account_username", name);
        type("login_account_password", "secret1");
        click("login_account_login");
        // The old password no longer works.
        awaitToast("密码错误");
        type("login_account_password", "newpass1");
        click("login_account_login");
        awaitLoggedIn(name);
    }

    /** 3004: the bind-phone page; a bound phone logs the session in. */
    @Test
    public void loginThatNeedsAPhoneBindsOneThenLogsIn() {
        String name = registerName();
        String phone = newPhone();
        // The server now answers sign-in by asking for a phone, and no user is reported until one
        // is bound.
        VendorServer.requirePhone = true;
        showLogin();
        click("switch_login_layout");
        type("login_account_username", name);
        type("login_account_password", "secret1");
        click("login_account_login");
        awaitMain(() -> view("bind_phone_number") != null);
        assertNull(user);

        type("bind_phone_number", phone);
        type("bind_phone_code", getCode("bind_phone_get_code", phone));
        click("bind_phone_tv");
        awaitLoggedIn(name);
        // The bound phone ends up in the session's mobile field.
        assertEquals(phone, AccountManager.getInstance().getSession().mobile);
    }

    /** 3003: the real-name page checks the input, verifies, and the session logs in (3002). */
    @Test
    public void loginThatNeedsRealNameVerifiesThenLogsIn() {
        String name = registerName();
        // The server now asks for real-name verification before completing the login.
        VendorServer.requireRealName = true;
        showLogin();
        click("switch_login_layout");
        type("login_account_username", name);
        type("login_account_password", "secret1");
        click("login_account_login");
        awaitMain(() -> view("ld_login_account_verify_name") != null);

        // A Latin-letter name fails the name format check, even though the id number is the one
        // accepted later; only the name is retyped.
        type("ld_login_account_verify_name", "Tom");
        type("ld_login_account_verify_id_card", "11010519491231002X");
        click("ld_login_account_verify_submit");
        awaitToast(VerifyDesc.REAL_NAME_FORMAT_ERROR);
        type("ld_login_account_verify_name", "张三");
        click("ld_login_account_verify_submit");
        awaitLoggedIn(name);
        // The accepted id number marks the session as adult.
        assertTrue(AccountManager.getInstance().getSession().isAdult);
    }

    @Test
    public void verifyIdCardTellsTheGameIfAdult() {
        SdkTestSupport.loginAccount(game, registerName(), "secret1");
        final Boolean[] adult = {null};
        // verifyIdCard on a logged-in session opens the real-name page. The callback result is
        // reduced to code 1000 together with isAdult, and the page closes after verifying.
        LdSdkManger.getInstance().verifyIdCard((code, msg, isAdult) -> adult[0] = code == 1000 && isAdult);
        launch(shadowOf(game).getNextStartedActivity());
        type("ld_login_account_verify_name", "李四");
        type("ld_login_account_verify_id_card", "11010519491231002X");
        click("ld_login_account_verify_submit");
        awaitMain(() -> adult[0] != null && act.isFinishing());
        assertTrue(adult[0]);
    }

    /** 3005: the quick-login page logs in with phone and SMS code. */
    @Test
    public void loginThatNeedsQuickLoginUsesThePhonePage() {
        String phone = newPhone();
        String name = registerName();
        VendorServer.account(name).phone = phone;
        // Sign-in is answered with the quick-login page, which logs in with phone and SMS code.
        // The user name reported is then the phone.
        VendorServer.requireQuickLogin = true;
        showLogin();
        click("switch_login_layout");
        type("login_account_username", name);
        type("login_account_password", "secret1");
        click("login_account_login");
        awaitMain(() -> view("verify_phone_number") != null);

        type("verify_phone_number", phone);
        type("verify_phone_code", getCode("verify_phone_get_code", phone));
        click("submit_verify_btn");
        awaitLoggedIn(phone);
    }

    @Test
    public void thirdPartyPageAndLoginAppLogInOrToastFailure() {
        SdkTestSupport.installLoginApp();
        showLogin();
        // cancelNext makes the next run of the external login activity cancel, so the qq_login
        // attempt ends in a toast and the login page stays open.
        com.android.accountmanager.LoginActivity.cancelNext = true;
        click("qq_login");
        SdkTestSupport.runLoginApp(act);
        awaitToast("用户取消了登录");
        assertNotNull(view("login_account_login"));

        // Relaunches directly at the page that pageId 24 selects, where wx_login is tapped.
        launch(new Intent(act, LoginActivity.class).putExtra("pageId", 24));
        click("wx_login");
        SdkTestSupport.runLoginApp(act);
        awaitMain(() -> user != null && act.isFinishing());
        // The wx_login sign-in lands on the server account named wx_ plus the game id.
        assertEquals(VendorServer.account("wx_" + AccountManager.getInstance().getGameId()).uid, user.uid);
    }

    @Test
    public void autoLoginLogsTheSavedSessionInUnlessCancelled() {
        String name = registerName();
        SdkTestSupport.loginAccount(game, name, "secret1");
        awaitMain(() -> SessionDatabase.open(game).getSession(name) != null);
        // With a saved session, the login page opens on the auto-login view showing that name.
        showLogin();
        assertTrue(((TextView) view("auto_user")).getText().toString().startsWith(name));
        // Changing account within three seconds cancels the automatic sign-in: no sign request
        // follows and the account page is shown.
        click("login_change_account");
        int before = signRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before, signRequests());
        assertNotNull(view("login_account_login"));

        // user is cleared so that awaitLoggedIn checks this second page; left alone, auto-login
        // signs in after the three seconds.
        user = null;
        showLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitLoggedIn(name);
    }

    @Test
    public void savedAccountsDropdownFillsAndDeletes() {
        String first = registerName();
        String second = registerName();
        SdkTestSupport.loginAccount(game, first, "secret1");
        SdkTestSupport.loginAccount(game, second, "secret1");
        // Both logins are saved to the account list asynchronously.
        awaitMain(() -> AccountFileSystem.getInstance().getUserList(game).size() == 2);
        // logged out, the newest saved session no longer logs in by itself
        AccountManager.getInstance().logout(2);
        awaitMain(() -> SessionDatabase.open(game).getSession(second).autoLogin == 0);
        showLogin();
        click("switch_login_layout");
        // The dropdown is a PopupWindow whose list holds the saved accounts. Clicking row 1 fills
        // the username field with that account.
        click("login_account_select_chick");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(ResourceUtil.getIdentifier(act, "id", "login_select_list_view"));
        String picked = ((PublicUserInfo) list.getAdapter().getItem(1)).username;
        list.performItemClick(null, 1, 1);
        assertEquals(picked, ((EditText) view("login_account_username")).getText().toString());

        // Row 0's clear button removes that account from the adapter and from the saved account
        // list.
        View row = list.getAdapter().getView(0, null, list);
        String deleted = ((PublicUserInfo) list.getAdapter().getItem(0)).username;
        row.findViewById(ResourceUtil.getIdentifier(act, "id", "login_select_account_clear")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        for (PublicUserInfo info : AccountFileSystem.getInstance().getUserList(act)) {
            assertFalse(info.username.equals(deleted));
        }
    }
}
