package com.syvero.forum.content.bean;

/**
 * A forum post was deleted (sent on the RxBus).
 */
public class EventForumContentDelete {

    private final String contentId;

    public EventForumContentDelete(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }
}
