/*
 * Abstract user-center page that subclasses fill with their own layout. resetView and getTitle are
 * the two hooks every page must supply.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 用户中心页面基类：UserCenterPopupWindow 把页面压入栈中显示，入栈或回到该页时调用 resetView，
 * 标题栏显示 getTitle
 */
public abstract class BaseAccountView extends FrameLayout {

    public BaseAccountView(Context context) {
        super(context);
    }

    public abstract void resetView();

    public abstract String getTitle();
}
