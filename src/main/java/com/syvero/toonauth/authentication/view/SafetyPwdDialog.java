package com.syvero.toonauth.authentication.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syvero.toonauth.R;

/**
 * Tells the user that the e-card is protected by the safety password, which must be set first.
 */
public class SafetyPwdDialog extends Dialog {

    public SafetyPwdDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_safety_pwd);
        TextView ok = (TextView) findViewById(R.id.safety_pwd_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
