/*
 * Publishes the editor's rows in two stages. First, each picture, video and voice row has its
 * local image and media paths uploaded. Then the whole list goes out as one JSON body, and the
 * reply becomes the new rssId. concatMap keeps the rows in their order and starts the next row's
 * uploads only after the previous row's finish. A failed upload or request ends the stream with
 * that error, and nothing is posted.
 */
package com.syvero.trends.model;

import android.support.v4.util.Pair;

import com.google.gson.JsonParser;
import com.syvero.content.config.TrendsConfig;
import com.syvero.content.util.FileUtils;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.trends.bean.ContentBean;
import com.syvero.trends.contract.RichEditContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Publishes the editor's post: the pictures, videos (and their first frames) and voices go to the
 * file cloud first, then the rows, with the cloud's URLs, go to the content server.
 */
public class RichEditModel implements RichEditContract.Model {

    private static final String PATH_PUBLISH = "/trends/publish";

    @Override
    public Observable<String> publish(final String feedId, final String groupFeedId, final String classifyId, List<ContentBean> rows) {
        return Observable.from(rows).concatMap(new Func1<ContentBean, Observable<ContentBean>>() {
            @Override
            public Observable<ContentBean> call(final ContentBean row) {
                // A row without a type counts as text. Text, map and title rows are passed on
                // unchanged.
                int type = row.getType() == null ? 0 : row.getType();
                if (type != 1 && type != 3 && type != 4) {
                    return Observable.just(row);
                }
                // pictures and videos show from imageUrl, videos and voices play from resUrl
                return Observable.zip(uploadIfLocal(type == 4 ? null : row.getImageUrl()),
                        uploadIfLocal(type == 1 ? null : row.getResUrl()), new Func2<String, String, ContentBean>() {
                            @Override
                            public ContentBean call(String imageUrl, String resUrl) {
                                // Both fields are overwritten by what the uploads return. For
                                // example, a voice row gets a null imageUrl and a picture row gets
                                // a null resUrl.
                                row.setImageUrl(imageUrl);
                                row.setResUrl(resUrl);
                                return row;
                            }
                        });
            }
        }).toList().flatMap(new Func1<List<ContentBean>, Observable<Pair<MetaBean, Object>>>() {
            @Override
            public Observable<Pair<MetaBean, Object>> call(List<ContentBean> uploaded) {
                // groupFeedId and classifyId may be null for a post outside the forum, as the
                // model contract allows.
                Map<String, Object> body = new HashMap<>(4);
                body.put("feedId", feedId);
                body.put("groupFeedId", groupFeedId);
                body.put("classifyId", classifyId);
                body.put("content", uploaded);
                return ToonServiceRxWrapper.getInstance().addPostJsonRequest(TrendsConfig.DOMAIN, PATH_PUBLISH, body);
            }
        }).flatMap(new Func1<Pair<MetaBean, Object>, Observable<String>>() {
            @Override
            public Observable<String> call(Pair<MetaBean, Object> data) {
                // The rssId is parsed from the body only when the meta code is 0. Otherwise it
                // stays null, and the meta still goes with it to TrendsModelUtil.toObservable.
                String rssId = data == null || data.first == null || data.first.getCode() != 0 ? null
                        : JsonParser.parseString(String.valueOf(data.second)).getAsJsonObject().get("rssId").getAsString();
                return TrendsModelUtil.toObservable(data == null ? null : new Pair<>(data.first, rssId));
            }
        });
    }

    /** A local file's cloud URL; a web address (or null) stays as it is. */
    private static Observable<String> uploadIfLocal(String path) {
        // Any path starting with http, including https, counts as already uploaded and passes
        // through.
        return path == null || path.startsWith("http") ? Observable.just(path) : FileUtils.upload(path);
    }
}
