package com.syvero.user.login.view;

import com.syvero.toon.R;

/**
 * Entering an SMS code (extra type_register_and_lgoin). Plainest form: see UserPlainActivity.
 */
public class VerifyCodeActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.user_title_verify_code;
    }
}
