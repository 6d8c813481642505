/*
 * Passes bridge traffic between a page and its BridgeWebView. After each page finishes loading, it
 * injects the page-side script into that page. Any navigation whose URL starts with the message
 * prefix is stopped, and the rest of the URL is decoded and handed to handleMessageFromPage
 * instead of being loaded. Every other URL takes the default WebViewClient path.
 */
package com.syvero.toongine.aewebview.jsbridge;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvotec.logger.log.ToonLog;

/**
 * Puts the bridge script into each page and takes the page's bridge messages
 * ("toongine://message/<url-encoded JSON>") away from navigation.
 */
public class BridgeWebViewClient extends WebViewClient {

    private static final String TAG = BridgeWebViewClient.class.getSimpleName();

    /** The page side of the bridge: window.WebViewJavascriptBridge with send and callHandler. */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},handlers={},seq=0;"
            + "function post(m){location.href='" + BridgeWebView.MESSAGE_URL + "'+encodeURIComponent(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};if(cb){m.callbackId='js_cb_'+(++seq);cbs[m.callbackId]=cb;}post(m);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId&&cbs[m.responseId]){cbs[m.responseId](m.responseData);delete cbs[m.responseId];return;}"
            + "var h=handlers[m.handlerName];if(h){h(m.data,function(r){if(m.callbackId)post({responseId:m.callbackId,responseData:r});});}}"
            + "};document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    /**
     * Decoded messages always go to this view, not to the view argument that the callbacks
     * receive.
     */
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.MESSAGE_URL)) {
            try {
                webView.handleMessageFromPage(Uri.decode(url.substring(BridgeWebView.MESSAGE_URL.length())));
            } catch (Exception e) {
                ToonLog.log_e(TAG, "bad bridge message: " + e.getMessage());
            }
            // Returning true keeps the WebView from navigating to the message URL, whether the
            // message parsed or only got logged.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A new page starts without the bridge, so the script is injected after every finished
        // load. Its own early return when window.WebViewJavascriptBridge already exists keeps a
        // repeated finish from wiping its pending callbacks. A dispatch that runs before this
        // point is skipped by the window.WebViewJavascriptBridge&& guard in dispatch.
        view.evaluateJavascript(BRIDGE_JS, null);
    }
}
