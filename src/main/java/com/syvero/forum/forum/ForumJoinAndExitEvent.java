package com.syvero.forum.forum;

/**
 * A feed joined or left a forum (sent on the RxBus).
 */
public class ForumJoinAndExitEvent {

    public final String feedId;
    public final String groupId;

    public ForumJoinAndExitEvent(String feedId, String groupId) {
        this.feedId = feedId;
        this.groupId = groupId;
    }
}
