package com.solvotec.im.process.chat;

import java.io.Serializable;

/**
 * A group chat as the native chat store keeps it. disturbStatus 0 means not muted.
 */
public class TNPFeedGroupChat implements Serializable {

    private long groupChatId;
    private String myFeedId;
    private String groupName;
    private String groupHeadImage;
    private int disturbStatus;
    /** The owner, as the group server gives it; the chat store does not keep it. */
    private String creatorFeedId;

    public long getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(long groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getMyFeedId() {
        return myFeedId;
    }

    public void setMyFeedId(String myFeedId) {
        this.myFeedId = myFeedId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupHeadImage() {
        return groupHeadImage;
    }

    public void setGroupHeadImage(String groupHeadImage) {
        this.groupHeadImage = groupHeadImage;
    }

    public int getDisturbStatus() {
        return disturbStatus;
    }

    public void setDisturbStatus(int disturbStatus) {
        this.disturbStatus = disturbStatus;
    }

    public String getCreatorFeedId() {
        return creatorFeedId;
    }

    public void setCreatorFeedId(String creatorFeedId) {
        this.creatorFeedId = creatorFeedId;
    }
}
