package com.syvero.interact.view;

import com.syvero.toon.R;

/**
 * Rich detail of a news item ("detail_business_is" 2) or a nearby thing (1), by "content_id".
 */
public class BJRichDetailActivity extends InteractBaseActivity {

    @Override
    protected int getTitleRes() {
        return getIntent().getIntExtra("detail_business_is", 2) == 1
                ? R.string.interact_things_detail_title : R.string.interact_news_detail_title;
    }
}
