package com.syvero.user.setting.view;


import syvero.com.user.R;

/**
 * Common places (extras source, title, backTitle), started for a result. Plainest form: see SettingResultActivity.
 */
public class CommonPositionsActivity extends SettingResultActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_common_positions;
    }
}
