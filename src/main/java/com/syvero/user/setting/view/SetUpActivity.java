package com.syvero.user.setting.view;

import com.syvero.user.login.view.UserPlainActivity;

import syvero.com.user.R;

/**
 * Common settings, opened from the settings list (row 7). Plainest form: see UserPlainActivity.
 */
public class SetUpActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_set_up;
    }
}
