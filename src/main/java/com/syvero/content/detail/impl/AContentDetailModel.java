/*
 * Fetches one content detail and sends reports on it, using the domain and paths the subclass
 * gives. The detail request's JSON data is parsed into the subclass's output class, while the
 * report response passes to TrendsModelUtil.toObservable unchanged. Both go through the shared
 * ToonServiceRxWrapper, the detail as a GET with a query map and the report as a JSON POST.
 */
package com.syvero.content.detail.impl;

import android.support.v4.util.Pair;

import com.syvero.content.detail.IContentDetailInput;
import com.syvero.content.detail.IContentDetailModel;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.JsonConversionUtil;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Loads a content detail from its server; a subclass names the server, the path and the output
 * class the JSON becomes.
 */
public abstract class AContentDetailModel implements IContentDetailModel {

    protected abstract String getDomain();

    protected abstract String getDetailPath();

    protected abstract String getReportPath();

    protected abstract Class<? extends ContentDetailOutput> getOutputClass();

    /** The item named by input.getRssId(), as the viewer (input.getFeedId()) sees it. */
    public Observable<ContentDetailOutput> requestDetail(IContentDetailInput input) {
        // Sized for the three query entries.
        Map<String, String> query = new HashMap<>(3);
        // The server's contentId is the input's rss id.
        query.put("contentId", input.getRssId());
        query.put("feedId", input.getFeedId());
        // The user id comes from the stored preferences, not from the input.
        query.put("userId", SharedPreferencesUtil.getInstance().getUserId());
        return ToonServiceRxWrapper.getInstance().addGetStringRequest(getDomain(), getDetailPath(), query)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<ContentDetailOutput>>() {
                    @Override
                    public Observable<ContentDetailOutput> call(Pair<MetaBean, Object> data) {
                        // A null response passes null on; otherwise getOutputClass picks the
                        // subclass the data is parsed into, held as a ContentDetailOutput.
                        return TrendsModelUtil.toObservable(data == null ? null : new Pair<MetaBean, ContentDetailOutput>(
                                data.first, JsonConversionUtil.fromJson(String.valueOf(data.second), getOutputClass())));
                    }
                });
    }

    @Override
    public Observable<Object> requestReport(Map<String, String> report) {
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(getDomain(), getReportPath(), report)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Pair<MetaBean, Object> data) {
                        return TrendsModelUtil.toObservable(data);
                    }
                });
    }
}
