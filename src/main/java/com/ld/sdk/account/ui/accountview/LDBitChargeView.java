/*
 * A user-center page that shows the balance, the VIP level given at creation and the record list.
 * The constructor registers the page with SdkCore as a balance listener. updateData then asks
 * SdkCore for the balance, which arrives later through ldBit, and asks OrdersAccountView to fill
 * the record list and its empty view.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.SdkCore;
import com.ld.sdk.account.listener.LdBitListener;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * 雷币：余额（SdkCore.getLdBit 分发给 ldBitListeners）、VIP 等级与雷币记录
 */
public class LDBitChargeView extends BaseAccountView implements LdBitListener {
    private Context mContext;
    private TextView ldBitNumberTv;
    private RecyclerView recyclerView;
    private View bkEmptyView;

    /**
     * vipLevel is shown as given; it is fixed for the life of the page.
     */
    public LDBitChargeView(Context context, String vipLevel) {
        super(context);
        mContext = context;
        // Inflating with this page as root makes the layout's views children of the page.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "layout", "ld_ldbit_layout"), this);
        ldBitNumberTv = (TextView) ResourceUtil.findView(context, "ldbit_number", view);
        ((TextView) ResourceUtil.findView(context, "ldbit_charge_desc", view)).setText("当前等级：VIP" + vipLevel);
        recyclerView = (RecyclerView) ResourceUtil.findView(context, "recyclerView", view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        bkEmptyView = ResourceUtil.findView(context, "bkEmptyView", view);
        // Registering in the constructor means balance replies reach this page even before
        // updateData is first called.
        SdkCore.getInstance().addLdBitListener(this);
    }

    /**
     * 查询余额与记录
     */
    public void updateData() {
        // Nothing is returned here; the balance arrives later through ldBit.
        SdkCore.getInstance().getLdBit();
        OrdersAccountView.loadDetails(mContext, recyclerView, bkEmptyView);
    }

    /**
     * code 0 为成功，显示总数；否则提示服务器信息
     */
    @Override
    public void ldBit(int code, String message, String amount, String bonus, String total, int extra, String remark) {
        if (code == 0) {
            // Only total is shown; amount, bonus, extra and remark are not displayed.
            ldBitNumberTv.setText(total);
        } else {
            LdToastUitl.ToastMessage(mContext, message);
        }
    }

    @Override
    public void resetView() {
    }

    @Override
    public String getTitle() {
        return "雷币";
    }
}
