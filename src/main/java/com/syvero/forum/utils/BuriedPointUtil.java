/*
 * Sends Sensors analytics events for forum posts. Each public method names one event and passes
 * the forum id, forum name and content id to one helper, which packs them as event properties.
 */
package com.syvero.forum.utils;

import com.syvero.content.util.ContentLog;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics points of the forum screens.
 */
public final class BuriedPointUtil {

    private BuriedPointUtil() {
    }

    /** The comment page of a forum post is opened. */
    public static void groupComment(String forumId, String forumName, String contentId) {
        track("GroupComment", forumId, forumName, contentId);
    }

    /** A forum post is collected. */
    public static void groupContentCollection(String forumId, String forumName, String contentId) {
        track("GroupContentCollection", forumId, forumName, contentId);
    }

    /**
     * A JSON failure is only logged, and the event is still sent with the properties put before
     * it. A null value leaves its key out, because org.json's put removes the mapping for null.
     */
    private static void track(String event, String forumId, String forumName, String contentId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("forumId", forumId);
            properties.put("forumName", forumName);
            properties.put("contentId", contentId);
        } catch (JSONException e) {
            ContentLog.log_e("BuriedPointUtil", e.getMessage());
        }
        SensorsDataUtils.track(event, properties);
    }
}
