package com.syvero.user.login.view;

import com.syvero.toon.R;

/**
 * Finding a forgotten password. Plainest form: see UserPlainActivity.
 */
public class ForgetPasswordActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.user_title_forget_password;
    }
}
