/*
 * Caches the seven views of one gift bag row, found by layout name through ResourceUtil using the
 * passed context rather than the row's own.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.common.util.ResourceUtil;

/**
 * 礼包列表的一行（ld_account_giftbag_item）
 */
class GiftBagViewHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    TextView nameView;
    TextView numberView;
    TextView contentView;
    View giftbag_line;
    TextView copyView;
    View gift_receive_desc;

    GiftBagViewHolder(GiftBagAdapter adapter, View itemView, Context context) {
        super(itemView);
        iconView = (ImageView) ResourceUtil.findView(context, "iconView", itemView);
        nameView = (TextView) ResourceUtil.findView(context, "nameView", itemView);
        numberView = (TextView) ResourceUtil.findView(context, "numberView", itemView);
        contentView = (TextView) ResourceUtil.findView(context, "contentView", itemView);
        // giftbag_line and gift_receive_desc are kept as plain Views with no cast, so any view
        // type under those names works.
        giftbag_line = ResourceUtil.findView(context, "giftbag_line", itemView);
        copyView = (TextView) ResourceUtil.findView(context, "copyView", itemView);
        gift_receive_desc = ResourceUtil.findView(context, "gift_receive_desc", itemView);
    }
}
