/*
 * Holds a file attachment with getters and setters only. status and progress are boxed Integers,
 * so they stay null until set, and unboxing a null one into an int throws NullPointerException.
 * size and createTime are primitive longs that read 0 until set.
 */
package com.solvotec.im.process.chat;

/**
 * A file message's attachment: remote url, local copy, transfer status (-2 local pick, 0 none, 1 transferring, 2 done, 3 failed, 4 cancelled) and progress.
 */
public class MessageFileBean implements java.io.Serializable {

    private String id;
    private String url;
    private String localPath;
    /**
     * Null here is a separate state from 0, so code that compares the status must check for null
     * first.
     */
    private Integer status;
    /**
     * No range is enforced, so any Integer, including negatives or values above 100, is stored as
     * given.
     */
    private Integer progress;
    private long size;
    private String title;
    private String mimeType;
    /**
     * A long that defaults to 0; this class fixes no unit for it.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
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

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
