/*
 * Shows what RealNameAuthUtil has stored about the user's authentication. Name, toon number and
 * status code appear in one formatted line, or a fixed text appears when nothing is stored. The
 * stored record is read once, when the content view is built, so later changes only show after the
 * screen is reopened. startActivity writes the fromHome extra, but this class never reads it.
 */
package com.syvero.toonauth.authentication.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;

/**
 * The user's authentication as stored by RealNameAuthUtil: name, toon number and level.
 */
public class AuthenticationInfoActivity extends BaseTitleActivity {

    public static final String EXTRA_FROM_HOME = "fromHome";

    public static void startActivity(Activity activity, boolean fromHome) {
        Intent intent = new Intent(activity, AuthenticationInfoActivity.class);
        intent.putExtra(EXTRA_FROM_HOME, fromHome);
        activity.startActivity(intent);
    }

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.auth_info_title);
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
        TextView text = new TextView(this);
        // Uses the same view id that AuthSuccessActivity gives its person line.
        text.setId(R.id.auth_success_person);
        TNPUserNewAuditInfo info = RealNameAuthUtil.getInstance().readRealNameInfo();
        // A missing record and a record without data both show the auth_info_none text. Any field
        // inside data can still be null, and then it prints as empty.
        if (info == null || info.getData() == null) {
            text.setText(R.string.auth_info_none);
        } else {
            text.setText(getString(R.string.auth_info_line, nonNull(info.getData().getUserName()),
                    nonNull(info.getData().getToonNo()), nonNull(info.getData().getStatusCode())));
        }
        layout.addView(text);
        return layout;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
