package com.syvero.toonauth.authentication.utils;

import android.content.Context;

import com.syvero.toon.common.utils.NetWorkUtils;

/**
 * Checks the network before an action that needs it.
 */
public class CheckNetUtil {

    /** Whether a network connection is available. */
    public static boolean getNetStatus(Context context) {
        return NetWorkUtils.isNetworkAvailable(context);
    }
}
