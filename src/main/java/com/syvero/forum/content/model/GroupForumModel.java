package com.syvero.forum.content.model;

import android.support.v4.util.Pair;

import com.syvero.content.util.TrendsModelUtil;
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
        Map<String, Object> body = new HashMap<>(1);
        body.put("groupFeedIds", groupFeedIds);
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, "/forum/mainInfo", body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<GroupForumInfo>>() {
                    @Override
                    public Observable<GroupForumInfo> call(Pair<MetaBean, Object> data) {
                        Pair<MetaBean, GroupForumInfo> result = data == null ? null : new Pair<>(data.first,
                                JsonConversionUtil.fromJson(String.valueOf(data.second), GroupForumInfo.class));
                        return TrendsModelUtil.toObservable(result);
                    }
                });
    }
}
