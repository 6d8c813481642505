package com.syvero.forum.listener;

/**
 * Told to stop the audio a list plays before a row opens another screen.
 */
public interface OnStopAudioListener {
    void stopAudio();
}
