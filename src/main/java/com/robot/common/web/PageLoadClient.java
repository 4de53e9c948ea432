/*
 * Routes WebView navigation: null, http and https URLs stay in the WebView, and any other scheme
 * is handed to the system as an ACTION_VIEW intent.
 */
package com.robot.common.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载：http(s)链接在当前WebView打开，其他scheme（tel:、应用链接等）交给系统
 */
public class PageLoadClient extends WebViewClient {

    protected CommonWebView webView;

    public PageLoadClient(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the page itself; a null URL takes this path too.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the view's context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // True even when no app handles the scheme, so the WebView does not try to load it.
        return true;
    }
}
