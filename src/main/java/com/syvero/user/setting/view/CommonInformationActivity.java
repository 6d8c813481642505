package com.syvero.user.setting.view;

import com.syvero.user.login.view.UserPlainActivity;

import syvero.com.user.R;

/**
 * The common information list. Plainest form: see UserPlainActivity.
 */
public class CommonInformationActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_common_information;
    }
}
