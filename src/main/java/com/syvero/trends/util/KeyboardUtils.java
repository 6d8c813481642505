/*
 * Opens and closes the soft keyboard through the InputMethodManager. Closing finds the activity
 * behind a context by unwrapping ContextWrappers and hides input for its window. Opening uses the
 * edit's own context. setEdtFocus makes the edit focusable and focused before opening, because the
 * keyboard is requested for that view.
 */
package com.syvero.trends.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard for the editor's edits.
 */
public class KeyboardUtils {

    /** Closes the keyboard of the context's activity window. */
    public static void closeSoftKeyboard(Context context) {
        Activity activity = findActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // Without a focused view, the decor view's window token is used, so the keyboard of the
        // whole window is closed.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Gives the edit focus and opens the keyboard for it. */
    public static void setEdtFocus(EditText edit) {
        if (edit == null) {
            return;
        }
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        // Focus comes first, since showSoftInput targets the view that currently holds input
        // focus.
        edit.requestFocus();
        openSoftKeyboard(edit);
    }

    public static void openSoftKeyboard(EditText edit) {
        if (edit == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrappers until an Activity turns up; a context with no Activity in its chain
        // gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
