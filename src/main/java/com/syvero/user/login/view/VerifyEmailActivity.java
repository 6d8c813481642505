package com.syvero.user.login.view;

import com.syvero.toon.R;

/**
 * Verifying the account by email. Plainest form: see UserPlainActivity.
 */
public class VerifyEmailActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.user_title_verify_email;
    }
}
