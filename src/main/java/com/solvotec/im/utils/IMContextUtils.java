package com.solvotec.im.utils;

import android.content.Context;
import android.os.Bundle;

import com.solvotec.im.utils.log.IMLog;
import com.syvero.toon.common.utils.AppContextUtils;

/**
 * Device-specific helpers of the IM layer.
 */
public final class IMContextUtils {

    private static final String TAG = "IMContextUtils";
    /** The launcher badge provider of Huawei phones. */
    private static final String HUAWEI_BADGE_URI = "content://com.huawei.android.launcher.settings/badge/";

    private IMContextUtils() {
    }

    /**
     * Sets the unread number on the app icon of a Huawei launcher; elsewhere nothing happens.
     */
    public static void setHuaWeiCorner(int count) {
        Context context = AppContextUtils.getAppContext();
        if (context == null) {
            return;
        }
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
            extra.putInt("badgenumber", Math.max(count, 0));
            context.getContentResolver().call(android.net.Uri.parse(HUAWEI_BADGE_URI), "change_badge", null, extra);
        } catch (Exception e) {
            IMLog.log_i(TAG, "no huawei badge: " + e);
        }
    }
}
