package com.solvotec.im.service;

/**
 * Told by MessageDocker when a session or its unread count changes, and when a group or its
 * members need a sync (on the main thread).
 */
public interface OnNoticeEventListener {

    void onSessionChanged(String sessionId);

    void onUnreadChanged(String sessionId);

    void onSyncGroutNotice(String groupId);

    void onSyncGroutMemberNotice(String groupId);
}
