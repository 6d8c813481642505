package com.syvero.toon.message.chat.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.solvotec.im.utils.log.IMLog;
import com.syvero.toon.configs.CommonFilePathConfig;

import java.io.File;
import java.io.IOException;

/**
 * Voice recording of the chat's input bar: records AMR from the microphone into a new file of the
 * voice cache and tells the sound level while recording.
 */
public class VoiceRecordHelper {

    private static final String TAG = "VoiceRecordHelper";
    private static final long DECIBEL_INTERVAL = 200;

    /** Told of the sound level while recording. */
    public interface OnCallBackSoundDecibel {
        void callBackSoundDecibel(float decibel);
    }

    private final OnCallBackSoundDecibel mCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;
    private File mVoiceFile;

    private final Runnable mDecibelTask = new Runnable() {
        @Override
        public void run() {
            if (mRecorder == null) {
                return;
            }
            int amplitude = mRecorder.getMaxAmplitude();
            if (mCallBack != null) {
                mCallBack.callBackSoundDecibel(amplitude > 1 ? (float) (20 * Math.log10(amplitude)) : 0);
            }
            mHandler.postDelayed(this, DECIBEL_INTERVAL);
        }
    };

    public VoiceRecordHelper(OnCallBackSoundDecibel callBack) {
        mCallBack = callBack;
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    /** Starts a recording; false when the microphone can't be had. */
    public boolean startRecord() {
        File dir = new File(CommonFilePathConfig.DIR_APP_CACHE_VOICE);
        dir.mkdirs();
        mVoiceFile = new File(dir, System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            mVoiceFile.createNewFile();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            IMLog.log_e(TAG, e, "start record failed");
            cancelRecord();
            return false;
        }
        mHandler.post(mDecibelTask);
        return true;
    }

    /** Ends the recording; its file, or null when nothing was recorded. */
    public String stopRecord() {
        if (mRecorder == null) {
            return null;
        }
        mHandler.removeCallbacks(mDecibelTask);
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            IMLog.log_e(TAG, e, "stop record failed");
            mVoiceFile.delete();
            mVoiceFile = null;
        }
        mRecorder.release();
        mRecorder = null;
        return mVoiceFile != null && mVoiceFile.length() > 0 ? mVoiceFile.getAbsolutePath() : null;
    }

    /** Ends the recording and drops its file. */
    public void cancelRecord() {
        stopRecord();
        if (mVoiceFile != null) {
            mVoiceFile.delete();
            mVoiceFile = null;
        }
    }
}
