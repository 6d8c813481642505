/*
 * Shows one feed's trends in a titled screen with a back button. The content view is an empty
 * frame carrying the trends container id. During data init, the trends container fragment is put
 * into that frame with the two string extras from the launching intent.
 */
package com.syvero.trends.module;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.trends.R;

/**
 * One feed's trends (trendsProvider /goToPersonalTrendsList): the trends container for the feed
 * in the extra "feedId", listing the trends of the feed in "visitFeedId" (none: of every feed).
 */
public class PersonalTrendsActivity extends BaseTitleActivity {

    public static final String EXTRA_FEED_ID = "feedId";
    public static final String EXTRA_VISIT_FEED_ID = "visitFeedId";

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        return new Header.Builder(this, headerLayout)
                .setTitle(getString(R.string.trends_tab_trends))
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public View onCreateContentView() {
        FrameLayout content = new FrameLayout(this);
        // The replace in initDataForActivity targets this id, so this frame must be in the layout
        // when the transaction commits.
        content.setId(R.id.trends_container);
        return content;
    }

    @Override
    public void initDataForActivity() {
        // A missing extra is passed on as null. replace, not add, so running this again swaps the
        // fragment instead of stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.trends_container,
                TrendsContainerFragment.newInstance(getIntent().getStringExtra(EXTRA_FEED_ID),
                        getIntent().getStringExtra(EXTRA_VISIT_FEED_ID))).commit();
    }
}
