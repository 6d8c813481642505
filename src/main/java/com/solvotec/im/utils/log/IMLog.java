package com.solvotec.im.utils.log;

import android.util.Log;

import com.solvotec.logger.log.ToonLog;

/**
 * Logging of the IM layer, on top of ToonLog. The error form with a Throwable appends its stack
 * trace to the message.
 */
public final class IMLog {

    private IMLog() {
    }

    public static void log_d(String tag, String msg) {
        ToonLog.log_d(tag, msg);
    }

    public static void log_i(String tag, String msg) {
        ToonLog.log_i(tag, msg);
    }

    public static void log_w(String tag, String msg) {
        // ToonLog has no warning level of its own.
        Log.w(tag, String.valueOf(msg));
    }

    public static void log_e(String tag, String msg) {
        ToonLog.log_e(tag, msg);
    }

    public static void log_e(String tag, Throwable e, String msg) {
        ToonLog.log_e(tag, msg + "\n" + Log.getStackTraceString(e));
    }
}
