package com.syvero.forum.bean;

import java.util.List;

/**
 * The main information of forums (groups), as the forum server sends it.
 */
public class GroupForumInfo {

    private List<GroupOutput> list;

    public List<GroupOutput> getList() {
        return list;
    }

    /** One forum: its id, name and whether it was dissolved ("1"). */
    public static class GroupOutput {
        private String groupFeedId;
        private String groupName;
        private String isDel;

        public String getGroupFeedId() {
            return groupFeedId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getIsDel() {
            return isDel;
        }
    }
}
