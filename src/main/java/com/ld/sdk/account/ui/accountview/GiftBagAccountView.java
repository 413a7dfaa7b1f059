/*
 * Shows the gift-bag panel. initView inflates the layout, finds an empty-state image and a
 * RecyclerView, then starts a load. setGiftBagView calls SdkCore.loadGiftBags with false and a
 * listener. The listener either hides the empty image and installs a new GiftBagAdapter over the
 * returned list, or shows the empty image. resetView repeats the same load, so each reset builds a
 * fresh adapter.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ld.sdk.SdkCore;
import com.ld.sdk.account.entry.account.AccountData;
import com.ld.sdk.account.listener.AccountListener;

public class GiftBagAccountView extends BaseAccountView {

    /**
     * Set in initView; the adapter uses its package name to look up drawables.
     */
    Activity mContext;

    RecyclerView recyclerView;

    ImageView bkEmptyView;



    public GiftBagAccountView(Activity activity) {
        super(activity);
        initView(activity);
    }

    @Override
    public void resetView() {
        // Each reset issues a new request rather than reusing the current adapter.
        if (recyclerView != null) {
            setGiftBagView();
        }
    }

    private void initView(Activity activity) {
        mContext = activity;
        // Inflated with this as root, so the returned view is this panel; ids are then resolved by
        // name.
        View view = LayoutInflater.from(activity).inflate(getResources().getIdentifier("ld_account_giftbag", "layout", activity.getPackageName()), this);
        bkEmptyView = view.findViewById(getResources().getIdentifier("bkEmptyView", "id", activity.getPackageName()));

        recyclerView = view.findViewById(getResources().getIdentifier("recyclerView", "id", activity.getPackageName()));

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        setGiftBagView();
    }

    private void setGiftBagView() {
        SdkCore.getInstance().loadGiftBags(false, new AccountListener() {
            @Override
            public void callback(int resultCode, String msg, AccountData data) {
                // resultCode and msg are ignored; only the data decides the outcome. A non-null
                // but empty list still hides the image and installs a zero-row adapter. On the
                // else path, any adapter set earlier stays in place.
                if (data != null && data.giftBagItemList != null) {
                    // INVISIBLE keeps the image's layout space, unlike GONE.
                    bkEmptyView.setVisibility(View.INVISIBLE);
                    recyclerView.setAdapter(new GiftBagAdapter(GiftBagAccountView.this, data.giftBagItemList));
                } else {
                    bkEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same lookup as in GameTaskAccountView: it returns null when getApplicationInfo or loadIcon
     * throws.
     */
    static Drawable getAppIcon(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo aInfo = pm.getApplicationInfo(packageName, 0);
            return aInfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTitle() {
        return "礼包";
    }
}
