package com.syvero.user.setting.view;

import com.syvero.user.login.view.UserPlainActivity;

import syvero.com.user.R;

/**
 * Safe code (extras fromType, type_register_and_lgoin). Plainest form: see UserPlainActivity.
 */
public class SafeCodeActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_safe_code;
    }
}
