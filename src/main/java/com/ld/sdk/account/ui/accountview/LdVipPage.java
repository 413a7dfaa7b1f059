/*
 * A user-center page holding a WebView with JavaScript enabled that loads the vip path under the
 * configured base host. isWebBack lets the popup step back through the web history before it
 * leaves the page.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ld.sdk.account.api.ServerConfig;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * VIP 特权网页；返回时先在网页历史中后退
 */
public class LdVipPage extends BaseAccountView {
    private WebView webView;

    public LdVipPage(Context context, View.OnClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "layout", "ld_vip_layout"), this);
        webView = (WebView) ResourceUtil.findView(context, "vip_web", view);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页内链接留在本页打开，返回时才能后退
        webView.setWebViewClient(new WebViewClient());
        // The path is appended with no separator, so whether the base host ends in a slash decides
        // the final address.
        webView.loadUrl(ServerConfig.getInstance().getBaseHost() + "vip");
    }

    /**
     * 网页能后退时后退并返回 true，否则返回 false 由弹窗退出本页
     */
    public boolean isWebBack() {
        // Back presses are used up by web history first; only an empty history returns false.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void resetView() {
    }

    @Override
    public String getTitle() {
        return "VIP";
    }
}
