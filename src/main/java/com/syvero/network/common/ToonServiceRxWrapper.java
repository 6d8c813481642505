package com.syvero.network.common;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.network.utils.errorcode.ErrorCodeUtil;
import com.syvero.toon.common.utils.ToonMetaData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Rx face of ToonService. Every reply is the envelope {"meta":{"code","message"},"data":...} and
 * is emitted as Pair(meta, data): data is a Gson JsonElement (JsonNull when absent), so its
 * toString() is the JSON that callers parse again. A meta code other than 0 stays in the pair
 * for the caller to turn into RxError; a missing meta gives a null first. Every failure (IO,
 * HTTP status, unreadable reply) reaches the subscriber as RxError. The request runs on the
 * subscribing thread: callers pick it with subscribeOn.
 */
public class ToonServiceRxWrapper {

    private static final String TAG = "ToonServiceRxWrapper";

    private static volatile ToonServiceRxWrapper instance;

    private final Gson gson = new Gson();

    public static ToonServiceRxWrapper getInstance() {
        if (instance == null) {
            synchronized (ToonServiceRxWrapper.class) {
                if (instance == null) {
                    instance = new ToonServiceRxWrapper();
                }
            }
        }
        return instance;
    }

    private ToonServiceRxWrapper() {
    }

    /**
     * POSTs body as JSON (null body: "{}") to url + path. url may be a full URL or a bare domain.
     */
    public Observable<Pair<MetaBean, Object>> addPostJsonRequest(final String url, final String path, final Object body) {
        final String fullUrl = joinUrl(withScheme(url), path);
        final String json = body == null ? "{}" : gson.toJson(body);
        return Observable.fromCallable(new Callable<Pair<MetaBean, Object>>() {
            @Override
            public Pair<MetaBean, Object> call() throws Exception {
                return send("POST", fullUrl, json);
            }
        });
    }

    /**
     * GETs domain + path, with the query bean's fields (or a Map's entries) as URL parameters.
     */
    public Observable<Pair<MetaBean, Object>> addGetStringRequest(final String domain, final String path, final Object query) {
        final String fullUrl = joinUrl(withScheme(domain), path) + toQueryString(query);
        return Observable.fromCallable(new Callable<Pair<MetaBean, Object>>() {
            @Override
            public Pair<MetaBean, Object> call() throws Exception {
                return send("GET", fullUrl, null);
            }
        });
    }

    private Pair<MetaBean, Object> send(String method, String url, String json) throws RxError {
        String reply;
        try {
            reply = ToonService.getInstance().request(method, url, json);
        } catch (IOException e) {
            ToonLog.log_e(TAG, method + " " + url + " failed: " + e);
            throw RxError.create(RxError.TYPE_NETWORK, -1, e.getMessage(), e);
        }
        try {
            JsonElement root = JsonParser.parseString(reply);
            if (!root.isJsonObject()) {
                throw new JsonParseException("reply is not a JSON object");
            }
            JsonObject envelope = root.getAsJsonObject();
            JsonElement metaJson = envelope.get("meta");
            MetaBean meta = metaJson != null && metaJson.isJsonObject() ? gson.fromJson(metaJson, MetaBean.class) : null;
            JsonElement data = envelope.get("data");
            ToonLog.log_d(TAG, method + " " + url + " -> " + meta);
            if (meta != null && meta.getCode() != 0) {
                ErrorCodeUtil.record(meta.getCode(), meta.getMessage());
            }
            return new Pair<MetaBean, Object>(meta, data == null ? JsonNull.INSTANCE : data);
        } catch (RuntimeException e) {
            ToonLog.log_e(TAG, method + " " + url + " unreadable reply: " + e);
            throw RxError.create(RxError.TYPE_PARSE, -1, e.getMessage(), e);
        }
    }

    private static String withScheme(String urlOrDomain) {
        if (urlOrDomain == null) {
            return "";
        }
        if (urlOrDomain.contains("://")) {
            return urlOrDomain;
        }
        return (ToonMetaData.HTTPS ? "https://" : "http://") + IPGroupMgr.getInstance().getIPByDomain(urlOrDomain);
    }

    private static String joinUrl(String base, String path) {
        if (path == null || path.isEmpty()) {
            return base;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    private String toQueryString(Object query) {
        if (query == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (query instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) query).entrySet()) {
                if (entry.getValue() != null) {
                    appendParam(sb, String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        } else {
            JsonElement tree = gson.toJsonTree(query);
            if (tree.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    if (!value.isJsonNull()) {
                        appendParam(sb, entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
            }
        }
        return sb.length() == 0 ? "" : "?" + sb;
    }

    private static void appendParam(StringBuilder sb, String key, String value) {
        try {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
