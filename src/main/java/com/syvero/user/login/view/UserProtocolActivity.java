package com.syvero.user.login.view;

import com.syvero.toon.R;

/**
 * The user agreement. Plainest form: see UserPlainActivity.
 */
public class UserProtocolActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.user_title_protocol;
    }
}
