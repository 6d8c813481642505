package com.syvero.user.setting.view;


import syvero.com.user.R;

/**
 * Adds or edits a common place (extras title, backTitle, locationTitle, locationDetail, commonLocationId), started for a result. Plainest form: see SettingResultActivity.
 */
public class AddOrEditCommonPositionActivity extends SettingResultActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_edit_common_position;
    }
}
