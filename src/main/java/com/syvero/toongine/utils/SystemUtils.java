/*
 * Reads this app's own version code and name from the package manager. If the package info cannot
 * be found, it falls back to 0 and an empty string.
 */
package com.syvero.toongine.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version, as the web view's user agent reports it.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Looks up the running package by its own name with no extra flags.
            // NameNotFoundException becomes null, which the two getters turn into their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
