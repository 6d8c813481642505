/*
 * Shows the success screen after real-name authentication. Callers use one of the two
 * startActivity overloads, which pack every argument into the launch intent under the EXTRA_ keys.
 * onCreateContentView reads back only the card flag, the true name and the toon number, so the
 * other extras simply travel with the intent. The header's back button just finishes the activity.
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
import com.syvero.toonauth.authentication.bean.ScanBJCard;

/**
 * The real-name authentication succeeded: shows the person's name and toon number. cardFlag "1"
 * is a real-name, "0" a pseudonym authentication.
 */
public class AuthSuccessActivity extends BaseTitleActivity {

    public static final String EXTRA_CARD_FLAG = "cardFlag";
    public static final String EXTRA_PWD_FLAG = "pwdFlag";
    public static final String EXTRA_TRUE_NAME = "trueName";
    public static final String EXTRA_TOON_NUMBER = "toonNumber";
    public static final String EXTRA_IS_CHANGE = "isChange";
    public static final String EXTRA_ID_CARD = "idCardStr";
    public static final String EXTRA_IS_ACTIVATED = "isActivated";
    public static final String EXTRA_CARD = "scanBJCard";
    public static final String EXTRA_FROM = "from";

    /**
     * Puts all nine values into the intent exactly as given, nulls included, and starts the screen
     * from the calling activity. The caller gets no result back.
     */
    public static void startActivity(Activity activity, String cardFlag, String pwdFlag, String trueName, String toonNumber,
                                     int isChange, String idCardStr, boolean isActivated, ScanBJCard card, int from) {
        Intent intent = new Intent(activity, AuthSuccessActivity.class);
        intent.putExtra(EXTRA_CARD_FLAG, cardFlag);
        intent.putExtra(EXTRA_PWD_FLAG, pwdFlag);
        intent.putExtra(EXTRA_TRUE_NAME, trueName);
        intent.putExtra(EXTRA_TOON_NUMBER, toonNumber);
        intent.putExtra(EXTRA_IS_CHANGE, isChange);
        intent.putExtra(EXTRA_ID_CARD, idCardStr);
        intent.putExtra(EXTRA_IS_ACTIVATED, isActivated);
        intent.putExtra(EXTRA_CARD, card);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
    }

    /**
     * Shorter form for callers that have no scanned card: isActivated is passed as false and the
     * card as null.
     */
    public static void startActivity(Activity activity, String cardFlag, String pwdFlag, String trueName, String toonNumber,
                                     int isChange, String idCardStr, int from) {
        startActivity(activity, cardFlag, pwdFlag, trueName, toonNumber, isChange, idCardStr, false, null, from);
    }

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.auth_success_title);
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
        Intent intent = getIntent();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView state = new TextView(this);
        state.setId(R.id.auth_success_state);
        state.setTextSize(18);
        // Only the exact string "0" selects the pseudonym text. "1", any other value or a missing
        // extra all show the real-name text.
        state.setText("0".equals(intent.getStringExtra(EXTRA_CARD_FLAG))
                ? R.string.auth_success_pseudonym : R.string.auth_success_real_name);
        layout.addView(state);
        TextView person = new TextView(this);
        person.setId(R.id.auth_success_person);
        // Both values go through nonNull, so a missing name or number fills the format with an
        // empty string instead of the word null that %s would print.
        person.setText(getString(R.string.auth_success_person, nonNull(intent.getStringExtra(EXTRA_TRUE_NAME)),
                nonNull(intent.getStringExtra(EXTRA_TOON_NUMBER))));
        layout.addView(person);
        return layout;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
