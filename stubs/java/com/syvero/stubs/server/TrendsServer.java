/*
 * Part of the stand-in server (see StandInServer): stands in for the content server's trends list
 * (TrendsConfig.DOMAIN), GET /trends/list?feedId&visitFeedId&moduleId&offset&count: the newest
 * trends of the module (of the feed visitFeedId only, if given) first, count of them from offset,
 * and hasMore 1 while more follow. State: the trends published per module; an operator adds them
 * with publish.
 * POST /trends/publish {feedId, groupFeedId, classifyId, content: [rows {type, text, imageUrl, ...}]}
 * (the topic type classifyId is not kept) publishes
 * a post (row type 5 its title, type 0 its text) as a trend of module 1 and as a post of the forum
 * server (in the forum groupFeedId, if given, by the author's card title from the card server),
 * whose detail shows the rows; a post without a title,
 * text or attachment is refused. post does the same for an operator.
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
    private final ForumServer forums;
    private final ContactRelations cards;
    private int nextId = 1;

    /** Published posts go to the forum server too, where their detail is read; authors are cards. */
    public TrendsServer(ForumServer forums, ContactRelations cards) {
        this.forums = forums;
        this.cards = cards;
    }

    public void registerOn(StandInServer server) {
        server.addEndpoint("/trends/publish", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                JsonElement content = request.body == null ? null : request.body.get("content");
                if (request.field("feedId") == null || content == null || !content.isJsonArray()) {
                    throw new StandInServer.Failure(BAD_PARAM, "feedId and content are needed");
                }
                JsonObject data = new JsonObject();
                data.addProperty("rssId", post(request.field("feedId"), request.field("groupFeedId"), content.getAsJsonArray()));
                return data;
            }
        });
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
                String visitFeedId = request.field("visitFeedId");
                JsonArray list = new JsonArray();
                boolean hasMore;
                synchronized (trends) {
                    List<JsonObject> all = new ArrayList<>();
                    for (JsonObject trend : trends.containsKey(moduleId) ? trends.get(moduleId) : all) {
                        if (visitFeedId == null || visitFeedId.equals(trend.get("feedId").getAsString())) {
                            all.add(trend);
                        }
                    }
                    int size = all.size();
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

    /** A post of the feed (in the forum forumId, or none) with a title and a text; returns its rssId. */
    public String post(String feedId, String forumId, String title, String text) throws StandInServer.Failure {
        JsonArray rows = new JsonArray();
        rows.add(row(5, title));
        rows.add(row(0, text));
        return post(feedId, forumId, rows);
    }

    private static JsonObject row(int type, String text) {
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.addProperty("text", text);
        return row;
    }

    private String post(String feedId, String forumId, JsonArray rows) throws StandInServer.Failure {
        StringBuilder title = new StringBuilder();
        StringBuilder text = new StringBuilder();
        boolean attachment = false;
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            int type = row.has("type") ? row.get("type").getAsInt() : 0;
            String value = row.has("text") && !row.get("text").isJsonNull() ? row.get("text").getAsString().trim() : "";
            if (type == 5) {
                title.append(value);
            } else if (type == 0) {
                text.append(text.length() > 0 && !value.isEmpty() ? "\n" : "").append(value);
            } else {
                attachment = true;
            }
        }
        if (title.length() == 0 && text.length() == 0 && !attachment) {
            throw new StandInServer.Failure(BAD_PARAM, "empty post");
        }
        String forumName = forumId == null ? null : forums.nameOf(forumId);
        if (forumId != null && forumName == null) {
            throw new StandInServer.Failure(BAD_PARAM, "no such forum");
        }
        synchronized (trends) {
            String rssId = publish(1, feedId, title.toString(), text.toString());
            JsonObject trend = trends.get(1).get(trends.get(1).size() - 1);
            if (forumId != null) {
                JsonObject infos = new JsonObject();
                infos.addProperty("forumId", forumId);
                infos.addProperty("forumName", forumName);
                trend.addProperty("infos", infos.toString());
            }
            forums.addPost(trend.get("contentId").getAsString(), rssId, forumId, feedId, cards.titleOf(feedId), title.toString(),
                    text.toString(), rows);
            return rssId;
        }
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
