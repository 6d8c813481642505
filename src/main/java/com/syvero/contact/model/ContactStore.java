package com.syvero.contact.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvotec.logger.log.ToonLog;
import com.syvero.contact.bean.FriendUnConfirmFeed;
import com.syvero.db.dao.ToonDB;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.relationship.config.RelationshipConfig;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's cards, friends and new-friend requests, kept in the user's database
 * (ToonDB) and filled from the card and contact servers: once per user and process on first use,
 * and again on sync().
 */
public class ContactStore {

    private static final String TAG = "ContactStore";
    /** The domain of the card and contact servers. */
    public static final String DOMAIN = "api.contact.example";

    private static String sSyncedUserId;
    private static volatile ContactStore instance;

    public static ContactStore getInstance() {
        if (instance == null) {
            synchronized (ContactStore.class) {
                if (instance == null) {
                    instance = new ContactStore();
                }
            }
        }
        return instance;
    }

    private ContactStore() {
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = ToonDB.getDatabase();
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS contact_card (feed_id TEXT PRIMARY KEY, title TEXT,"
                    + " subtitle TEXT, avatar_id TEXT, card_type TEXT, user_id TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS contact_friend (my_feed_id TEXT, feed_id TEXT, title TEXT,"
                    + " remark_name TEXT, subtitle TEXT, avatar_id TEXT, tag TEXT, access_times INTEGER DEFAULT 0, user_id TEXT,"
                    + " PRIMARY KEY (my_feed_id, feed_id))");
            db.execSQL("CREATE TABLE IF NOT EXISTS contact_new_friend (my_feed_id TEXT, feed_id TEXT, title TEXT,"
                    + " status TEXT, is_read INTEGER, PRIMARY KEY (my_feed_id, feed_id))");
        }
        return db;
    }

    /** Syncs from the servers unless this user's data was already loaded in this process. */
    private synchronized SQLiteDatabase readyDb() {
        String userId = SharedPreferencesUtil.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId) && !userId.equals(sSyncedUserId)) {
            sync();
        }
        return db();
    }

    /**
     * Reloads the user's cards, friends and new-friend requests from the servers; the access
     * counts of friends that are still there are kept. False (store unchanged) when a request
     * fails.
     */
    public synchronized boolean sync() {
        String userId = SharedPreferencesUtil.getInstance().getUserId();
        SQLiteDatabase db = db();
        if (db == null || TextUtils.isEmpty(userId)) {
            return false;
        }
        Map<String, String> body = new HashMap<>();
        body.put("userId", userId);
        JsonArray cards, friends, requests;
        try {
            cards = post("/user/getListCard", body).getAsJsonArray();
            friends = post("/contact/getListFriend", body).getAsJsonArray();
            requests = post("/contact/getListNewFriend", body).getAsJsonArray();
        } catch (RuntimeException e) {
            ToonLog.log_e(TAG, "sync failed: " + e);
            return false;
        }
        Map<String, Integer> access = new HashMap<>();
        Cursor c = db.rawQuery("SELECT my_feed_id, feed_id, access_times FROM contact_friend", null);
        try {
            while (c.moveToNext()) {
                access.put(c.getString(0) + "/" + c.getString(1), c.getInt(2));
            }
        } finally {
            c.close();
        }
        db.beginTransaction();
        try {
            db.delete("contact_card", null, null);
            db.delete("contact_friend", null, null);
            db.delete("contact_new_friend", null, null);
            for (JsonElement e : cards) {
                JsonObject o = e.getAsJsonObject();
                ContentValues v = new ContentValues();
                v.put("feed_id", str(o, "feedId"));
                v.put("title", str(o, "title"));
                v.put("subtitle", str(o, "subtitle"));
                v.put("avatar_id", str(o, "avatarId"));
                v.put("card_type", str(o, "cardType"));
                v.put("user_id", str(o, "userId"));
                db.insert("contact_card", null, v);
            }
            for (JsonElement e : friends) {
                JsonObject o = e.getAsJsonObject();
                ContentValues v = new ContentValues();
                v.put("my_feed_id", str(o, "myFeedId"));
                v.put("feed_id", str(o, "feedId"));
                v.put("title", str(o, "title"));
                v.put("remark_name", str(o, "remarkName"));
                v.put("subtitle", str(o, "subtitle"));
                v.put("avatar_id", str(o, "avatarId"));
                v.put("tag", str(o, "tag"));
                v.put("user_id", str(o, "userId"));
                Integer times = access.get(str(o, "myFeedId") + "/" + str(o, "feedId"));
                v.put("access_times", times == null ? 0 : times);
                db.insert("contact_friend", null, v);
            }
            for (JsonElement e : requests) {
                JsonObject o = e.getAsJsonObject();
                ContentValues v = new ContentValues();
                v.put("my_feed_id", str(o, "myFeedId"));
                v.put("feed_id", str(o, "feedId"));
                v.put("title", str(o, "title"));
                v.put("status", str(o, "status"));
                v.put("is_read", o.has("read") && o.get("read").getAsBoolean() ? 1 : 0);
                db.insert("contact_new_friend", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        sSyncedUserId = userId;
        return true;
    }

    /**
     * Reloads my cards of one type ("1" personal, "2" organisation, "3" staff) from the card
     * server, leaving the other types as they are. A failed request throws and keeps the store.
     */
    public synchronized void syncCards(String cardType) {
        String userId = SharedPreferencesUtil.getInstance().getUserId();
        SQLiteDatabase db = db();
        if (db == null || TextUtils.isEmpty(userId)) {
            throw new IllegalStateException("no user");
        }
        Map<String, String> body = new HashMap<>();
        body.put("userId", userId);
        JsonArray cards = post("/user/getListCard", body).getAsJsonArray();
        db.beginTransaction();
        try {
            db.delete("contact_card", "card_type = ?", new String[]{cardType});
            for (JsonElement e : cards) {
                JsonObject o = e.getAsJsonObject();
                if (!cardType.equals(str(o, "cardType"))) {
                    continue;
                }
                ContentValues v = new ContentValues();
                v.put("feed_id", str(o, "feedId"));
                v.put("title", str(o, "title"));
                v.put("subtitle", str(o, "subtitle"));
                v.put("avatar_id", str(o, "avatarId"));
                v.put("card_type", cardType);
                v.put("user_id", str(o, "userId"));
                db.insertWithOnConflict("contact_card", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** POSTs to the contact servers and gives the envelope's data; a non-zero code throws (cause: RxError). */
    static JsonElement post(String path, Object body) {
        Pair<MetaBean, Object> reply = ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, path, body)
                .toBlocking().single();
        MetaBean meta = reply.first;
        if (meta == null || meta.getCode() != 0) {
            throw new RuntimeException(RxError.create(RxError.TYPE_SERVER, meta == null ? -1 : meta.getCode(),
                    meta == null ? "no meta" : meta.getMessage()));
        }
        return JsonParser.parseString(String.valueOf(reply.second));
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    /** My cards; with includeStaff false, staff cards (type "3") are left out. */
    public List<TNPFeed> getMyCards(boolean includeStaff) {
        List<TNPFeed> list = new ArrayList<>();
        SQLiteDatabase db = readyDb();
        if (db == null) {
            return list;
        }
        Cursor c = db.rawQuery("SELECT feed_id, title, subtitle, avatar_id, user_id FROM contact_card"
                + " WHERE ? OR card_type <> '3' ORDER BY rowid", new String[]{includeStaff ? "1" : "0"});
        try {
            while (c.moveToNext()) {
                TNPFeed feed = new TNPFeed();
                feed.setFeedId(c.getString(0));
                feed.setTitle(c.getString(1));
                feed.setSubtitle(c.getString(2));
                feed.setAvatarId(c.getString(3));
                feed.setUserId(c.getString(4));
                list.add(feed);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The card type of one of my cards ("1" personal, "2" organisation, "3" staff); "" if unknown. */
    public String getCardType(String feedId) {
        SQLiteDatabase db = readyDb();
        if (db == null || TextUtils.isEmpty(feedId)) {
            return "";
        }
        Cursor c = db.rawQuery("SELECT card_type FROM contact_card WHERE feed_id = ?", new String[]{feedId});
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    /** True if I have a card of one of the types; with no types, any card. */
    public boolean hasCardOfTypes(String... types) {
        SQLiteDatabase db = readyDb();
        if (db == null) {
            return false;
        }
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM contact_card");
        if (types != null && types.length > 0) {
            sql.append(" WHERE card_type IN (");
            for (int i = 0; i < types.length; i++) {
                sql.append(i == 0 ? "?" : ",?");
            }
            sql.append(")");
        }
        Cursor c = db.rawQuery(sql.toString(), types != null && types.length > 0 ? types : null);
        try {
            return c.moveToFirst() && c.getLong(0) > 0;
        } finally {
            c.close();
        }
    }

    /** The unread new-friend requests of one card, or of all my cards for "". */
    public List<FriendUnConfirmFeed> getUnReadNewFriends(String myFeedId) {
        List<FriendUnConfirmFeed> list = new ArrayList<>();
        SQLiteDatabase db = readyDb();
        if (db == null) {
            return list;
        }
        Cursor c = db.rawQuery("SELECT my_feed_id, feed_id, title, status FROM contact_new_friend"
                + " WHERE is_read = 0 AND (? = '' OR my_feed_id = ?)", new String[]{nn(myFeedId), nn(myFeedId)});
        try {
            while (c.moveToNext()) {
                FriendUnConfirmFeed feed = new FriendUnConfirmFeed();
                feed.setMyFeedId(c.getString(0));
                feed.setFeedId(c.getString(1));
                feed.setTitle(c.getString(2));
                feed.setStatus(c.getString(3));
                list.add(feed);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The unconfirmed new-friend requests (read or not) of one card, or of all my cards for "". */
    public List<FriendUnConfirmFeed> getNewFriends(String myFeedId) {
        List<FriendUnConfirmFeed> list = new ArrayList<>();
        SQLiteDatabase db = readyDb();
        if (db == null) {
            return list;
        }
        Cursor c = db.rawQuery("SELECT my_feed_id, feed_id, title, status FROM contact_new_friend"
                + " WHERE status = ? AND (? = '' OR my_feed_id = ?) ORDER BY rowid",
                new String[]{RelationshipConfig.NEW_FRIEND_INFO_STATUS_UNCONFIRM, nn(myFeedId), nn(myFeedId)});
        try {
            while (c.moveToNext()) {
                FriendUnConfirmFeed feed = new FriendUnConfirmFeed();
                feed.setMyFeedId(c.getString(0));
                feed.setFeedId(c.getString(1));
                feed.setTitle(c.getString(2));
                feed.setStatus(c.getString(3));
                list.add(feed);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Marks the new-friend requests of one card (all my cards for "") read, on the contact server
     * and here. A failed request throws (cause: RxError) and keeps the store.
     */
    public synchronized void readNewFriends(String myFeedId) {
        Map<String, String> body = new HashMap<>();
        body.put("userId", SharedPreferencesUtil.getInstance().getUserId());
        body.put("myFeedId", nn(myFeedId));
        post("/contact/readNewFriend", body);
        SQLiteDatabase db = readyDb();
        if (db != null) {
            db.execSQL("UPDATE contact_new_friend SET is_read = 1 WHERE ? = '' OR my_feed_id = ?",
                    new Object[]{nn(myFeedId), nn(myFeedId)});
        }
    }

    /**
     * Accepts the request of feedId to my card myFeedId: the contact server makes the two cards
     * friends, and the store is reloaded. A failed request throws (cause: RxError).
     */
    public synchronized void acceptNewFriend(String myFeedId, String feedId) {
        Map<String, String> body = new HashMap<>();
        body.put("myFeedId", myFeedId);
        body.put("feedId", feedId);
        post("/contact/acceptNewFriend", body);
        if (!sync()) {
            throw new RuntimeException(RxError.create(RxError.TYPE_SERVER, -1, "reload failed"));
        }
    }

    /** The friend feedId of my card myFeedId; null if not a friend. */
    public ContactFeed getContactFeed(String myFeedId, String feedId) {
        List<ContactFeed> list = queryFriends("my_feed_id = ? AND feed_id = ?", new String[]{nn(myFeedId), nn(feedId)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The friends of my card myFeedId; of all my cards when it is empty or "-1". */
    public List<ContactFeed> getFriends(String myFeedId) {
        boolean all = TextUtils.isEmpty(myFeedId) || "-1".equals(myFeedId);
        return queryFriends(all ? "1 = 1" : "my_feed_id = ?", all ? null : new String[]{myFeedId}, null);
    }

    /** The feed known locally: one of my cards, else a friend of one of them; null if unknown. */
    public TNPFeed getFeed(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return null;
        }
        for (TNPFeed card : getMyCards(true)) {
            if (feedId.equals(card.getFeedId())) {
                return card;
            }
        }
        List<ContactFeed> friends = queryFriends("feed_id = ?", new String[]{feedId}, null);
        return friends.isEmpty() ? null : friends.get(0);
    }

    /** The user owning a locally known card (mine or a friend's); "" if unknown. */
    public String getUserId(String feedId) {
        TNPFeed feed = getFeed(feedId);
        return feed == null || feed.getUserId() == null ? "" : feed.getUserId();
    }

    /**
     * The feeds of the ids, in their order: the locally known ones, the others as the card server
     * has them; ids neither knows are left out. A failed request throws (cause: RxError).
     */
    public List<TNPFeed> obtainFeeds(List<String> feedIds) {
        Map<String, TNPFeed> found = new HashMap<>();
        List<String> missing = new ArrayList<>();
        for (String feedId : feedIds) {
            TNPFeed feed = getFeed(feedId);
            if (feed != null) {
                found.put(feedId, feed);
            } else if (!TextUtils.isEmpty(feedId)) {
                missing.add(feedId);
            }
        }
        if (!missing.isEmpty()) {
            Map<String, Object> body = new HashMap<>();
            body.put("feedIdList", missing);
            for (JsonElement e : post("/user/getListFeed", body).getAsJsonArray()) {
                TNPFeed feed = toFeed(e.getAsJsonObject());
                found.put(feed.getFeedId(), feed);
            }
        }
        List<TNPFeed> list = new ArrayList<>();
        for (String feedId : feedIds) {
            if (found.containsKey(feedId)) {
                list.add(found.get(feedId));
            }
        }
        return list;
    }

    /** The colleagues of my staff card: the other cards of its company, from the company server; empty on failure. */
    public List<TNPFeed> getColleagues(String myFeedId) {
        List<TNPFeed> list = new ArrayList<>();
        Map<String, String> body = new HashMap<>();
        body.put("feedId", myFeedId);
        try {
            for (JsonElement e : post("/company/getListColleague", body).getAsJsonArray()) {
                list.add(toFeed(e.getAsJsonObject()));
            }
        } catch (RuntimeException e) {
            ToonLog.log_e(TAG, "colleagues of " + myFeedId + " unknown: " + e);
        }
        return list;
    }

    /**
     * The cards of one type ("2" organisation, "3" staff) in the company of the card, itself
     * included, from the company server, each filled into a new instance of type. A failed request
     * throws (cause: RxError).
     */
    public <T extends TNPFeed> List<T> getCompanyCards(String feedId, String cardType, Class<T> type) {
        Map<String, String> body = new HashMap<>();
        body.put("feedId", feedId);
        body.put("cardType", cardType);
        List<T> list = new ArrayList<>();
        for (JsonElement e : post("/company/getListCard", body).getAsJsonArray()) {
            try {
                list.add(toFeed(e.getAsJsonObject(), type.newInstance()));
            } catch (ReflectiveOperationException ex) {
                throw new IllegalArgumentException(ex);
            }
        }
        return list;
    }

    private static TNPFeed toFeed(JsonObject o) {
        return toFeed(o, new TNPFeed());
    }

    private static <T extends TNPFeed> T toFeed(JsonObject o, T feed) {
        feed.setFeedId(str(o, "feedId"));
        feed.setTitle(str(o, "title"));
        feed.setSubtitle(str(o, "subtitle"));
        feed.setAvatarId(str(o, "avatarId"));
        feed.setUserId(str(o, "userId"));
        return feed;
    }

    /** Friends I have opened, most often first, at most count. */
    public List<TNPFeed> getRecentFriends(int count) {
        return new ArrayList<TNPFeed>(queryFriends("access_times > 0", null,
                "access_times DESC LIMIT " + Math.max(count, 0)));
    }

    /** Counts one more opening of the friend. */
    public void addAccessTimes(String myFeedId, String feedId) {
        SQLiteDatabase db = readyDb();
        if (db != null) {
            db.execSQL("UPDATE contact_friend SET access_times = access_times + 1 WHERE my_feed_id = ? AND feed_id = ?",
                    new Object[]{nn(myFeedId), nn(feedId)});
        }
    }

    /** Drops the friend feedId of my card myFeedId; false if it was not one. */
    public boolean deleteFriend(String myFeedId, String feedId) {
        SQLiteDatabase db = readyDb();
        return db != null && db.delete("contact_friend", "my_feed_id = ? AND feed_id = ?",
                new String[]{nn(myFeedId), nn(feedId)}) > 0;
    }

    /** Forgets the feed: as a friend of any of my cards, and as a card; false if it was not known. */
    public boolean deleteFeed(String feedId) {
        SQLiteDatabase db = readyDb();
        if (db == null) {
            return false;
        }
        String[] args = {nn(feedId)};
        return db.delete("contact_friend", "feed_id = ?", args) + db.delete("contact_card", "feed_id = ?", args) > 0;
    }

    private List<ContactFeed> queryFriends(String where, String[] args, String orderAndLimit) {
        List<ContactFeed> list = new ArrayList<>();
        SQLiteDatabase db = readyDb();
        if (db == null) {
            return list;
        }
        Cursor c = db.rawQuery("SELECT my_feed_id, feed_id, title, remark_name, subtitle, avatar_id, tag, user_id"
                + " FROM contact_friend WHERE " + where + (orderAndLimit == null ? "" : " ORDER BY " + orderAndLimit), args);
        try {
            while (c.moveToNext()) {
                ContactFeed feed = new ContactFeed();
                feed.setMyFeedId(c.getString(0));
                feed.setFeedId(c.getString(1));
                feed.setTitle(c.getString(2));
                feed.setRemarkName(c.getString(3));
                feed.setSubtitle(c.getString(4));
                feed.setAvatarId(c.getString(5));
                feed.setTag(c.getString(6));
                feed.setUserId(c.getString(7));
                list.add(feed);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Whether the company behind the card (-1: any of my cards) has a customer / cooperative list. */
    public boolean hasCompanyList(String feedId, String list) {
        Map<String, String> body = new HashMap<>();
        body.put("feedId", feedId);
        try {
            JsonObject o = post("/company/getRelationList", body).getAsJsonObject();
            return o.has(list) && o.get(list).getAsBoolean();
        } catch (RuntimeException e) {
            ToonLog.log_e(TAG, "company list " + list + " of " + feedId + " unknown: " + e);
            return false;
        }
    }

    /**
     * The relation flags that the card feedId keeps about passiveFeedId for the relation type, as
     * the contact server has them; -1 when it has no record or cannot be asked.
     */
    public int getRelation(String feedId, String passiveFeedId, int type) {
        Map<String, Object> body = new HashMap<>();
        body.put("feedId", feedId);
        body.put("passiveFeedId", passiveFeedId);
        body.put("type", type);
        try {
            JsonObject o = post("/contact/getRelation", body).getAsJsonObject();
            return o.has("status") ? o.get("status").getAsInt() : -1;
        } catch (RuntimeException e) {
            ToonLog.log_e(TAG, "relation " + type + " of " + feedId + " to " + passiveFeedId + " unknown: " + e);
            return -1;
        }
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }
}
