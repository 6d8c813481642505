/*
 * Points the shared detail model at the forum server and adds the top and essential toggles. The
 * base class runs the detail and report requests from the domain, paths and output class given
 * here, so detail JSON is parsed into ForumContentDetailOutput with its forum fields. Both toggles
 * post the same three-field body to different paths and parse the reply as a plain
 * ContentDetailOutput.
 */
package com.syvero.forum.detail;

import android.support.v4.util.Pair;

import com.syvero.content.detail.impl.AContentDetailModel;
import com.syvero.content.detail.impl.ContentDetailOutput;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.forum.content.model.GroupForumModel;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.JsonConversionUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Forum posts on the forum server: the detail, reports, and the top and essential toggles.
 */
public class ForumContentDetailModel extends AContentDetailModel {

    @Override
    protected String getDomain() {
        return GroupForumModel.DOMAIN;
    }

    @Override
    protected String getDetailPath() {
        return "/forum/content/detail";
    }

    @Override
    protected String getReportPath() {
        return "/forum/content/report";
    }

    @Override
    protected Class<? extends ContentDetailOutput> getOutputClass() {
        // Detail replies are parsed into the forum subclass, which carries the recommendations,
        // share data and top flag.
        return ForumContentDetailOutput.class;
    }

    /** Sets or clears the post's top flag; the reply's status is "1" when done. */
    public Observable<ContentDetailOutput> requestTop(ForumContentDetailInput input) {
        return toggle("/forum/content/top", input);
    }

    public Observable<ContentDetailOutput> requestEssential(ForumContentDetailInput input) {
        // Same body and reply handling as requestTop, but on the essential path.
        return toggle("/forum/content/essential", input);
    }

    private Observable<ContentDetailOutput> toggle(String path, ForumContentDetailInput input) {
        // The body has the keys rssId, feedId and status; status is sent as a boolean.
        Map<String, Object> body = new HashMap<>(3);
        body.put("rssId", input.getRssId());
        body.put("feedId", input.getFeedId());
        body.put("status", input.getStatus());
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(getDomain(), path, body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<ContentDetailOutput>>() {
                    @Override
                    public Observable<ContentDetailOutput> call(Pair<MetaBean, Object> data) {
                        // A null reply is passed to TrendsModelUtil as null. Otherwise the payload
                        // is turned back into text with String.valueOf and parsed as
                        // ContentDetailOutput, with the meta kept for the helper.
                        return TrendsModelUtil.toObservable(data == null ? null : new Pair<>(data.first,
                                JsonConversionUtil.fromJson(String.valueOf(data.second), ContentDetailOutput.class)));
                    }
                });
    }
}
