/*
 * Part of the stand-in server (see StandInServer): stands in for the collection server
 * (CollectionModel.DOMAIN, api.collect.example).
 * POST /collection/addCollection {userId, sourceId, type, content, from, tag, feedId}: stores the
 * item in the user's collection and answers {collectId, ...}; collecting the same source again
 * answers the item already stored.
 * GET /collection/getListCollection?userId: the user's items, the newest first, as {list:[...]}.
 */
package com.syvero.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionServer {

    public static final int CODE_BAD_REQUEST = 130001;

    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private int nextId = 1;

    public void registerOn(StandInServer server) {
        server.addEndpoint("/collection/addCollection", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                return add(required(request, "userId"), required(request, "sourceId"), required(request, "type"),
                        required(request, "content"), request.field("from"), request.field("tag"),
                        request.field("feedId"));
            }
        });
        server.addEndpoint("/collection/getListCollection", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                JsonObject data = new JsonObject();
                data.add("list", list(required(request, "userId")));
                return data;
            }
        });
    }

    /** The user's items, the newest first. */
    public synchronized JsonArray list(String userId) {
        JsonArray out = new JsonArray();
        List<JsonObject> own = collections.get(userId);
        if (own != null) {
            for (int i = own.size() - 1; i >= 0; i--) {
                out.add(own.get(i).deepCopy());
            }
        }
        return out;
    }

    /** The collect id of the user's item from sourceId; null if not collected. */
    public synchronized String collectIdOf(String userId, String sourceId) {
        List<JsonObject> own = collections.get(userId);
        if (own != null) {
            for (JsonObject item : own) {
                if (item.get("sourceId").getAsString().equals(sourceId)) {
                    return item.get("collectId").getAsString();
                }
            }
        }
        return null;
    }

    synchronized JsonObject add(String userId, String sourceId, String type, String content, String from,
                                String tag, String feedId) {
        List<JsonObject> own = collections.get(userId);
        if (own == null) {
            own = new ArrayList<>();
            collections.put(userId, own);
        }
        for (JsonObject item : own) {
            if (sourceId.equals(item.get("sourceId").getAsString())) {
                return item.deepCopy();
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("collectId", String.valueOf(nextId++));
        item.addProperty("sourceId", sourceId);
        item.addProperty("type", type);
        item.addProperty("content", content);
        item.addProperty("from", from);
        item.addProperty("tag", tag);
        item.addProperty("feedId", feedId);
        item.addProperty("createTime", System.currentTimeMillis());
        own.add(item);
        return item.deepCopy();
    }

    private static String required(StandInServer.Request request, String name) throws StandInServer.Failure {
        String value = request.field(name);
        if (value == null || value.trim().isEmpty()) {
            throw new StandInServer.Failure(CODE_BAD_REQUEST, "缺少参数 " + name);
        }
        return value;
    }
}
