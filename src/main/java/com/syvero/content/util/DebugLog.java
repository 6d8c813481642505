package com.syvero.content.util;

/**
 * Debug messages of the content module.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void log(String msg) {
        ContentLog.log_d(TAG, msg);
    }
}
