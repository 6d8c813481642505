package com.syvero.user.setting.view;


import syvero.com.user.R;

/**
 * Adds or edits a common information entry (extra editCommonInformationBean), started for result 10001. Plainest form: see SettingResultActivity.
 */
public class AddOrEditCommonInformationActivity extends SettingResultActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_edit_common_information;
    }
}
