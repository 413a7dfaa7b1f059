/*
 * Wallet page made of four tappable entries and a coupon count. Each entry is tagged with a
 * UserCenterPopupWindow operation constant and wired to the shared click listener, which tells the
 * entries apart by that tag. setCouponsNumber is the only method here that changes the count text.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * 钱包：优惠券（7000）、雷币充值（20000）、VIP（19000）、订单记录（6000）的入口
 */
public class MoneyBagView extends BaseAccountView {
    private TextView couponsNumberTv;

    public MoneyBagView(Context context, View.OnClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "layout", "ld_money_bag_layout"), this);
        setEntry(context, view, "coupons_layout", UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_COUPONS, listener);
        setEntry(context, view, "ldbit_layout", UserCenterPopupWindow.OPERATE_JUMP_LDBIT_CHARGE, listener);
        setEntry(context, view, "vip_layout", UserCenterPopupWindow.OPERATE_JUMP_VIP_PAGE, listener);
        setEntry(context, view, "charge_record_layout", UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_ORDER, listener);
        couponsNumberTv = (TextView) ResourceUtil.findView(context, "coupons_number_tv", view);
    }

    /**
     * The listener receives the entry view itself, so the tag set here is what it reads to choose
     * the page to open.
     */
    private static void setEntry(Context context, View root, String idName, int tag, View.OnClickListener listener) {
        View entry = ResourceUtil.findView(context, idName, root);
        entry.setTag(tag);
        entry.setOnClickListener(listener);
    }

    /**
     * The number is shown followed by a space and 张, e.g. 3 gives "3 张". Nothing limits it, so 0
     * or a negative value is shown as is.
     */
    public void setCouponsNumber(int number) {
        couponsNumberTv.setText(number + " 张");
    }

    @Override
    public void resetView() {
    }

    @Override
    public String getTitle() {
        return "钱包";
    }
}
