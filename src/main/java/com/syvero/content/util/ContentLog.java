package com.syvero.content.util;

import com.solvotec.logger.log.ToonLog;

/**
 * Logging of the content module, tagged under one prefix.
 */
public class ContentLog {

    private static final String PREFIX = "Content_";

    public static void log_d(String tag, String msg) {
        ToonLog.log_d(PREFIX + tag, msg);
    }

    public static void log_e(String tag, String msg) {
        ToonLog.log_e(PREFIX + tag, msg);
    }
}
