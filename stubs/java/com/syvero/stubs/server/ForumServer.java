/*
 * Part of the stand-in server (see StandInServer): stands in for the forum (group) server
 * (GroupForumModel.DOMAIN): POST /forum/mainInfo {groupFeedIds} gives each known forum's id, name
 * and dissolved flag; GET /forum/permission?feedId&forumId gives the feed's permission in the
 * forum (1 owner, 2 manager, 3 member, 0 none). State: the forums and their members; an operator
 * sets them with addForum, join and dissolve.
 */
package com.syvero.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ForumServer {

    private static final int NO_FORUM = 128001;

    private static class Forum {
        final String name;
        boolean dissolved;
        final Map<String, Integer> members = new HashMap<>();

        Forum(String name) {
            this.name = name;
        }
    }

    private final Map<String, Forum> forums = new LinkedHashMap<>();

    public void registerOn(StandInServer server) {
        server.addEndpoint("/forum/mainInfo", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                JsonElement ids = request.body == null ? null : request.body.get("groupFeedIds");
                if (ids == null || !ids.isJsonArray()) {
                    throw new StandInServer.Failure(NO_FORUM, "groupFeedIds missing");
                }
                JsonArray list = new JsonArray();
                synchronized (forums) {
                    for (JsonElement id : ids.getAsJsonArray()) {
                        Forum forum = forums.get(id.getAsString());
                        if (forum != null) {
                            JsonObject item = new JsonObject();
                            item.addProperty("groupFeedId", id.getAsString());
                            item.addProperty("groupName", forum.name);
                            item.addProperty("isDel", forum.dissolved ? "1" : "0");
                            list.add(item);
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return data;
            }
        });
        server.addEndpoint("/forum/permission", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                synchronized (forums) {
                    Forum forum = forums.get(request.field("forumId"));
                    if (forum == null) {
                        throw new StandInServer.Failure(NO_FORUM, "no such forum");
                    }
                    Integer type = forum.members.get(request.field("feedId"));
                    JsonObject data = new JsonObject();
                    data.addProperty("permissionType", type == null ? 0 : type);
                    return data;
                }
            }
        });
    }

    public void addForum(String forumId, String name) {
        synchronized (forums) {
            forums.put(forumId, new Forum(name));
        }
    }

    /** feedId joins the forum as owner (1), manager (2) or member (3). */
    public void join(String forumId, String feedId, int permissionType) {
        synchronized (forums) {
            forums.get(forumId).members.put(feedId, permissionType);
        }
    }

    public void dissolve(String forumId) {
        synchronized (forums) {
            forums.get(forumId).dissolved = true;
        }
    }
}
