/*
 * Gives feedback for a received message through one shared instance: it either plays the device's
 * default notification sound or gives a short fixed vibration. The two calls are independent and
 * hold no state, so a caller can use either or both for each message.
 */
package com.syvero.toon.message.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.solvotec.im.utils.log.IMLog;

/**
 * The sound and vibration of a received message.
 */
public final class SoundManager {

    private static final String TAG = "SoundManager";
    /**
     * Length of one vibration pulse in milliseconds, passed straight to Vibrator.vibrate.
     */
    static final long VIBRATE_MILLIS = 200;
    private static final SoundManager INSTANCE = new SoundManager();

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    /** Plays the phone's notification sound. */
    public void playPromitReceMsgVoice(Context context) {
        try {
            // getRingtone returns null when no ringtone can be made for the default notification
            // uri, so the check below skips playback instead of failing; any other exception is
            // logged at info level and swallowed, so a missing sound never breaks message
            // handling.
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            IMLog.log_i(TAG, "no message sound: " + e);
        }
    }

    public void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Does nothing when the service is absent or the device has no vibrator.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }
}
