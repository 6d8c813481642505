package com.syvero.user.setting.view;

import com.syvero.user.login.view.UserPlainActivity;

import syvero.com.user.R;

/**
 * Change of the bound phone (extra successSecret). Plainest form: see UserPlainActivity.
 */
public class ChangePhoneNumActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_change_phone;
    }
}
