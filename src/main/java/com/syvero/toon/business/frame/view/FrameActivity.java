package com.syvero.toon.business.frame.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

/**
 * The frame (card page) of a feed, opened by frameProvider /openFrameByObj. Plainest form: the
 * header names the screen the user came from, the content names the visited feed.
 */
public class FrameActivity extends BaseTitleActivity {

    public static final String EXTRA_VISIT_FEED_ID = "visitFeedId";
    public static final String EXTRA_BE_VISIT_FEED_ID = "beVisitFeedId";
    public static final String EXTRA_BACK_TITLE = "backTitle";

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        String backTitle = getIntent().getStringExtra(EXTRA_BACK_TITLE);
        return new Header.Builder(this, headerLayout)
                .setTitle(backTitle != null ? backTitle : getString(R.string.frame_title))
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public View onCreateContentView() {
        TextView feed = new TextView(this);
        feed.setId(R.id.tv_frame_feed_id);
        feed.setText(getIntent().getStringExtra(EXTRA_BE_VISIT_FEED_ID));
        return feed;
    }
}
