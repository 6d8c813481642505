/*
 * Stand-in for the Sensors Analytics Android SDK (com.sensorsdata.analytics.android.sdk), which
 * no Maven repository serves: the calls the app makes, with plain behaviour.
 */
package com.sensorsdata.analytics.android.sdk;

import android.webkit.WebView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class SensorsDataAPI {

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    /** The web views whose H5 events go through the app's SDK, with their "verify" flag. */
    private final Map<WebView, Boolean> shownUpWebViews = Collections.synchronizedMap(new WeakHashMap<WebView, Boolean>());

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    /**
     * Lets the H5 pages of the web view report their events through the app's SDK.
     */
    public void showUpWebView(WebView webView, boolean isSupportJellyBean) {
        shownUpWebViews.put(webView, isSupportJellyBean);
    }
}
