package com.syvero.forum.forum;

import com.syvero.forum.bean.PermissionBean;

/**
 * Hears the viewer's relation to a forum and joins and exits.
 */
public interface IContentForumResultInterface {
    void getRelationWithForumSuccess(PermissionBean result);

    void getRelationWithForumError(Exception exception);

    void receiveForumJoinAndExit(String feedId, String groupId);
}
