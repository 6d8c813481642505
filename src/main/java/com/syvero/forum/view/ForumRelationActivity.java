package com.syvero.forum.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.syvero.contact.bean.MyForumBean;
import com.syvero.forum.content.R;
import com.syvero.forum.content.model.GroupForumModel;
import com.syvero.forum.utils.TrendsDelToast;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The forums the feed (extra "feedId") is in (forumProvider /toForumRelationActivity); a tap opens
 * the forum's page (forumFeedProvider /toForumMainActivity_1).
 */
public class ForumRelationActivity extends BaseTitleActivity {

    public static final String EXTRA_FEED_ID = "feedId";

    private final List<MyForumBean> mForums = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmpty;
    private Subscription mLoading;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        return new Header.Builder(this, headerLayout)
                .setTitle(getString(R.string.forum_relation_title))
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
        mEmpty = new TextView(this);
        mEmpty.setText(R.string.forum_relation_empty);
        FrameLayout content = new FrameLayout(this);
        content.addView(mEmpty);
        content.addView(list);
        list.setEmptyView(mEmpty);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> map = new HashMap<>(4);
                map.put("activity", ForumRelationActivity.this);
                map.put("visitFeedId", getIntent().getStringExtra(EXTRA_FEED_ID));
                map.put("forumId", mForums.get(position).getFeedId());
                map.put("requestCode", 0);
                AndroidRouter.open("toon", "forumFeedProvider", "/toForumMainActivity_1", map).call();
            }
        });
        return content;
    }

    @Override
    public void initDataForActivity() {
        mLoading = new GroupForumModel().getFeedForums(getIntent().getStringExtra(EXTRA_FEED_ID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MyForumBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TrendsDelToast.trendsDelToast(e);
                    }

                    @Override
                    public void onNext(List<MyForumBean> forums) {
                        mForums.clear();
                        mAdapter.clear();
                        for (MyForumBean forum : forums) {
                            mForums.add(forum);
                            mAdapter.add(getString(R.string.forum_relation_item, forum.getGroupName(), forum.getGroupMemberCount()));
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
