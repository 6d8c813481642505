/*
 * Part of the stand-in server (see StandInServer): stands in for the forum (group) server
 * (GroupForumModel.DOMAIN): POST /forum/mainInfo {groupFeedIds} gives each known forum's id, name
 * and dissolved flag; GET /forum/permission?feedId&forumId gives the feed's permission in the
 * forum (1 owner, 2 manager, 3 member, 0 none). State: the forums and their members; an operator
 * sets them with addForum, join and dissolve.
 * Posts (ForumContentDetailModel and the forum comment/like models): GET /forum/content/detail,
 * POST /forum/content/top and /essential (owner or manager), POST /forum/content/like and
 * /unlike, GET /forum/content/likeList, POST /forum/content/report, POST /forum/content/comment/add (a text, a picture's imageUrl or both), GET
 * /forum/content/comment/list (likes and comments need a member feed, likes only on a forum's post); POST /forum/relation
 * (which of the given feeds is in the forum), POST /forum/join; a post's collect id comes from the collection server.
 * An operator adds and deletes posts with addPost and deletePost; a deleted or unknown post
 * answers code 128247.
 * Lists: GET /forum/list?feedId (the forums the feed is in, as MyForumBean), GET
 * /forum/content/list?forumId (the forum's name and its posts, newest first).
 */
package com.syvero.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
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

    /** A deleted or unknown post. */
    public static final int NO_CONTENT = 128247;
    private static final int NOT_ALLOWED = 128010;

    private static class Post {
        String contentId;
        String rssId;
        String forumId;
        String authorFeedId;
        String authorTitle;
        String title;
        String text;
        long createTime;
        boolean top;
        boolean essential;
        boolean deleted;
        int browse;
        final Set<String> likes = new LinkedHashSet<>();
        final List<JsonObject> comments = new ArrayList<>();
        /** The post's rows as the editor sent them; null: the title and the text. */
        JsonArray body;
    }

    private final Map<String, Forum> forums = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final CollectionServer collections;
    private final List<String> reports = new ArrayList<>();
    private int sequence;

    /** Collected posts are looked up in the collection server. */
    public ForumServer(CollectionServer collections) {
        this.collections = collections;
    }

    public void registerOn(StandInServer server) {
        registerPosts(server);
        registerLists(server);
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

    private void registerLists(StandInServer server) {
        server.addEndpoint("/forum/list", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                JsonArray list = new JsonArray();
                synchronized (forums) {
                    for (Map.Entry<String, Forum> e : forums.entrySet()) {
                        int type = permission(e.getKey(), request.field("feedId"));
                        if (type != 0) {
                            JsonObject item = new JsonObject();
                            item.addProperty("feedId", e.getKey());
                            item.addProperty("title", e.getValue().name);
                            item.addProperty("groupName", e.getValue().name);
                            item.addProperty("groupMemberCount", e.getValue().members.size());
                            item.addProperty("permissionType", type);
                            list.add(item);
                        }
                    }
                }
                return list;
            }
        });
        server.addEndpoint("/forum/content/list", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                synchronized (forums) {
                    String forumId = request.field("forumId");
                    if (!forums.containsKey(forumId)) {
                        throw new StandInServer.Failure(NO_FORUM, "no such forum");
                    }
                    JsonArray list = new JsonArray();
                    List<Post> all = new ArrayList<>(posts.values());
                    for (int i = all.size() - 1; i >= 0; i--) {
                        Post post = all.get(i);
                        if (!post.deleted && forumId.equals(post.forumId)) {
                            JsonObject item = new JsonObject();
                            item.addProperty("contentId", post.contentId);
                            item.addProperty("rssId", post.rssId);
                            item.addProperty("feedId", post.authorFeedId);
                            item.addProperty("title", post.title);
                            item.addProperty("summary", post.text);
                            item.addProperty("likeCount", post.likes.size());
                            item.addProperty("commentCount", post.comments.size());
                            list.add(item);
                        }
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("groupName", forums.get(forumId).name);
                    data.add("list", list);
                    return data;
                }
            }
        });
    }

    private Post post(String contentId, String rssId) throws StandInServer.Failure {
        for (Post post : posts.values()) {
            if (!post.deleted && (post.contentId.equals(contentId) || post.rssId.equals(rssId))) {
                return post;
            }
        }
        throw new StandInServer.Failure(NO_CONTENT, "content deleted");
    }

    private int permission(String forumId, String feedId) {
        Forum forum = forums.get(forumId);
        Integer type = forum == null || forum.dissolved ? null : forum.members.get(feedId);
        return type == null ? 0 : type;
    }

    private JsonObject detail(Post post, String feedId, String userId) {
        JsonArray body = post.body != null ? post.body.deepCopy() : new JsonArray();
        JsonObject title = new JsonObject();
        title.addProperty("type", 5);
        title.addProperty("text", post.title);
        JsonObject text = new JsonObject();
        text.addProperty("type", 0);
        text.addProperty("text", post.text);
        if (post.body == null) {
            body.add(title);
            body.add(text);
        }
        JsonObject feed = new JsonObject();
        feed.addProperty("title", post.authorTitle);
        JsonObject data = new JsonObject();
        data.addProperty("contentId", post.contentId);
        data.addProperty("rssId", post.rssId);
        data.addProperty("feedId", post.authorFeedId);
        data.add("feed", feed);
        data.addProperty("groupFeedId", post.forumId);
        data.addProperty("createTime", String.valueOf(post.createTime));
        data.addProperty("detailContent", body.toString());
        data.addProperty("isTop", post.top ? 1 : 0);
        data.addProperty("isEssential", post.essential ? 1 : 0);
        data.addProperty("browseNumber", post.browse);
        data.addProperty("likeCount", String.valueOf(post.likes.size()));
        data.addProperty("likeStatus", post.likes.contains(feedId) ? "1" : "0");
        data.addProperty("commentCount", String.valueOf(post.comments.size()));
        data.addProperty("identity", permission(post.forumId, feedId) == 1 || permission(post.forumId, feedId) == 2 ? 1 : 0);
        data.addProperty("collectId", collections.collectIdOf(userId, post.contentId));
        data.addProperty("status", "1");
        return data;
    }

    private void registerPosts(StandInServer server) {
        server.addEndpoint("/forum/content/detail", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                synchronized (forums) {
                    Post post = post(request.field("contentId"), null);
                    post.browse++;
                    return detail(post, request.field("feedId"), request.field("userId"));
                }
            }
        });
        for (final String flag : new String[]{"top", "essential"}) {
            server.addEndpoint("/forum/content/" + flag, new StandInServer.Endpoint() {
                @Override
                public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                    synchronized (forums) {
                        Post post = post(null, request.field("rssId"));
                        int type = permission(post.forumId, request.field("feedId"));
                        if (type != 1 && type != 2) {
                            throw new StandInServer.Failure(NOT_ALLOWED, "only the owner or a manager may do this");
                        }
                        boolean on = Boolean.parseBoolean(request.field("status"));
                        if ("top".equals(flag)) {
                            post.top = on;
                        } else {
                            post.essential = on;
                        }
                        JsonObject data = new JsonObject();
                        data.addProperty("status", "1");
                        return data;
                    }
                }
            });
        }
        for (final String action : new String[]{"like", "unlike"}) {
            server.addEndpoint("/forum/content/" + action, new StandInServer.Endpoint() {
                @Override
                public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                    synchronized (forums) {
                        Post post = post(null, request.field("rssId"));
                        String feedId = request.field("feedId");
                        // A post without a forum (a personal trend) may be liked by any card.
                        if (post.forumId != null && permission(post.forumId, feedId) == 0) {
                            throw new StandInServer.Failure(NOT_ALLOWED, "not a member of the forum");
                        }
                        if ("like".equals(action)) {
                            post.likes.add(feedId);
                        } else {
                            post.likes.remove(feedId);
                        }
                        JsonObject data = new JsonObject();
                        data.addProperty("likeCount", post.likes.size());
                        return data;
                    }
                }
            });
        }
        server.addEndpoint("/forum/content/likeList", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                synchronized (forums) {
                    JsonArray list = new JsonArray();
                    for (String feedId : post(request.field("contentId"), null).likes) {
                        list.add(feedId);
                    }
                    JsonObject data = new JsonObject();
                    data.add("list", list);
                    return data;
                }
            }
        });
        server.addEndpoint("/forum/content/comment/add", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                synchronized (forums) {
                    Post post = post(request.field("contentId"), null);
                    String feedId = request.field("feedId");
                    String text = request.field("text");
                    if (permission(post.forumId, feedId) == 0) {
                        throw new StandInServer.Failure(NOT_ALLOWED, "not a member of the forum");
                    }
                    String imageUrl = request.field("imageUrl");
                    if ((text == null || text.trim().isEmpty()) && imageUrl == null) {
                        throw new StandInServer.Failure(NOT_ALLOWED, "empty comment");
                    }
                    JsonObject comment = new JsonObject();
                    comment.addProperty("commentId", "cm_" + (++sequence));
                    comment.addProperty("feedId", feedId);
                    comment.addProperty("title", request.field("title"));
                    comment.addProperty("text", text);
                    comment.addProperty("imageUrl", imageUrl);
                    comment.addProperty("createTime", System.currentTimeMillis());
                    post.comments.add(comment);
                    return comment;
                }
            }
        });
        server.addEndpoint("/forum/content/comment/list", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                synchronized (forums) {
                    JsonArray list = new JsonArray();
                    for (JsonObject comment : post(request.field("contentId"), null).comments) {
                        list.add(comment);
                    }
                    JsonObject data = new JsonObject();
                    data.add("list", list);
                    return data;
                }
            }
        });
        server.addEndpoint("/forum/relation", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                synchronized (forums) {
                    JsonElement ids = request.body == null ? null : request.body.get("feedIds");
                    JsonObject data = new JsonObject();
                    data.addProperty("feedId", "");
                    data.addProperty("permission", "0");
                    if (ids != null && ids.isJsonArray()) {
                        for (JsonElement id : ids.getAsJsonArray()) {
                            int type = permission(request.field("forumId"), id.getAsString());
                            if (type != 0) {
                                data.addProperty("feedId", id.getAsString());
                                data.addProperty("permission", String.valueOf(type));
                                break;
                            }
                        }
                    }
                    return data;
                }
            }
        });
        server.addEndpoint("/forum/join", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                synchronized (forums) {
                    Forum forum = forums.get(request.field("forumId"));
                    if (forum == null || forum.dissolved || request.field("feedId") == null) {
                        throw new StandInServer.Failure(NO_FORUM, "no such forum");
                    }
                    if (!forum.members.containsKey(request.field("feedId"))) {
                        forum.members.put(request.field("feedId"), 3);
                    }
                    return new JsonObject();
                }
            }
        });
        server.addEndpoint("/forum/content/report", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                synchronized (forums) {
                    if (request.field("contentId") == null || request.field("myFeedId") == null) {
                        throw new StandInServer.Failure(NOT_ALLOWED, "contentId and myFeedId are needed");
                    }
                    reports.add(request.field("contentId") + " by " + request.field("myFeedId"));
                    return new JsonObject();
                }
            }
        });
    }

    /** A post in the forum, by the author feed, with a title and one text paragraph. */
    public void addPost(String contentId, String rssId, String forumId, String authorFeedId, String authorTitle,
                        String title, String text) {
        addPost(contentId, rssId, forumId, authorFeedId, authorTitle, title, text, null);
    }

    /** As above, with the rows the detail shows (null: the title and the text). */
    void addPost(String contentId, String rssId, String forumId, String authorFeedId, String authorTitle,
                 String title, String text, JsonArray body) {
        synchronized (forums) {
            Post post = new Post();
            post.contentId = contentId;
            post.rssId = rssId;
            post.forumId = forumId;
            post.authorFeedId = authorFeedId;
            post.authorTitle = authorTitle;
            post.title = title;
            post.text = text;
            post.createTime = System.currentTimeMillis();
            post.body = body;
            posts.put(contentId, post);
        }
    }

    public void deletePost(String contentId) {
        synchronized (forums) {
            posts.get(contentId).deleted = true;
        }
    }

    /** Whether feedId likes the post. */
    public boolean likes(String contentId, String feedId) {
        synchronized (forums) {
            return posts.get(contentId).likes.contains(feedId);
        }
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

    /** The forum's name; null for an unknown forum. */
    String nameOf(String forumId) {
        synchronized (forums) {
            Forum forum = forums.get(forumId);
            return forum == null ? null : forum.name;
        }
    }

    public void dissolve(String forumId) {
        synchronized (forums) {
            forums.get(forumId).dissolved = true;
        }
    }
}
