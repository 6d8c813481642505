package com.solvotec.im.process.chat;

import java.io.Serializable;

/**
 * The file of a chat message (content type 14). status: 2 done, 3 failed, 4 cancelled.
 */
public class MessageFileBean implements Serializable {

    private String url;
    private String localPath;
    private int status;
    private long size;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
