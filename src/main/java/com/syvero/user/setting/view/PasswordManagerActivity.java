package com.syvero.user.setting.view;

import com.syvero.user.login.view.UserPlainActivity;

import syvero.com.user.R;

/**
 * Password management, opened from account security. Plainest form: see UserPlainActivity.
 */
public class PasswordManagerActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_password_manager;
    }
}
