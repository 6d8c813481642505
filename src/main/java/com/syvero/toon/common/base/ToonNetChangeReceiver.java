/*
 * Checks, on each broadcast it gets, that a network is connected and a user id is stored, and
 * starts the IM link for that id only when both hold.
 */
package com.syvero.toon.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.solvotec.im.service.MessageDocker;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

/**
 * Network changes: when the network is back, the logged-in user's IM link connects again.
 */
public class ToonNetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        String userId = SharedPreferencesUtil.getInstance().getUserId();
        // Runs on every matching broadcast, so repeated broadcasts call initTMTP again each time.
        if (info != null && info.isConnected() && !TextUtils.isEmpty(userId)) {
            MessageDocker.getInstance().initTMTP(context, userId);
        }
    }
}
