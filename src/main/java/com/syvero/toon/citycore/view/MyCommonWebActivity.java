package com.syvero.toon.citycore.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.adapter.R;
import com.syvero.network.common.IPGroupMgr;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.ThemeUtil;
import com.syvero.toongine.nativeapi.share.ShareUtil;

/**
 * Shows the web page of the "uri" extra under the "title" extra (or, when that is empty, the
 * page's own title), with the "backLeft" label and the close and share buttons unless
 * "is_hide_close" / "is_hide_share". Back goes back in the page's history first. The URL's host
 * goes through IPGroupMgr like every request.
 */
public class MyCommonWebActivity extends BaseTitleActivity {

    private WebView mWebView;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        String title = getIntent().getStringExtra("title");
        builder.setTitle(title == null ? "" : title);
        View.OnClickListener back = v -> onBackPressed();
        builder.setBackButton(back);
        Header header = builder.build();
        // The wishes the H5 container takes as well: the back label beside the back button, a
        // close button unless is_hide_close, a share button unless is_hide_share.
        TextView backText = new TextView(this);
        backText.setId(R.id.toongine_backText);
        backText.setText(getIntent().getStringExtra("backLeft"));
        backText.setOnClickListener(back);
        LinearLayout left = new LinearLayout(this);
        left.setGravity(Gravity.CENTER_VERTICAL);
        left.addView(backText);
        left.addView(headerButton(R.id.toongine_closeButton, ThemeUtil.getTitleBarCloseIcon(), "is_hide_close", v -> finish()));
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        leftParams.leftMargin = ScreenUtil.dp2px(48);
        headerLayout.addView(left, leftParams);
        ImageView share = headerButton(R.id.toongine_shareButton, ThemeUtil.getDrawableWithColor("toongine_share",
                "title_bar_left_icon_color"), "is_hide_share", v -> share());
        RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(
                ScreenUtil.dp2px(48), RelativeLayout.LayoutParams.MATCH_PARENT);
        shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        headerLayout.addView(share, shareParams);
        return header;
    }

    /** A bar button with the icon, gone when the intent's hide extra is true. */
    private ImageView headerButton(int id, Drawable icon, String hideExtra, View.OnClickListener listener) {
        ImageView button = new ImageView(this);
        button.setId(id);
        button.setImageDrawable(icon);
        button.setVisibility(getIntent().getBooleanExtra(hideExtra, false) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(listener);
        return button;
    }

    /** Shares the page as the container does: its title and address through the share sheet. */
    private void share() {
        ShareUtil.getInstance().shareText(this, mWebView.getTitle(), mWebView.getUrl());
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
