package com.syvero.toon.third.sensors.utils;

import com.solvotec.logger.log.ToonLog;

import org.json.JSONObject;

/**
 * STAND-IN for the Sensors Analytics SDK (com.sensorsdata), which is not served: the app's
 * analytics events are only written to the log, nothing is sent anywhere.
 */
public final class SensorsDataUtils {

    private static final String TAG = "SensorsData";

    private SensorsDataUtils() {
    }

    public static void track(String event) {
        ToonLog.log_d(TAG, "track " + event);
    }

    public static void track(String event, JSONObject properties) {
        ToonLog.log_d(TAG, "track " + event + " " + properties);
    }

    public static void trackViewScreen(String screen) {
        ToonLog.log_d(TAG, "view " + screen);
    }

    public static void logout() {
        ToonLog.log_d(TAG, "logout");
    }
}
