package com.garrodor.sdk.core.platform.aas;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps link navigation inside the policy WebView.
 */
public final class PolicyWebViewClient extends WebViewClient {

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading here keeps links in this view rather than an external
        // browser.
        view.loadUrl(url);

        return true;
    }
}
