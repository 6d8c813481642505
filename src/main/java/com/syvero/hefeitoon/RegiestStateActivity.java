/*
 * Shows a registration's result, success or failure, as one text and one button, both chosen from
 * the boolean extra. The header's back button, this button and the system back all go through
 * goOn, so each leaves the same way. After a success that is the login screen; after a failure it
 * is simply back.
 */
package com.syvero.hefeitoon;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.user.login.view.HFLoginActivity;

/**
 * The outcome of a registration (extra "regiest_result"). After a success its button leads back
 * to the login screen, closing the registration form; after a failure it goes back to the form.
 */
public class RegiestStateActivity extends BaseTitleActivity {

    public static final String EXTRA_RESULT = "regiest_result";

    private boolean mSuccess;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.user_regiest_result_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOn();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        // A missing extra counts as a failure.
        mSuccess = getIntent().getBooleanExtra(EXTRA_RESULT, false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.user_regiest_state_padding);
        layout.setPadding(padding, padding, padding, padding);
        TextView state = new TextView(this);
        state.setId(R.id.user_regiest_state_text);
        // setTextSize with one argument takes sp.
        state.setTextSize(18);
        state.setGravity(Gravity.CENTER);
        state.setText(mSuccess ? R.string.user_regiest_success : R.string.user_regiest_fail);
        layout.addView(state);
        Button button = new Button(this);
        button.setId(R.id.user_regiest_state_button);
        button.setText(mSuccess ? R.string.user_regiest_to_login : R.string.user_regiest_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOn();
            }
        });
        layout.addView(button);
        return layout;
    }

    @Override
    public void onBackPressed() {
        // Overridden so that the system back cannot skip the success path to login.
        goOn();
    }

    private void goOn() {
        if (mSuccess) {
            // The login screen under the form comes back to the top; the form closes.
            Intent intent = new Intent(this, HFLoginActivity.class);
            // CLEAR_TOP finishes the activities above an existing login screen, and SINGLE_TOP
            // hands the intent to that instance instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Runs in both cases; after a failure this alone closes the screen.
        finish();
    }
}
