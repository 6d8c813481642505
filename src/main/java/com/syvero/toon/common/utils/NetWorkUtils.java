/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. A null
 * context or a missing service counts as offline.
 */
package com.syvero.toon.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from the ConnectivityManager.
 */
public final class NetWorkUtils {

    private NetWorkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is a mobile data network.
     */
    public static boolean isMOBILE(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network is checked: while Wi-Fi is active this is false even if mobile
        // data is also on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        // A null result here makes both public checks return false.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
