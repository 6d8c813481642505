package com.syvero.topline.view;

import com.syvero.interact.view.InteractBaseActivity;
import com.syvero.toon.R;

/**
 * The list of hot topics.
 */
public class HotTalkListActivity extends InteractBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.interact_hot_talk_title;
    }
}
