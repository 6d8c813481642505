package com.solbeto.router;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Entry of the router: opens scheme://host/path with named arguments, or a router URL such as
 * toon://host/path?params=urlencoded-JSON, and gives the lazy call back as a VPromise.
 */
public final class AndroidRouter {

    private AndroidRouter() {
    }

    public static VPromise open(String scheme, String host, String path) {
        return new VPromise(scheme, host, path, new HashMap<String, Object>(), null);
    }

    public static VPromise open(String scheme, String host, String path, Map<String, Object> params) {
        return new VPromise(scheme, host, path, params, null);
    }

    /**
     * A router URL; its arguments are the JSON object in the query parameter "params".
     */
    public static VPromise open(String url) {
        Uri uri = Uri.parse(url);
        return open(url, uri.getQueryParameter("params"));
    }

    /**
     * A router URL with its arguments as a JSON object.
     */
    public static VPromise open(String url, String jsonParams) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(jsonParams)) {
            try {
                JSONObject json = new JSONObject(jsonParams);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = json.get(key);
                    params.put(key, value == JSONObject.NULL ? null : value);
                }
            } catch (JSONException e) {
                params.put("params", jsonParams);
            }
        }
        return open(url, params);
    }

    /**
     * A router URL with its arguments in the order of the provider method's parameters.
     */
    public static VPromise open(String url, List params) {
        Uri uri = Uri.parse(url);
        return new VPromise(uri.getScheme(), uri.getHost(), uri.getPath(), null, new ArrayList<Object>(params));
    }

    public static VPromise open(String url, Map params) {
        Uri uri = Uri.parse(url);
        return new VPromise(uri.getScheme(), uri.getHost(), uri.getPath(), params, null);
    }
}
