/*
 * Supplies the two parts a BaseTitleActivity screen asks for: a header with the digital-sign title
 * and a back button, and a content area that is just an empty TextView.
 */
package com.syvero.doorguard.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.doorguard.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

/**
 * Signs in with the digital sign. Shown in its plainest form: its title.
 */
public class DigitalSignActivity extends BaseTitleActivity {

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.dg_digital_sign_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen; no result is set for the caller.
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        return new TextView(this);
    }
}
