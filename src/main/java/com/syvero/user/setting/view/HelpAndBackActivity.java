package com.syvero.user.setting.view;

import com.syvero.user.login.view.UserPlainActivity;

import syvero.com.user.R;

/**
 * Help and feedback, opened from the settings list (row 8). Plainest form: see UserPlainActivity.
 */
public class HelpAndBackActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_help;
    }
}
