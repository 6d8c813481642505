/*
 * Shows the face-check success page. startActivityForToonNumber puts the toon number, password
 * flag and type into the intent, and the content view builds a single centred text with the toon
 * number in code, with no layout file. The header's back button just finishes the activity.
 */
package com.syvero.toonauth.authentication.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toonauth.R;

/**
 * The face check passed: shows the toon number it was made for.
 */
public class AuthCheckFaceSuccessActivity extends BaseTitleActivity {

    public static final String EXTRA_TOON_NUMBER = "toonNumber";
    public static final String EXTRA_PWD_FLAG = "pwdFlag";
    public static final String EXTRA_TYPE = "type";

    public static void startActivityForToonNumber(Activity activity, String toonNumber, String pwdFlag, String type) {
        Intent intent = new Intent(activity, AuthCheckFaceSuccessActivity.class);
        intent.putExtra(EXTRA_TOON_NUMBER, toonNumber);
        intent.putExtra(EXTRA_PWD_FLAG, pwdFlag);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.auth_face_success_title);
        // Back only finishes this page; no result is set for the caller.
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView number = new TextView(this);
        number.setId(R.id.auth_success_person);
        // A missing extra comes back as null, which is replaced by an empty string so the
        // formatted text shows an empty slot rather than the word null.
        String toonNumber = getIntent().getStringExtra(EXTRA_TOON_NUMBER);
        number.setText(getString(R.string.auth_face_success_number, toonNumber == null ? "" : toonNumber));
        layout.addView(number);
        return layout;
    }
}
