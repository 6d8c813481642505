package com.syvero.user.setting.view;

import com.syvero.user.login.view.UserPlainActivity;

import syvero.com.user.R;

/**
 * Notification settings, opened from the settings list (row 6). Plainest form: see UserPlainActivity.
 */
public class NewMessageSetActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_new_message;
    }
}
