package com.solvotec.im.service;

/**
 * Told of the outcome of each sent message: onSendResult when the IM link answered (result 0 =
 * acked with its seq), onLocalSendResult when it failed before reaching the link (status as the
 * message now has it, e.g. 3 failed, 5 cancelled).
 */
public interface OnMsgSendListener {

    void onSendResult(String sessionId, String msgId, long seq, int result);

    void onLocalSendResult(String msgId, int status);

    /**
     * The link answered an operation (62/63, a revoke) on the message msgId of the session.
     */
    default void onOperateMsgResp(String sessionId, String msgId, int opType, boolean isSuccess) {
    }
}
