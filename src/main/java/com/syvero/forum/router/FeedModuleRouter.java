/*
 * Resolves a feed id to a TNPFeed for the forum screens. It asks the feed module through the
 * router first. Only when that gives no TNPFeed does it ask the forum server for forum info and
 * build bare feeds that hold just the id and the forum name.
 */
package com.syvero.forum.router;

import com.solbeto.router.AndroidRouter;
import com.syvero.forum.bean.GroupForumInfo;
import com.syvero.forum.content.model.GroupForumModel;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Feeds as the forum screens see them.
 */
public class FeedModuleRouter {

    /**
     * The feed with the given id: the feed module's copy (feedProvider /getFeedById) or, for a
     * forum, its name from the forum server. Emits nothing when neither knows it.
     */
    public Observable<TNPFeed> obtainFeed(final String feedId) {
        // Deferred, so the router lookup and any server call run at subscription time, on the
        // subscriber's scheduler, and run again for each subscriber.
        return Observable.defer(new Func0<Observable<TNPFeed>>() {
            @Override
            public Observable<TNPFeed> call() {
                Map<String, Object> params = new HashMap<>(1);
                params.put("feedId", feedId);
                Object feed = AndroidRouter.open("toon", "feedProvider", "/getFeedById", params).getValue();
                // Any other result, null included, falls through to the forum server.
                if (feed instanceof TNPFeed) {
                    return Observable.just((TNPFeed) feed);
                }
                return new GroupForumModel().getForumMainInfo(Collections.singletonList(feedId))
                        .flatMap(new Func1<GroupForumInfo, Observable<TNPFeed>>() {
                            @Override
                            public Observable<TNPFeed> call(GroupForumInfo info) {
                                List<TNPFeed> feeds = new ArrayList<>();
                                // Each group in the reply becomes one emitted feed, so an empty
                                // list completes with no item.
                                for (GroupForumInfo.GroupOutput group : info.getList()) {
                                    TNPFeed forum = new TNPFeed();
                                    forum.setFeedId(group.getGroupFeedId());
                                    forum.setTitle(group.getGroupName());
                                    feeds.add(forum);
                                }
                                return Observable.from(feeds);
                            }
                        });
            }
        });
    }
}
