package com.syvero.user.setting.view;

import com.syvero.user.login.view.UserPlainActivity;

import syvero.com.user.R;

/**
 * What is new in this version, opened from the About list. Plainest form: see UserPlainActivity.
 */
public class NewFunctionIntroductionActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_new_function;
    }
}
