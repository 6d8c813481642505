/*
 * Shows the interact screen for the id in the "specialid" extra instead of "content_id", under the
 * special-page title.
 */
package com.syvero.interact.view;

import com.syvero.toon.R;

/**
 * A special (theme) page, by "specialid".
 */
public class SpecialActivity extends InteractBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.interact_special_title;
    }

    @Override
    protected String getContentId() {
        return getIntent().getStringExtra("specialid");
    }
}
