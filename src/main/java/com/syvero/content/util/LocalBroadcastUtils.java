/*
 * Keeps at most one receiver. Registering again first removes the previous one, so only the latest
 * action and callback stay active until unregisterReceiver is called.
 */
package com.syvero.content.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Registers one local (in-app) broadcast receiver for one action and unregisters it again.
 */
public class LocalBroadcastUtils {

    public interface LocalBroadcastReciveInterface {
        void onReceive(Context context, Intent intent);
    }

    private LocalBroadcastManager mManager;
    private BroadcastReceiver mReceiver;

    public void registerReceiver(Context context, String action, final LocalBroadcastReciveInterface callback) {
        // Null arguments are ignored and leave any earlier registration in place.
        if (context == null || action == null || callback == null) {
            return;
        }
        unregisterReceiver();
        // The application context ties the manager to the process rather than to the calling
        // screen.
        mManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callback.onReceive(context, intent);
            }
        };
        mManager.registerReceiver(mReceiver, new IntentFilter(action));
    }

    /**
     * Can be called repeatedly or before any registration: with no receiver it does nothing.
     */
    public void unregisterReceiver() {
        if (mManager != null && mReceiver != null) {
            mManager.unregisterReceiver(mReceiver);
        }
        mReceiver = null;
    }
}
