/*
 * Replaces the scroll content with a WebView that loads the bundle's "url", and routes the back
 * key through the web history.
 */
package cn.uc.paysdk.core.payindex;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.uc.paysdk.framework.common.page.PageContainer;

/**
 * 网页页面, 打开"url"
 */
public class WebPageView extends BasePayView {

    private WebView webView;

    public WebPageView(Context context) {
        super(context);
    }

    @Override
    public void initPage(PageContainer container, Bundle data) {
        super.initPage(container, data);
        webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient());
        // Removes the base ScrollView, so anything passed to addContentView on this page is never
        // shown.
        removeAllViews();
        addView(webView);
        if (data != null && data.getString("url") != null) {
            webView.loadUrl(data.getString("url"));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back steps through the web history first. Only when no history is left does it return
        // false, so the page closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
