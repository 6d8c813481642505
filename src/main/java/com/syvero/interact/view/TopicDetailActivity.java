package com.syvero.interact.view;

import com.syvero.toon.R;

/**
 * Detail of a topic, by "content_id".
 */
public class TopicDetailActivity extends InteractBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.interact_topic_detail_title;
    }
}
