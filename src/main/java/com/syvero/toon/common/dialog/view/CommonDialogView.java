package com.syvero.toon.common.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and a confirm button (plus a cancel button when asked for).
 * The buttons report to DialogViews_ask and close the dialog.
 */
public class CommonDialogView extends Dialog {

    public interface DialogViews_ask {
        void doOk();

        void doCancel();

        void doDismiss();
    }

    /** The confirm button; callers may change its text. */
    public TextView confirm;
    public TextView cancel;

    /**
     * @param withCancel whether a cancel button is shown beside the confirm button
     * @param titleColor title text color resource, 0 for the default
     * @param messageColor message text color resource, 0 for the default
     */
    public CommonDialogView(Context context, boolean withCancel, String title, String message,
                            int titleColor, int messageColor, final DialogViews_ask listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            if (titleColor != 0) {
                titleView.setTextColor(context.getResources().getColor(titleColor));
            }
            root.addView(titleView);
        }
        TextView messageView = new TextView(context);
        messageView.setText(message);
        if (messageColor != 0) {
            messageView.setTextColor(context.getResources().getColor(messageColor));
        }
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        if (withCancel) {
            cancel = new TextView(context);
            cancel.setText(android.R.string.cancel);
            cancel.setPadding(padding, padding, padding, 0);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.doCancel();
                    }
                }
            });
            buttons.addView(cancel);
        }
        confirm = new TextView(context);
        confirm.setText(android.R.string.ok);
        confirm.setPadding(padding, padding, padding, 0);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.doOk();
                }
            }
        });
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                if (listener != null) {
                    listener.doDismiss();
                }
            }
        });
    }
}
