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

    /** Sets up the client log for the user: server address, app type, upload period (s) and batch size. */
    public static void init(Context context, String userId, String server, String appType, int periodSeconds, int batchSize) {
        ToonLog.log_i(TAG, "init user=" + userId + " server=" + server + " appType=" + appType
                + " period=" + periodSeconds + " batch=" + batchSize);
    }

    /** Records one device event (e.g. "5" main screen started, "2" closed). */
    public static void singleEquipLogger(Context context, String type, String channel, String mac, String platform) {
        ToonLog.log_i(TAG, "equip type=" + type + " channel=" + channel + " mac=" + mac + " platform=" + platform);
    }
}
