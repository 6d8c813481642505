package com.solvotec.im.service;

import com.solvotec.im.utils.log.IMLog;

/**
 * Hub of the IM layer between the chat store, the IM link and the screens.
 */
public final class MessageDocker {

    private static final String TAG = MessageDocker.class.getSimpleName();
    private static volatile MessageDocker sInstance;

    private MessageDocker() {
    }

    public static MessageDocker getInstance() {
        if (sInstance == null) {
            synchronized (MessageDocker.class) {
                if (sInstance == null) {
                    sInstance = new MessageDocker();
                }
            }
        }
        return sInstance;
    }

    /**
     * Told by ChatDBManager once the user's chat store is open.
     */
    public void dbInitOK() {
        IMLog.log_i(TAG, "chat db is ready");
    }
}
