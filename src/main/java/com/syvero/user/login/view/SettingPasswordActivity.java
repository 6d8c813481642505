package com.syvero.user.login.view;

import com.syvero.toon.R;

/**
 * Setting a new password (extra type_setting_password). Plainest form: see UserPlainActivity.
 */
public class SettingPasswordActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.user_title_setting_password;
    }
}
