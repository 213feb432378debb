/*
 * Shows the web page from the webUrl extra with JavaScript and DOM storage turned on. Link
 * navigation stays inside the same WebView, and the back key walks the web history. The head title
 * comes from the title extra; when that is empty, the page's own title is used as it arrives.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;

/**
 * 网页：加载 webUrl，标题取 title，为空时取网页自己的标题
 */
public class CustomWebActivity extends BaseActivity {
    private WebView webView;
    private String webUrl;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // title is already set at this point, because setContentView has run initVariables.
        setTitleShow(title == null ? "" : title);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        webUrl = getIntent().getStringExtra("webUrl");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true stops the system from handing the link
                // to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // Fills in the title only when no title extra was given, so a passed title is
                // never replaced.
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    setTitleShow(pageTitle);
                }
            }
        });
        // With no URL, the view stays blank.
        if (!TextUtils.isEmpty(webUrl)) {
            webView.loadUrl(webUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the screen only when no history is
        // left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroyed before super.onDestroy so the WebView's resources are released together
            // with the activity.
            webView.destroy();
        }
        super.onDestroy();
    }
}
