package com.solvotec.im.process.chat;

import java.io.Serializable;

/**
 * The voice clip of a chat message (content type 2).
 */
public class MessageVoiceBean implements Serializable {

    private String voiceUrl;
    private String voiceLocalPath;
    private int voiceLen;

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

    public int getVoiceLen() {
        return voiceLen;
    }

    public void setVoiceLen(int voiceLen) {
        this.voiceLen = voiceLen;
    }
}
