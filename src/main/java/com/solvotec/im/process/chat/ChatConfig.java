package com.solvotec.im.process.chat;

/**
 * Limits of chat messages.
 */
public final class ChatConfig {

    /** Largest original image (bytes) that may be sent. */
    public static final int IMG_SEND_LIMIT = 10 * 1024 * 1024;

    private ChatConfig() {
    }
}
