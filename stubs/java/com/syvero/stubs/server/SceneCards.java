/*
 * Part of the stand-in server (see StandInServer): stands in for the card server's scene side
 * (api.card.example): the card scenes (each with its vCard fields), the cards made in them with
 * their vCard values, card creation (the new card also joins the user's card list that
 * ContactRelations serves), and a card's level percentage from CardScores' records.
 * /user/searchCard {keyword}: the cards whose card number is the keyword, or whose owner's phone
 * (in HefeiAccounts) is.
 */
package com.syvero.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SceneCards {

    public static final int CODE_BAD_REQUEST = 140001;
    public static final int CODE_NO_SUCH_SCENE = 140002;
    public static final int CODE_NO_SUCH_CARD = 140003;
    public static final int CODE_SCENE_HAS_CARD = 140004;

    /** userType of the fields the card page treats apart: birthday, interest tags, about me. */
    public static final String TYPE_BIRTHDAY = "8";
    public static final String TYPE_TAGS = "4";
    public static final String TYPE_ABOUT = "5";
    public static final String TYPE_PLAIN = "0";

    private static class Scene {
        String sceneId, name, watermark, status;
        final List<String[]> fields = new ArrayList<>(); // {fieldId, fieldName, userType}
    }

    private static class Card {
        String userId, feedId, sceneId, title, subtitle, cardNumber, avatarId, backgroundId;
        int sex;
        final Map<String, String> values = new LinkedHashMap<>();
    }

    private final ContactRelations contacts;
    private final CardScores scores;
    private final HefeiAccounts accounts;
    private final Map<String, Scene> scenes = new LinkedHashMap<>();
    private final Map<String, Card> cards = new LinkedHashMap<>();
    private int nextScene = 1;
    private int nextCard = 1;

    public SceneCards(ContactRelations contacts, CardScores scores, HefeiAccounts accounts) {
        this.contacts = contacts;
        this.scores = scores;
        this.accounts = accounts;
        addScene("个人", "/watermark/personal.png", "1", "school", "学校");
        addScene("职场", "/watermark/work.png", "1", "company", "公司");
        addScene("市民", "/watermark/citizen.png", "1", "district", "所在区");
    }

    void registerOn(StandInServer server) {
        server.addEndpoint("/user/getListScene", this::listScenes);
        server.addEndpoint("/user/getSceneInfo", this::sceneInfo);
        server.addEndpoint("/user/getListCardNew", this::card);
        server.addEndpoint("/user/getVCardInfo", this::vCardInfo);
        server.addEndpoint("/user/getPercentInfo", this::percentInfo);
        server.addEndpoint("/user/createCard", this::createCard);
        server.addEndpoint("/user/searchCard", this::searchCard);
    }

    /**
     * Adds a scene (status "1" in use) whose cards have a birthday, interest tags, an "about me"
     * and one plain field; returns its sceneId.
     */
    public synchronized String addScene(String name, String watermark, String status, String fieldId, String fieldName) {
        Scene scene = new Scene();
        scene.sceneId = "s" + nextScene++;
        scene.name = name;
        scene.watermark = watermark;
        scene.status = status;
        scene.fields.add(new String[]{"birthday", "生日", TYPE_BIRTHDAY});
        scene.fields.add(new String[]{"tags", "兴趣标签", TYPE_TAGS});
        scene.fields.add(new String[]{"about", "聊聊自己", TYPE_ABOUT});
        scene.fields.add(new String[]{fieldId, fieldName, TYPE_PLAIN});
        scenes.put(scene.sceneId, scene);
        return scene.sceneId;
    }

    /** Makes a card for a user in a scene (sex 1 female) with these vCard values; returns its feedId. */
    public synchronized String addCard(String userId, String sceneId, String title, int sex, Map<String, String> values) {
        Card card = new Card();
        int n = nextCard++;
        card.userId = userId;
        card.feedId = "c_" + (1000 + n);
        card.sceneId = sceneId;
        card.title = title;
        card.subtitle = scenes.containsKey(sceneId) ? scenes.get(sceneId).name : "";
        card.cardNumber = String.valueOf(100000 + n);
        card.sex = sex;
        if (values != null) {
            card.values.putAll(values);
        }
        cards.put(card.feedId, card);
        contacts.addCard(userId, card.feedId, title, "1");
        return card.feedId;
    }

    /** Makes the card of an organisation feed that no user's scene holds (a government unit's). */
    public synchronized void addOrgCard(String feedId, String title, String subtitle) {
        Card card = new Card();
        card.userId = "";
        card.sceneId = "";
        card.cardNumber = "";
        card.feedId = feedId;
        card.title = title;
        card.subtitle = subtitle;
        cards.put(feedId, card);
    }

    /** Renames a card (as an edit elsewhere would). */
    public synchronized void setTitle(String feedId, String title) {
        cards.get(feedId).title = title;
    }

    /** Sets a card's avatar URL (as an upload elsewhere would). */
    public synchronized void setAvatar(String feedId, String avatarId) {
        cards.get(feedId).avatarId = avatarId;
        contacts.setAvatar(feedId, avatarId);
    }

    private static String required(StandInServer.Request request, String name) throws StandInServer.Failure {
        String value = request.field(name);
        if (value == null || value.trim().isEmpty()) {
            throw new StandInServer.Failure(CODE_BAD_REQUEST, "缺少参数" + name);
        }
        return value;
    }

    private Scene scene(String sceneId) throws StandInServer.Failure {
        Scene scene = scenes.get(sceneId);
        if (scene == null) {
            throw new StandInServer.Failure(CODE_NO_SUCH_SCENE, "场景不存在");
        }
        return scene;
    }

    private static JsonObject json(Scene scene) {
        JsonObject o = new JsonObject();
        o.addProperty("sceneId", scene.sceneId);
        o.addProperty("sceneName", scene.name);
        o.addProperty("sceneWatermark", scene.watermark);
        o.addProperty("status", scene.status);
        return o;
    }

    private static JsonObject json(Card card) {
        JsonObject o = new JsonObject();
        o.addProperty("feedId", card.feedId);
        o.addProperty("title", card.title);
        o.addProperty("subtitle", card.subtitle);
        o.addProperty("cardNumber", card.cardNumber);
        o.addProperty("avatarId", card.avatarId);
        o.addProperty("backgroundId", card.backgroundId);
        o.addProperty("sceneId", card.sceneId);
        o.addProperty("sex", card.sex);
        JsonObject values = new JsonObject();
        for (Map.Entry<String, String> e : card.values.entrySet()) {
            values.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("vCardValueList", values.toString());
        o.add("customFieldList", new JsonArray());
        return o;
    }

    synchronized JsonElement searchCard(StandInServer.Request request) throws StandInServer.Failure {
        String keyword = required(request, "keyword").trim();
        HefeiAccounts.User owner = accounts.findUser(keyword);
        JsonArray out = new JsonArray();
        for (Card card : cards.values()) {
            if (card.cardNumber.equals(keyword) || (owner != null && owner.mobile.equals(keyword)
                    && owner.userId.equals(card.userId))) {
                out.add(json(card));
            }
        }
        return out;
    }

    /** The scenes in use. */
    synchronized JsonElement listScenes(StandInServer.Request request) throws StandInServer.Failure {
        required(request, "userId");
        JsonArray out = new JsonArray();
        for (Scene scene : scenes.values()) {
            if ("1".equals(scene.status)) {
                out.add(json(scene));
            }
        }
        return out;
    }

    synchronized JsonElement sceneInfo(StandInServer.Request request) throws StandInServer.Failure {
        return json(scene(required(request, "sceneId")));
    }

    synchronized JsonElement card(StandInServer.Request request) throws StandInServer.Failure {
        Card card = cards.get(required(request, "feedId"));
        if (card == null) {
            throw new StandInServer.Failure(CODE_NO_SUCH_CARD, "名片不存在");
        }
        return json(card);
    }

    /**
     * The scene's fields with the card's values (JSON fieldId to value); type "1" leaves out the
     * fields without a value.
     */
    synchronized JsonElement vCardInfo(StandInServer.Request request) throws StandInServer.Failure {
        Scene scene = scene(required(request, "sceneId"));
        String text = request.field("vCardValueList");
        JsonObject values;
        try {
            values = text == null || text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new StandInServer.Failure(CODE_BAD_REQUEST, "vCardValueList不是JSON");
        }
        boolean onlyFilled = "1".equals(request.field("type"));
        JsonArray out = new JsonArray();
        for (String[] field : scene.fields) {
            String value = values.has(field[0]) && !values.get(field[0]).isJsonNull() ? values.get(field[0]).getAsString() : "";
            if (onlyFilled && value.isEmpty()) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("userType", field[2]);
            o.addProperty("fieldName", field[1]);
            o.addProperty("fieldValue", value);
            out.add(o);
        }
        return out;
    }

    /** The card's level and how far its score is into that level's band, e.g. "25%". */
    JsonElement percentInfo(StandInServer.Request request) throws StandInServer.Failure {
        int total = scores.totalScore(required(request, "userId"), required(request, "feedId"));
        int[] starts = CardScores.LEVEL_STARTS;
        int level = 1;
        while (level < starts.length && total >= starts[level]) {
            level++;
        }
        int percent = level < starts.length
                ? (total - starts[level - 1]) * 100 / (starts[level] - starts[level - 1]) : 100;
        JsonObject data = new JsonObject();
        data.addProperty("level", String.valueOf(level));
        data.addProperty("percentVal", percent + "%");
        return data;
    }

    /** Creates the user's card in a scene in use; a user has one card per scene. */
    synchronized JsonElement createCard(StandInServer.Request request) throws StandInServer.Failure {
        String userId = required(request, "userId");
        String title = required(request, "title").trim();
        Scene scene = scene(required(request, "sceneId"));
        if (!"1".equals(scene.status)) {
            throw new StandInServer.Failure(CODE_NO_SUCH_SCENE, "场景已停用");
        }
        for (Card card : cards.values()) {
            if (card.userId.equals(userId) && card.sceneId.equals(scene.sceneId)) {
                throw new StandInServer.Failure(CODE_SCENE_HAS_CARD, "该场景下已有名片");
            }
        }
        String birthday = request.field("birthday");
        Map<String, String> values = new LinkedHashMap<>();
        if (birthday != null && !birthday.isEmpty()) {
            if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw new StandInServer.Failure(CODE_BAD_REQUEST, "生日格式应为yyyy-MM-dd");
            }
            values.put("birthday", birthday);
        }
        int sex = "1".equals(request.field("sex")) ? 1 : 0;
        return json(cards.get(addCard(userId, scene.sceneId, title, sex, values)));
    }
}
