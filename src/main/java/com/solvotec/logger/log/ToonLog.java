package com.solvotec.logger.log;

import android.util.Log;

/**
 * The app's log front: every level goes to android.util.Log under the given tag.
 */
public final class ToonLog {

    private ToonLog() {
    }

    public static void log_v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void log_d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log_i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log_e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
