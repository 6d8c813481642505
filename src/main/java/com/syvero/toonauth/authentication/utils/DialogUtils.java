/*
 * Shows the auth module's simple alert dialogs through one shared, stateless instance. The
 * one-button dialog cannot be cancelled by back or an outside touch, so its confirm button is the
 * only way to close it.
 */
package com.syvero.toonauth.authentication.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.syvero.toon.common.dialog.listener.DialogViewListener;

/**
 * Dialogs of the auth module.
 */
public class DialogUtils {
    private static final DialogUtils INSTANCE = new DialogUtils();

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * A message with one confirm button; the button reports btnRightConfirm.
     */
    public void dialogNoTitleOneBtnHaveCallBacks(Context context, String message, final DialogViewListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The listener may be null; the dialog still closes but reports nothing.
                        if (listener != null) {
                            listener.btnRightConfirm();
                        }
                    }
                })
                .show();
    }
}
