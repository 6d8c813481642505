/*
 * Reuses the about screen unchanged except for a fixed header title taken from a string resource.
 */
package com.syvero.user.setting.view;

import com.syvero.toon.R;
import com.syvero.toon.common.ui.view.Header;

public class BJAboutToonActivity extends AboutToonActivity {

    @Override
    protected void initHeaderTitle(Header.Builder builder) {
        builder.setTitle(R.string.about_beijing_toon);
    }
}
