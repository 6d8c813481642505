package com.syvero.user.setting.view;


import syvero.com.user.R;

/**
 * Picks a security question (extras selectQuestionLocation, selectQuestionFirst/Second/Third), started for result 0. Plainest form: see SettingResultActivity.
 */
public class SelectQuestionActivity extends SettingResultActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_select_question;
    }
}
