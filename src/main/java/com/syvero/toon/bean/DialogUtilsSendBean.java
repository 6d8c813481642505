package com.syvero.toon.bean;

/**
 * What the send dialog shows: who receives what, and its two buttons.
 */
public class DialogUtilsSendBean {

    /** left button text */
    private String btnLeftContent;
    /** right button text */
    private String btnRightContent;
    /** left button text color, 0 for the default */
    private int btnLeftTextColor;
    /** right button text color, 0 for the default */
    private int btnRightTextColor;
    /** true: a tap outside does not close the dialog */
    private boolean notCancel;
    /** the operation, e.g. "send to" */
    private String tvOperator;
    /** card type of the receiver's avatar */
    private String avatarCardType;
    /** the receiver's avatar */
    private String urlAvatar;
    /** the receiver's name */
    private String tvName;
    /** the text being sent */
    private String tvContent;
    /** the picture being sent */
    private String urlPicture;
    private int pictureWidth;
    private int pictureHeight;

    public String getBtnLeftContent() {
        return btnLeftContent;
    }

    public void setBtnLeftContent(String btnLeftContent) {
        this.btnLeftContent = btnLeftContent;
    }

    public String getBtnRightContent() {
        return btnRightContent;
    }

    public void setBtnRightContent(String btnRightContent) {
        this.btnRightContent = btnRightContent;
    }

    public int getBtnLeftTextColor() {
        return btnLeftTextColor;
    }

    public void setBtnLeftTextColor(int btnLeftTextColor) {
        this.btnLeftTextColor = btnLeftTextColor;
    }

    public int getBtnRightTextColor() {
        return btnRightTextColor;
    }

    public void setBtnRightTextColor(int btnRightTextColor) {
        this.btnRightTextColor = btnRightTextColor;
    }

    public boolean isNotCancel() {
        return notCancel;
    }

    public void setNotCancel(boolean notCancel) {
        this.notCancel = notCancel;
    }

    public String getTvOperator() {
        return tvOperator;
    }

    public void setTvOperator(String tvOperator) {
        this.tvOperator = tvOperator;
    }

    public String getAvatarCardType() {
        return avatarCardType;
    }

    public void setAvatarCardType(String avatarCardType) {
        this.avatarCardType = avatarCardType;
    }

    public String getUrlAvatar() {
        return urlAvatar;
    }

    public void setUrlAvatar(String urlAvatar) {
        this.urlAvatar = urlAvatar;
    }

    public String getTvName() {
        return tvName;
    }

    public void setTvName(String tvName) {
        this.tvName = tvName;
    }

    public String getTvContent() {
        return tvContent;
    }

    public void setTvContent(String tvContent) {
        this.tvContent = tvContent;
    }

    public String getUrlPicture() {
        return urlPicture;
    }

    public void setUrlPicture(String urlPicture) {
        this.urlPicture = urlPicture;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public void setPictureWidth(int pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public void setPictureHeight(int pictureHeight) {
        this.pictureHeight = pictureHeight;
    }

    private boolean videoType;
    private String tvDec;

    /** The picture is a video's frame. */
    public boolean isVideoType() {
        return videoType;
    }

    public void setVideoType(boolean videoType) {
        this.videoType = videoType;
    }

    /** A second line under the content (a share's description). */
    public String getTvDec() {
        return tvDec;
    }

    public void setTvDec(String tvDec) {
        this.tvDec = tvDec;
    }
}
