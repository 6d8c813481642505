package com.syvero.forum.listener;

import com.syvero.forum.bean.TrendsHomePageListItem;
import com.syvero.toon.router.provider.feed.TNPFeed;

/**
 * What a trends row's footer hands to its list: open the post, like or unlike it, share it.
 */
public interface OnTrendsItemClickListener {

    void toRichDetail(String forumId, String feedId, String fromFeedId, String contentId);

    void openLinkBody(String contentId, String feedId, TNPFeed feed, String appId);

    void doLikeAndCancel(String feedId, TrendsHomePageListItem item, String forumId, String forumName,
                         int likeState, int likeCount);

    void share(TrendsHomePageListItem item, String feedId, String rssId, String contentId, String forumId,
               String forumName);
}
