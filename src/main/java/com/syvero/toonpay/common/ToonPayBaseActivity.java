package com.syvero.toonpay.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.R;

/**
 * A wallet screen in its plainest form: its title over the lines that describe what it was opened
 * with (the extras it was given).
 */
public abstract class ToonPayBaseActivity extends BaseTitleActivity {

    /** The title's string resource. */
    protected abstract int getTitleRes();

    /** The lines the screen shows, read from its extras. */
    protected abstract String[] getLines();

    protected static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(getTitleRes());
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
        for (String line : getLines()) {
            TextView text = new TextView(this);
            text.setText(line);
            layout.addView(text);
        }
        return layout;
    }
}
