package com.syvero.user.setting.view;

import com.syvero.user.login.view.UserPlainActivity;

import syvero.com.user.R;

/**
 * Birthday setting (extras successSecret, birthdayStatus). Plainest form: see UserPlainActivity.
 */
public class SetBirthdayActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_set_birthday;
    }
}
