package com.syvero.user.login.view;

import com.syvero.toon.R;

/**
 * Verifying the account by security questions. Plainest form: see UserPlainActivity.
 */
public class VerifyQuestionActivity extends UserPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.user_title_verify_question;
    }
}
