package com.syvero.user.setting.view;

import com.syvero.user.login.view.UserPlainActivity;

import syvero.com.user.R;

/**
 * The service agreement, opened from the About list (row 4). Plainest form: see UserPlainActivity.
 */
public class ServiceProtocolActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_service_protocol;
    }
}
