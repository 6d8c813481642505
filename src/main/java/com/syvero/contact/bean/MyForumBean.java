package com.syvero.contact.bean;

import com.syvero.toon.router.provider.feed.TNPFeed;

/**
 * A forum (group) I belong to, as a picker row: its name, member count, level and my permission
 * (1 = owner, 2 = manager, else member).
 */
public class MyForumBean extends TNPFeed {

    private String groupName;
    private int groupMemberCount;
    private String level;
    private int permissionType;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupMemberCount() {
        return groupMemberCount;
    }

    public void setGroupMemberCount(int groupMemberCount) {
        this.groupMemberCount = groupMemberCount;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }
}
