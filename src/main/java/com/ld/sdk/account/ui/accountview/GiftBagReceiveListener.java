/*
 * On click, asks the server to claim the bag and, on success, stores the returned code on the item
 * so its row redraws in the copy state.
 */
package com.ld.sdk.account.ui.accountview;

import android.view.View;

import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.entry.account.GiftBagItem;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;

/**
 * 领取礼包：AccountManager.receiveGift 成功（code 0）时应答的 message 即兑换码，
 * 记到礼包上并刷新列表，该行随之变为“复制兑换码”；失败时提示应答信息
 */
class GiftBagReceiveListener implements View.OnClickListener {
    final GiftBagAdapter adapter;
    final GiftBagItem item;

    GiftBagReceiveListener(GiftBagAdapter adapter, GiftBagItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Each click sends a new claim request for the bag's packageId through the AccountManager
        // singleton.
        AccountManager.getInstance().receiveGift(item.packageId, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                if (code == 0) {
                    // The code is written into the same GiftBagItem object that
                    // GiftBagCopyListener later reads, then every row is redrawn.
                    item.number = msg;
                    adapter.notifyDataSetChanged();
                } else {
                    LdToastUitl.ToastMessage(adapter.accountView.mContext, msg);
                }
            }
        });
    }
}
