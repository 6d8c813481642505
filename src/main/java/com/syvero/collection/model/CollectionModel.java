/*
 * Sends two requests to the collection server through ToonServiceRxWrapper and turns each reply
 * into a single Rx result. Each reply arrives as a pair of meta and data. errorOf checks the meta
 * first, and a failure becomes the Observable's error instead of an item. On success,
 * addCollection passes the data on as a string. getCollectionList parses the data as a JSON object
 * and takes its "list" array. The shared Gson is only used for that parse.
 */
package com.syvero.collection.model;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * The collection server: adds an item to the user's collection and lists the user's items.
 */
public class CollectionModel {

    public static final String DOMAIN = "api.collect.example";

    private final Gson gson = new Gson();

    /**
     * Stores the item; emits the server's answer (the stored item with its collectId) as JSON.
     */
    public Observable<String> addCollection(String userId, String sourceId, String type, String content,
                                            String from, String tag, String feedId) {
        // Every argument goes into the body as given; the HashMap takes null values too.
        Map<String, String> body = new HashMap<>();
        body.put("userId", userId);
        body.put("sourceId", sourceId);
        body.put("type", type);
        body.put("content", content);
        body.put("from", from);
        body.put("tag", tag);
        body.put("feedId", feedId);
        return ToonServiceRxWrapper.getInstance()
                .addPostJsonRequest(DOMAIN, "/collection/addCollection", body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<String>>() {
                    @Override
                    public Observable<String> call(Pair<MetaBean, Object> pair) {
                        RxError error = errorOf(pair);
                        // On success the data object's toString is what subscribers receive.
                        return error != null ? Observable.<String>error(error) : Observable.just(pair.second.toString());
                    }
                });
    }

    /** Emits the user's items, the newest first. */
    public Observable<JsonArray> getCollectionList(String userId) {
        Map<String, String> query = new HashMap<>();
        query.put("userId", userId);
        return ToonServiceRxWrapper.getInstance()
                .addGetStringRequest(DOMAIN, "/collection/getListCollection", query)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<JsonArray>>() {
                    @Override
                    public Observable<JsonArray> call(Pair<MetaBean, Object> pair) {
                        RxError error = errorOf(pair);
                        if (error != null) {
                            return Observable.error(error);
                        }
                        // A reply of "null" parses to a null object, which is why data is checked
                        // before get.
                        JsonObject data = gson.fromJson(pair.second.toString(), JsonObject.class);
                        JsonElement list = data == null ? null : data.get("list");
                        // A data object like {"list":[{…},{…}]} yields that array. A missing
                        // "list", or one that is not an array, yields an empty array, so the
                        // screen shows its empty view instead of an error.
                        return Observable.just(list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray());
                    }
                });
    }

    /** No meta gives RxError(-1, -1), a meta code other than 0 the server's code and message. */
    private static RxError errorOf(Pair<MetaBean, Object> pair) {
        // Type -1 and code -1 set a missing meta apart from any code the server sends.
        if (pair.first == null) {
            return RxError.create(-1, -1);
        }
        if (pair.first.getCode() != 0) {
            // Only code 0 counts as success; for example, code 500 with a message gives RxError(1,
            // 500, message).
            return RxError.create(1, pair.first.getCode(), pair.first.getMessage());
        }
        return null;
    }
}
