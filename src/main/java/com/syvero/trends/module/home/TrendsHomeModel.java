/*
 * Requests one page of the trends list with a GET carrying feed, visited feed, module, offset and
 * count. The raw body is parsed into a TrendsListOutput and paired with the response meta for
 * TrendsModelUtil.toObservable.
 */
package com.syvero.trends.module.home;

import android.support.v4.util.Pair;

import com.syvero.content.config.TrendsConfig;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.JsonConversionUtil;
import com.syvero.trends.bean.TrendsListOutput;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fetches pages of the trends list from the content server.
 */
public class TrendsHomeModel {

    /** A page of visitFeedId's trends (null: every feed's) as feedId sees them. */
    public Observable<TrendsListOutput> getTrendsList(String feedId, String visitFeedId, int moduleId, int offset, int count) {
        Map<String, Object> query = new HashMap<>();
        query.put("feedId", feedId);
        // Null when every feed's trends are wanted; it is put into the query map as null.
        query.put("visitFeedId", visitFeedId);
        query.put("moduleId", moduleId);
        // offset and count go out exactly as the caller passes them; this class keeps no paging
        // state.
        query.put("offset", offset);
        query.put("count", count);
        return ToonServiceRxWrapper.getInstance().addGetStringRequest(TrendsConfig.DOMAIN, "/trends/list", query)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<TrendsListOutput>>() {
                    @Override
                    public Observable<TrendsListOutput> call(Pair<MetaBean, Object> data) {
                        Pair<MetaBean, TrendsListOutput> result = null;
                        // A missing meta leaves the result null, and that null is handed to
                        // toObservable. A meta with no body gets a null output beside it.
                        if (data != null && data.first != null) {
                            TrendsListOutput output = data.second == null ? null
                                    : JsonConversionUtil.fromJson(data.second.toString(), TrendsListOutput.class);
                            result = new Pair<>(data.first, output);
                        }
                        return TrendsModelUtil.toObservable(result);
                    }
                });
    }
}
