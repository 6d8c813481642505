package com.syvero.forum.bean;

/**
 * The forum a trends item was posted in (the item's "infos" JSON).
 */
public class FrumListInfos {

    private String forumId;
    private String forumName;

    public String getForumId() {
        return forumId;
    }

    public String getForumName() {
        return forumName;
    }
}
