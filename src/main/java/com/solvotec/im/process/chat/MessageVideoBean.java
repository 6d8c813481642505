/*
 * Holds a video attachment with getters and setters only. It keeps the video's and its preview
 * picture's remote urls and local paths, the picture's width and height, the length, a status,
 * videoNowSize and downloadInfo. status and videoLen are boxed and may be null; the other numeric
 * fields are primitives that read 0 until set.
 */
package com.solvotec.im.process.chat;

/**
 * A video message's attachment: video and picture urls and local copies, length, download status (0 none, 1 loading, 2 done, 3 failed).
 */
public class MessageVideoBean implements java.io.Serializable {

    private String videoId;
    private String videoUrl;
    private String videoLocalPath;
    /**
     * Boxed, so null is a separate state from 0, and unboxing a null status throws
     * NullPointerException.
     */
    private Integer status;
    /**
     * Boxed like status, so it is null rather than 0 until a length is set.
     */
    private Integer videoLen;
    /**
     * The picture's width and height are primitives reading 0 until set, unlike the boxed
     * videoLen.
     */
    private int videoPicWidth;
    private int videoPicHeight;
    private String videoPicUrl;
    private String videoPicLocalPath;
    /**
     * A long defaulting to 0. This class neither compares it with a total nor clamps it.
     */
    private long videoNowSize;
    /**
     * A free-form String that this class stores without parsing.
     */
    private String downloadInfo;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getVideoLen() {
        return videoLen;
    }

    public void setVideoLen(Integer videoLen) {
        this.videoLen = videoLen;
    }

    public int getVideoPicWidth() {
        return videoPicWidth;
    }

    public void setVideoPicWidth(int videoPicWidth) {
        this.videoPicWidth = videoPicWidth;
    }

    public int getVideoPicHeight() {
        return videoPicHeight;
    }

    public void setVideoPicHeight(int videoPicHeight) {
        this.videoPicHeight = videoPicHeight;
    }

    public String getVideoPicUrl() {
        return videoPicUrl;
    }

    public void setVideoPicUrl(String videoPicUrl) {
        this.videoPicUrl = videoPicUrl;
    }

    public String getVideoPicLocalPath() {
        return videoPicLocalPath;
    }

    public void setVideoPicLocalPath(String videoPicLocalPath) {
        this.videoPicLocalPath = videoPicLocalPath;
    }

    public long getVideoNowSize() {
        return videoNowSize;
    }

    public void setVideoNowSize(long videoNowSize) {
        this.videoNowSize = videoNowSize;
    }

    public String getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(String downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
}
