package com.syvero.user.login.view;

import com.syvero.toon.R;

/**
 * Verifying the account by birthday. Plainest form: see UserPlainActivity.
 */
public class VerifyBirthdayActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.user_title_verify_birthday;
    }
}
