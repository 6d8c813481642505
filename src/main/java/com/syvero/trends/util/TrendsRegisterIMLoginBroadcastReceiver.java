package com.syvero.trends.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solvotec.logger.log.ToonLog;

/**
 * Lets the trends module know when the IM link has logged in (broadcast ACTION_IM_LOGIN), so it
 * can take its notices from then on. Registered by the main screen while it lives.
 */
public class TrendsRegisterIMLoginBroadcastReceiver {

    public static final String ACTION_IM_LOGIN = "syvero.intent.action.imLogin";

    private final Context mContext;
    private BroadcastReceiver mReceiver;

    public TrendsRegisterIMLoginBroadcastReceiver(Context context) {
        mContext = context;
    }

    public void registerBroadcast() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ToonLog.log_i("TrendsIMLogin", "IM logged in for " + intent.getStringExtra("userId"));
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(ACTION_IM_LOGIN));
    }

    public void unRegisterBroadcast() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
