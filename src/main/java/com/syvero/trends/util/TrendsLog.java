package com.syvero.trends.util;

import com.solvotec.logger.log.ToonLog;

/**
 * Logging of the trends module.
 */
public class TrendsLog {

    public static void d(String tag, String msg) {
        ToonLog.log_d(tag, msg);
    }
}
