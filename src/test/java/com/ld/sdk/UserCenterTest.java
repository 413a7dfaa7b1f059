/*
 * Drives the user-centre popup end to end under Robolectric. Each test starts a fresh game with
 * the SDK initialised, registers a new user on VendorServer, logs in, and then opens the popup
 * from the floating ball. Navigation goes through UserCenterPopupWindow.onClick with a view tagged
 * by an OPERATE_ code, or through real clicks on views found by resource name. Each step is
 * followed by settle or awaitMain, because network answers and slide animations land on the main
 * looper later. Assertions compare the popup's loaded account data and task list with
 * VendorServer's account records, the toasts and the clipboard.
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
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.VerifyDesc;
import com.ld.sdk.account.entry.info.GameTaskInfo;
import com.ld.sdk.account.ui.accountview.AccountManagerView;
import com.ld.sdk.account.ui.accountview.AccountPageView;
import com.ld.sdk.account.ui.accountview.LdVipPage;
import com.ld.sdk.account.ui.accountview.MoneyBagView;
import com.ld.sdk.account.ui.accountview.UnbindPhoneView;
import com.ld.sdk.common.util.ResourceUtil;
import com.ld.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The user centre: a logged-in user opens it from the floating ball and taps the tagged
 * views; the answers come from the vendor-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Both fields are filled by setUp. The user name comes from newUserName, so it never collides
     * with an account another test registered on VendorServer in the same run.
     */
    private Activity game;
    private String user;

    @Before
    public void setUp() {
        game = SdkTestSupport.startGame();
        user = SdkTestSupport.newUserName();
        // This only registers the account. Login is left to each test, so the logged-out state can
        // be checked first and server fields such as the phone can be set before the session is
        // fetched.
        SdkTestSupport.registerAccount(user, "secret1");
    }

    private void login() {
        SdkTestSupport.loginAccount(game, user, "secret1");
    }

    private View view(View root, String idName) {
        // The id is looked up by name at run time, so a name with no matching view gives null
        // rather than failing here. ball relies on this to test whether the ball is absent.
        return root.findViewById(ResourceUtil.getIdentifier(game, "id", idName));
    }

    private View ball() {
        return view(game.getWindow().getDecorView(), "ld_menu_spread_img");
    }

    /** Lets the slide animations and layout passes run. */
    private static void settle() {
        // idleFor advances the paused looper clock by 500 ms and runs every post delayed up to
        // then; a plain idle would leave those posts queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** showFloatView, a tap on the ball, then the account data, tasks and unread count. */
    private UserCenterPopupWindow openFromBall() {
        LdSdkManger.getInstance().showFloatView(game);
        ball().performClick();
        // The ball tap shows the popup, and the shadow application records it, which is how the
        // test gets hold of the window.
        UserCenterPopupWindow popup = (UserCenterPopupWindow) shadowOf(game.getApplication()).getLatestPopupWindow();
        // Account data and the task list arrive separately, so both must be non-null before any
        // page reads them.
        awaitMain(() -> popup.mAccountData != null && popup.gameTaskInfos != null);
        settle();
        return popup;
    }

    private View tap(UserCenterPopupWindow popup, int code) {
        // A bare view carrying the operate code as its tag is enough, because the popup picks the
        // action from the tag rather than from which view was tapped.
        View v = new View(game);
        v.setTag(code);
        popup.onClick(v);
        settle();
        return page(popup);
    }

    private View page(UserCenterPopupWindow popup) {
        // The current page is taken as the first child of centerLayout.
        return ((ViewGroup) view(popup.getContentView(), "centerLayout")).getChildAt(0);
    }

    private String title(UserCenterPopupWindow popup) {
        return ((TextView) view(popup.getContentView(), "titleView")).getText().toString();
    }

    private View row(View page, String listId, int position) {
        RecyclerView list = (RecyclerView) view(page, listId);
        // Waits until the adapter exists and holds more than position items; for example, position
        // 3 needs at least 4. It then scrolls so a holder gets bound, since
        // findViewHolderForAdapterPosition gives null for rows that are not laid out.
        awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void awaitToast(String text) {
        // Only the newest toast is matched, so the expected toast must be the last one shown when
        // the check runs.
        awaitMain(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void floatingBallOpensAccountPage() {
        // logged out: no ball
        LdSdkManger.getInstance().showFloatView(game);
        // When logged out, showFloatView adds no ball, so the lookup finds nothing.
        assertNull(ball());

        login();
        UserCenterPopupWindow popup = openFromBall();
        // While the popup is open, the ball is taken off the window.
        assertNull(ball());
        assertTrue(page(popup) instanceof AccountPageView);
        assertEquals(user, title(popup));
        View vip = view(popup.getContentView(), "vipImageView");
        // The VIP badge is hidden exactly when the loaded vipLevel is the string "0".
        assertEquals(popup.mAccountData.vipLevel.equals("0") ? View.GONE : View.VISIBLE, vip.getVisibility());
        int gifts = popup.mAccountData.giftBagItemList.size();
        assertTrue(gifts > 0);
        // The counter label is the list size followed by " 个"; for example, 3 gifts give "3 个".
        // The test also needs VendorServer to supply at least one gift.
        assertEquals(gifts + " 个", ((TextView) view(page(popup), "gift_number_tv")).getText().toString());
        int coupons = popup.mAccountData.couponsItemList.size();
        assertEquals(coupons + " 个", ((TextView) view(page(popup), "coupons_number_tv")).getText().toString());
        // The unread count may still be on its way after openFromBall returns, hence the wait.
        awaitMain(() -> view(page(popup), "new_msg_dot").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(page(popup), "game_task").getVisibility());

        // closing brings the ball back; hideFlowView removes it
        view(page(popup), "quitAccountPageView").performClick();
        settle();
        // Closing hides the popup and puts the ball back; hideFlowView then removes the ball.
        assertFalse(popup.isShowing());
        assertNotNull(ball());
        LdSdkManger.getInstance().hideFlowView(game);
        assertNull(ball());
    }

    @Test
    public void giftBagReceiveThenCopy() {
        login();
        UserCenterPopupWindow popup = openFromBall();
        View page = tap(popup, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_GIFT_BAG);
        assertEquals("礼包", title(popup));
        // The first gift starts unclaimed, labelled "领取". Its packageId is the key under which
        // VendorServer stores the code once the gift is claimed.
        String packageId = popup.mAccountData.giftBagItemList.get(0).packageId;
        TextView button = (TextView) view(row(page, "recyclerView", 0), "copyView");
        assertEquals("领取", button.getText().toString());

        button.performClick();
        // The claim is done once the server holds a code for this package; only then is the code
        // read back.
        awaitMain(() -> VendorServer.account(user).giftCodes.containsKey(packageId));
        String code = VendorServer.account(user).giftCodes.get(packageId);
        // The row is looked up again after the claim, and the test waits for the new label before
        // tapping it to copy.
        TextView copy = (TextView) view(row(page, "recyclerView", 0), "copyView");
        awaitMain(() -> copy.getText().toString().equals("复制兑换码"));
        copy.performClick();
        // Copying puts exactly the server-issued code on the clipboard.
        assertEquals(code, clipboard());
    }

    @Test
    public void moneyBagCouponsLdBitVipAndOrders() {
        login();
        UserCenterPopupWindow popup = openFromBall();
        View bag = tap(popup, UserCenterPopupWindow.OPERATE_JUMP_MONEY_BAG);
        int coupons = popup.mAccountData.couponsItemList.size();
        // The money bag counts coupons with " 张" rather than the " 个" used on the account page.
        assertEquals(coupons + " 张", ((TextView) view(bag, "coupons_number_tv")).getText().toString());

        view(bag, "coupons_layout").performClick();
        settle();
        assertEquals("优惠券", title(popup));
        // Asking for the last row, coupons - 1, proves that every loaded coupon reached the list;
        // a shorter list makes the wait time out.
        row(page(popup), "recyclerView", coupons - 1);

        // A back tap returns to the money bag, and its view, still held in bag, takes the next
        // click.
        tap(popup, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BACK);
        view(bag, "ldbit_layout").performClick();
        settle();
        View ldBit = page(popup);
        VendorServer.Account account = VendorServer.account(user);
        // The balance shown is amount plus bonus as one number; for example, 80 and 20 give "100".
        // It is awaited because it is fetched when the page opens.
        awaitMain(() -> String.valueOf(account.amount + account.bonus)
                .equals(((TextView) view(ldBit, "ldbit_number")).getText().toString()));
        // The newest server log entry, at index 0, must head both this list and the order record
        // list further down.
        String firstTitle = account.log.get(0).optString("title");
        assertEquals(firstTitle, ((TextView) view(row(ldBit, "recyclerView", 0), "tv_title")).getText().toString());

        tap(popup, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BACK);
        view(bag, "vip_layout").performClick();
        settle();
        assertTrue(page(popup) instanceof LdVipPage);

        tap(popup, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BACK);
        view(bag, "charge_record_layout").performClick();
        settle();
        assertEquals("订单记录", title(popup));
        assertEquals(firstTitle, ((TextView) view(row(page(popup), "recyclerView", 0), "tv_title")).getText().toString());

        // session expired and logged out meanwhile: the coupons page, opened again, shows no old coupon
        account.token = "expired";
        // The server now rejects the old token, and showReLoginView ends the session, so the
        // coupon request made when the page reopens cannot reuse the earlier list.
        LdSdkManger.getInstance().showReLoginView(game, (code, msg, info) -> { });
        tap(popup, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BACK);
        view(bag, "coupons_layout").performClick();
        awaitMain(() -> view(page(popup), "bkEmptyView").getVisibility() == View.VISIBLE);
        // No adapter is set at all, not even an empty one, so no earlier coupon can be shown.
        assertNull(((RecyclerView) view(page(popup), "recyclerView")).getAdapter());
    }

    @Test
    public void messagesListAndLongPressCopies() {
        login();
        UserCenterPopupWindow popup = openFromBall();
        View page = tap(popup, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_MSG);
        TextView text = (TextView) view(row(page, "msg_recyclerView", 0), "msg_tv");
        // Waiting on the first row proves the list loaded, so the empty image must stay hidden.
        assertEquals(View.GONE, view(page, "bkEmptyView").getVisibility());
        text.performLongClick();
        // A long press on a message copies its full text.
        assertEquals(text.getText().toString(), clipboard());
    }

    @Test
    public void noMessagesShowEmptyImage() {
        login();
        // the session expires on the server, whose list then comes back empty
        VendorServer.account(user).token = "expired";
        // The popup is built directly, skipping the ball. Its data request meets the expired
        // token, which brings up the re-login toast.
        UserCenterPopupWindow popup = new UserCenterPopupWindow(game, true, 0);
        awaitToast("登录已失效，请重新登录");
        View page = tap(popup, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_MSG);
        // With the session gone, the message list comes back empty and the empty image is shown.
        awaitMain(() -> view(page, "bkEmptyView").getVisibility() == View.VISIBLE);
    }

    @Test
    public void accountManagerChangePhonePasswordIdCardAndQuit() {
        String phone = "13800001234";
        // The phone is set on the server before login, so the session and the manager page both
        // carry this number.
        VendorServer.account(user).phone = phone;
        login();
        UserCenterPopupWindow popup = openFromBall();
        View manager = tap(popup, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_ACCOUNT_MANAGER);
        assertTrue(manager instanceof AccountManagerView);
        assertEquals(phone, ((TextView) view(manager, "phone_number_tv")).getText().toString());

        // change phone: unbind with the SMS code, then bind a new one on the login screen (page 42)
        view(manager, "bind_phone_code_layout").performClick();
        settle();
        View unbind = page(popup);
        assertTrue(unbind instanceof UnbindPhoneView);
        view(unbind, "verify_phone_get_code").performClick();
        // VendorServer makes the SMS code; the test waits for it and types it in as a user would.
        awaitMain(() -> VendorServer.lastSmsCode(phone) != null);
        ((EditText) view(unbind, "verify_phone_code")).setText(VendorServer.lastSmsCode(phone));
        view(unbind, "change_phone_btn").performClick();
        // The rebind button appears only after the unbind answer. By then the phone is blank both
        // on the server and in the session.
        awaitMain(() -> view(unbind, "rephone_btn").getVisibility() == View.VISIBLE);
        assertEquals("", VendorServer.account(user).phone);
        assertEquals("", AccountManager.getInstance().getSession().mobile);
        view(unbind, "rephone_btn").performClick();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Rebinding leaves the popup for LoginActivity, which opens on page 42.
        assertEquals(42, next.getIntExtra("pageId", 0));

        View password = tap(popup, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_MODIFY_PASSWORD);
        ((EditText) view(password, "old_password_et")).setText("secret1");
        ((EditText) view(password, "new_password_et")).setText("secret2");
        ((EditText) view(password, "confirm_new_password_et")).setText("secret2");
        view(password, "confirm").performClick();
        awaitToast("密码修改成功");
        // A successful change also replaces the password kept in the session.
        assertEquals("secret2", AccountManager.getInstance().getSession().password);

        View idCard = tap(popup, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_VERIFY_ID_CARD);
        ((EditText) view(idCard, "verify_name")).setText("Tom");
        ((EditText) view(idCard, "verify_id_card")).setText("11010519491231002X");
        view(idCard, "submit_verify_btn").performClick();
        // A Latin name fails the real-name format check, and VerifyDesc's message appears as the
        // toast; the Chinese name then passes.
        awaitToast(VerifyDesc.REAL_NAME_FORMAT_ERROR);
        ((EditText) view(idCard, "verify_name")).setText("张三");
        view(idCard, "submit_verify_btn").performClick();
        awaitToast("认证成功");
        assertEquals("11010519491231002X", VendorServer.account(user).cardId);
        // The server stores the card number, and the SDK no longer counts the user as unverified.
        assertFalse(SdkCore.getInstance().isRealnameUnverified());

        // quit: logged out, window closed, no ball
        tap(popup, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_QUIT);
        // Quit logs out, closes the window and leaves no ball.
        assertFalse(AccountManager.getInstance().isLogin());
        assertFalse(popup.isShowing());
        assertNull(ball());
    }

    @Test
    public void gameTaskReceiveReachedAndUnreached() {
        login();
        UserCenterPopupWindow popup = openFromBall();
        View page = tap(popup, UserCenterPopupWindow.OPERATE_JUMP_GAME_TASK);
        assertEquals("游戏任务", title(popup));
        int reached = -1;
        int unreached = -1;
        // Finds the first task with status 1 and the first with status 0. For example, statuses 0,
        // 1, 1 give unreached 0 and reached 1. The test needs both kinds among VendorServer's
        // tasks.
        for (int i = 0; i < popup.gameTaskInfos.size(); i++) {
            int status = popup.gameTaskInfos.get(i).status;
            reached = status == 1 && reached < 0 ? i : reached;
            unreached = status == 0 && unreached < 0 ? i : unreached;
        }
        view(row(page, "game_task_recycler", unreached), "task_btn").performClick();
        // The toast is checked straight after the click with no wait, so it is shown during the
        // click itself.
        assertEquals("任务未达成", ShadowToast.getTextOfLatestToast());

        GameTaskInfo task = popup.gameTaskInfos.get(reached);
        view(row(page, "game_task_recycler", reached), "task_btn").performClick();
        // The claim changes status to 2 on the very object held in gameTaskInfos, which is what
        // the wait watches.
        awaitMain(() -> task.status == 2);
        settle();
        TextView button = (TextView) view(row(page, "game_task_recycler", reached), "task_btn");
        // The rebound row shows the claimed label with a disabled button, and the server records
        // the task's cid as rewarded.
        assertEquals("已领取", button.getText().toString());
        assertFalse(button.isEnabled());
        assertTrue(VendorServer.account(user).rewarded.contains(task.cid));
    }

    @Test
    public void backAndCloseRules() {
        login();
        UserCenterPopupWindow popup = openFromBall();
        tap(popup, UserCenterPopupWindow.OPERATE_JUMP_MONEY_BAG);
        // back key or an outside touch on an inner page goes up one level
        popup.dismiss();
        settle();
        // On an inner page, dismiss steps back to the account page instead of closing the window.
        assertTrue(popup.isShowing());
        assertTrue(page(popup) instanceof AccountPageView);

        tap(popup, UserCenterPopupWindow.OPERATE_JUMP_MONEY_BAG);
        View vip = tap(popup, UserCenterPopupWindow.OPERATE_JUMP_VIP_PAGE);
        WebView web = (WebView) view(vip, "vip_web");
        // the VIP page steps back in its web history first
        shadowOf(web).setCanGoBack(true);
        tap(popup, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BACK);
        // With web history available, the back tap calls goBack once and the VIP page stays.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(page(popup) instanceof LdVipPage);
        shadowOf(web).setCanGoBack(false);
        // Without history, the same tap returns to the money bag.
        assertTrue(tap(popup, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BACK) instanceof MoneyBagView);

        // close from any page shuts the whole window
        tap(popup, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_CLOSE);
        // Close shuts the window from an inner page and brings the ball back.
        assertFalse(popup.isShowing());
        assertNotNull(ball());

        // a window closed at once on an inner page takes a later dismiss quietly
        UserCenterPopupWindow again = new UserCenterPopupWindow(game, true, 0);
        // Only the account data is awaited before moving to the money bag.
        awaitMain(() -> again.mAccountData != null);
        tap(again, UserCenterPopupWindow.OPERATE_JUMP_MONEY_BAG);
        // superDismiss closes the window at once while an inner page is up, and the later dismiss
        // must then leave it closed.
        again.superDismiss();
        again.dismiss();
        assertFalse(again.isShowing());
    }
}
