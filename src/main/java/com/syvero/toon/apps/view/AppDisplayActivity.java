package com.syvero.toon.apps.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvero.toon.router.provider.app.OpenAppInfo;

/**
 * Shows an H5 app: the page of the OpenAppInfo passed as extra "openAppInfo", under its title.
 */
public class AppDisplayActivity extends AppCompatActivity {

    protected OpenAppInfo mOpenAppInfo;
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOpenAppInfo = (OpenAppInfo) getIntent().getSerializableExtra("openAppInfo");
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        if (mOpenAppInfo == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(mOpenAppInfo.title)) {
            setTitle(mOpenAppInfo.title);
        }
        if (!TextUtils.isEmpty(mOpenAppInfo.url)) {
            mWebView.loadUrl(mOpenAppInfo.url);
        }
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
        }
        super.onDestroy();
    }
}
