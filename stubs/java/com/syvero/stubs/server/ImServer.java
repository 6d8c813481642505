/*
 * Part of the stand-in server (see StandInServer): stands in for the IM server behind
 * com.solvotec.im.service.MessageDocker (the "TMTP" link) and for the tooncloud file server behind
 * com.syvero.network.tooncloud.SysCloudManager.
 * IM: /tmtp/send takes one message, gives it the next seq of its session and a timestamp (a resend
 * of the same msgId gets the same answer) and puts it into the inbox of each receiving user: the
 * toClientId of a single (52) or app (51) message, else the user known to own the "to" feed (a
 * feed becomes known when its user sends from it); the members of a group (53, or a revoke 63 in
 * it) but the sender. A revoke (62/63) travels like any message; its content names the message.
 * /tmtp/sync {userId, ackSeq} drops the inbox entries up to ackSeq and returns the rest.
 * Files: /cloud/upload {name, data (Base64)} stores the bytes and answers the upload result
 * {code, url, size}; GET /cloud/file?id= (an extension after the id is ignored) serves them back as
 * {name, size, data (Base64)}.
 * Group chats (the group server behind ChatGroupMemberModel, POST JSON): /groupchat/create
 * {creatorFeedId, groupName, members [{feedId, title}]} -> {groupChatId, groupName, groupHeadImage}
 * (the creator joins too); /groupchat/getGroups {groupChatIds} -> {list}; /groupchat/members
 * {groupChatId} -> [{groupChatId, feedId, userId, title}]; /groupchat/addMembers {groupChatId,
 * inviterFeedId, members, joinWay} (joinWay 1: joined by the group's code, no member needed),
 * /groupchat/updateName {groupChatId, feedId, groupName} and
 * /groupchat/quit {groupChatId, feedId} need a member; /groupchat/removeMembers {groupChatId,
 * operatorFeedId, feedIds} needs the creator. A member whose user is known also gets the group's
 * messages (sent to "gc_" + groupChatId).
 */
package com.syvero.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ImServer {

    public static final int CODE_BAD_MESSAGE = 200001;
    public static final int CODE_NO_FILE = 200101;
    public static final int CODE_NO_GROUP = 200201;
    public static final int CODE_NOT_ALLOWED = 200202;
    /** Host part of the file URLs handed out (mapped to this server by the app's setting). */
    public static final String FILE_HOST = "http://file.tooncloud.example";

    private final Map<String, Long> sessionSeqs = new HashMap<>();
    private final Map<String, JsonObject> sentById = new HashMap<>();
    private final Map<String, String> feedOwners = new HashMap<>();
    private final Map<String, Set<String>> groupMembers = new HashMap<>();
    private final Map<String, List<JsonObject>> inboxes = new HashMap<>();
    private final Map<String, Long> inboxSeqs = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();
    private final List<JsonObject> sent = new ArrayList<>();
    private final Map<String, JsonObject> groups = new HashMap<>();
    private final Map<String, Map<String, String>> groupFeeds = new HashMap<>();
    private long nextGroupId = 1000;

    public void registerOn(StandInServer server) {
        server.addEndpoint("/tmtp/send", request -> send(request.body));
        server.addEndpoint("/tmtp/sync", request -> sync(request.field("userId"), request.field("ackSeq")));
        server.addEndpoint("/cloud/upload", request -> upload(request.field("name"), request.field("data")));
        server.addEndpoint("/cloud/file", request -> download(request.field("id")));
        server.addEndpoint("/groupchat/create", request -> createGroup(request.body));
        server.addEndpoint("/groupchat/getGroups", request -> getGroups(request.body));
        server.addEndpoint("/groupchat/members", request -> members(request.field("groupChatId")));
        server.addEndpoint("/groupchat/addMembers", request -> addMembers(request.body));
        server.addEndpoint("/groupchat/removeMembers", request -> removeMembers(request.body));
        server.addEndpoint("/groupchat/quit", request -> quit(request.field("groupChatId"), request.field("feedId")));
        server.addEndpoint("/groupchat/updateName", request -> rename(request.body));
    }

    private synchronized JsonObject createGroup(JsonObject body) throws StandInServer.Failure {
        String creator = text(body, "creatorFeedId");
        if (creator == null) {
            throw new StandInServer.Failure(CODE_BAD_MESSAGE, "creatorFeedId is needed");
        }
        String id = String.valueOf(nextGroupId++);
        JsonObject group = new JsonObject();
        group.addProperty("groupChatId", Long.parseLong(id));
        group.addProperty("groupName", text(body, "groupName"));
        group.addProperty("groupHeadImage", "");
        group.addProperty("creatorFeedId", creator);
        groups.put(id, group);
        groupFeeds.put(id, new java.util.LinkedHashMap<>());
        joinGroup(id, creator, null);
        for (JsonElement m : body.getAsJsonArray("members")) {
            joinGroup(id, text(m.getAsJsonObject(), "feedId"), text(m.getAsJsonObject(), "title"));
        }
        return group.deepCopy();
    }

    private void joinGroup(String id, String feedId, String title) {
        groupFeeds.get(id).put(feedId, title);
        if (feedOwners.containsKey(feedId)) {
            addGroupMember("gc_" + id, feedOwners.get(feedId));
        }
    }

    private Map<String, String> group(String id, String memberFeedId) throws StandInServer.Failure {
        Map<String, String> feeds = id == null ? null : groupFeeds.get(id);
        if (feeds == null) {
            throw new StandInServer.Failure(CODE_NO_GROUP, "no such group");
        }
        if (memberFeedId != null && !feeds.containsKey(memberFeedId)) {
            throw new StandInServer.Failure(CODE_NOT_ALLOWED, "not a member");
        }
        return feeds;
    }

    private synchronized JsonObject getGroups(JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonElement id : body.getAsJsonArray("groupChatIds")) {
            JsonObject group = groups.get(id.getAsString());
            if (group != null) {
                list.add(group.deepCopy());
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private synchronized JsonArray members(String id) throws StandInServer.Failure {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> feed : group(id, null).entrySet()) {
            JsonObject m = new JsonObject();
            m.addProperty("groupChatId", Long.parseLong(id));
            m.addProperty("feedId", feed.getKey());
            m.addProperty("userId", feedOwners.get(feed.getKey()));
            m.addProperty("title", feed.getValue());
            list.add(m);
        }
        return list;
    }

    private synchronized JsonObject addMembers(JsonObject body) throws StandInServer.Failure {
        String id = text(body, "groupChatId");
        // By the group's QR code or link (joinWay 1) a card joins itself; else a member invites.
        boolean byCode = body.has("joinWay") && body.get("joinWay").getAsInt() == 1;
        group(id, byCode ? null : text(body, "inviterFeedId"));
        for (JsonElement m : body.getAsJsonArray("members")) {
            joinGroup(id, text(m.getAsJsonObject(), "feedId"), text(m.getAsJsonObject(), "title"));
        }
        return new JsonObject();
    }

    private synchronized JsonObject removeMembers(JsonObject body) throws StandInServer.Failure {
        String id = text(body, "groupChatId");
        Map<String, String> feeds = group(id, text(body, "operatorFeedId"));
        if (!groups.get(id).get("creatorFeedId").getAsString().equals(text(body, "operatorFeedId"))) {
            throw new StandInServer.Failure(CODE_NOT_ALLOWED, "only the creator removes members");
        }
        for (JsonElement feedId : body.getAsJsonArray("feedIds")) {
            leave(id, feeds, feedId.getAsString());
        }
        return new JsonObject();
    }

    private void leave(String id, Map<String, String> feeds, String feedId) {
        feeds.remove(feedId);
        Set<String> users = groupMembers.get("gc_" + id);
        if (users != null && feedOwners.containsKey(feedId)) {
            users.remove(feedOwners.get(feedId));
        }
    }

    private synchronized JsonObject quit(String id, String feedId) throws StandInServer.Failure {
        leave(id, group(id, feedId), feedId);
        return new JsonObject();
    }

    private synchronized JsonObject rename(JsonObject body) throws StandInServer.Failure {
        String id = text(body, "groupChatId");
        group(id, text(body, "feedId"));
        groups.get(id).addProperty("groupName", text(body, "groupName"));
        return groups.get(id).deepCopy();
    }

    /** Records that userId owns feedId, so single messages to the feed reach the user. */
    public synchronized void addFeed(String feedId, String userId) {
        feedOwners.put(feedId, userId);
    }

    public synchronized void addGroupMember(String groupId, String userId) {
        groupMembers.computeIfAbsent(groupId, k -> new HashSet<>()).add(userId);
    }

    /** Every message the server accepted, in order (copies). */
    public synchronized List<JsonObject> sentMessages() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : sent) {
            copy.add(o.deepCopy());
        }
        return copy;
    }

    public synchronized int fileCount() {
        return files.size();
    }

    /** Accepts one message (as a client sends it) and answers {seqId, timestamp}. */
    public synchronized JsonObject send(JsonObject message) throws StandInServer.Failure {
        if (message == null || !message.has("msgId") || !message.has("from") || !message.has("to")
                || !message.has("type")) {
            throw new StandInServer.Failure(CODE_BAD_MESSAGE, "msgId, from, to and type are needed");
        }
        String msgId = message.get("msgId").getAsString();
        JsonObject stored = sentById.get(msgId);
        if (stored == null) {
            stored = message.deepCopy();
            int type = stored.get("type").getAsInt();
            String from = stored.get("from").getAsString();
            String to = stored.get("to").getAsString();
            String session = type == 52 ? (from.compareTo(to) <= 0 ? from + "_" + to : to + "_" + from) : to;
            long seq = sessionSeqs.merge(session, 1L, Long::sum);
            stored.addProperty("seqId", seq);
            stored.addProperty("timestamp", System.currentTimeMillis() / 1000);
            String sender = text(stored, "fromClientId");
            if (sender != null) {
                feedOwners.put(from, sender);
            }
            sentById.put(msgId, stored);
            sent.add(stored);
            for (String user : receivers(type, to, text(stored, "toClientId"), sender)) {
                long inboxSeq = inboxSeqs.merge(user, 1L, Long::sum);
                JsonObject entry = stored.deepCopy();
                entry.addProperty("inboxSeq", inboxSeq);
                inboxes.computeIfAbsent(user, k -> new ArrayList<>()).add(entry);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("seqId", stored.get("seqId"));
        answer.add("timestamp", stored.get("timestamp"));
        return answer;
    }

    private Set<String> receivers(int type, String to, String toClientId, String sender) {
        Set<String> users = new HashSet<>();
        if (type == 53 || type == 63) {
            users.addAll(groupMembers.getOrDefault(to, new HashSet<>()));
            users.remove(sender);
        } else if (toClientId != null) {
            users.add(toClientId);
        } else if (feedOwners.containsKey(to)) {
            users.add(feedOwners.get(to));
        }
        return users;
    }

    private synchronized JsonObject sync(String userId, String ackSeq) throws StandInServer.Failure {
        if (userId == null) {
            throw new StandInServer.Failure(CODE_BAD_MESSAGE, "userId is needed");
        }
        long acked = ackSeq == null ? 0 : Long.parseLong(ackSeq);
        List<JsonObject> inbox = inboxes.computeIfAbsent(userId, k -> new ArrayList<>());
        inbox.removeIf(entry -> entry.get("inboxSeq").getAsLong() <= acked);
        JsonArray messages = new JsonArray();
        for (JsonObject entry : inbox) {
            messages.add(entry.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("messages", messages);
        return answer;
    }

    private synchronized JsonObject upload(String name, String data) throws StandInServer.Failure {
        if (data == null) {
            throw new StandInServer.Failure(CODE_NO_FILE, "no file data");
        }
        byte[] bytes = Base64.getDecoder().decode(data);
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, bytes);
        fileNames.put(id, name == null ? id : name);
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("url", FILE_HOST + "/cloud/file?id=" + id);
        result.addProperty("size", bytes.length);
        return result;
    }

    private synchronized JsonObject download(String id) throws StandInServer.Failure {
        // The app appends the local file's extension to the URL it got ("...?id=<id>.pdf").
        if (id != null && id.indexOf('.') > 0) {
            id = id.substring(0, id.indexOf('.'));
        }
        byte[] bytes = id == null ? null : files.get(id);
        if (bytes == null) {
            throw new StandInServer.Failure(CODE_NO_FILE, "no such file");
        }
        JsonObject file = new JsonObject();
        file.addProperty("name", fileNames.get(id));
        file.addProperty("size", bytes.length);
        file.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        return file;
    }

    private static String text(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
