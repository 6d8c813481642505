/*
 * Part of the stand-in server (see StandInServer): stands in for the card, contact and company
 * contact servers that the contacts tab reads through its store (com.syvero.contact.model
 * .ContactStore). State: each user's cards, each card's friends, the new-friend requests each card
 * has received (unconfirmed until confirmed, unread until read) and, per card, whether the
 * company has customer and cooperative lists.
 * Endpoints (POST, JSON body):
 *   /user/getListCard {userId}             -> [{feedId, title, subtitle, avatarId, cardType, userId}]
 *   /contact/getListFriend {userId}         -> [{myFeedId, feedId, title, remarkName, subtitle, avatarId, tag,
 *       userId}] (userId: the owner of the friend's card, if it is a known card)
 *   /user/getListFeed {feedIdList: [..]}    -> [{feedId, title, subtitle, avatarId, cardType, userId}] (known cards)
 *   /company/getListColleague {feedId}      -> the other cards of the company of the (staff) card, as above
 *   /contact/getListNewFriend {userId}      -> [{myFeedId, feedId, title, status, read}] (unconfirmed only)
 *   /company/getRelationList {feedId}       -> {customer, cooperative}
 *   /company/getListCard {feedId, cardType} -> the cards of that type in the company of the card, itself included
 *   /contact/getRelation {feedId, passiveFeedId, type} -> {status} (-1: no record); the flags a
 *       card keeps about another card: type 1 blacklist (bit 0), type 2 mute (bit 1)
 *   /contact/readNewFriend {userId, myFeedId} -> {count}: the user's unconfirmed requests (to the
 *       card myFeedId; to all the user's cards when it is empty) become read
 *   /contact/acceptNewFriend {myFeedId, feedId} -> {}: the unconfirmed request of feedId to
 *       myFeedId is confirmed and the two cards become each other's friends
 *   /contact/addFriend {myFeedId, friendFeedId} -> {} ; the card friendFeedId gets an unconfirmed
 *       request from myFeedId (refused: an unknown card, a card of the same user, already friends)
 *   /contact/getRecommendCards {userId}     -> the other users' cards that none of the user's cards
 *       is a friend of or has a request with, as /user/getListCard
 */
package com.syvero.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class ContactRelations {

    public static final int CODE_BAD_REQUEST = 130001;
    public static final int CODE_ALREADY_FRIEND = 130002;
    /** New-friend status as RelationshipConfig names it: "2" unconfirmed. */
    public static final String STATUS_UNCONFIRMED = "2";
    public static final String STATUS_FRIEND = "1";

    private static class Card {
        String userId, feedId, title, subtitle, avatarId, cardType, companyId;
        boolean customer, cooperative;
    }

    private static class Friend {
        String myFeedId, feedId, title, remarkName, subtitle, avatarId, tag;
    }

    private static class Request {
        String myFeedId, feedId, title, status = STATUS_UNCONFIRMED;
        boolean read;
    }

    private final List<Card> cards = new ArrayList<>();
    private final List<Friend> friends = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    /** "feedId/passiveFeedId/type" -> flags. */
    private final java.util.Map<String, Integer> relations = new java.util.HashMap<>();

    public void registerOn(StandInServer server) {
        server.addEndpoint("/user/getListCard", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String userId = required(request, "userId");
                JsonArray out = new JsonArray();
                synchronized (ContactRelations.this) {
                    for (Card card : cards) {
                        if (card.userId.equals(userId)) {
                            out.add(toJson(card));
                        }
                    }
                }
                return out;
            }
        });
        server.addEndpoint("/contact/getListFriend", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String userId = required(request, "userId");
                JsonArray out = new JsonArray();
                synchronized (ContactRelations.this) {
                    for (Friend friend : friends) {
                        if (ownerOf(friend.myFeedId, userId)) {
                            JsonObject o = new JsonObject();
                            o.addProperty("myFeedId", friend.myFeedId);
                            o.addProperty("feedId", friend.feedId);
                            o.addProperty("title", friend.title);
                            o.addProperty("remarkName", friend.remarkName);
                            o.addProperty("subtitle", friend.subtitle);
                            o.addProperty("avatarId", friend.avatarId);
                            o.addProperty("tag", friend.tag);
                            Card card = find(friend.feedId);
                            o.addProperty("userId", card == null ? null : card.userId);
                            out.add(o);
                        }
                    }
                }
                return out;
            }
        });
        server.addEndpoint("/contact/getListNewFriend", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String userId = required(request, "userId");
                JsonArray out = new JsonArray();
                synchronized (ContactRelations.this) {
                    for (Request r : requests) {
                        if (STATUS_UNCONFIRMED.equals(r.status) && ownerOf(r.myFeedId, userId)) {
                            JsonObject o = new JsonObject();
                            o.addProperty("myFeedId", r.myFeedId);
                            o.addProperty("feedId", r.feedId);
                            o.addProperty("title", r.title);
                            o.addProperty("status", r.status);
                            o.addProperty("read", r.read);
                            out.add(o);
                        }
                    }
                }
                return out;
            }
        });
        server.addEndpoint("/contact/getRelation", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String key = required(request, "feedId") + "/" + required(request, "passiveFeedId") + "/"
                        + required(request, "type");
                Integer status;
                synchronized (ContactRelations.this) {
                    status = relations.get(key);
                }
                JsonObject o = new JsonObject();
                o.addProperty("status", status == null ? -1 : status);
                return o;
            }
        });
        server.addEndpoint("/contact/addFriend", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String myFeedId = required(request, "myFeedId");
                String friendFeedId = required(request, "friendFeedId");
                synchronized (ContactRelations.this) {
                    Card mine = find(myFeedId);
                    Card other = find(friendFeedId);
                    if (mine == null || other == null || mine.userId.equals(other.userId)) {
                        throw new StandInServer.Failure(CODE_BAD_REQUEST, "no such card to add");
                    }
                    if (related(myFeedId, friendFeedId, false)) {
                        throw new StandInServer.Failure(CODE_ALREADY_FRIEND, "already friends");
                    }
                    if (!related(myFeedId, friendFeedId, true)) {
                        addFriendRequest(friendFeedId, myFeedId, mine.title);
                    }
                }
                return new JsonObject();
            }
        });
        server.addEndpoint("/contact/getRecommendCards", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String userId = required(request, "userId");
                JsonArray out = new JsonArray();
                synchronized (ContactRelations.this) {
                    for (Card card : cards) {
                        boolean known = card.userId.equals(userId);
                        for (Card mine : cards) {
                            known |= mine.userId.equals(userId) && related(mine.feedId, card.feedId, true);
                        }
                        if (!known) {
                            out.add(toJson(card));
                        }
                    }
                }
                return out;
            }
        });
        server.addEndpoint("/user/getListFeed", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                if (request.body == null || !request.body.has("feedIdList") || !request.body.get("feedIdList").isJsonArray()) {
                    throw new StandInServer.Failure(CODE_BAD_REQUEST, "feedIdList is required");
                }
                JsonArray out = new JsonArray();
                synchronized (ContactRelations.this) {
                    for (JsonElement id : request.body.getAsJsonArray("feedIdList")) {
                        Card card = find(id.getAsString());
                        if (card != null) {
                            out.add(toJson(card));
                        }
                    }
                }
                return out;
            }
        });
        server.addEndpoint("/company/getListColleague", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String feedId = required(request, "feedId");
                JsonArray out = new JsonArray();
                synchronized (ContactRelations.this) {
                    Card mine = find(feedId);
                    if (mine != null && mine.companyId != null) {
                        for (Card card : cards) {
                            if (mine.companyId.equals(card.companyId) && !card.feedId.equals(feedId)) {
                                out.add(toJson(card));
                            }
                        }
                    }
                }
                return out;
            }
        });
        server.addEndpoint("/contact/readNewFriend", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String userId = required(request, "userId");
                String myFeedId = request.field("myFeedId");
                int count = 0;
                synchronized (ContactRelations.this) {
                    for (Request r : requests) {
                        if (STATUS_UNCONFIRMED.equals(r.status) && !r.read && ownerOf(r.myFeedId, userId)
                                && (myFeedId == null || myFeedId.isEmpty() || myFeedId.equals(r.myFeedId))) {
                            r.read = true;
                            count++;
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("count", count);
                return o;
            }
        });
        server.addEndpoint("/contact/acceptNewFriend", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String myFeedId = required(request, "myFeedId");
                String feedId = required(request, "feedId");
                synchronized (ContactRelations.this) {
                    for (Request r : requests) {
                        if (STATUS_UNCONFIRMED.equals(r.status) && r.myFeedId.equals(myFeedId) && r.feedId.equals(feedId)) {
                            r.status = STATUS_FRIEND;
                            Card mine = find(myFeedId);
                            Card theirs = find(feedId);
                            addFriend(myFeedId, feedId, theirs == null ? r.title : theirs.title, "", "");
                            addFriend(feedId, myFeedId, mine == null ? myFeedId : mine.title, "", "");
                            return new JsonObject();
                        }
                    }
                }
                throw new StandInServer.Failure(CODE_BAD_REQUEST, "no unconfirmed request of " + feedId);
            }
        });
        server.addEndpoint("/company/getListCard", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String feedId = required(request, "feedId");
                String cardType = required(request, "cardType");
                JsonArray out = new JsonArray();
                synchronized (ContactRelations.this) {
                    Card mine = find(feedId);
                    for (Card card : cards) {
                        if (mine != null && mine.companyId != null && mine.companyId.equals(card.companyId)
                                && cardType.equals(card.cardType)) {
                            out.add(toJson(card));
                        }
                    }
                }
                return out;
            }
        });
        server.addEndpoint("/company/getRelationList", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String feedId = required(request, "feedId");
                boolean customer = false;
                boolean cooperative = false;
                synchronized (ContactRelations.this) {
                    for (Card card : cards) {
                        // "-1": any card of the company lists of any of the cards counts.
                        if (card.feedId.equals(feedId) || "-1".equals(feedId)) {
                            customer |= card.customer;
                            cooperative |= card.cooperative;
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("customer", customer);
                o.addProperty("cooperative", cooperative);
                return o;
            }
        });
    }

    private static String required(StandInServer.Request request, String name) throws StandInServer.Failure {
        String value = request.field(name);
        if (value == null || value.isEmpty()) {
            throw new StandInServer.Failure(CODE_BAD_REQUEST, name + " is required");
        }
        return value;
    }

    private Card find(String feedId) {
        for (Card card : cards) {
            if (card.feedId.equals(feedId)) {
                return card;
            }
        }
        return null;
    }

    /** The card's title; "" for an unknown card. */
    synchronized String titleOf(String feedId) {
        Card card = find(feedId);
        return card == null ? "" : card.title;
    }

    /** Whether the two cards are friends, or (withRequests) either has asked the other. */
    private boolean related(String feedId, String otherFeedId, boolean withRequests) {
        for (Friend f : friends) {
            if (f.myFeedId.equals(feedId) && f.feedId.equals(otherFeedId)
                    || f.myFeedId.equals(otherFeedId) && f.feedId.equals(feedId)) {
                return true;
            }
        }
        for (Request r : requests) {
            if (withRequests && STATUS_UNCONFIRMED.equals(r.status) && (r.myFeedId.equals(feedId) && r.feedId.equals(otherFeedId)
                    || r.myFeedId.equals(otherFeedId) && r.feedId.equals(feedId))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject toJson(Card card) {
        JsonObject o = new JsonObject();
        o.addProperty("feedId", card.feedId);
        o.addProperty("title", card.title);
        o.addProperty("subtitle", card.subtitle);
        o.addProperty("avatarId", card.avatarId);
        o.addProperty("cardType", card.cardType);
        o.addProperty("userId", card.userId);
        return o;
    }

    private boolean ownerOf(String feedId, String userId) {
        for (Card card : cards) {
            if (card.feedId.equals(feedId) && card.userId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** Gives a user a card; cardType "1" personal, "2" organisation, "3" staff card. */
    public synchronized void addCard(String userId, String feedId, String title, String cardType) {
        Card card = new Card();
        card.userId = userId;
        card.feedId = feedId;
        card.title = title;
        card.subtitle = "";
        card.cardType = cardType;
        cards.add(card);
    }

    /** Sets the avatar URL of a card, on the card and wherever it is a friend (as an upload would). */
    public synchronized void setAvatar(String feedId, String avatarId) {
        Card card = find(feedId);
        if (card != null) {
            card.avatarId = avatarId;
        }
        for (Friend friend : friends) {
            if (friend.feedId.equals(feedId)) {
                friend.avatarId = avatarId;
            }
        }
    }

    /** Sets whether the company behind a (staff) card has customer and cooperative lists. */
    public synchronized void setCompanyLists(String feedId, boolean customer, boolean cooperative) {
        for (Card card : cards) {
            if (card.feedId.equals(feedId)) {
                card.customer = customer;
                card.cooperative = cooperative;
            }
        }
    }

    /** Puts the (staff) card into a company; the company's cards are each other's colleagues. */
    public synchronized void setCompany(String feedId, String companyId) {
        Card card = find(feedId);
        if (card != null) {
            card.companyId = companyId;
        }
    }

    /** Deletes the card; the friendships it was part of end with it. */
    public synchronized void removeCard(String feedId) {
        cards.remove(find(feedId));
        for (java.util.Iterator<Friend> it = friends.iterator(); it.hasNext(); ) {
            Friend friend = it.next();
            if (friend.feedId.equals(feedId) || friend.myFeedId.equals(feedId)) {
                it.remove();
            }
        }
    }

    /** Makes friendFeedId a friend of the card myFeedId. */
    public synchronized void addFriend(String myFeedId, String friendFeedId, String title, String remarkName, String tag) {
        Friend friend = new Friend();
        friend.myFeedId = myFeedId;
        friend.feedId = friendFeedId;
        friend.title = title;
        friend.remarkName = remarkName;
        friend.subtitle = "";
        Card card = find(friendFeedId);
        friend.avatarId = card == null ? null : card.avatarId;
        friend.tag = tag;
        friends.add(friend);
    }

    /** friendFeedId asks the card myFeedId to become friends; unconfirmed and unread. */
    public synchronized void addFriendRequest(String myFeedId, String friendFeedId, String title) {
        Request r = new Request();
        r.myFeedId = myFeedId;
        r.feedId = friendFeedId;
        r.title = title;
        requests.add(r);
    }

    /** Sets the flags the card feedId keeps about passiveFeedId: type 1 blacklist (1 = blocked), type 2 mute (2 = muted). */
    public synchronized void setRelation(String feedId, String passiveFeedId, int type, int flags) {
        relations.put(feedId + "/" + passiveFeedId + "/" + type, flags);
    }
}
