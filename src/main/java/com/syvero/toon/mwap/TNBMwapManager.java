package com.syvero.toon.mwap;

import android.content.Context;

import com.solvotec.logger.log.ToonLog;

/**
 * The mini web app (mwap) layer of the main screen: set up when the main screen starts and torn
 * down when it is destroyed.
 */
public class TNBMwapManager {

    private static Context sContext;

    public static synchronized void initMwap(Context context) {
        sContext = context.getApplicationContext();
        ToonLog.log_i("TNBMwapManager", "mwap ready");
    }

    public static synchronized boolean isReady() {
        return sContext != null;
    }

    public static synchronized void destoryMwap() {
        sContext = null;
    }
}
