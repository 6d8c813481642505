/*
 * Hosts a toongine web app. onCreate reads the OpenAppInfo from the intent, links the navigation
 * bar to the ToongineView and loads a WEBVIEW manifest whose entry page is the info's url. Back
 * presses go to the view first, and the activity closes only when the view does not consume them.
 * onDestroy tears down the bar and the view before the framework's own teardown. Without the
 * extra, the layout is shown but nothing is loaded.
 */
package com.syvero.toongine.adapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.syvero.adapter.R;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toongine.adapter.bean.ManifestBo;
import com.syvero.toongine.adapter.view.NavigationBarView;
import com.syvero.toongine.adapter.view.ToongineView;

/**
 * The toongine H5 container: a navigation bar over a ToongineView showing the app that the
 * "OPEN_APP_INFO" extra names (its page, or for an app id the URL the app plugin hands in).
 */
public class ToongineActivity extends AppCompatActivity {

    public static final String OPEN_APP_INFO = "OPEN_APP_INFO";
    private static final String SOURCE_TYPE_WEBVIEW = "WEBVIEW";

    private OpenAppInfo openAppInfo;
    private NavigationBarView navigationBarView;
    private ToongineView toongineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set while the base class creates the
        // activity.
        openAppInfo = (OpenAppInfo) getIntent().getSerializableExtra(OPEN_APP_INFO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toongine_activity);
        navigationBarView = (NavigationBarView) findViewById(R.id.toongine_navigation_bar);
        toongineView = (ToongineView) findViewById(R.id.toongine_view);
        navigationBarView.setToongineView(toongineView);
        if (openAppInfo != null) {
            navigationBarView.setCustomMapping(openAppInfo.getCustomMapping());
            toongineView.loadManifest(this, new ManifestBo(SOURCE_TYPE_WEBVIEW, openAppInfo.url, openAppInfo));
            // Only a non-empty title is pushed to the web view; otherwise this method sets no
            // title.
            if (!TextUtils.isEmpty(openAppInfo.title)) {
                toongineView.getAeWebView().setOnTitleChange(openAppInfo.title);
            }
        }
    }

    public OpenAppInfo getOpenAppInfo() {
        return openAppInfo;
    }

    public ToongineView getToongineView() {
        return toongineView;
    }

    @Override
    public void onBackPressed() {
        // When interceptBack returns true the view has handled the back press, and the activity
        // stays open.
        if (!toongineView.interceptBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        navigationBarView.destroy();
        toongineView.destroy();
        super.onDestroy();
    }
}
