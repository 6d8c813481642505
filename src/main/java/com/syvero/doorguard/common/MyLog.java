package com.syvero.doorguard.common;

import com.solvotec.logger.log.ToonLog;

/**
 * The door guard's log, under one tag.
 */
public class MyLog {

    private static final String TAG = "DoorGuard";

    public static void e(String msg) {
        ToonLog.log_e(TAG, msg);
    }
}
