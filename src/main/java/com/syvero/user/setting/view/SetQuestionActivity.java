package com.syvero.user.setting.view;


import syvero.com.user.R;

/**
 * Security questions (extras birthady, successSecret), started for result 0. Plainest form: see SettingResultActivity.
 */
public class SetQuestionActivity extends SettingResultActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_set_question;
    }
}
