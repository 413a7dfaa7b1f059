/*
 * On click, copies the gift bag's redeem code to the system clipboard as plain text and shows a
 * confirming toast.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.ld.sdk.account.entry.account.GiftBagItem;
import com.ld.sdk.common.util.LdToastUitl;

/**
 * 复制兑换码到剪贴板
 */
class GiftBagCopyListener implements View.OnClickListener {
    final GiftBagAdapter adapter;
    final GiftBagItem item;

    GiftBagCopyListener(GiftBagAdapter adapter, GiftBagItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // item.number is read at click time, so a code written later by GiftBagReceiveListener on
        // the same item is the one copied.
        cm.setPrimaryClip(ClipData.newPlainText("Label", item.number));
        // The toast uses the account view's context, while the clipboard service comes from the
        // clicked view's context.
        LdToastUitl.ToastMessage(adapter.accountView.mContext, "兑换码已复制");
    }
}
