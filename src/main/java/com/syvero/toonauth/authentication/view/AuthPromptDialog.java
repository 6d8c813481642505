package com.syvero.toonauth.authentication.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.toonauth.R;

/**
 * Tells the user that a service needs a higher real-name auth level than theirs: the advanced
 * level when needL2, else the primary one (which isPrimaryAuthed says they already have or not).
 */
public class AuthPromptDialog extends Dialog {

    public AuthPromptDialog(Activity activity, boolean needL2, boolean isPrimaryAuthed) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(activity);
        message.setId(R.id.auth_prompt_message);
        message.setText(needL2 && isPrimaryAuthed ? R.string.auth_prompt_need_advanced : R.string.auth_prompt_need_primary);
        root.addView(message);
        TextView ok = new TextView(activity);
        ok.setText(android.R.string.ok);
        ok.setPadding(0, padding, 0, 0);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
