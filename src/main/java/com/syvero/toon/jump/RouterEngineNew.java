package com.syvero.toon.jump;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solvotec.logger.log.ToonLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens toon:// URIs (toon://host/path?params=<json>) through the router.
 */
public class RouterEngineNew {
    private static final String TAG = "RouterEngineNew";
    private static final RouterEngineNew INSTANCE = new RouterEngineNew();

    public static RouterEngineNew getInstance() {
        return INSTANCE;
    }

    /**
     * Opens a toon:// URI with the activity among its arguments. Returns 0 when the router took it,
     * -1 when the URI is not a toon:// URI or no provider serves it (the caller then opens it
     * another way, e.g. as a web page).
     */
    public int openUri(Activity activity, String url, boolean showToast) {
        if (TextUtils.isEmpty(url) || !url.startsWith("toon://")) {
            return -1;
        }
        final int[] result = {0};
        Uri uri = Uri.parse(url);
        Map<String, Object> params = new HashMap<>();
        String json = uri.getQueryParameter("params");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, object.get(key));
                }
            } catch (JSONException e) {
                ToonLog.log_e(TAG, "bad params in " + url);
            }
        }
        params.put("activity", activity);
        AndroidRouter.open(uri.getScheme(), uri.getHost(), TextUtils.isEmpty(uri.getPath()) ? "/" : uri.getPath(), params)
                .call(new Reject() {
                    @Override
                    public void call(Exception e) {
                        ToonLog.log_e(TAG, "not opened: " + e);
                        result[0] = -1;
                    }
                });
        return result[0];
    }
}
