package com.syvero.user.setting.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syvero.user.login.view.UserPlainActivity;

import syvero.com.user.R;

/**
 * The plainest form of a settings screen that its opener starts for a result: it shows what it
 * was given (see UserPlainActivity), and its confirm button returns RESULT_OK with the extras it
 * was given; back returns RESULT_CANCELED.
 */
public abstract class SettingResultActivity extends UserPlainActivity {

    @Override
    public View onCreateContentView() {
        LinearLayout layout = (LinearLayout) super.onCreateContentView();
        Button confirm = new Button(this);
        confirm.setId(R.id.setting_confirm);
        confirm.setText(R.string.setting_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                if (getIntent().getExtras() != null) {
                    data.putExtras(getIntent().getExtras());
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(confirm);
        return layout;
    }
}
