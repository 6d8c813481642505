/*
 * A plain record of one session, with no logic in its accessors. Fields start at zero or null
 * until the native store or a caller fills them. The native code maps the fields by name, so
 * renaming or retyping a field breaks that mapping even though the Java still compiles.
 */
package com.solvotec.tnim.session;

import java.io.Serializable;

/**
 * A chat session as the native chat store keeps it (stubs/native/tnimchat.c reads and writes
 * these fields by name). type is the chat type: 51 app, 52 single, 53 group; others are notice
 * sessions. lastTime is in seconds.
 */
public class CTNSession implements Serializable {

    private String sessionId;
    private String myFeedId;
    /**
     * The other party of the session. For a group message, BeanTransformUtil takes the talker from
     * the message's to, which is the group.
     */
    private String talker;
    private int type;
    private String title;
    private String avatarId;
    /**
     * The one-line preview of the last message. MessageDescUtils.getMessageDes produces text in
     * this form for messages.
     */
    private String lastMsg;
    private long lastTime;
    /**
     * Defaults to 0 until the store fills it. Changes to it are what
     * OnNoticeEventListener.onUnreadChanged reports per session id.
     */
    private int unreadCount;
    /**
     * Unsent input kept with the session; it stays null until set.
     */
    private String draft;
    private int disturbStatus;
    private int topStatus;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMyFeedId() {
        return myFeedId;
    }

    public void setMyFeedId(String myFeedId) {
        this.myFeedId = myFeedId;
    }

    public String getTalker() {
        return talker;
    }

    public void setTalker(String talker) {
        this.talker = talker;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public int getDisturbStatus() {
        return disturbStatus;
    }

    public void setDisturbStatus(int disturbStatus) {
        this.disturbStatus = disturbStatus;
    }

    /** 1: the session is pinned to the top of the list. */
    public int getTopStatus() {
        return topStatus;
    }

    public void setTopStatus(int topStatus) {
        this.topStatus = topStatus;
    }
}
