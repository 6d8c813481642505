package com.syvero.forum.bean;

/**
 * The viewer's relation to a forum: which of the viewer's feeds is in it ("" when none) and its
 * permission ("1" owner, "2" manager, "3" member, "0" none).
 */
public class PermissionBean {

    private String feedId;
    private String permission;

    public String getFeedId() {
        return feedId;
    }

    public String getPermission() {
        return permission;
    }
}
