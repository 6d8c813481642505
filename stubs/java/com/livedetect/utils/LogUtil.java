/*
 * Stand-in for the HaiXin liveness SDK's com.livedetect.utils.LogUtil: logs through android.util.Log.
 */
package com.livedetect.utils;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
