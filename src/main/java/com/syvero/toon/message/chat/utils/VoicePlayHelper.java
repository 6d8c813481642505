/*
 * Holds one MediaPlayer in mPlayer: startVoice first stops any current playback, then creates,
 * prepares and starts a new player. release clears mPlayer only when the released player is still
 * the current one. The listener taken at start gets onStart, then onFinish or onError.
 * registerListener and unRegisterListener attach this object to the proximity sensor, whose
 * readings switch the audio mode and speakerphone.
 */
package com.syvero.toon.message.chat.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.solvotec.im.utils.log.IMLog;

/**
 * Plays the voice messages of a chat, one at a time; near the ear (proximity sensor) the sound
 * goes to the earpiece, else to the speaker.
 */
public class VoicePlayHelper implements SensorEventListener {

    private static final String TAG = VoicePlayHelper.class.getSimpleName();
    private final Context mContext;
    private MediaPlayer mPlayer;
    private OnVoiceFinishListener mListener;

    public VoicePlayHelper(Context context) {
        mContext = context;
    }

    public void setOnVoiceFinishListener(OnVoiceFinishListener listener) {
        mListener = listener;
    }

    /**
     * Plays the file; the listener gets onStart, then onFinish at the end or onError.
     */
    public void startVoice(String path) {
        // Stopping first keeps a single player alive at a time.
        stopVoice();
        // Taken now, so a listener set during playback gets no callbacks for this playback.
        final OnVoiceFinishListener listener = mListener;
        try {
            MediaPlayer player = new MediaPlayer();
            // Stored before setDataSource, so the catch block can release a player that failed
            // half set up.
            mPlayer = player;
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    release(mp);
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release(mp);
                    if (listener != null) {
                        listener.onError();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            // prepare blocks the calling thread until the file is ready and throws on a bad path,
            // which the catch below handles.
            player.prepare();
            player.start();
            if (listener != null) {
                listener.onStart();
            }
        } catch (Exception e) {
            IMLog.log_e(TAG, e, "startVoice is failed");
            release(mPlayer);
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public void stopVoice() {
        release(mPlayer);
    }

    public boolean isPlaying() {
        // True from creation until release, so also while preparing; false after completion, error
        // or stop.
        return mPlayer != null;
    }

    private void release(MediaPlayer player) {
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                IMLog.log_e(TAG, e, "release is failed");
            }
            // A late release of an older player leaves a newer current player in place.
            if (player == mPlayer) {
                mPlayer = null;
            }
        }
    }

    public void registerListener() {
        SensorManager manager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // Without a proximity sensor nothing is registered, and the audio routing stays as it is.
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor != null) {
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterListener() {
        SensorManager manager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) {
            // Removes this listener from every sensor it was registered on.
            manager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null && event.values.length > 0) {
            // For example, with a maximum range of 5.0, a reading of 0 means near (earpiece,
            // communication mode), and a reading of 5.0 means far (speaker).
            boolean near = event.values[0] < event.sensor.getMaximumRange();
            audio.setMode(near ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
            audio.setSpeakerphoneOn(!near);
        }
    }

    /**
     * Accuracy changes do not affect the routing.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnVoiceFinishListener {
        void onStart();

        void onFinish();

        void onError();
    }
}
