package com.syvero.toongine.aewebview.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WebView with a JavaScript bridge. Native code sends a message to the page with dispatch;
 * the page's script (injected by BridgeWebViewClient) answers, or calls a native handler, by
 * loading a "toongine://message/" URL that carries the JSON message.
 */
public class BridgeWebView extends WebView {

    /** Scheme and host of the URLs the page sends its messages by. */
    public static final String MESSAGE_URL = "toongine://message/";

    private final ManageMessage manageMessage = new ManageMessage();
    private long callbackSeq;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ManageMessage getManageMessage() {
        return manageMessage;
    }

    /**
     * Registers the native handler the page calls by name.
     */
    public void registerHandler(String handlerName, ICallBackFunction handler) {
        manageMessage.getRegisterHandlers().put(handlerName, handler);
    }

    /**
     * Sends {handlerName, data, callbackId} to the page's bridge; the page's answer goes to
     * callBack.
     */
    public void dispatch(String handlerName, String data, ICallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "native_cb_" + (++callbackSeq);
                manageMessage.getDispatchCallbacks().put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");", null);
    }

    /**
     * A message from the page: an answer {responseId, responseData} to a dispatch, or a call
     * {handlerName, data, callbackId} of a native handler, which gets the data; a handler gives
     * no result, so no answer goes back.
     */
    void handleMessageFromPage(String json) throws JSONException {
        JSONObject message = new JSONObject(json);
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            ICallBackFunction callBack = manageMessage.getDispatchCallbacks().remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(message.optString("responseData", null));
            }
            return;
        }
        ICallBackFunction handler = manageMessage.getRegisterHandlers().get(message.optString("handlerName"));
        if (handler != null) {
            handler.onCallBack(message.optString("data", null));
        }
    }
}
