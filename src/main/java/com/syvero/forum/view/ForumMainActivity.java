package com.syvero.forum.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.content.detail.bean.ContentDetailAssistBean;
import com.syvero.forum.bean.ForumContentListOutput;
import com.syvero.forum.content.R;
import com.syvero.forum.content.model.GroupForumModel;
import com.syvero.forum.detail.ContentDetailAssist;
import com.syvero.forum.utils.TrendsDelToast;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.trends.bean.TrendsCardBean;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A forum's page (forumFeedProvider /toForumMainActivity_1): its name and its posts, newest first;
 * a tap opens the post's detail as the feed in the extra "visitFeedId".
 */
public class ForumMainActivity extends BaseTitleActivity {

    public static final String EXTRA_VISIT_FEED_ID = "visitFeedId";
    public static final String EXTRA_FORUM_ID = "forumId";

    private final List<TrendsCardBean> mPosts = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private Subscription mLoading;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        return new Header.Builder(this, headerLayout)
                .setTitle(getString(R.string.forum_main_title))
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public View onCreateContentView() {
        ListView list = new ListView(this);
        list.setId(R.id.forum_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        TextView empty = new TextView(this);
        empty.setText(R.string.forum_main_empty);
        FrameLayout content = new FrameLayout(this);
        content.addView(empty);
        content.addView(list);
        list.setEmptyView(empty);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentDetailAssistBean bean = new ContentDetailAssistBean();
                bean.setFeedId(getIntent().getStringExtra(EXTRA_VISIT_FEED_ID));
                bean.setTrendsId(mPosts.get(position).getContentId());
                bean.setMediaIndex(-1);
                ContentDetailAssist.openForumDetailActivity(ForumMainActivity.this, bean, 0);
            }
        });
        return content;
    }

    @Override
    public void initDataForActivity() {
        mLoading = new GroupForumModel().getForumContents(getIntent().getStringExtra(EXTRA_FORUM_ID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ForumContentListOutput>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TrendsDelToast.trendsDelToast(e);
                    }

                    @Override
                    public void onNext(ForumContentListOutput output) {
                        mHeader.setTitle(output.getGroupName());
                        mPosts.clear();
                        mAdapter.clear();
                        if (output.getList() != null) {
                            for (TrendsCardBean post : output.getList()) {
                                mPosts.add(post);
                                mAdapter.add(post.getTitle());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (mLoading != null) {
            mLoading.unsubscribe();
        }
        super.onDestroy();
    }
}
