package com.syvero.toon.log;

import android.content.Context;

import com.solvotec.logger.log.ToonLog;

/**
 * The app's operation log: records what the user did (function type, name space, result).
 */
public class TNLLogger {
    private static final String TAG = "TNLLogger";

    /** Records one operation. */
    public static void OptInfoSubmit(Context context, String feedId, String functionType, String nameSpace,
                                     String objectId, String extra, String result) {
        ToonLog.log_i(TAG, "operation type=" + functionType + " nameSpace=" + nameSpace + " feedId=" + feedId
                + " objectId=" + objectId + " extra=" + extra + " result=" + result);
    }
}
