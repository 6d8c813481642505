package com.syvero.toonlib.hybrid.presenter;

import android.text.TextUtils;

import com.syvero.toon.jump.UriOpener;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class UriOpenerNew extends UriOpener {
    /**
     * The host is appended directly after this prefix, with no extra separator.
     */
    static final String SCHEME = "toon://";



    /**
     * 拼接url (toon://<host>/<path>?params=<json参数>)
     */
    public static class UriBuilder {
        private String host;
        private String path;
        /**
         * A later append with the same key overwrites the earlier value; values keep their type,
         * so numbers and booleans render unquoted in the JSON.
         */
        private HashMap<String, Object> map = new HashMap<>();

        public UriBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public UriBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public UriBuilder append(String key, String value) {
            map.put(key, value);
            return this;
        }

        public UriBuilder append(String key, int value) {
            map.put(key, value);
            return this;
        }

        public UriBuilder append(String key, long value) {
            map.put(key, value);
            return this;
        }

        public UriBuilder append(String key, boolean value) {
            map.put(key, value);
            return this;
        }

        public String build() {
            String uri;
            // An empty or null host makes build return null whatever else was set.
            if (TextUtils.isEmpty(host)) {
                uri = null;
            } else {
                StringBuilder builder = new StringBuilder(SCHEME).append(host);
                if (path != null && path.length() > 0) {
                    if (!path.startsWith("/")) {
                        builder.append("/");
                    }
                    builder.append(path);
                }
                if (map.size() > 0) {
                    // Parameters are added only when at least one was appended. HashMap order
                    // makes the JSON key order unpredictable, and the single-argument encode uses
                    // the platform default charset.
                    JSONObject jsonObject = new JSONObject(map);
                    builder.append("?params=").append(URLEncoder.encode(jsonObject.toString()));
                }
                uri = builder.toString();
            }
            return uri;
        }
    }
}
