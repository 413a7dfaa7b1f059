/*
 * Shows the user's coupons. As with the message page, the layout is inflated on the first
 * resetView, and each resetView requests the list again, replacing or detaching the adapter. For
 * each coupon the adapter picks the unit and condition text from its type. For type 4 it shows the
 * remaining amount next to a struck-through original amount. It chooses a background by expiry and
 * screen density, and on lower-density screens it resizes the row's width from its measured height
 * after layout.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ld.sdk.SdkCore;
import com.ld.sdk.account.entry.account.AccountData;
import com.ld.sdk.account.entry.account.CouponItem;
import com.ld.sdk.common.util.AmountFormatter;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.List;

/**
 * 优惠券
 */
public class CouponsAccountView extends BaseAccountView {
    /**
     * Stored so resetView can build the view later.
     */
    private Context mContext;
    RecyclerView mRecyclerView;
    ImageView bkEmptyView;
    /**
     * Read once at inflation; the adapter compares it with 280 to pick the background set and
     * sizing.
     */
    int mDpi;
    public CouponsAccountView(Context context, View.OnClickListener listener, boolean hasDeadline) {
        super(context);
        mContext = context;
    }

    @Override
    public void resetView() {
        if (mContext != null) {
            initView(mContext);
        }
    }

    @Override
    public String getTitle() {
        return "优惠券";
    }

    public void initView(Context context) {
        // Inflates again if either view is missing, so both fields are set together.
        if(mRecyclerView==null||bkEmptyView==null) {
            View view = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "layout", "ld_account_coupons_rv"), this);
            mRecyclerView = (RecyclerView) ResourceUtil.findView(context, "recyclerView", view);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            bkEmptyView = (ImageView) ResourceUtil.findView(context, "bkEmptyView", view);
            mDpi = getResources().getDisplayMetrics().densityDpi;
        }

        SdkCore.getInstance().requestCoupons(false, new AccountCallback.OnCouponsCallback() {
            @Override
            public void onAccountCoupons(int code, String message, List<CouponItem> couponsList) {
                if (code == AccountCallback.ERROR_CODE_SUCCESS) {
                    if (couponsList == null || couponsList.size() == 0) {
                        bkEmptyView.setVisibility(View.VISIBLE);
                        mRecyclerView.setAdapter(null);
                    }else{
                        bkEmptyView.setVisibility(View.GONE);
                        // A new adapter replaces the old one on each successful non-empty reply.
                        // Empty or failed replies detach it, leaving only the empty image.
                        mRecyclerView.setAdapter(new CouponsAdapter(couponsList));
                    }
                } else {
                    bkEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setAdapter(null);
                }
            }
        });
    }

    /**
     * 优惠券列表
     */
    public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.ViewHolder> {

        private List<CouponItem> itemList;

        public CouponsAdapter(List list) {
            this.itemList = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(CouponsAccountView.this.getResources()
                            .getIdentifier("ld_account_coupons_item", "layout", parent.getContext().getPackageName()), parent, false);

            return new ViewHolder(view, parent.getContext());
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (itemList != null && position < itemList.size()) {
                try {
                    CouponItem item = itemList.get(position);
                    // Type 1 gets "折" and no threshold; every other type gets "元" and a threshold,
                    // for example condition 50 gives "满 50 元可用".
                    if (item.type == 1) {
                        holder.typeView.setText("折");
                        holder.conditionView.setText("无门槛");
                    } else {
                        holder.typeView.setText("元");
                        holder.conditionView.setText("满 " + item.condition + " 元可用");
                    }

                    // Runs after the type-1 branch on purpose: type 4 keeps the "元" unit set above
                    // but has its condition text replaced.
                    if (item.type == 4) {
                        holder.conditionView.setText("立即抵扣");
                        // Compares couponRight with remainingAmount turned into a string; for
                        // example, "10" against 10 shows one amount, while "10" against 6 shows 6
                        // with 10 struck through. A null couponRight throws here and is caught by
                        // the outer catch.
                        if (!item.couponRight.equals(item.remainingAmount + "")) {
                            holder.old_amount.setVisibility(View.VISIBLE);
                            holder.old_amount.setText(AmountFormatter.formatOriginalAmount(item.couponRight));
                            holder.nameView.setText(AmountFormatter.formatAmount(item.remainingAmount + ""));
                        } else {
                            holder.old_amount.setVisibility(View.GONE);
                            holder.nameView.setText(AmountFormatter.formatAmount(item.couponRight));
                        }
                    } else {
                        holder.old_amount.setVisibility(View.GONE);
                        holder.nameView.setText(item.name);
                    }

                    // Above 280 dpi the portrait drawables are used with the row's own size; at or
                    // below it the _land drawables are used and the row is resized.
                    if (mDpi > 280) {
                        if (item.isExpire) {
                            holder.backgroundView.setBackgroundResource(CouponsAccountView.this.getResources().getIdentifier("ld_coupon_no_discount", "drawable", CouponsAccountView.this.getContext().getPackageName()));
                        } else {
                            holder.backgroundView.setBackgroundResource(CouponsAccountView.this.getResources().getIdentifier("ld_coupon_discount", "drawable", CouponsAccountView.this.getContext().getPackageName()));
                        }
                    } else {
                        //低密度屏幕按高度比例调整宽度
                        try
                        {
                            // The height is known only after layout, so the listener waits for it
                            // and removes itself after the first run; a 40-pixel row becomes 140
                            // pixels wide.
                            holder.account_coupons_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int rowHeight = holder.account_coupons_layout.getHeight();
                                    // The cast requires the row's parent to be a LinearLayout;
                                    // this callback runs later, outside the surrounding try.
                                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.account_coupons_layout.getLayoutParams();
                                    linearParams.width = (int) (rowHeight * 3.5); // 比例系数
                                    linearParams.height = rowHeight;
                                    holder.account_coupons_layout.setLayoutParams(linearParams);
                                    holder.account_coupons_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if (item.isExpire) {
                            holder.backgroundView.setBackgroundResource(CouponsAccountView.this.getResources().getIdentifier("ld_coupon_no_discount_land", "drawable", CouponsAccountView.this.getContext().getPackageName()));
                        } else {
                            holder.backgroundView.setBackgroundResource(CouponsAccountView.this.getResources().getIdentifier("ld_coupon_discount_land", "drawable", CouponsAccountView.this.getContext().getPackageName()));
                        }
                    }

                    holder.descView.setText(item.desc);
                    if (item.hasDeadline) {
                        // Appending "000" turns a seconds value into milliseconds as text; for
                        // example, 1234567890 becomes "1234567890000" before stampToDate.
                        holder.deadlineView.setText("有效期至：" + AccountData.stampToDate(item.deadline + "000"));
                    } else {
                        holder.deadlineView.setText("有效期至：永久有效");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 按系统版本设置背景
         *
         * @param drawable 背景
         */
        private void setBackgroundOfVersion(View view, Drawable drawable) {
            // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }

        @Override
        public int getItemCount() {
            if (itemList != null) {
                return itemList.size();
            } else {
                return 0;
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView numberView;
            public View backgroundView;
            public TextView nameView;
            public TextView typeView;          //折或元
            public TextView deadlineView;      //有效期
            public TextView descView;          //描述
            public TextView conditionView;     //条件满 ** 元可用
            public TextView old_amount;
            public RelativeLayout account_coupons_layout;

            public ViewHolder(View itemView, Context context) {
                super(itemView);
                backgroundView = itemView.findViewById(CouponsAccountView.this.getResources().getIdentifier("backgroundView", "id", context.getPackageName()));
                nameView = itemView.findViewById(CouponsAccountView.this.getResources().getIdentifier("nameView", "id", context.getPackageName()));
                typeView = itemView.findViewById(CouponsAccountView.this.getResources().getIdentifier("typeView", "id", context.getPackageName()));
                deadlineView = itemView.findViewById(CouponsAccountView.this.getResources().getIdentifier("deadlineView", "id", context.getPackageName()));
                descView = itemView.findViewById(CouponsAccountView.this.getResources().getIdentifier("descView", "id", context.getPackageName()));
                conditionView = itemView.findViewById(CouponsAccountView.this.getResources()
                        .getIdentifier("conditionView", "id", context.getPackageName()));
                old_amount = itemView.findViewById(CouponsAccountView.this.getResources().getIdentifier("old_amount", "id", context.getPackageName()));
                account_coupons_layout = itemView.findViewById(CouponsAccountView.this.getResources().getIdentifier("account_coupons_layout", "id", context.getPackageName()));

                // In landscape the background is sized to two-fifths of the screen width and
                // centred; for example, a 1920×1080 screen gives 768 pixels.
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    int screenWidth = wm.getDefaultDisplay().getWidth();
                    int screenHeight = wm.getDefaultDisplay().getHeight();
                    if (screenWidth > screenHeight) {
                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(backgroundView.getLayoutParams());
                        params.width = screenWidth * 2 / 5;
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        backgroundView.setLayoutParams(params);
                    }
                }

                // OR-ing keeps the existing paint flags and adds strikethrough.
                old_amount.setPaintFlags(old_amount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   // 加横线
            }
        }
    }
}
