/*
 * Builds a JSON property set from a group post's ids, its name and its source, and sends it to the
 * analytics tracker as one GroupContentSee event.
 */
package com.syvero.content.util;

import com.syvero.toon.third.sensors.utils.SensorsDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics points of the content screens.
 */
public final class BuriedPointUtil {

    private BuriedPointUtil() {
    }

    /** A group (forum) post is viewed from a shared link. */
    public static void groupContentSee(String forumId, String forumName, String contentId, String from) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("forumId", forumId);
            properties.put("forumName", forumName);
            properties.put("contentId", contentId);
            properties.put("from", from);
        } catch (JSONException e) {
            // A failed put is only logged, and the event below is still tracked with whatever
            // properties were set before the failure.
            ContentLog.log_e("BuriedPointUtil", e.getMessage());
        }
        SensorsDataUtils.track("GroupContentSee", properties);
    }
}
