package com.syvero.toon.citycore.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.syvero.network.common.IPGroupMgr;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

/**
 * Shows the web page of the "uri" extra under the "title" extra (or, when that is empty, the
 * page's own title). Back goes back in the page's history first. The URL's host goes through
 * IPGroupMgr like every request.
 */
public class MyCommonWebActivity extends BaseTitleActivity {

    private WebView mWebView;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        String title = getIntent().getStringExtra("title");
        builder.setTitle(title == null ? "" : title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return builder.build();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateContentView() {
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mHeader != null && TextUtils.isEmpty(getIntent().getStringExtra("title"))
                        && !TextUtils.isEmpty(title)) {
                    mHeader.setTitle(title);
                }
            }
        });
        String uri = getIntent().getStringExtra("uri");
        if (!TextUtils.isEmpty(uri)) {
            mWebView.loadUrl(IPGroupMgr.getInstance().toServerUrl(uri.trim()));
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
            mWebView = null;
        }
        super.onDestroy();
    }
}
