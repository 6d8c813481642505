/*
 * Shows one web page in a full-screen WebView with JavaScript on. It takes the address from the
 * "url" extra and drops the SDK prefix when present.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a value-added SDK page: extra "url" in the form "SDK002:<page url>".
 */
public class Html5Activity extends AppCompatActivity {
    private static final String SDK_PREFIX = "SDK002:";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is created and set as content before the extra is checked, so onDestroy has
        // a WebView to destroy even after the early finish.
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // Example: "SDK002:abc" loads "abc". An address without the prefix loads unchanged.
        mWebView.loadUrl(url.startsWith(SDK_PREFIX) ? url.substring(SDK_PREFIX.length()) : url);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
