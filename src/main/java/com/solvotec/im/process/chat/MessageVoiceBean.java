/*
 * Holds a voice attachment's id, remote url, local path, length and status with getters and
 * setters only. The length and status are boxed Integers, so both are null until set.
 */
package com.solvotec.im.process.chat;

/**
 * A voice message's attachment: url, local copy, length in seconds, status (0 unplayed, 1 playing, 2 placeholder, 3 played).
 */
public class MessageVoiceBean implements java.io.Serializable {

    private String voiceId;
    private String voiceUrl;
    private String voiceLocalPath;
    /**
     * A null length must be checked before unboxing it into an int count of seconds.
     */
    private Integer voiceLen;
    private Integer status;

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVoiceLocalPath() {
        return voiceLocalPath;
    }

    public void setVoiceLocalPath(String voiceLocalPath) {
        this.voiceLocalPath = voiceLocalPath;
    }

    public Integer getVoiceLen() {
        return voiceLen;
    }

    public void setVoiceLen(Integer voiceLen) {
        this.voiceLen = voiceLen;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
