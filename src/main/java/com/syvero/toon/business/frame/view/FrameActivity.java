package com.syvero.toon.business.frame.view;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.syvero.toon.R;
import com.syvero.toon.business.frame.view.frame.FrameFragment;
import com.syvero.toon.common.base.RootActivity;

/**
 * The frame (card page) of a feed, opened by frameProvider /openFrameByObj: hosts the
 * FrameFragment of the visited feed, which gets the intent's extras.
 */
public class FrameActivity extends RootActivity {

    public static final String EXTRA_VISIT_FEED_ID = "visitFeedId";
    public static final String EXTRA_BE_VISIT_FEED_ID = "beVisitFeedId";
    public static final String EXTRA_BACK_TITLE = "backTitle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fl_frame_content);
        setContentView(content);
        if (savedInstanceState == null) {
            FrameFragment fragment = new FrameFragment();
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_frame_content, fragment).commit();
        }
    }
}
