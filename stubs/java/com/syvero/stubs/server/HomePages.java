/*
 * Part of the stand-in server (see StandInServer): stands in for the Hefei home page server
 * (host api.homepage.example: search hint, page data with service groups, banner group, special
 * items and headlines, more services, weather, header background, master e-card) and the Hefei
 * auth level query (auth.example /auth/user/hfAuthLevel, derived from the user's real-name audit
 * level kept by RealNameAudits), and the headlines server (api.topline.example /topline/news: the
 * feed of a tab, paged; while newsFailing is set it refuses; /topline/detail {contentId}: a news
 * item, special or topic with its title, text and items, CODE_NO_CONTENT for an unknown id;
 * /topline/topics: the hot topics as items; /topline/search?keyword: the headlines of every tab
 * whose title holds the keyword). It keeps the page's state and answers from it.
 */
package com.syvero.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomePages {

    public static final int CODE_NO_ECARD = 170100;
    public static final int CODE_NO_CONTENT = 120003;

    public volatile String searchHint = "搜索社保、公积金、违章";
    /** The groups in show order; style "1010" is the banner group. */
    public final List<JsonObject> groups = new CopyOnWriteArrayList<>();
    public final List<JsonObject> specials = new CopyOnWriteArrayList<>();
    public final List<JsonObject> toplines = new CopyOnWriteArrayList<>();
    /** Master e-cards: Toon code (cipher text) -> virtual card number. */
    public final Map<String, String> ecards = new ConcurrentHashMap<>();
    public volatile JsonObject weather;
    /** The image URL of the home page's header (banner) background; empty: none. */
    public volatile String backgroundImageUrl = "";
    /** The headlines feed of each tab, newest first; showType 9 is the banner. */
    public final Map<String, List<JsonObject>> news = new ConcurrentHashMap<>();
    public volatile boolean newsFailing;
    /** Every headline content by id: contentId, title, text and the ids of its items. */
    public final Map<String, JsonObject> contents = new ConcurrentHashMap<>();
    /** The ids of the hot topics, in show order. */
    public final List<String> topics = new CopyOnWriteArrayList<>();

    private final RealNameAudits audits;

    public HomePages(RealNameAudits audits) {
        this.audits = audits;
        JsonObject banner = addGroup(1, "轮播", "1010");
        addApp(banner, 2001, "智慧合肥", "http://services.example/banner/city", 0);
        addApp(banner, 2002, "政务公开", "http://services.example/banner/gov", 0);
        JsonObject life = addGroup(2, "生活服务", "1000");
        addApp(life, 1006, "水费缴纳", "http://services.example/water", 0);
        addApp(life, 1007, "电费缴纳", "http://services.example/power", 0);
        addApp(life, 1008, "燃气缴费", "http://services.example/gas", 0);
        addApp(life, 0, "全部", "", 0);
        JsonObject gov = addGroup(3, "政务服务", "1001");
        addApp(gov, 1001, "社保查询", "http://services.example/social", 1);
        addApp(gov, 1002, "公积金查询", "http://services.example/fund", 1);
        addSpecial(3001, "合肥马拉松报名", "http://services.example/special/marathon");
        addTopline("9001", 0, "合肥地铁新线路开通");
        addTopline("9002", 1, "城市生活专题");
        addTopline("9003", 2, "公积金新政解读");
        addNews("news", "8000", 9, "合肥城市新貌");
        for (int i = 1; i <= 12; i++) {
            addNews("news", String.valueOf(8000 + i), 1, "合肥新闻 " + i);
        }
        addContent("9001", "合肥地铁新线路开通", "地铁新线路今日开通运营。");
        addContent("9002", "城市生活专题", "城市生活的新闻合集。", "8001", "8002");
        addContent("9003", "公积金新政解读", "公积金新政的要点解读。");
        addContent("7001", "地铁出行话题", "说说你的地铁出行。", "9001", "8003");
        topics.add("7001");
    }

    /** Adds (or replaces) a content with its items (ids of other contents). */
    public JsonObject addContent(String contentId, String title, String text, String... itemIds) {
        JsonObject content = new JsonObject();
        content.addProperty("contentId", contentId);
        content.addProperty("title", title);
        content.addProperty("text", text);
        JsonArray items = new JsonArray();
        for (String itemId : itemIds) {
            items.add(itemId);
        }
        content.add("items", items);
        contents.put(contentId, content);
        return content;
    }

    public void addNews(String tabCode, String contentId, int showType, String title) {
        List<JsonObject> list = news.get(tabCode);
        if (list == null) {
            news.putIfAbsent(tabCode, new CopyOnWriteArrayList<JsonObject>());
            list = news.get(tabCode);
        }
        JsonObject trends = new JsonObject();
        trends.addProperty("contentId", contentId);
        trends.addProperty("showType", showType);
        trends.addProperty("title", title);
        trends.addProperty("imageUrl", "");
        JsonObject item = new JsonObject();
        item.add("trends", trends);
        list.add(item);
        addContent(contentId, title, title + "的详细报道。");
    }

    public JsonObject addGroup(int groupId, String name, String style) {
        JsonObject group = new JsonObject();
        group.addProperty("groupId", groupId);
        group.addProperty("groupName", name);
        group.addProperty("style", style);
        group.add("appInfoList", new JsonArray());
        groups.add(group);
        return group;
    }

    public JsonObject addApp(JsonObject group, long appId, String title, String url, int isAuthentication) {
        JsonArray apps = group.getAsJsonArray("appInfoList");
        JsonObject app = new JsonObject();
        app.addProperty("appId", appId);
        app.addProperty("appTitle", title);
        app.addProperty("appUrl", url);
        app.addProperty("appIcon", "");
        app.addProperty("isAuthentication", isAuthentication);
        app.addProperty("appType", 0);
        app.addProperty("showOrder", apps.size() + 1);
        apps.add(app);
        return app;
    }

    public void addSpecial(long id, String title, String url) {
        JsonObject special = new JsonObject();
        special.addProperty("id", id);
        special.addProperty("title", title);
        special.addProperty("url", url);
        specials.add(special);
    }

    public void addTopline(String contentId, int tagType, String title) {
        JsonObject topline = new JsonObject();
        topline.addProperty("contentId", contentId);
        topline.addProperty("tagType", tagType);
        JsonObject rss = new JsonObject();
        rss.addProperty("title", title);
        topline.addProperty("rssContent", rss.toString());
        toplines.add(topline);
    }

    public void registerOn(StandInServer server) {
        server.addEndpoint("/homepage/navSearchContent", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) {
                return new JsonPrimitive(searchHint);
            }
        });
        server.addEndpoint("/homepage/homePageData", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) {
                JsonObject data = new JsonObject();
                data.add("appGroups", array(groups));
                data.add("specialGroups", array(specials));
                data.add("toplinelist", array(toplines));
                return data;
            }
        });
        server.addEndpoint("/homepage/moreService", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                int groupType;
                try {
                    groupType = Integer.parseInt(request.field("groupType"));
                } catch (NumberFormatException e) {
                    throw new StandInServer.Failure(1, "bad groupType " + request.field("groupType"));
                }
                JsonArray chosen = new JsonArray();
                for (JsonObject group : groups) {
                    if (!"1010".equals(group.get("style").getAsString())
                            && (groupType <= 0 || group.get("groupId").getAsInt() == groupType)) {
                        chosen.add(group);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("appGroups", chosen);
                return data;
            }
        });
        server.addEndpoint("/homepage/lifeInfo", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) {
                return weather;
            }
        });
        server.addEndpoint("/homepage/backgroundImg", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) {
                JsonObject data = new JsonObject();
                data.addProperty("imageUrl", backgroundImageUrl);
                return data;
            }
        });
        server.addEndpoint("/homepage/queryMasterEcard", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String number = request.field("toonCode") == null ? null : ecards.get(request.field("toonCode"));
                if (number == null) {
                    throw new StandInServer.Failure(CODE_NO_ECARD, "no master e-card");
                }
                JsonObject data = new JsonObject();
                data.addProperty("virtuaNumber", number);
                return data;
            }
        });
        server.addEndpoint("/topline/news", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                return newsPage(request.field("tabCode"), request.field("offset"), request.field("limit"));
            }
        });
        server.addEndpoint("/topline/detail", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                JsonObject content = content(request.field("contentId"));
                JsonArray items = new JsonArray();
                for (JsonElement itemId : content.getAsJsonArray("items")) {
                    items.add(summary(content(itemId.getAsString())));
                }
                content.add("items", items);
                return content;
            }
        });
        server.addEndpoint("/topline/topics", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                JsonArray list = new JsonArray();
                for (String topicId : topics) {
                    list.add(summary(content(topicId)));
                }
                JsonObject data = new JsonObject();
                data.add("items", list);
                return data;
            }
        });
        server.addEndpoint("/topline/search", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String keyword = request.field("keyword");
                if (keyword == null || keyword.trim().isEmpty()) {
                    throw new StandInServer.Failure(1, "keyword is required");
                }
                JsonArray found = new JsonArray();
                java.util.Set<String> seen = new java.util.HashSet<>();
                for (List<JsonObject> tab : news.values()) {
                    for (JsonObject item : tab) {
                        JsonObject trends = item.getAsJsonObject("trends");
                        if (trends.get("title").getAsString().contains(keyword.trim())
                                && seen.add(trends.get("contentId").getAsString())) {
                            found.add(item.deepCopy());
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", found);
                return data;
            }
        });
        server.addEndpoint("/auth/user/hfAuthLevel", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String mobile = request.field("mobile");
                if (mobile == null || mobile.isEmpty()) {
                    throw new StandInServer.Failure(RealNameAudits.CODE_BAD_REQUEST, "mobile is required");
                }
                String level = audits.audit(mobile).level;
                return new JsonPrimitive("L0".equals(level) ? "0" : "L1".equals(level) ? "1" : "2");
            }
        });
    }

    JsonElement newsPage(String tabCode, String offset, String limit) throws StandInServer.Failure {
        if (newsFailing) {
            throw new StandInServer.Failure(1, "headlines are not available");
        }
        int from;
        int size;
        try {
            from = Integer.parseInt(offset);
            size = Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            throw new StandInServer.Failure(1, "bad page " + offset + "/" + limit);
        }
        List<JsonObject> list = tabCode == null ? null : news.get(tabCode);
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); list != null && i < list.size() && i < from + size; i++) {
            page.add(list.get(i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("list", page);
        return data;
    }

    /** A copy of the content of contentId. */
    private JsonObject content(String contentId) throws StandInServer.Failure {
        JsonObject content = contentId == null ? null : contents.get(contentId);
        if (content == null) {
            throw new StandInServer.Failure(CODE_NO_CONTENT, "内容不存在");
        }
        return content.deepCopy();
    }

    private static JsonObject summary(JsonObject content) {
        JsonObject item = new JsonObject();
        item.add("contentId", content.get("contentId"));
        item.add("title", content.get("title"));
        return item;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item.deepCopy());
        }
        return array;
    }
}
