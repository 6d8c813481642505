/*
 * Shows an H5 page in a layout built in code: a 48dp header row above a WebView that takes the
 * rest of the height, with JavaScript and DOM storage on. onCreate reads the OpenAppInfo extra and
 * loads its url. The WebView's clients close the loading dialog when a page finishes and fill the
 * header title from the page. While the activity is in front, its WebView is handed to
 * GetReportHelper, and onDestroy takes it back out before destroying it.
 */
package com.syvero.toon.apps.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvero.toon.business.oauth.logic.GetReportHelper;
import com.syvero.toon.common.base.BaseFragmentActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.router.provider.app.OpenAppInfo;

/**
 * The app's web container: shows an H5 app, the page of the OpenAppInfo passed as extra
 * "openAppInfo", under its title (or the page's own title when the info has none). A loading
 * dialog shows until the page has loaded; openers may cancel it with cancelLoadingDialog().
 */
public class AppDisplayActivity extends BaseFragmentActivity {

    protected OpenAppInfo mOpenAppInfo;
    protected WebView mWebView;
    protected Header mHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing; both the header title and the url check below allow for
        // that.
        mOpenAppInfo = (OpenAppInfo) getIntent().getSerializableExtra("openAppInfo");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout headerLayout = new RelativeLayout(this);
        root.addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2px(48)));
        mHeader = new Header.Builder(this, headerLayout)
                .setTitle(mOpenAppInfo == null ? null : mOpenAppInfo.title)
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                })
                .build();
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                cancelLoadingDialog();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's title is used only when the info gives none, so a title from the
                // opener is never replaced, and an empty page title is ignored.
                if (mOpenAppInfo != null && TextUtils.isEmpty(mOpenAppInfo.title) && !TextUtils.isEmpty(title)) {
                    mHeader.setTitle(title);
                }
            }
        });
        // A height of 0 with weight 1 makes the WebView fill whatever space the header leaves.
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The WebView already exists here, so onDestroy, which follows finish(), can still call
        // destroy() on it.
        if (mOpenAppInfo == null || TextUtils.isEmpty(mOpenAppInfo.url)) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(mOpenAppInfo.title)) {
            setTitle(mOpenAppInfo.title);
        }
        showLoadingDialog(true);
        mWebView.loadUrl(mOpenAppInfo.url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page in front is the one that gets the answers of native calls it started.
        GetReportHelper.setH5Page(mWebView);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's own history and leaves the activity only from its first
        // page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        GetReportHelper.removeH5Page(mWebView);
        cancelLoadingDialog();
        mWebView.destroy();
        super.onDestroy();
    }
}
