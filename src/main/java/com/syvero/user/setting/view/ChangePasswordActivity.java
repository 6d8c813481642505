package com.syvero.user.setting.view;


import syvero.com.user.R;

/**
 * Password change, started for a result. Plainest form: see SettingResultActivity.
 */
public class ChangePasswordActivity extends SettingResultActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_change_password;
    }
}
