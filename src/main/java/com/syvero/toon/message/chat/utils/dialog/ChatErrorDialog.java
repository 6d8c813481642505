package com.syvero.toon.message.chat.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * An error message from the server (e.g. a refused upload), shown with a single confirm button.
 */
public class ChatErrorDialog {

    private final String mTitle;
    private final String mMessage;

    private ChatErrorDialog(String title, String message) {
        mTitle = title;
        mMessage = message;
    }

    public static ChatErrorDialog newInstance(String title, String message) {
        return new ChatErrorDialog(title, message);
    }

    /** Shows the dialog unless the activity is gone. */
    public void showDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
