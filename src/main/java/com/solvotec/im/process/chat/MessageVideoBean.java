package com.solvotec.im.process.chat;

import java.io.Serializable;

/**
 * The video of a chat message (content type 10). status: 2 downloaded, 3 failed, 4 cancelled.
 */
public class MessageVideoBean implements Serializable {

    private String videoUrl;
    private String videoLocalPath;
    private int status;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
