package com.syvero.user.login.view;

import com.syvero.toon.R;

/**
 * Login by phone number (extras prompt, phone, code, loginType), opened by OpenLoginAssist. Plainest form: see UserPlainActivity.
 */
public class LoginActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.user_title_login;
    }
}
