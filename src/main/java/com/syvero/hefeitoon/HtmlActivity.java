/*
 * Hosts a WebView for the url extra. The header starts untitled and takes each title the page
 * reports. Both the header's back button and the system back walk the page history before leaving.
 * The URL is trimmed and passed through IPGroupMgr before loading.
 */
package com.syvero.hefeitoon;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.syvero.network.common.IPGroupMgr;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

/**
 * Shows the web page of the "url" extra (account pages: agreement, forgotten or changed password,
 * bound phone) under the page's own title. Links stay in this page; back goes back in the page's
 * history first. The URL's host goes through IPGroupMgr like every request.
 */
public class HtmlActivity extends BaseTitleActivity {

    public static final String EXTRA_URL = "url";

    private WebView mWebView;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        // Blank until onReceivedTitle supplies the page's title.
        builder.setTitle("");
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so this button also steps back in the page history
                // first.
                onBackPressed();
            }
        });
        return builder.build();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateContentView() {
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigations inside this WebView rather than handing
        // them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are skipped, so the last good title stays.
                if (mHeader != null && !TextUtils.isEmpty(title)) {
                    mHeader.setTitle(title);
                }
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty URL leaves a blank page.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(IPGroupMgr.getInstance().toServerUrl(url.trim()));
        }
        return mWebView;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            // Nulled after destroy so that onBackPressed no longer touches it.
            mWebView = null;
        }
        super.onDestroy();
    }
}
