/*
 * Shows one forum's posts by their titles, loaded through GroupForumModel for the forum id extra.
 * It retitles the header with the group name from the same reply. A tapped post opens the forum
 * detail with the visiting feed id from the other extra.
 */
package com.syvero.forum.view;

import com.syvero.content.detail.bean.ContentDetailAssistBean;
import com.syvero.forum.bean.ForumContentListOutput;
import com.syvero.forum.content.R;
import com.syvero.forum.content.model.GroupForumModel;
import com.syvero.forum.detail.ContentDetailAssist;
import com.syvero.trends.bean.TrendsCardBean;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * A forum's page (forumFeedProvider /toForumMainActivity_1): its name and its posts, newest first;
 * a tap opens the post's detail as the feed in the extra "visitFeedId".
 */
public class ForumMainActivity extends ForumListActivity<TrendsCardBean> {

    public static final String EXTRA_VISIT_FEED_ID = "visitFeedId";
    public static final String EXTRA_FORUM_ID = "forumId";

    /**
     * Written in load's map, which can run off the main thread, and read in onLoaded on the main
     * thread; volatile makes the write visible there.
     */
    private volatile String mGroupName;

    @Override
    protected int getTitleRes() {
        return R.string.forum_main_title;
    }

    @Override
    protected int getEmptyRes() {
        return R.string.forum_main_empty;
    }

    @Override
    protected Observable<List<TrendsCardBean>> load() {
        return new GroupForumModel().getForumContents(getIntent().getStringExtra(EXTRA_FORUM_ID))
                .map(new Func1<ForumContentListOutput, List<TrendsCardBean>>() {
                    @Override
                    public List<TrendsCardBean> call(ForumContentListOutput output) {
                        mGroupName = output.getGroupName();
                        return output.getList();
                    }
                });
    }

    @Override
    protected void onLoaded() {
        // onLoaded follows the rows of the same reply, so this is the name mapped just before
        // them.
        mHeader.setTitle(mGroupName);
    }

    @Override
    protected String getLine(TrendsCardBean post) {
        return post.getTitle();
    }

    @Override
    protected void open(TrendsCardBean post) {
        ContentDetailAssistBean bean = new ContentDetailAssistBean();
        // The detail is opened as the visiting feed, not as the forum.
        bean.setFeedId(getIntent().getStringExtra(EXTRA_VISIT_FEED_ID));
        bean.setTrendsId(post.getContentId());
        bean.setMediaIndex(-1);
        ContentDetailAssist.openForumDetailActivity(this, bean, 0);
    }
}
