/*
 * Holds one chat message as plain fields with getters and setters and no logic of its own. It
 * carries identity, sender and receiver, send, revoke and display state, ordering values, the raw
 * content string and optional attachment and parsed-content beans. It implements Serializable, and
 * the attachment beans shown do too. Any non-null field whose type does not would make Java
 * serialization of the whole bean fail.
 */
package com.solvotec.im.process.chat;

import com.solvotec.im.process.MessageContentBean;
import com.solvotec.im.process.operate.MessageOperateContentBean;

import com.solvotec.tnim.comm.Feed;

import java.io.Serializable;
import java.util.List;

/**
 * A chat message as the chat screens and models use it. msgType is the content type, chatType
 * 51 app / 52 single / 53 group. feedId is the sender's feed, talker the other party (feed or
 * group), content the body JSON. sendStatus: 1 sending, 2 sent, 3 failed, 5 cancelled.
 * BeanTransformUtil turns it into the stored CTNMessage and back.
 */
public class ChatMessageBean implements Serializable {

    private String msgId;
    /**
     * A separate field from contentBean's contentType; nothing in this class keeps the two equal.
     */
    private int msgType;
    /**
     * Defaults to 0, which is none of 51, 52 or 53, until the setter assigns a value.
     */
    private int chatType;
    private String myFeedId;
    private String feedId;
    private String talker;
    /**
     * isMySend and isSendToApp are int flags rather than booleans, unlike push and showTime, and
     * both read 0 until set.
     */
    private int isMySend;
    /**
     * Defaults to 0, outside the listed 1, 2, 3 and 5, so a new bean has no send state.
     */
    private int sendStatus;
    /**
     * timestamp and seqId are longs that default to 0; the bean does no ordering or comparison
     * itself.
     */
    private long timestamp;
    private long seqId;
    /**
     * The raw body string. contentBean and bodyContentBean are separate objects, and this class
     * never parses them from it or writes them back into it.
     */
    private String content;
    private String pushInfo;
    private String senderName;
    private int atType;
    private String extraInfo;
    private String fromUserId;
    private String toUserId;
    private int isSendToApp;
    private boolean push;
    private String sysMsgDes;
    private boolean showTime;
    /**
     * The attachment beans are independent nullable references; setting one never clears the
     * others.
     */
    private MessageImageBean imageBean;
    private MessageVoiceBean voiceBean;
    private MessageVideoBean videoBean;
    private MessageFileBean fileBean;
    private MessageContentBean contentBean;
    private MessageBodyContentBean bodyContentBean;
    private MessageOperateContentBean operateContentBean;
    /** 1: revoked by its sender. */
    private int operateStatus;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getMyFeedId() {
        return myFeedId;
    }

    public void setMyFeedId(String myFeedId) {
        this.myFeedId = myFeedId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getTalker() {
        return talker;
    }

    public void setTalker(String talker) {
        this.talker = talker;
    }

    public int getIsMySend() {
        return isMySend;
    }

    public void setIsMySend(int isMySend) {
        this.isMySend = isMySend;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getAtType() {
        return atType;
    }

    public void setAtType(int atType) {
        this.atType = atType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public int getIsSendToApp() {
        return isSendToApp;
    }

    public void setIsSendToApp(int isSendToApp) {
        this.isSendToApp = isSendToApp;
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public String getSysMsgDes() {
        return sysMsgDes;
    }

    public void setSysMsgDes(String sysMsgDes) {
        this.sysMsgDes = sysMsgDes;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public MessageImageBean getImageBean() {
        return imageBean;
    }

    public void setImageBean(MessageImageBean imageBean) {
        this.imageBean = imageBean;
    }

    public MessageVoiceBean getVoiceBean() {
        return voiceBean;
    }

    public void setVoiceBean(MessageVoiceBean voiceBean) {
        this.voiceBean = voiceBean;
    }

    public MessageVideoBean getVideoBean() {
        return videoBean;
    }

    public void setVideoBean(MessageVideoBean videoBean) {
        this.videoBean = videoBean;
    }

    public MessageFileBean getFileBean() {
        return fileBean;
    }

    public void setFileBean(MessageFileBean fileBean) {
        this.fileBean = fileBean;
    }

    public MessageContentBean getContentBean() {
        return contentBean;
    }

    public void setContentBean(MessageContentBean contentBean) {
        this.contentBean = contentBean;
    }

    public MessageBodyContentBean getBodyContentBean() {
        return bodyContentBean;
    }

    public void setBodyContentBean(MessageBodyContentBean bodyContentBean) {
        this.bodyContentBean = bodyContentBean;
    }

    public MessageOperateContentBean getOperateContentBean() {
        return operateContentBean;
    }

    public void setOperateContentBean(MessageOperateContentBean operateContentBean) {
        this.operateContentBean = operateContentBean;
    }

    public int getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(int operateStatus) {
        this.operateStatus = operateStatus;
    }

    /** The feeds an @ message mentions. */
    private List<Feed> atFeeds;

    public List<Feed> getAtFeeds() {
        return atFeeds;
    }

    public void setAtFeeds(List<Feed> atFeeds) {
        this.atFeeds = atFeeds;
    }
}
