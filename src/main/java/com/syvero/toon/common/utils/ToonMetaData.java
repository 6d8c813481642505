/*
 * Copies four application meta-data entries from the manifest into static fields that the rest of
 * the app reads; init must run before those reads, and until it does, or when the manifest has no
 * meta-data, the fields keep their initial values.
 */
package com.syvero.toon.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.solvotec.logger.log.ToonLog;

/**
 * Values of the manifest's application meta-data, read once at start.
 */
public final class ToonMetaData {

    /** Environment prefix of the hosts; "" is production. */
    public static String TOON_DOMAIN = "";
    public static boolean HTTPS = true;
    public static int TOON_APP_TYPE = 144;
    public static String UMENG_CHANNEL = "";

    private ToonMetaData() {
    }

    public static void init(Context context) {
        Bundle data = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            data = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            ToonLog.log_e("ToonMetaData", "no application info: " + e.getMessage());
        }
        if (data == null) {
            return;
        }
        // aapt stores "" as a string, "true" as a boolean and "144" as an integer.
        Object domain = data.get("TOON_DOMAIN");
        // An absent TOON_DOMAIN or UMENG_CHANNEL resets to "", while an absent HTTPS or
        // TOON_APP_TYPE keeps its current value.
        TOON_DOMAIN = domain == null ? "" : String.valueOf(domain);
        Object https = data.get("HTTPS");
        if (https != null) {
            // parseBoolean ignores case and gives false for anything but "true", so a stored "yes"
            // turns HTTPS off.
            HTTPS = Boolean.parseBoolean(String.valueOf(https));
        }
        Object appType = data.get("TOON_APP_TYPE");
        if (appType != null) {
            try {
                // An integer entry 144 becomes "144" and parses back to 144; an unparsable value
                // is logged and the previous number stays.
                TOON_APP_TYPE = Integer.parseInt(String.valueOf(appType));
            } catch (NumberFormatException e) {
                ToonLog.log_e("ToonMetaData", "bad TOON_APP_TYPE " + appType);
            }
        }
        Object channel = data.get("UMENG_CHANNEL");
        UMENG_CHANNEL = channel == null ? "" : String.valueOf(channel);
    }
}
