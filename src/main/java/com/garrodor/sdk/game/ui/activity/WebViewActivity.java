package com.garrodor.sdk.game.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garrodor.sdk.component.common.util.ScreenUtils;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.ui.ViewBinder;

import java.net.URISyntaxException;
import java.util.List;

public class WebViewActivity extends BaseActivity {

    public static final int RequestCode = 100011 ;
    public static final String URL = "url";
    public static final String DEFAULT_TITLE = "default_title";

    @ViewBinder.Bind(name = "progress_bar")
    protected ProgressBar progressBar;

    @ViewBinder.Bind(name = "web_view")
    protected WebView webView;
    private String mDefaultTitle;

    public String currentWebUrl = null;

    public void initView() {
        setContentView(R.layout.lrg_activity_web_view);
        // Second bind after the content layout is added. The base class's fields are already set
        // and are skipped, so only progress_bar and web_view are looked up now.
        ViewBinder.bind(this);

        rightButton.setBackgroundResource(R.mipmap.lrg_open_browser);
        // The right button is made a square, dp_26 converted to pixels on each side.
        int dimenPx = (int) ScreenUtils.getDimenPx(this, R.dimen.dp_26);
        rightButton.getLayoutParams().height = dimenPx;
        rightButton.getLayoutParams().width = dimenPx;

        webView.getSettings().setAllowFileAccess(true);
        // 支持 JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reaching 100 hides the bar; any lower value shows it with that progress.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Page titles are used only when no default title came with the intent.
                if (TextUtils.isEmpty(mDefaultTitle)) {
                    setTitle(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay in this view, even where a browser would take them.
                if (url.startsWith("fb://") || (!URLUtil.isNetworkUrl(url) && isURLSchemeRecognized(url, getApplicationContext()))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns true even if the launch failed, so the web view never tries to load
                    // the custom scheme.
                    return true;
                } else if (url.startsWith("intent://")) {
                    String fallbackUrl = null;
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // The fallback is read before the launch, so it is still available if the
                        // launch throws.
                        fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        // A browsable category with no component and no selector keeps the link
                        // from naming a specific internal component; only the package can pick the
                        // target.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        currentWebUrl = url;
                        // Without a package there is nothing to launch, and control falls through
                        // to the fallback.
                        if (intent.getPackage() != null) {
                            startActivityForResult(intent, RequestCode);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // No app took the link, so the page's fallback, when it gives one, loads here.
                    if (!TextUtils.isEmpty(fallbackUrl)) {
                        view.loadUrl(fallbackUrl);
                    }
                    // Returning true with no fallback keeps the current page as it is.
                    return true;
                } else {
                    // Loaded here, so the web view must not load it a second time.
                    view.loadUrl(url);
                    return true;
                }
            }
        });
    }

    public boolean isURLSchemeRecognized(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        final PackageManager packageManager = context.getPackageManager();
        // Any activity that matches a VIEW intent for the URL counts as recognizing its scheme.
        List<ResolveInfo> details =
                packageManager.queryIntentActivities(intent, 0);
        return details.size() > 0;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode && resultCode == Activity.RESULT_CANCELED) {
            if (currentWebUrl != null) {
                try {
                    Intent intent = Intent.parseUri(currentWebUrl, Intent.URI_INTENT_SCHEME);
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (!TextUtils.isEmpty(fallbackUrl)) {
                        loadUrl(fallbackUrl);
                    } else {
                        // With no fallback page to show, the activity closes.
                        finish();
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } finally {
                    currentWebUrl = null;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadUrl(getIntent().getStringExtra(URL));
        // The default title is read after loadUrl but before any page title arrives, and a
        // non-empty one then blocks page titles in onReceivedTitle.
        mDefaultTitle = getIntent().getStringExtra(DEFAULT_TITLE);
        setTitle(mDefaultTitle);
    }

    @Override
    public boolean showTitleView() {
        return true;
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        try {
            // Opens the URL this activity was started with, not the page currently shown.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra(URL)));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
