package com.syvero.forum.content.router;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvero.content.util.ContentLog;
import com.syvero.forum.content.model.GroupForumModel;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The forum module as the content screens see it.
 */
public class ForumModuleRouter {

    private static final String TAG = "ForumModuleRouter";

    /**
     * The permission of a feed in a forum, asked of the forum server and waited for: 1 owner,
     * 2 manager, 3 member; 0 when the feed is not in the forum or the server cannot be asked.
     */
    public static int getPermissionType(String feedId, String forumId) {
        if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(forumId)) {
            return 0;
        }
        Map<String, String> query = new HashMap<>(2);
        query.put("feedId", feedId);
        query.put("forumId", forumId);
        try {
            Pair<MetaBean, Object> reply = ToonServiceRxWrapper.getInstance()
                    .addGetStringRequest(GroupForumModel.DOMAIN, "/forum/permission", query)
                    .toBlocking().first();
            if (reply == null || reply.first == null || reply.first.getCode() != 0
                    || !(reply.second instanceof JsonObject)) {
                return 0;
            }
            JsonElement type = ((JsonObject) reply.second).get("permissionType");
            return type == null || type.isJsonNull() ? 0 : type.getAsInt();
        } catch (RuntimeException e) {
            ContentLog.log_e(TAG, "getPermissionType failed: " + e.getMessage());
            return 0;
        }
    }
}
