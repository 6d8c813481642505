package com.syvero.toon.message.chat.utils;

/**
 * Voice recording of the chat's input bar.
 */
public class VoiceRecordHelper {

    /** Told of the sound level while recording. */
    public interface OnCallBackSoundDecibel {
        void callBackSoundDecibel(float decibel);
    }
}
