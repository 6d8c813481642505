package com.syvero.forum.router;

import android.support.v4.util.Pair;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * The user's collection as the forum screens use it.
 */
public class CollectionModuleRouter {

    /** The collection server's domain. */
    public static final String DOMAIN = "api.collect.example";

    /**
     * Adds an item to the user's collection: its source id, collection type, JSON content and
     * title, the collecting feed, the author feed and the tag. Gives the collect id.
     */
    public Observable<String> addCollectionsByStr(String userId, String sourceId, String type, String content,
                                                  String title, String icon, String feedId, String from, String tag) {
        Map<String, Object> body = new HashMap<>();
        body.put("userId", userId);
        body.put("sourceId", sourceId);
        body.put("type", type);
        body.put("content", content);
        body.put("title", title);
        body.put("icon", icon);
        body.put("feedId", feedId);
        body.put("from", from);
        body.put("tag", tag);
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, "/collection/addCollection", body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<String>>() {
                    @Override
                    public Observable<String> call(Pair<MetaBean, Object> data) {
                        String collectId = null;
                        if (data != null && data.first != null && data.first.getCode() == 0) {
                            JsonObject reply = JsonParser.parseString(String.valueOf(data.second)).getAsJsonObject();
                            collectId = reply.get("collectId").getAsString();
                        }
                        return TrendsModelUtil.toObservable(data == null ? null : new Pair<>(data.first, collectId));
                    }
                });
    }
}
