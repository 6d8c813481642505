/*
 * Holds the routing, ordering and content fields common to chat messages, and is
 * Java-serializable. Most fields are package-private, so CTNMessage and TNMessage.Builder in this
 * package assign them directly. Outside code reads fields through getters but can set only those
 * with public setters; content, contentType and senderName have no setter in this class.
 */
package com.solvotec.tnim.message;

import java.io.Serializable;

public abstract class BaseMessage implements Serializable {

    /**
     * CTNMessage's copy constructor carries over neither catalogId and subCatalogId nor sessionId.
     */
    protected int catalogId;
    protected int subCatalogId;
    /**
     * Code from MsgBodyHelper's table that selects which MessageBody subclass parses content.
     */
    protected int contentType;
    int type;//setType()， 实时聊天消息类型
    protected String sessionId;
    protected String content;
    protected String senderName;
    int isMyself;//0no, 1 is me
    /**
     * Assigned a random UUID string by TNMessage.Builder.build unless the message is marked as a
     * resend.
     */
    String msgId;
    String from;
    String to;
    String fromClientId;
    String toClientId;
    String pushInfo;
    long seqId;
    long timestamp;
    long expireTime;
    int priority;
    int status;
    /**
     * isResend and isUp2app have no setter at all; only same-package code, such as
     * TNMessage.Builder, can set them.
     */
    boolean isResend;
    boolean isUp2app;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getFromClientId() {
        return fromClientId;
    }

    public String getToClientId() {
        return toClientId;
    }

    public String getPushInfo() {
        return pushInfo;
    }

    public long getSeqId() {
        return seqId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatus() {
        return status;
    }

    public boolean isResend() {
        return isResend;
    }

    public boolean isUp2app() {
        return isUp2app;
    }

    /**
     * Returns the raw int flag rather than a boolean; TNMessage.Builder.build always sets it to 1.
     */
    public int isMyMsg() {
        return isMyself;
    }

    public void setIsMyself(int isMyself) {
        this.isMyself = isMyself;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setFromClientId(String fromClientId) {
        this.fromClientId = fromClientId;
    }

    public void setToClientId(String toClientId) {
        this.toClientId = toClientId;
    }

    public void setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSubCatalogId(int subCatalogId) {
        this.subCatalogId = subCatalogId;
    }

    public int getSubCatalogId() {
        return subCatalogId;
    }
}
