/*
 * Shows a fixed loading layout inflated straight into this view. It holds no state of its own, so
 * resetView has nothing to clear and the title never changes.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ld.sdk.common.util.ResourceUtil;

/**
 * 数据加载中的根页面
 */
public class LoadingView extends BaseAccountView {

    public LoadingView(Context context, View.OnClickListener listener) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "layout", "ld_loading"), this);
    }

    @Override
    public void resetView() {
    }

    @Override
    public String getTitle() {
        return "加载中";
    }
}
