/*
 * Builds a one-button error dialog entirely in code from a Builder: a title, an optional chances
 * line for a failed face comparison, and an OK button. The Builder only collects values, and
 * build() passes it to the private constructor, which lays out the views at once. Tapping OK
 * dismisses the dialog and then calls the listener, if one is set; the listener is read from the
 * Builder at click time.
 */
package com.syvero.toonauth.authentication.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.toonauth.R;

/**
 * An auth error with one button. For a failed face comparison it tells the chances left (none
 * left: the check is over for now); otherwise it shows the given title.
 */
public class AuthErrorDialog extends Dialog {

    public interface OnDialogClickListener {
        void doOk();
    }

    private AuthErrorDialog(final Builder builder) {
        // setContext must be called before build(), because the dialog, its views, its padding and
        // its strings all come from builder.context.
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;
        // 16 dp converted to pixels. On a density of 2.0 that is 16 × 2.0 = 32 px, on 1.5 it is 24
        // px, and the cast drops any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setId(R.id.auth_dialog_title);
        titleView.setTextSize(17);
        String title = builder.titleStr;
        // With no title given, a face-comparison dialog falls back to the compare-failed text,
        // while any other dialog shows an empty title.
        if (TextUtils.isEmpty(title) && builder.isCompareFace) {
            title = context.getString(R.string.auth_face_compare_fail);
        }
        titleView.setText(title);
        layout.addView(titleView);

        if (builder.isCompareFace) {
            TextView message = new TextView(context);
            message.setId(R.id.auth_dialog_message);
            message.setPadding(0, padding / 2, 0, padding);
            // Example: a count of 2 fills the chances-left text with 2, while 0 or any negative
            // count shows the no-chance text instead.
            message.setText(builder.hasChanceCount > 0
                    ? context.getString(R.string.auth_face_chances_left, builder.hasChanceCount)
                    : context.getString(R.string.auth_face_no_chance));
            layout.addView(message);
        }

        Button ok = new Button(context);
        ok.setId(R.id.auth_dialog_ok);
        // A null or empty button text falls back to the default OK string.
        ok.setText(TextUtils.isEmpty(builder.btnStr) ? context.getString(R.string.auth_ok) : builder.btnStr);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener does not need
                // to close it.
                dismiss();
                if (builder.listener != null) {
                    builder.listener.doOk();
                }
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    /**
     * Unset fields keep their defaults of false, 0 and null. So an unset count reads as no chances
     * left, and unset strings take the fallbacks chosen in the constructor.
     */
    public static class Builder {

        private Context context;
        private boolean isCompareFace;
        private int hasChanceCount;
        private String titleStr;
        private String btnStr;
        private OnDialogClickListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setIsCompareFace(boolean isCompareFace) {
            this.isCompareFace = isCompareFace;
            return this;
        }

        public Builder setHasChanceCount(int hasChanceCount) {
            this.hasChanceCount = hasChanceCount;
            return this;
        }

        public Builder setTitleStr(String titleStr) {
            this.titleStr = titleStr;
            return this;
        }

        public Builder setBtnStr(String btnStr) {
            this.btnStr = btnStr;
            return this;
        }

        public Builder setOnClickListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AuthErrorDialog build() {
            return new AuthErrorDialog(this);
        }
    }
}
