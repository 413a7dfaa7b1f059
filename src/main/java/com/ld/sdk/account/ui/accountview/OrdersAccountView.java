/*
 * Order history page. Each resetView asks AccountManager.getLdBitDetails for the records, passing
 * the current time in seconds, and the callback either shows an empty-state image or hands the
 * list to a new DetailAdapter. The RecyclerView gets its LinearLayoutManager once, in the
 * constructor, and only the adapter is replaced on each load. DetailAdapter inflates one row
 * layout per item and copies five Detail fields into text views.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.result.LdBitDetailsResult;
import com.ld.sdk.account.listener.LdBitDetailsListener;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.List;

/**
 * 订单记录：AccountManager.getLdBitDetails 返回的记录，每次显示时重新查询
 */
public class OrdersAccountView extends BaseAccountView {
    private Context mContext;
    private RecyclerView recyclerView;
    private ImageView bkEmptyView;

    public OrdersAccountView(Context context, View.OnClickListener listener) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "layout", "ld_account_order"), this);
        recyclerView = (RecyclerView) ResourceUtil.findView(context, "recyclerView", view);
        // Set once here so each load only has to swap the adapter; without a layout manager the
        // RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        bkEmptyView = (ImageView) ResourceUtil.findView(context, "bkEmptyView", view);
    }

    @Override
    public void resetView() {
        // Reuses the static loader with this view's own list and empty image.
        loadDetails(mContext, recyclerView, bkEmptyView);
    }

    /**
     * 查询记录并交给列表；失败或没有记录时显示空图
     */
    static void loadDetails(final Context context, final RecyclerView list, final View emptyView) {
        // Setting the adapter to null on the empty branch drops the rows from any earlier load, so
        // a reload that returns nothing does not leave stale orders on screen.
        AccountManager.getInstance().getLdBitDetails(new LdBitDetailsListener() {
            @Override
            public void detailsInfo(List<LdBitDetailsResult.Detail> details) {
                if (details == null || details.size() == 0) {
                    emptyView.setVisibility(VISIBLE);
                    list.setAdapter(null);
                } else {
                    emptyView.setVisibility(GONE);
                    list.setAdapter(new DetailAdapter(context, details));
                }
            }
        }, String.valueOf(System.currentTimeMillis() / 1000));
    }

    @Override
    public String getTitle() {
        return "订单记录";
    }

    /**
     * 记录列表（ld_account_order_item）
     */
    static class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder> {
        private final Context context;
        /**
         * Holds the list reference passed in. getItemCount and onBindViewHolder both read it, so
         * it must stay non-null for the adapter's whole life.
         */
        private final List<LdBitDetailsResult.Detail> details;

        DetailAdapter(Context context, List<LdBitDetailsResult.Detail> details) {
            this.context = context;
            this.details = details;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView adds the row itself;
            // passing parent still lets the row's layout params be built.
            return new ViewHolder(LayoutInflater.from(context).inflate(
                    ResourceUtil.getIdentifier(context, "layout", "ld_account_order_item"), parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // position comes from the RecyclerView and stays below getItemCount. Each field is
            // shown as given.
            LdBitDetailsResult.Detail detail = details.get(position);
            holder.orderId.setText(detail.orderId);
            holder.title.setText(detail.title);
            holder.amount.setText(detail.amount);
            holder.time.setText(detail.time);
            holder.status.setText(detail.status);
        }

        @Override
        public int getItemCount() {
            return details.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView orderId;
            TextView title;
            TextView amount;
            TextView time;
            TextView status;

            ViewHolder(View itemView) {
                super(itemView);
                // Looked up once per holder, so binding a recycled row only has to set text.
                orderId = (TextView) ResourceUtil.findView(context, "tv_order_id", itemView);
                title = (TextView) ResourceUtil.findView(context, "tv_title", itemView);
                amount = (TextView) ResourceUtil.findView(context, "tv_amount", itemView);
                time = (TextView) ResourceUtil.findView(context, "tv_time", itemView);
                status = (TextView) ResourceUtil.findView(context, "tv_status", itemView);
            }
        }
    }
}
