package com.syvero.forum.detail;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.content.detail.bean.ContentDetailAssistBean;
import com.syvero.forum.content.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

/**
 * The forum post detail screen, opened by ContentDetailAssist.openForumDetailActivity. Plainest
 * form: the header names the screen, the content the post it was opened for.
 */
public class ForumContentDetailActivity extends BaseTitleActivity {

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        return new Header.Builder(this, headerLayout)
                .setTitle(getString(R.string.forum_content_detail_title))
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public View onCreateContentView() {
        ContentDetailAssistBean bean =
                (ContentDetailAssistBean) getIntent().getSerializableExtra(ContentDetailAssist.EXTRA_DETAIL);
        TextView post = new TextView(this);
        post.setId(R.id.forum_content_detail_id);
        post.setText(bean == null ? null : bean.getTrendsId());
        return post;
    }
}
