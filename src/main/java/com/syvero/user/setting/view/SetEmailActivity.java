package com.syvero.user.setting.view;


import syvero.com.user.R;

/**
 * E-mail setting (extras email_status, showEmail), started for result 1000. Plainest form: see SettingResultActivity.
 */
public class SetEmailActivity extends SettingResultActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_set_email;
    }
}
