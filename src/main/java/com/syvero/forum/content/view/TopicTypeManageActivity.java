/*
 * Shows a forum's topic-type management screen in its plainest form, reading nothing but the
 * extras of the launching intent. The base activity asks onCreateHeader for the title bar and
 * onCreateContentView for the body. The header shows the group name extra, or the screen's own
 * title string when that extra is missing, with a back button that closes the screen. The body is
 * a single text view holding the group feed id extra.
 */
package com.syvero.forum.content.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.forum.content.R;
import com.syvero.forum.content.provider.ForumContentProvider;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

/**
 * The topic-type management screen of a forum, opened by forumContentProvider
 * /openTopicTypeManageActivity. Plainest form: the header names the forum (or the screen), the
 * content the forum's feed id.
 */
public class TopicTypeManageActivity extends BaseTitleActivity {

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        // Only a missing (null) extra falls back to the fixed title string. The extra is read
        // twice: once for the check and once for the value.
        String title = getIntent().getStringExtra(ForumContentProvider.EXTRA_GROUP_NAME) != null
                ? getIntent().getStringExtra(ForumContentProvider.EXTRA_GROUP_NAME) : getString(R.string.forum_topic_type_manage_title);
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
        // The fixed id lets other code find this view. A missing feed id extra leaves the text
        // empty, since TextView shows null as empty text.
        forum.setId(R.id.forum_content_group_feed_id);
        forum.setText(getIntent().getStringExtra(ForumContentProvider.EXTRA_GROUP_FEED_ID));
        return forum;
    }
}
