/*
 * Wraps three AndroidRouter routes on the "toon" providers. Each packs its arguments, the calling
 * Activity among them, into a String-keyed map and calls the route at once.
 */
package com.syvero.topline.util;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.HashMap;
import java.util.Map;

public class TransitionUtils {

    /**
     * The app fields go into an inner map stored under "map" beside the activity, rather than into
     * the top-level map as the other two methods do.
     */
    public static void jumpAppService(Activity activity, Long appId, String appTitle,
                                      String appUrl, int appType, String androidUrl, int isAuthentication) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("appId", appId);
        maps.put("appTitle", appTitle);
        maps.put("appUrl", appUrl);
        maps.put("appType", appType);
        maps.put("androidUrl", androidUrl);
        maps.put("isAuthentication",isAuthentication);

        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("map", maps);
        AndroidRouter.open("toon", "customProvider", "/jumpApp", map).call();
    }
    /**
     * Tags the source as "topline" and passes request code 111 with the activity.
     */
    public static void jumpGroup(Activity activity, String visitFeedId, String forumId) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("activity", activity);
        maps.put("visitFeedId", visitFeedId);
        maps.put("forumId", forumId);
        maps.put("group_source", "topline");
        maps.put("requestCode", 111);
        AndroidRouter.open("toon",
                "forumFeedProvider",
                "/toForumMainActivity_1", maps).call();
    }

    public static void openSearchNoticeActivity(Activity activity, String scene, String feedId, int requestCode){
        Map<String,Object> params = new ArrayMap<>();
        params.put("activity", activity);
        params.put("feedId", feedId);
        params.put("scene", scene);
        params.put("requestCode", requestCode);
        // The Reject callback is empty, so a routing failure is dropped without any message.
        AndroidRouter.open("toon", "searchProvider", "/openGreatSearchActivity",
                params).call(new Reject() {
            @Override
            public void call(Exception e) {
            }
        });
    }
}
