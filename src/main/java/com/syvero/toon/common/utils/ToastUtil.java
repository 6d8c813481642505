/*
 * Shows short toasts from any thread: every public entry point ends in show, which reads the
 * application context, drops the call when that context is null or the text is empty, and then
 * shows the toast at once on the main thread or posts it to the main handler.
 */
package com.syvero.toon.common.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from any thread.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showTextViewPrompt(String text) {
        show(text);
    }

    public static void showTextViewPrompt(int resId) {
        // The resource overload resolves the string itself, so nothing is shown when there is no
        // application context.
        Context context = AppContextUtils.getAppContext();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void showErrorToast(String text) {
        show(text);
    }

    public static void showOkToast(String text) {
        show(text);
    }

    public static void showVerboseToast(String text) {
        show(text);
    }

    private static void show(final String text) {
        final Context context = AppContextUtils.getAppContext();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Toasts need the main looper, so a call from another thread is posted to the shared main
        // handler; the text and context are captured as finals for the runnable.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            ThreadPool.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
