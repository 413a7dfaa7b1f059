/*
 * Slide-in user-center popup shown at the left edge of an activity, where each page is a
 * BaseAccountView kept on a stack and shown one at a time inside centerView. The constructor
 * inflates the layout, shows the window with the account page on the stack, and requests account
 * data. Header icons and child pages send an OPERATE_JUMP_* code as a view tag to onClick, which
 * pushes a lazily created page, opens LoginActivity, logs out or closes. dismiss and
 * popViewFromStack work together so that back and outside touches step down the stack before the
 * window itself slides out, and isAnimationEnd blocks dismissal while a slide runs.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ld.sdk.account.entry.account.AccountData;
import com.ld.sdk.account.entry.info.GameTaskInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.accountview.AccountManagerView;
import com.ld.sdk.account.ui.accountview.AccountMsgView;
import com.ld.sdk.account.ui.accountview.AccountPageView;
import com.ld.sdk.account.ui.accountview.BaseAccountView;
import com.ld.sdk.account.ui.accountview.CouponsAccountView;
import com.ld.sdk.account.ui.accountview.GameTaskAccountView;
import com.ld.sdk.account.ui.accountview.GiftBagAccountView;
import com.ld.sdk.account.ui.accountview.LDBitChargeView;
import com.ld.sdk.account.ui.accountview.LdVipPage;
import com.ld.sdk.account.ui.accountview.LoadingView;
import com.ld.sdk.account.ui.accountview.ModifyPasswordView;
import com.ld.sdk.account.ui.accountview.MoneyBagView;
import com.ld.sdk.account.ui.accountview.OrdersAccountView;
import com.ld.sdk.account.ui.accountview.UnbindPhoneView;
import com.ld.sdk.account.ui.accountview.VerifyIdCardView;
import com.ld.sdk.account.ui.stackview.weight.CircleImageView;
import com.ld.sdk.common.util.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Stack;

/**
 * 用户中心弹窗
 */
public class UserCenterPopupWindow extends PopupWindow implements OnClickListener  {

    /**
     * Each code is stored as an Integer view tag and unboxed in onClick, so a clicked view with no
     * tag throws a NullPointerException there.
     */
    public static final int  OPERATE_JUMP_ACCOUNT_PAGE           = 1000;
    public static final int  OPERATE_JUMP_ACCOUNT_BIND_PHONE     = 2000;
    public static final int  OPERATE_JUMP_ACCOUNT_CHANGE_PHONE   = 3000;
    public static final int  OPERATE_JUMP_ACCOUNT_UPDATE_PASSWORD= 4000;
    public static final int  OPERATE_JUMP_ACCOUNT_GIFT_BAG       = 5000;
    public static final int  OPERATE_JUMP_ACCOUNT_ORDER          = 6000;
    public static final int  OPERATE_JUMP_ACCOUNT_COUPONS        = 7000;
    public static final int  OPERATE_JUMP_ACCOUNT_QUIT           = 8000;
    public static final int  OPERATE_JUMP_ACCOUNT_VERIFY_ID_CARD = 9000;
    public static final int  OPERATE_JUMP_ACCOUNT_MSG            = 10000;
    public static final int  OPERATE_JUMP_ACCOUNT_ACCOUNT_MANAGER= 11000;
    public static final int  OPERATE_JUMP_ACCOUNT_MODIFY_PASSWORD= 12000;
    public static final int  OPERATE_JUMP_ACCOUNT_BACK           = 13000;
    public static final int  OPERATE_JUMP_ACCOUNT_CLOSE          = 14000;
    public static final int  OPERATE_JUMP_SHOW_VIP_LEVEL         = 15000;
    public static final int  OPERATE_JUMP_RELOAD_DATA            = 17000;
    public static final int  OPERATE_JUMP_MONEY_BAG              = 18000;
    public static final int  OPERATE_JUMP_VIP_PAGE               = 19000;
    public static final int OPERATE_JUMP_LDBIT_CHARGE = 20000;
    public static final int OPERATE_JUMP_GAME_TASK = 21000;

    /**
     * Frame that the slide animation moves in and out.
     */
    FrameLayout mUserCenterDialogLayout;
    private RelativeLayout centerView;
    private TextView titleView;
    private ImageView backView;
    private CircleImageView profile_image;
    ImageView vipImageView;

    /**
     * Navigation stack: the bottom entry is the account page, and after each push or pop the top
     * entry is also mCurrentView.
     */
    private Stack<BaseAccountView> mViewStack = new Stack<BaseAccountView>();
    private BaseAccountView mCurrentView;

    /**
     * Read once in the constructor and passed to the coupon and ID card pages when they are first
     * built; it does not follow later rotation.
     */
    private boolean isLandscape;

    Activity mActivity;
    Toast mToast;
    AccountData mAccountData;

    /**
     * Set by the close and quit actions so that dismiss takes the closing path from any page.
     */
    boolean isUserClickClose = false;
    /**
     * Cleared when a slide starts; while it is false, dismiss ignores every call.
     */
    boolean isAnimationEnd = true;
    /**
     * False only during dismissLoadDataWindow's own dismissal of the loading overlay.
     */
    boolean isUserClear = true;
    /**
     * Text of the VIP level toast; showVipLevelInfo does nothing while it is null or empty.
     */
    String mVipInfoText;

    /**
     * Each page is built on first use by its get method below and then reused, so it keeps its
     * state between visits.
     */
    AccountPageView accountPageView;
    private CouponsAccountView couponsAccountView;
    private GiftBagAccountView giftBagAccountView;
    private OrdersAccountView ordersAccountView;
    private VerifyIdCardView verifyIdCardView;
    private UnbindPhoneView unbindPhoneView;

    private AccountManagerView accountManagerView;
    private AccountMsgView accountMsgView;
    private ModifyPasswordView modifyPasswordView;
    private LdVipPage ldVipPage;
    private LoadingView loadingView;

    private MoneyBagView moneyBagView;
    /**
     * Passed to the account page on every getAccountPageView call, but the game task page receives
     * it only when it is first built.
     */
    List<GameTaskInfo> gameTaskInfos;
    private LDBitChargeView ldBitChargeView;
    private GameTaskAccountView gameTaskAccountView;
    boolean isShowFlyingBall;


    /**
     * Slide distance for the animation and width of the loading overlay; while it is 0, the slide
     * does not move the frame.
     */
    int mPopupWindowWidth;
    /**
     * Loading overlay built by showPopupWindow; superDismiss drops the reference.
     */
    PopupWindow loadDataPopupWindow;
    /**
     * The window is shown during construction, so the activity's decor view must already be
     * attached; the account data request starts only after the first page is on the stack.
     */
    public UserCenterPopupWindow(Activity activity, boolean isShowFlyingBall, int jumpOperateCode) {
        super(activity);
        this.isShowFlyingBall = isShowFlyingBall;
        mActivity = activity;
        isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        findViews(activity, jumpOperateCode);
        getUserData();
    }

    /**
     * Layout and ids are looked up by name with getIdentifier, so each name must exist in the host
     * package; a missing id yields 0, findViewById returns null, and setTag below throws.
     */
    private void findViews(Activity activity, int jumpOperateCode) {
        View rootView = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier(
                "ld_user_center_dialog_layout", "layout", activity.getPackageName()), null);
        mUserCenterDialogLayout = (FrameLayout) rootView.findViewById(mActivity.getResources().getIdentifier(
                "user_center_dialog_layout", "id", mActivity.getPackageName()));
        LinearLayout tvContent = (LinearLayout) rootView.findViewById(activity.getResources().getIdentifier(
                "tv_content", "id", activity.getPackageName()));

        centerView = (RelativeLayout) rootView.findViewById(activity.getResources().getIdentifier("centerLayout", "id", activity.getPackageName()));
        titleView = (TextView) rootView.findViewById(activity.getResources().getIdentifier("titleView", "id", activity.getPackageName()));
        backView = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("backView", "id", activity.getPackageName()));
        vipImageView = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("vipImageView", "id", activity.getPackageName()));
        profile_image = (CircleImageView) rootView.findViewById(activity.getResources().getIdentifier("profile_image", "id", activity.getPackageName()));

        // Back and VIP icons carry their operation codes as tags so onClick can route their taps.
        backView.setTag(OPERATE_JUMP_ACCOUNT_BACK);
        backView.setOnClickListener(this);

        vipImageView.setTag(OPERATE_JUMP_SHOW_VIP_LEVEL);
        vipImageView.setOnClickListener(this);
        setPopupWindow(rootView, activity, jumpOperateCode);
    }

    /**
     * Closes the window directly, with no slide and no stack handling, and clears the dim flag
     * only while the activity is alive.
     */
    public void superDismiss() {
        loadDataPopupWindow = null;
        if(mActivity != null && !mActivity.isFinishing()) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // A dismiss that arrives during a running slide is dropped, so repeated back presses
        // cannot start overlapping animations.
        if (!isAnimationEnd) {
            return;
        }
        // Only an explicit close, a root page (account or loading) or a window already closed
        // takes the closing path. From any deeper page, back or an outside touch goes up one level
        // instead.
        if (isUserClickClose || !isShowing()
                || mCurrentView == null || mCurrentView instanceof AccountPageView
                || mCurrentView instanceof LoadingView) {
            startPopWindowAnimation(false, new PopupCloseCallbackAdapter(this));
        } else {
            // From a deeper page this goes up one level instead of closing.
            popViewFromStack();
        }
    }

    /**
     * 设置popupWindow相关值
     * @see #showAtLocation(View, int, int, int)
     */
    private void setPopupWindow(View view, Activity activity, final int jumpOperateCode) {
        // The background drawable set below is what lets outside touches and the back key reach
        // dismiss on older Android releases.
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true); //设置菜单可触摸
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // pushView2Stack ignores calls while the window is not showing, so this push before
        // showAtLocation leaves the stack empty; the account page enters the stack in
        // setLayoutWidth, after the show.
        pushView2Stack(getAccountPageView());
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.START, 0, 0);
        setLayoutWidth(view, activity);
        setOnDismissListener(new FlyingBallDismissListener(this));
        setTouchInterceptor(new PopupTouchListener(this));

        // When the window is opened with the LDBit charge code, a throwaway view tagged with that
        // code is clicked, so onClick pushes the charge page above the account page just as a user
        // tap would.
        if(jumpOperateCode == OPERATE_JUMP_LDBIT_CHARGE) {
            View clickView = new View(activity);
            clickView.setTag(jumpOperateCode);
            clickView.setOnClickListener(UserCenterPopupWindow.this);
            clickView.performClick();
        }
    }
    private void setLayoutWidth(View view, Activity activity) {
        // The window is showing by now, so this push does take effect.
        pushView2Stack(getAccountPageView());
        view.getViewTreeObserver().addOnGlobalLayoutListener(new PopupLayoutListener(this, view, activity));
    }

    /**
     * 弹窗滑入/滑出动画
     * @param isShow true 为滑入，false 为滑出
     */
    final void startPopWindowAnimation(boolean isShow, CloseCallback closeCallback) {
        // Does nothing when the window isn't showing, and closeCallback is then never called;
        // isAnimationEnd also stays true.
        if(mUserCenterDialogLayout != null &&  this.isShowing()) {
            isAnimationEnd = false;
            // With a width of 300, sliding in moves the frame from -300 to 0 and sliding out from
            // 0 to -300 over 300 ms; fillAfter holds the frame at the end position.
            TranslateAnimation animation = new TranslateAnimation(
                    isShow ? -mPopupWindowWidth : 0,
                    isShow ? 0 : -mPopupWindowWidth,
                    0,
                    0);
            animation.setDuration(300);
            animation.setFillAfter(true);
            mUserCenterDialogLayout.startAnimation(animation);
            mUserCenterDialogLayout.startAnimation(animation);
            animation.setAnimationListener(new PopupAnimationListener(this, isShow, closeCallback));
        }
    }

    /**
     * Ignored while the window is not showing. The stack accepts duplicates, so pushing the page
     * already on top adds a second entry, and back then returns to the same page.
     */
    private void pushView2Stack(BaseAccountView view) {
        if (!isShowing()) {
            return;
        }

        closeToast();

        centerView.removeAllViews();

        if (mViewStack.size() > 0) {
            // The page being covered gives up focus before the new one asks for it.
            mViewStack.peek().clearFocus();
        }

        mViewStack.push(view);
        mCurrentView = view;

        // The header is updated for the new page before that page resets and is attached.
        setAccountAndVip();

        mCurrentView.resetView();

        centerView.removeAllViews();
        centerView.addView(view);
        view.requestFocus();
    }

    /**
     * Returns the page now on top, or null when nothing was popped.
     */
    private View popViewFromStack() {
        // With one entry or none left, back falls through to dismiss, which closes the window
        // because the current page is then the root.
        if (mViewStack.size() <= 1 || !this.isShowing()) {
            dismiss();
            return null;
        }

        // While the VIP page reports isWebBack as true, the stack is left as it is and null is
        // returned.
        if (mCurrentView instanceof LdVipPage
                && ldVipPage != null && ldVipPage.isWebBack()) {
            return null;
        }

        mViewStack.pop().clearFocus();

        BaseAccountView view = mViewStack.peek();
        mCurrentView = view;

        setAccountAndVip();

        mCurrentView.resetView();

        centerView.removeAllViews();
        centerView.addView(view);
        view.requestFocus();

        // Going back to the account page refreshes its hot marker and, through getAccountPageView,
        // its game tasks again; the return value is not used.
        if(view instanceof AccountPageView && accountPageView != null) {
            accountPageView.updateHotShow(mActivity);
            getAccountPageView();
        }

        return view;
    }

    /**
     * Root pages (account or loading) get an avatar, a title 75 dp from the left and no back
     * arrow; every other page gets a centred title, a back arrow and no avatar or VIP icon.
     */
    final void setAccountAndVip() {
        if (mCurrentView instanceof AccountPageView || mCurrentView instanceof LoadingView) {
            backView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams p =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            p.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
                    mActivity.getResources().getDisplayMetrics()), 0, 0, 0);
            titleView.setLayoutParams(p);
            profile_image.setVisibility(View.VISIBLE);
            // 未登录时不更新 VIP 图标与标题
            if (!SdkCore.getInstance().isLoggedIn() || SdkCore.getInstance().getSession() == null || vipImageView == null) {
                // Returning here also skips the title update at the end, so while logged out the
                // title keeps its previous text.
                return;
            }
            // For example, vipLevel "3" shows the drawable ld_vip3, and "0" or null hides the
            // icon; if the lookup throws, the icon is hidden too.
            if (mAccountData != null && mAccountData.vipLevel != null && !mAccountData.vipLevel.equals("0")) {
                try {
                    String drawableName = String.format("ld_vip%s", mAccountData.vipLevel);
                    vipImageView.setVisibility(View.VISIBLE);
                    vipImageView.setImageDrawable(ContextCompat.getDrawable(mActivity, ResourceUtil.getResourceId(mActivity, "drawable", drawableName)));
                } catch (Exception e) {
                    vipImageView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else {
                vipImageView.setVisibility(View.GONE);
            }
        } else {
            titleView.setGravity(Gravity.CENTER);
            vipImageView.setVisibility(View.GONE);
            profile_image.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams p =  new RelativeLayout.LayoutParams(titleView.getLayoutParams());
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleView.setLayoutParams(p);
        }
        // Every path through the method ends here, except the logged-out early return.
        titleView.setText(mCurrentView.getTitle());
    }

    final void closeToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Builds a custom toast and passes it, along with the VIP icon's window coordinates, to
     * ToastPositionListener once its layout runs; any exception is only logged.
     */
    private void showVipLevelInfo() {
        try {
            if (mVipInfoText != null && !mVipInfoText.equals("")) {

                View layout = LayoutInflater.from(mActivity).inflate(mActivity.getResources().getIdentifier(
                        "ld_vip_level_info_layout", "layout", mActivity.getPackageName()), null);
                TextView vipInfoText = (TextView) layout.findViewById(mActivity.getResources().getIdentifier(
                        "vip_level_info_tv", "id", mActivity.getPackageName()));
                vipInfoText.setText(mVipInfoText);
                int[] location = new int[2] ;
                // The coordinates are read before the toast is shown and are passed on as fixed
                // values.
                vipImageView .getLocationInWindow(location);     //获取在当前窗口内的绝对坐标
                int vipImageX = location[0];
                int vipImageY = location[1];

                Toast toast = new Toast(mActivity);
                toast.setView(layout);
                toast.show();

                layout.getViewTreeObserver().addOnGlobalLayoutListener(new ToastPositionListener(this, toast, layout, vipImageX, vipImageY ));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showUserAvatar(){
        Session session = SdkCore.getInstance().getSession();
        if(session != null && session.avatarUrl != null && !session.avatarUrl.equals("")) {
            ImageLoader.getInstance().displayImage(session.avatarUrl, profile_image);
        }
    }

    @Override
    public void onClick(View v) {
        // Tag values are the OPERATE_JUMP_* codes; a code with no case here does nothing.
        switch ((Integer) v.getTag()) {
            case OPERATE_JUMP_ACCOUNT_PAGE:
                pushView2Stack(getAccountPageView());
                break;

            case OPERATE_JUMP_ACCOUNT_BIND_PHONE:
                LoginActivity.startForResult(mActivity, 42);
                break;

            case OPERATE_JUMP_ACCOUNT_CHANGE_PHONE:
                pushView2Stack(getUnbindPhoneView());
                break;

            case OPERATE_JUMP_ACCOUNT_UPDATE_PASSWORD:
                LoginActivity.startForResult(mActivity, 41);
                break;

            case OPERATE_JUMP_ACCOUNT_GIFT_BAG:
                pushView2Stack(getGiftBagAccountView());
                break;

            case OPERATE_JUMP_ACCOUNT_ORDER:
                pushView2Stack(getOrdersAccountView());
                break;

            case OPERATE_JUMP_ACCOUNT_COUPONS:
                pushView2Stack(getCouponsAccountView());
                break;

            case OPERATE_JUMP_ACCOUNT_QUIT:
                // Logs out with code 2, then closes without the flying ball unless the activity is
                // already finishing.
                SdkCore.getInstance().logout(2);
                if(!mActivity.isFinishing()) {
                    isShowFlyingBall = false;
                    isUserClickClose = true;
                    dismiss();
                }
                break;

            case OPERATE_JUMP_ACCOUNT_VERIFY_ID_CARD:
                pushView2Stack(getVerifyIdCardView());
                break;

            case OPERATE_JUMP_ACCOUNT_MSG:
                pushView2Stack(getMsgView());
                if(accountPageView != null) {
                    accountPageView.updateHotShow(mActivity);
                }
                break;

            case OPERATE_JUMP_ACCOUNT_ACCOUNT_MANAGER:
                pushView2Stack(getAccountManagerView());
                break;

            case OPERATE_JUMP_ACCOUNT_MODIFY_PASSWORD:
                pushView2Stack(getModifyPwdView());
                break;

            case OPERATE_JUMP_ACCOUNT_BACK:
                // A null result from popViewFromStack leads to logout with code 3.
                if(popViewFromStack() == null) {
                    SdkCore.getInstance().logout(3);
                }
                break;

            case OPERATE_JUMP_ACCOUNT_CLOSE:
                // Disabling the close button stops a second tap while the slide runs.
                v.setEnabled(false);
                isUserClickClose = true;
                dismiss();
                break;

            case OPERATE_JUMP_SHOW_VIP_LEVEL:
                // Gravity.TOP + Gravity.LEFT equals TOP | LEFT because the two flags share no
                // bits; a toast already placed that way is shown again for the long duration, and
                // otherwise a new one is built.
                if (mToast != null && mToast.getGravity() == Gravity.TOP + Gravity.LEFT) {
                    mToast.setDuration(Toast.LENGTH_LONG);
                    mToast.show();
                } else {
                    showVipLevelInfo();
                }
                break;

            case OPERATE_JUMP_RELOAD_DATA:
                // Pushes another account page entry and fetches the account data again.
                pushView2Stack(getAccountPageView());
                getUserData();
                break;

            case OPERATE_JUMP_MONEY_BAG:
                pushView2Stack(getMoneyBagView());
                // The coupon count comes from the account data, or 0 before any data arrives; it
                // is set after the push, so it follows the page's resetView call.
                moneyBagView.setCouponsNumber(mAccountData != null && mAccountData.couponsItemList != null ?
                        mAccountData.couponsItemList.size() : 0);
                break;

            case OPERATE_JUMP_LDBIT_CHARGE:
                pushView2Stack(getLDBitCharge());
                // Data is refreshed after the push, so it follows the page's resetView call.
                ldBitChargeView.updateData();
                break;

            case OPERATE_JUMP_VIP_PAGE:
                pushView2Stack(getVipPage());
                break;

            case OPERATE_JUMP_GAME_TASK:
                pushView2Stack(getGameTask());
                break;

        }
    }

    private void getUserData() {
        SdkCore.getInstance().requestAccountData(true, new AccountDataListener(this));
    }

    /**
     * Starts the VIP info and message requests independently; each callback receives this window.
     */
    public void getMsgAndVip() {
        SdkCore.getInstance().requestVipInfo(new VipInfoCallback(this));
        SdkCore.getInstance().requestMessages(new MsgUpdateListener(this));
    }

    /**
     * PopupWindow.dismiss runs its dismiss listener before it returns, so the listener sees
     * isUserClear as false only for this dismissal, and the flag is restored right after.
     */
    private void dismissLoadDataWindow() {
        isUserClear = false;
        if (loadDataPopupWindow != null && loadDataPopupWindow.isShowing()) {
            loadDataPopupWindow.dismiss();
        }
        isUserClear = true;
    }

    /**
     * Shows the loading overlay only while the main window is showing. The loading image's
     * drawable must be an AnimationDrawable, or the cast throws.
     */
    private void showPopupWindow() {
        if (!isShowing()) {
            return;
        }
        View popupView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getResourceId(mActivity, "layout", "ld_user_center_loading"), null);
        ImageView loadingImage = (ImageView) popupView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "kkk_loading_img"));
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
        anim.start();

        // 创建一个PopupWindow
        loadDataPopupWindow = new PopupWindow(mActivity);
        loadDataPopupWindow.setContentView(popupView);
        loadDataPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        loadDataPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        loadDataPopupWindow.setFocusable(true);
        loadDataPopupWindow.setTouchable(true); //设置菜单可触摸
        loadDataPopupWindow.setOutsideTouchable(true);
        // Half-transparent black fills the overlay behind the loading image.
        loadDataPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        loadDataPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.START, 0, 0);

        // The layout params exist only once showAtLocation has added the view to the popup's
        // container, so the width is matched to mPopupWindowWidth after the show.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popupView.getLayoutParams();
        layoutParams.width = mPopupWindowWidth;
        popupView.setLayoutParams(layoutParams);
        loadDataPopupWindow.setOnDismissListener(new AnimatedDismissListener(this, loadingImage));
    }

    final void requestGameTaskInfo(){
        SdkCore.getInstance().requestGameTaskInfo(new GameTaskCallback(this));
    }

    /**
     * Game tasks are applied again on every call, including when the list is still null.
     */
    private BaseAccountView getAccountPageView() {
        if (accountPageView == null) {
            accountPageView = new AccountPageView(mActivity, this);
        }
        accountPageView.showGameTask(gameTaskInfos);
        return accountPageView;
    }

    private BaseAccountView getCouponsAccountView() {
        if (couponsAccountView == null) {
            couponsAccountView = new CouponsAccountView(mActivity, this, isLandscape);
        }
        return couponsAccountView;
    }

    private BaseAccountView getMoneyBagView() {
        if (moneyBagView == null) {
            moneyBagView = new MoneyBagView(mActivity, this);
        }
        return moneyBagView;
    }

    private BaseAccountView getVipPage() {
        if (ldVipPage == null) {
            ldVipPage = new LdVipPage(mActivity, this);
        }
        return ldVipPage;
    }

    private BaseAccountView getGameTask() {
        if (gameTaskAccountView == null) {
            // The list captured here stays with the page, because the page is built only once.
            gameTaskAccountView = new GameTaskAccountView(mActivity, gameTaskInfos);
        }
        return gameTaskAccountView;
    }

    private BaseAccountView getLDBitCharge() {
        if (ldBitChargeView == null) {
            // The VIP level is fixed when the page is first built, and defaults to "0" when no
            // account data has arrived yet.
            ldBitChargeView = new LDBitChargeView(mActivity, mAccountData != null && mAccountData.vipLevel != null ? mAccountData.vipLevel : "0");
        }
        return ldBitChargeView;
    }

    private BaseAccountView getGiftBagAccountView() {
        if (giftBagAccountView == null) {
            giftBagAccountView = new GiftBagAccountView(mActivity);
        }
        return giftBagAccountView;
    }

    private BaseAccountView getOrdersAccountView() {
        if (ordersAccountView == null) {
            ordersAccountView = new OrdersAccountView(mActivity, this);
        }
        return ordersAccountView;
    }

    private VerifyIdCardView getVerifyIdCardView() {
        if (verifyIdCardView == null) {
            verifyIdCardView = new VerifyIdCardView(mActivity, this, isLandscape);
        }
        return verifyIdCardView;
    }

    private AccountManagerView getAccountManagerView() {
        if (accountManagerView == null) {
            accountManagerView = new AccountManagerView(mActivity, this);
        }
        return accountManagerView;
    }

    private AccountMsgView getMsgView() {
        if (accountMsgView == null) {
            accountMsgView = new AccountMsgView(mActivity, this);
        }
        return accountMsgView;
    }

    private ModifyPasswordView getModifyPwdView() {
        if (modifyPasswordView == null) {
            modifyPasswordView = new ModifyPasswordView(mActivity, this);
        }
        return modifyPasswordView;
    }

    private UnbindPhoneView getUnbindPhoneView() {
        if (unbindPhoneView == null) {
            unbindPhoneView = new UnbindPhoneView(mActivity, this);
        }
        return unbindPhoneView;
    }

    private LoadingView getLoadingView() {
        if (loadingView == null) {
            loadingView= new LoadingView(mActivity, this);
        }
        return loadingView;
    }


}
