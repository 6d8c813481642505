package com.syvero.user.login.view;

import com.syvero.toon.R;

/**
 * Choosing the phone's country (extra type_select_country: the typed phone). Plainest form: see UserPlainActivity.
 */
public class SelectCountryActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.user_title_select_country;
    }
}
