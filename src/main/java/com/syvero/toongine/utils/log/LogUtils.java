package com.syvero.toongine.utils.log;

import com.solvotec.logger.log.ToonLog;

/**
 * The toongine library's log: ToonLog, with printf-style messages for debug lines.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void e(String tag, String msg) {
        ToonLog.log_e(tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        ToonLog.log_d(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
