/*
 * Lists the forums of one feed with their name and member count, loaded through GroupForumModel. A
 * tapped forum opens by routing to forumFeedProvider, so this screen's feed becomes the visiting
 * feed there.
 */
package com.syvero.forum.view;

import com.solbeto.router.AndroidRouter;
import com.syvero.contact.bean.MyForumBean;
import com.syvero.forum.content.R;
import com.syvero.forum.content.model.GroupForumModel;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * The forums the feed (extra "feedId") is in (forumProvider /toForumRelationActivity); a tap opens
 * the forum's page (forumFeedProvider /toForumMainActivity_1).
 */
public class ForumRelationActivity extends ForumListActivity<MyForumBean> {

    public static final String EXTRA_FEED_ID = "feedId";

    @Override
    protected int getTitleRes() {
        return R.string.forum_relation_title;
    }

    @Override
    protected int getEmptyRes() {
        return R.string.forum_relation_empty;
    }

    @Override
    protected Observable<List<MyForumBean>> load() {
        return new GroupForumModel().getFeedForums(getIntent().getStringExtra(EXTRA_FEED_ID));
    }

    @Override
    protected String getLine(MyForumBean forum) {
        return getString(R.string.forum_relation_item, forum.getGroupName(), forum.getGroupMemberCount());
    }

    @Override
    protected void open(MyForumBean forum) {
        // The keys are the parameter names of ForumFeedProvider.toForumMainActivity_1. The forum's
        // own feed id goes in as forumId, and the feed whose forums are listed goes in as
        // visitFeedId.
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("activity", this);
        map.put("visitFeedId", getIntent().getStringExtra(EXTRA_FEED_ID));
        map.put("forumId", forum.getFeedId());
        map.put("requestCode", 0);
        AndroidRouter.open("toon", "forumFeedProvider", "/toForumMainActivity_1", map).call();
    }
}
