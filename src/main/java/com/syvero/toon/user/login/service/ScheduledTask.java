/*
 * Keeps one process-wide daemon Timer, guarded by the class lock, that repeats a task every five
 * minutes, with the first run one period after start. Starting again with the type already running
 * does nothing; any other type cancels the old timer first. On each run, and only for type
 * "autoLogin", it reads the stored user id and token and, when both are non-empty, asks
 * MessageDocker to start the IM link for that user; for other types the timer runs but does
 * nothing.
 */
package com.syvero.toon.user.login.service;

import android.content.Context;
import android.text.TextUtils;

import com.solvotec.im.service.MessageDocker;
import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Periodic work of the logged-in app. "autoLogin": every few minutes the stored session logs the
 * IM link in again if it has dropped. One schedule at a time; stopScheduled ends it.
 */
public class ScheduledTask {

    private static final String TAG = "ScheduledTask";
    /**
     * 5 × 60 × 1000 = 300000 ms, used both as the first delay and as the period.
     */
    static final long PERIOD_MS = 5 * 60 * 1000L;

    private static Timer sTimer;
    private static String sType;

    public static synchronized void startScheduled(final Context context, final String type) {
        if (sTimer != null && TextUtils.equals(sType, type)) {
            return;
        }
        stopScheduled(context);
        // The application context is kept so that the timer never holds the caller's activity.
        final Context app = context.getApplicationContext();
        sType = type;
        // A daemon thread, so the timer never keeps the process from exiting.
        sTimer = new Timer("ScheduledTask-" + type, true);
        sTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                String userId = SharedPreferencesUtil.getInstance().getUserId();
                // Re-read on every run, so a logout that clears the id or token stops the
                // reconnect without stopping the timer.
                if ("autoLogin".equals(type) && !TextUtils.isEmpty(userId)
                        && !TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getToken())) {
                    MessageDocker.getInstance().initTMTP(app, userId);
                }
            }
        }, PERIOD_MS, PERIOD_MS);
        ToonLog.log_i(TAG, "scheduled " + type);
    }

    public static synchronized boolean isScheduled() {
        return sTimer != null;
    }

    public static synchronized void stopScheduled(Context context) {
        if (sTimer != null) {
            sTimer.cancel();
            sTimer = null;
            ToonLog.log_i(TAG, "stopped " + sType);
        }
        // Cleared even when nothing was running.
        sType = null;
    }
}
