package com.solvotec.im.service;

import com.solvotec.tnim.message.CTNMessage;

/**
 * Told by MessageDocker of each message that arrives over the IM link (on the main thread).
 */
public interface OnChatMsgReceiveListener {

    void onMessageArrived(CTNMessage message);

    /** A batch of offline messages of the session, seqs minSeqId..maxSeqId, was stored. */
    void onOfflineMessage(String sessionId, long minSeqId, long maxSeqId);
}
