/*
 * Binds GiftBagItem rows. Each row shows a remote icon through Universal Image Loader, falling
 * back to the app icon, plus the name, the deadline text and the contents. The row's button works
 * in one of two modes, chosen by whether the item already has a code number. bindActionButton sets
 * the label, colours and background for that mode. It attaches a GiftBagReceiveListener or a
 * GiftBagCopyListener, each holding this adapter and the item. The divider line is hidden only on
 * the last row.
 */
package com.ld.sdk.account.ui.accountview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ld.sdk.SdkCore;
import com.ld.sdk.account.entry.account.GiftBagItem;
import com.ld.sdk.account.entry.info.Session;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class GiftBagAdapter extends RecyclerView.Adapter<GiftBagViewHolder> {
    final GiftBagAccountView accountView;

    /**
     * Kept as passed in, with no copy, so changes to the caller's list show up on the next bind.
     */
    private List<GiftBagItem> itemList;
    private Drawable appIconDrawable;


    /**
     * The parameter is a raw List whose elements are read as GiftBagItem; a wrong element type
     * fails inside the bind's try block.
     */
    public GiftBagAdapter(GiftBagAccountView accountView, List itemList) {
        super();
        this.accountView = accountView;
        this.itemList = itemList;
        appIconDrawable = GiftBagAccountView.getAppIcon(accountView.getContext(),accountView.getContext().getPackageName());
    }

    @Override
    public GiftBagViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layout = accountView.getResources().getIdentifier("ld_account_giftbag_item", "layout", viewGroup.getContext().getPackageName());
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);

        return new GiftBagViewHolder(this, v, viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(GiftBagViewHolder giftBagViewHolder, int position) {
        if (itemList != null && position < itemList.size()) {
            try {
                final GiftBagItem item = itemList.get(position);
                // Only a null URL falls back to the app icon; any other string, even an empty one,
                // goes to the image loader.
                if (item.iconUrl != null) {
                    ImageLoader.getInstance().displayImage(item.iconUrl, giftBagViewHolder.iconView);
                } else {
                    giftBagViewHolder.iconView.setImageDrawable(appIconDrawable);
                }

                giftBagViewHolder.nameView.setText(item.name);
                giftBagViewHolder.numberView.setText("兑换期限: " + item.desc);
                giftBagViewHolder.contentView.setText(item.package_content);
                // A null or empty number gets the receive button; any other value is treated as an
                // existing code and gets the copy button.
                if (item.number == null || item.number.equals("")) {
                    bindActionButton(giftBagViewHolder, "领取", item);
                } else {
                    bindActionButton(giftBagViewHolder, "复制兑换码", item);
                }

                // With 3 items only position 2 hides the line. Both branches set visibility
                // because holders are recycled.
                if (position == itemList.size() - 1) {
                    giftBagViewHolder.giftbag_line.setVisibility(View.GONE);
                } else {
                    giftBagViewHolder.giftbag_line.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemList != null ? itemList.size() : 0;
    }

    /**
     * Sets the button label, style and click handler. label is matched against the exact
     * "领取" label.
     */
    private void bindActionButton(GiftBagViewHolder holder, final String label, final GiftBagItem item) {
        try {
            holder.copyView.setText(label);
            // Shown by default and hidden again in the copy branch.
            holder.gift_receive_desc.setVisibility(View.VISIBLE);
            if (label.equals("领取")) {
                holder.copyView.setTextColor(Color.parseColor("#333333"));
                // The drawable is looked up by name in the package of the view's mContext.
                holder.copyView.setBackgroundResource(accountView.getResources().getIdentifier("ld_org_btn_selector", "drawable", accountView.mContext.getPackageName()));
                Session session = SdkCore.getInstance().getSession();
                // With a null or empty session id the button gets no listener, so a recycled
                // holder drops its earlier one.
                if (session.sessionId != null && !session.sessionId.equals("")) {
                    holder.copyView.setOnClickListener(new GiftBagReceiveListener(this, item));
                } else {
                    holder.copyView.setOnClickListener(null);
                }

            } else {
                // Copy mode uses a yellow outline style and always attaches a copy listener.
                holder.gift_receive_desc.setVisibility(View.GONE);
                holder.copyView.setTextColor(Color.parseColor("#f4c51c"));
                holder.copyView.setBackgroundResource(accountView.getResources().getIdentifier("ld_yellow_stroke_corners_shape", "drawable", accountView.mContext.getPackageName()));
                holder.copyView.setOnClickListener(new GiftBagCopyListener(this, item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
