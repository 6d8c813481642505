/*
 * Part of the stand-in server (see StandInServer): stands in for the content server's trends list
 * (TrendsConfig.DOMAIN), GET /trends/list?feedId&moduleId&offset&count: the newest trends of the
 * module first, count of them from offset, and hasMore 1 while more follow. State: the trends
 * published per module; an operator adds them with publish.
 */
package com.syvero.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrendsServer {

    private static final int BAD_PARAM = 120001;

    private final Map<Integer, List<JsonObject>> trends = new HashMap<>();
    private int nextId = 1;

    public void registerOn(StandInServer server) {
        server.addEndpoint("/trends/list", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                int moduleId;
                int offset;
                int count;
                try {
                    moduleId = Integer.parseInt(request.field("moduleId"));
                    offset = Integer.parseInt(request.field("offset"));
                    count = Integer.parseInt(request.field("count"));
                } catch (RuntimeException e) {
                    throw new StandInServer.Failure(BAD_PARAM, "moduleId, offset and count must be numbers");
                }
                if (offset < 0 || count <= 0) {
                    throw new StandInServer.Failure(BAD_PARAM, "bad page");
                }
                JsonArray list = new JsonArray();
                boolean hasMore;
                synchronized (trends) {
                    List<JsonObject> all = trends.get(moduleId);
                    int size = all == null ? 0 : all.size();
                    // newest first: the list keeps them in publishing order
                    for (int i = offset; i < Math.min(size, offset + count); i++) {
                        list.add(all.get(size - 1 - i).deepCopy());
                    }
                    hasMore = offset + count < size;
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                data.addProperty("hasMore", hasMore ? 1 : 0);
                return data;
            }
        });
    }

    /** Publishes a trend of the feed in the module; returns its rssId. */
    public String publish(int moduleId, String feedId, String title, String summary) {
        synchronized (trends) {
            int id = nextId++;
            JsonObject trend = new JsonObject();
            trend.addProperty("contentId", "c_" + id);
            trend.addProperty("rssId", "r_" + id);
            trend.addProperty("feedId", feedId);
            trend.addProperty("showType", 17);
            trend.addProperty("title", title);
            trend.addProperty("summary", summary);
            trend.addProperty("likeCount", 0);
            trend.addProperty("commentCount", 0);
            trend.addProperty("createTime", System.currentTimeMillis());
            List<JsonObject> list = trends.get(moduleId);
            if (list == null) {
                list = new ArrayList<>();
                trends.put(moduleId, list);
            }
            list.add(trend);
            return "r_" + id;
        }
    }
}
