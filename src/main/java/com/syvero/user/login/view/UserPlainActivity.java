package com.syvero.user.login.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

/**
 * The plainest form of the account screens of the phone-number login flow (OpenLoginAssist opens
 * them; this app logs in through HFLoginActivity): each opens under its title and shows the
 * text extras it was given (prompt, phone, ...); back closes it.
 */
public abstract class UserPlainActivity extends BaseTitleActivity {

    protected abstract int getTitleRes();

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(getHeaderTitle());
        builder.setBackButton(getBackTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    /** The title in the bar: the screen's own. */
    protected String getHeaderTitle() {
        return getString(getTitleRes());
    }

    /** The label beside the back button: none. */
    protected String getBackTitle() {
        return null;
    }

    @Override
    public View onCreateContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !TextUtils.isEmpty((String) value)) {
                    TextView text = new TextView(this);
                    text.setText((String) value);
                    layout.addView(text);
                }
            }
        }
        return layout;
    }
}
