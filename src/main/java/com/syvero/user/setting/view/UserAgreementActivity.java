package com.syvero.user.setting.view;

import com.syvero.user.login.view.UserPlainActivity;

import syvero.com.user.R;

/**
 * The user agreement, opened from the About list (row 2). Plainest form: see UserPlainActivity.
 */
public class UserAgreementActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_user_agreement;
    }
}
