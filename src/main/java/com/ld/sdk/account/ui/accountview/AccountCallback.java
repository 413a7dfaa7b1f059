/*
 * Groups the user-center data callbacks and the success code 1000 they share. Some other callbacks
 * in this package, such as GameTaskRewardCallback and GiftBagReceiveListener, treat 0 as success
 * instead.
 */
package com.ld.sdk.account.ui.accountview;

import com.ld.sdk.account.entry.account.CouponItem;
import com.ld.sdk.account.entry.info.AccountMsgInfo;

import java.util.List;

/**
 * 用户中心页面的数据回调，code 与 AccountManager 一致，1000 为成功
 */
public class AccountCallback {
    public static final int ERROR_CODE_SUCCESS = 1000;

    public interface OnGetHotCallback {
        void onGetHot(int code, String message, HotPosInfo hotInfo);
    }

    public interface OnMsgListCallback {
        void onAccountMsg(int code, String message, List<AccountMsgInfo> msgList);
    }

    public interface OnCouponsCallback {
        void onAccountCoupons(int code, String message, List<CouponItem> couponsList);
    }
}
