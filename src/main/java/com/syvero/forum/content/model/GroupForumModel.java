/*
 * Wraps three calls to the forum server and turns each raw reply into a typed Observable. Each
 * request goes through the shared ToonServiceRxWrapper, which emits a pair of the reply's MetaBean
 * and its raw data. flatMap parses the data part from JSON into the wanted bean and passes the
 * meta-and-bean pair to TrendsModelUtil.toObservable, which decides what the subscriber receives.
 * The forum-info call posts a JSON body; the other two send a query map with a GET.
 */
package com.syvero.forum.content.model;

import android.support.v4.util.Pair;

import com.syvero.contact.bean.MyForumBean;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.forum.bean.ForumContentListOutput;
import com.syvero.forum.bean.GroupForumInfo;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.JsonConversionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Forum (group) information from the forum server.
 */
public class GroupForumModel {

    /** The forum server's domain. */
    public static final String DOMAIN = "api.forum.example";

    /** The main information (name, dissolved or not) of the given forums. */
    public Observable<GroupForumInfo> getForumMainInfo(List<String> groupFeedIds) {
        // Capacity 1 fits the single key; the whole id list goes under groupFeedIds in the JSON
        // body.
        Map<String, Object> body = new HashMap<>(1);
        body.put("groupFeedIds", groupFeedIds);
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, "/forum/mainInfo", body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<GroupForumInfo>>() {
                    @Override
                    public Observable<GroupForumInfo> call(Pair<MetaBean, Object> data) {
                        // A null reply stays null, so no parse is tried. Otherwise the raw data is
                        // turned into text with String.valueOf before parsing, so a null data part
                        // becomes the string "null" rather than a NullPointerException.
                        Pair<MetaBean, GroupForumInfo> result = data == null ? null : new Pair<>(data.first,
                                JsonConversionUtil.fromJson(String.valueOf(data.second), GroupForumInfo.class));
                        return TrendsModelUtil.toObservable(result);
                    }
                });
    }

    /** The forums the feed is in. */
    public Observable<List<MyForumBean>> getFeedForums(String feedId) {
        Map<String, String> query = new HashMap<>(1);
        query.put("feedId", feedId);
        return ToonServiceRxWrapper.getInstance().addGetStringRequest(DOMAIN, "/forum/list", query)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<List<MyForumBean>>>() {
                    @Override
                    public Observable<List<MyForumBean>> call(Pair<MetaBean, Object> data) {
                        // Same path as the forum-info call, except that the data is parsed with
                        // fromJsonList into a list of MyForumBean.
                        return TrendsModelUtil.toObservable(data == null ? null : new Pair<>(data.first,
                                JsonConversionUtil.fromJsonList(String.valueOf(data.second), MyForumBean.class)));
                    }
                });
    }

    /** The forum's name and its posts, newest first. */
    public Observable<ForumContentListOutput> getForumContents(String forumId) {
        Map<String, String> query = new HashMap<>(1);
        query.put("forumId", forumId);
        return ToonServiceRxWrapper.getInstance().addGetStringRequest(DOMAIN, "/forum/content/list", query)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<ForumContentListOutput>>() {
                    @Override
                    public Observable<ForumContentListOutput> call(Pair<MetaBean, Object> data) {
                        // The parsed bean carries the forum's name next to the posts it inherits
                        // from TrendsListOutput.
                        return TrendsModelUtil.toObservable(data == null ? null : new Pair<>(data.first,
                                JsonConversionUtil.fromJson(String.valueOf(data.second), ForumContentListOutput.class)));
                    }
                });
    }
}
