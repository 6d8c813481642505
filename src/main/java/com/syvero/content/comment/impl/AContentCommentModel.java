/*
 * Talks to a comment server whose domain and paths come from the subclass. A list request sends
 * the content id as a query and reads the beans out of the response object's "list" member; an add
 * request posts the comment as a JSON body and reads the stored comment back. Both hand the
 * response meta and parsed data to TrendsModelUtil.toObservable to form the stream the caller
 * sees.
 */
package com.syvero.content.comment.impl;

import android.support.v4.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvero.content.comment.bean.ContentCommentBean;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.JsonConversionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Comments of one kind of content on its server; a subclass names the server and paths.
 */
public abstract class AContentCommentModel {

    protected abstract String getDomain();

    protected abstract String getAddPath();

    protected abstract String getListPath();

    /** The item's comments, oldest first. */
    public Observable<List<ContentCommentBean>> requestCommentList(String contentId) {
        // Sized for the single query entry.
        Map<String, String> query = new HashMap<>(1);
        query.put("contentId", contentId);
        return ToonServiceRxWrapper.getInstance().addGetStringRequest(getDomain(), getListPath(), query)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<List<ContentCommentBean>>>() {
                    @Override
                    public Observable<List<ContentCommentBean>> call(Pair<MetaBean, Object> data) {
                        List<ContentCommentBean> list = null;
                        // A null response passes null on; a response without data yields a null
                        // list paired with its meta.
                        if (data != null && data.second != null) {
                            // The data arrives as a JSON string; its "list" member is turned back
                            // into text so the list converter can parse it as ContentCommentBean
                            // items.
                            JsonElement items = JsonParser.parseString(String.valueOf(data.second))
                                    .getAsJsonObject().get("list");
                            list = JsonConversionUtil.fromJsonList(String.valueOf(items), ContentCommentBean.class);
                        }
                        return TrendsModelUtil.toObservable(data == null ? null
                                : new Pair<>(data.first, list));
                    }
                });
    }

    /** Sends the comment with its extra fields; gives the stored comment. */
    public Observable<ContentCommentBean> requestAddComment(ContentCommentBean comment) {
        Map<String, Object> body = new HashMap<>();
        // Extra fields go in first, so the comment's own five fields overwrite any extra with the
        // same key: extras {groupFeedId: g, text: x} send the comment's own text, with groupFeedId
        // kept.
        if (comment.getExtraInputParams() != null) {
            body.putAll(comment.getExtraInputParams());
        }
        body.put("contentId", comment.getContentId());
        body.put("feedId", comment.getFeedId());
        body.put("title", comment.getTitle());
        body.put("text", comment.getText());
        body.put("imageUrl", comment.getImageUrl());
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(getDomain(), getAddPath(), body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<ContentCommentBean>>() {
                    @Override
                    public Observable<ContentCommentBean> call(Pair<MetaBean, Object> data) {
                        // The response data is parsed as the stored comment, which the presenter
                        // appends to its list.
                        return TrendsModelUtil.toObservable(data == null ? null : new Pair<>(data.first,
                                JsonConversionUtil.fromJson(String.valueOf(data.second), ContentCommentBean.class)));
                    }
                });
    }
}
