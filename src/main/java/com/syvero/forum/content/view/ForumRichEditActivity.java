package com.syvero.forum.content.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.forum.content.R;
import com.syvero.forum.content.provider.ForumContentProvider;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

/**
 * The forum post editor, opened by forumContentProvider /openForumRichEditActivity(ByAgreement).
 * Plainest form: the header names the screen, the content the forum the post goes to.
 */
public class ForumRichEditActivity extends BaseTitleActivity {

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        String title = getString(R.string.forum_rich_edit_title);
        return new Header.Builder(this, headerLayout)
                .setTitle(title)
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public View onCreateContentView() {
        TextView forum = new TextView(this);
        forum.setId(R.id.forum_content_group_feed_id);
        forum.setText(getIntent().getStringExtra(ForumContentProvider.EXTRA_GROUP_FEED_ID));
        return forum;
    }
}
