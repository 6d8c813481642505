/*
 * Sends like and undo-like requests and fetches the list of likers from a content server whose
 * domain and paths a subclass supplies. Like and undo share one private request builder and differ
 * only by path: both post a JSON body and read "likeCount" from the reply. The liker list is a GET
 * by content id. Each reply passes the same check (meta code 0) before its body is parsed, and the
 * resulting pair goes through TrendsModelUtil.toObservable.
 */
package com.syvero.content.like.impl;

import android.support.v4.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvero.content.like.IContentLikeModel;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Likes on a content server; a subclass names the server and paths.
 */
public abstract class AContentLikeModel implements IContentLikeModel {

    /**
     * The server domain that every request below goes to, paired with each of the paths.
     */
    protected abstract String getDomain();

    protected abstract String getLikePath();

    protected abstract String getUndoLikePath();

    protected abstract String getLikeListPath();

    @Override
    public Observable<Integer> requestDoLike(ContentLikeInput input, Map<String, Object> extraParams) {
        return like(getLikePath(), input, extraParams);
    }

    @Override
    public Observable<Integer> requestUndoLike(ContentLikeInput input, Map<String, Object> extraParams) {
        return like(getUndoLikePath(), input, extraParams);
    }

    /**
     * Builds the body from a copy of extraParams plus the two ids. The ids are put last, so they
     * override extras with the same name: extras {"feedId":"x","from":"list"} with input feedId
     * "f1" send feedId "f1" and keep "from".
     */
    private Observable<Integer> like(String path, ContentLikeInput input, Map<String, Object> extraParams) {
        Map<String, Object> body = new HashMap<>();
        if (extraParams != null) {
            body.putAll(extraParams);
        }
        body.put("feedId", input.getFeedId());
        body.put("rssId", input.getRssId());
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(getDomain(), path, body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Pair<MetaBean, Object> data) {
                        Integer count = null;
                        // Only a meta code of 0 leads to parsing; any other code, or a missing
                        // meta, leaves count null.
                        if (data != null && data.first != null && data.first.getCode() == 0) {
                            count = json(data.second).get("likeCount").getAsInt();
                        }
                        return TrendsModelUtil.toObservable(data == null ? null : new Pair<>(data.first, count));
                    }
                });
    }

    @Override
    public Observable<List<String>> requestLikeList(String contentId) {
        Map<String, String> query = new HashMap<>(1);
        query.put("contentId", contentId);
        return ToonServiceRxWrapper.getInstance().addGetStringRequest(getDomain(), getLikeListPath(), query)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(Pair<MetaBean, Object> data) {
                        List<String> list = new ArrayList<>();
                        if (data != null && data.first != null && data.first.getCode() == 0) {
                            // The ids come from the "list" array of the reply object, each element
                            // read as a string; on a non-zero code the list stays empty.
                            for (JsonElement id : json(data.second).getAsJsonArray("list")) {
                                list.add(id.getAsString());
                            }
                        }
                        return TrendsModelUtil.toObservable(data == null ? null : new Pair<>(data.first, list));
                    }
                });
    }

    /**
     * Turns a raw reply body into a JSON object by parsing its string form; both replies above use
     * it.
     */
    private static JsonObject json(Object data) {
        return JsonParser.parseString(String.valueOf(data)).getAsJsonObject();
    }
}
