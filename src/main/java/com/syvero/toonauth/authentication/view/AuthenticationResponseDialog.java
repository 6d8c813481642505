/*
 * A titled answer dialog with a confirm button labelled by the caller and a fixed cancel button.
 * Each button first dismisses the dialog and then calls the matching listener method, so the
 * listener runs with the dialog already closed. The listener may be null, and then both buttons
 * only close the dialog.
 */
package com.syvero.toonauth.authentication.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.toonauth.R;

/**
 * The answer of an auth step: a title, a hint and one action button (doOk), plus a cancel button
 * (doCancle). Either button closes the dialog.
 */
public class AuthenticationResponseDialog extends Dialog {

    /**
     * Callback for the two buttons. Each click calls one method, after the dialog has been
     * dismissed.
     */
    public interface OnDialogClickListener {
        void doOk();

        void doCancle();
    }

    public AuthenticationResponseDialog(Context context, boolean isSuccess, String title, String hint, String btnText,
                                        final OnDialogClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 density-independent pixels to pixels, e.g. 32 on a screen of density 2.0.
        // The hint uses half of this value above itself and all of it below.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setId(R.id.auth_dialog_title);
        titleView.setTextSize(17);
        titleView.setText(title);
        // Success titles get a different opaque text colour from other titles. Both values are
        // ARGB with full alpha.
        titleView.setTextColor(isSuccess ? 0xFF2E7D32 : 0xFF333333);
        layout.addView(titleView);

        TextView hintView = new TextView(context);
        hintView.setId(R.id.auth_dialog_message);
        hintView.setText(hint);
        hintView.setPadding(0, padding / 2, 0, padding);
        layout.addView(hintView);

        Button ok = new Button(context);
        ok.setId(R.id.auth_dialog_ok);
        ok.setText(btnText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.doOk();
                }
            }
        });
        layout.addView(ok);

        Button cancel = new Button(context);
        cancel.setId(R.id.auth_dialog_cancel);
        cancel.setText(R.string.auth_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.doCancle();
                }
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }
}
