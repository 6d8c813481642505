/*
 * Keeps the local record of group chats and their members, and talks to the group server about
 * them. Reads and writes go straight to ChatDBManager. Server calls post JSON bodies through
 * ToonServiceRxWrapper and return Observables; the calls that change membership or the name also
 * update the store in doOnNext, but only when the reply's meta code is 0. The methods that work on
 * the store by chat id turn it into a numeric group id with groupId, which gives -1 for anything
 * unusable, and they treat a negative id as no group. No state is kept in fields, so every call
 * reads the store again.
 */
package com.syvero.toon.message.chat.model;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.chat.ChatDBManager;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.bean.FullTextSearchGroupInfoBean;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.JsonConversionUtil;
import com.syvero.toon.message.chat.bean.ChatCreateGroupMemberBean;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatList;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;
import com.syvero.toon.message.chat.contract.ChatGroupMemberContract;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Group chats and their members: the chat store (FromDB, and the full-search lists, which read the
 * same store) and the group server (Observables).
 */
public class ChatGroupMemberModel implements ChatGroupMemberContract.Model {

    /** The group server's domain. */
    public static final String DOMAIN = "api.groupchat.example";

    /**
     * The stored group of the chat id (with or without the group prefix), or null.
     */
    @Override
    public TNPFeedGroupChat getGroupChatInfoFromDB(String chatId) {
        // Example: if rebuildChatId yields "1024", the stored group 1024 is read. A non-numeric or
        // empty result gives -1 and returns null without touching the store.
        long id = groupId(chatId);
        return id < 0 ? null : ChatDBManager.getGroupChatInfo(id);
    }

    /**
     * Whether the feed is a member of the group chatId (with or without the group prefix).
     * The callers pass the feed first (ChatModel, MessageSender).
     */
    @Override
    public boolean isChatGroupMember(String feedId, String chatId) {
        long id = groupId(chatId);
        // A bad chat id or an empty feed gives false before any store read.
        if (id < 0 || TextUtils.isEmpty(feedId)) {
            return false;
        }
        // Membership is found by a linear scan of the stored members, comparing feed ids. A null
        // list counts as no members.
        List<TNPFeedGroupChatMember> members = ChatDBManager.getGroupChatMembers(id);
        if (members != null) {
            for (TNPFeedGroupChatMember member : members) {
                if (feedId.equals(member.getFeedId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The own feed the user is in the group with; null when the group is not stored.
     */
    @Override
    public String getMyFeedIdByChatId(String chatId) {
        // Reads through getGroupChatInfoFromDB, so the same chat-id rules apply here.
        TNPFeedGroupChat group = getGroupChatInfoFromDB(chatId);
        return group == null ? null : group.getMyFeedId();
    }

    /**
     * The ids of the groups the feed is a member of.
     */
    @Override
    public List<String> getChatGroupIdsByMemberIdFromDB(String feedId) {
        List<String> ids = new ArrayList<>();
        // Each member row of the feed yields its group id as a string. Duplicates are skipped, so
        // the list keeps first-seen order and holds each group once.
        List<TNPFeedGroupChatMember> members = ChatDBManager.getGroupMembersWithFeedId(feedId);
        if (members != null) {
            for (TNPFeedGroupChatMember member : members) {
                String id = String.valueOf(member.getGroupChatId());
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /**
     * Removes the group with its members, its messages and its session.
     */
    @Override
    public void deleteGroupByChatId(String chatId) {
        long id = groupId(chatId);
        if (id < 0) {
            return;
        }
        // The group is read before its description is deleted because its own feed id is needed
        // afterwards to build the session key.
        TNPFeedGroupChat group = ChatDBManager.getGroupChatInfo(id);
        List<TNPFeedGroupChatMember> members = ChatDBManager.getGroupChatMembers(id);
        if (members != null) {
            // Members are removed one at a time by feed id.
            for (TNPFeedGroupChatMember member : members) {
                ChatDBManager.deleteGroupMember(id, member.getFeedId());
            }
        }
        ChatDBManager.deleteGroupChatDes(id);
        // The session id combines the own feed (null when the group was not stored) with the
        // rebuilt group id. Messages are cleared before the session itself is deleted.
        String sessionId = com.solvotec.tnim.util.ChatUtil.getSession(53,
                group == null ? null : group.getMyFeedId(), MsgUtils.rebuildId(53, String.valueOf(id)));
        ChatDBManager.clearMessages(sessionId);
        ChatDBManager.deleteSession(sessionId);
    }

    @Override
    public List<TNPFeedGroupChatMember> getChatGroupMembersFromDB(String chatId) {
        long id = groupId(chatId);
        // Never null. An invalid id or a missing list gives a new empty list, which the loops in
        // this class rely on.
        List<TNPFeedGroupChatMember> members = id < 0 ? null : ChatDBManager.getGroupChatMembers(id);
        return members == null ? new ArrayList<TNPFeedGroupChatMember>() : members;
    }

    /**
     * Fetches the members from the server and makes the stored ones match them.
     */
    @Override
    public Observable<List<TNPFeedGroupChatMember>> updateChatGroupMembers(final String chatId) {
        return getChatGroupMemberByGroupIdFromServer(chatId).map(new Func1<List<TNPFeedGroupChatMember>, List<TNPFeedGroupChatMember>>() {
            @Override
            public List<TNPFeedGroupChatMember> call(List<TNPFeedGroupChatMember> members) {
                // Stored members whose feed id is not in the server list are deleted, and then the
                // server list is written. Example: stored A, B, C and server A, C, D leave A, C, D
                // stored, with B removed.
                List<String> current = new ArrayList<>();
                for (TNPFeedGroupChatMember member : members) {
                    current.add(member.getFeedId());
                }
                for (TNPFeedGroupChatMember stored : getChatGroupMembersFromDB(chatId)) {
                    if (!current.contains(stored.getFeedId())) {
                        ChatDBManager.deleteGroupMember(stored.getGroupChatId(), stored.getFeedId());
                    }
                }
                updateGroupChatMembers(members);
                return members;
            }
        });
    }

    @Override
    public long addFullSearchGroupChatMember(TNPFeedGroupChatMember groupChatMember) {
        // Returns 1 when a non-null member is written and the store reports success, else 0.
        return groupChatMember != null && ChatDBManager.updateGroupChatMembers(Arrays.asList(groupChatMember)) ? 1 : 0;
    }

    @Override
    public void addOrUpdateGroupChat(TNPFeedGroupChat tnpFeedGroupChat) {
        if (tnpFeedGroupChat == null) {
            return;
        }
        // The lookup uses the incoming group's id. If no group is found, the incoming one is
        // inserted as given; if one is found, it is updated.
        TNPFeedGroupChat stored = ChatDBManager.getGroupChatInfo(tnpFeedGroupChat.getGroupChatId());
        if (stored == null) {
            ChatDBManager.addGroupChatDes(tnpFeedGroupChat);
        } else {
            // An empty own feed in the incoming group is filled from the stored one, so server
            // data that lacks it does not erase which feed the user is in.
            if (TextUtils.isEmpty(tnpFeedGroupChat.getMyFeedId())) {
                tnpFeedGroupChat.setMyFeedId(stored.getMyFeedId());
            }
            // The server knows no one's mute: the stored one stays.
            tnpFeedGroupChat.setDisturbStatus(stored.getDisturbStatus());
            ChatDBManager.updateGroupChatDes(tnpFeedGroupChat);
        }
    }

    /**
     * Creates the group on the server with me and the chosen feeds, stores it with its members and
     * answers the stored group (on the main thread).
     */
    @Override
    public void createChatGroup(final String myFeedId, List<TNPFeed> feedList, List<ChatCreateGroupMemberBean> reason,
                                String groupName, final ModelListener<TNPFeedGroupChat> _onResult) {
        // The member list starts with me (titled from my feed, or null if that feed is unknown),
        // then every reason entry as given, then each chosen feed whose id is not already listed.
        // Example: me F1, reason [F2] and feeds [F2, F3] give F1, F2, F3.
        List<Map<String, String>> members = new ArrayList<>();
        TNPFeed me = MessageModel.getInstance().getFeedByFeedId(myFeedId);
        members.add(member(myFeedId, me == null ? null : me.getTitle()));
        if (reason != null) {
            for (ChatCreateGroupMemberBean bean : reason) {
                members.add(member(bean.getFeedId(), bean.getTitle()));
            }
        }
        if (feedList != null) {
            for (TNPFeed feed : feedList) {
                if (!containsFeed(members, feed.getFeedId())) {
                    members.add(member(feed.getFeedId(), feed.getTitle()));
                }
            }
        }
        Map<String, Object> body = new HashMap<>();
        body.put("creatorFeedId", myFeedId);
        body.put("groupName", groupName);
        body.put("members", members);
        // The chain posts the create request, parses the group from the returned data, marks my
        // feed on it and stores it, then fetches and syncs its members from the server and finally
        // emits the stored group. The work runs on the io scheduler, and the listener is called on
        // the main thread.
        post("/groupchat/create", body).map(new Func1<Object, TNPFeedGroupChat>() {
            @Override
            public TNPFeedGroupChat call(Object data) {
                TNPFeedGroupChat group = JsonConversionUtil.fromJson(String.valueOf(data), TNPFeedGroupChat.class);
                group.setMyFeedId(myFeedId);
                addOrUpdateGroupChat(group);
                return group;
            }
        }).flatMap(new Func1<TNPFeedGroupChat, Observable<TNPFeedGroupChat>>() {
            @Override
            public Observable<TNPFeedGroupChat> call(final TNPFeedGroupChat group) {
                // The group is emitted only after the member sync completes, so a failed member
                // fetch reaches the listener's onFail even though the group is already stored.
                return updateChatGroupMembers(String.valueOf(group.getGroupChatId()))
                        .map(new Func1<List<TNPFeedGroupChatMember>, TNPFeedGroupChat>() {
                            @Override
                            public TNPFeedGroupChat call(List<TNPFeedGroupChatMember> members) {
                                return group;
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(listen(_onResult), fail(_onResult));
    }

    @Override
    public Observable<Pair<MetaBean, Object>> addMembersToChatGroup(String chatId, String feedId, String myFeedId,
                                                                    String reasonJson, int joinWay) {
        // Only sends the request; the store is not changed here. The single member is sent with a
        // null title.
        Map<String, Object> body = new HashMap<>();
        body.put("groupChatId", MsgUtils.rebuildChatId(chatId));
        body.put("inviterFeedId", myFeedId);
        body.put("members", Arrays.asList(member(feedId, null)));
        body.put("reason", reasonJson);
        body.put("joinWay", joinWay);
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, "/groupchat/addMembers", body);
    }

    @Override
    public void removeGroupChatMember(String chatId, String feedId) {
        long id = groupId(chatId);
        // An invalid id is ignored.
        if (id >= 0) {
            ChatDBManager.deleteGroupMember(id, feedId);
        }
    }

    @Override
    public List<FullTextSearchGroupInfoBean> getGroupMembersFromDBForFullSearch() {
        // Builds one bean per stored member per group. Each bean carries the group id and own feed
        // from searchBean, plus the member's feed id and title. A group without stored members
        // adds nothing.
        List<FullTextSearchGroupInfoBean> beans = new ArrayList<>();
        for (TNPFeedGroupChat group : allGroups(null)) {
            for (TNPFeedGroupChatMember member : getChatGroupMembersFromDB(String.valueOf(group.getGroupChatId()))) {
                FullTextSearchGroupInfoBean bean = searchBean(group);
                bean.setFeedId(member.getFeedId());
                bean.setTitle(member.getTitle());
                beans.add(bean);
            }
        }
        return beans;
    }

    @Override
    public TNPFeedGroupChatMember getGroupChatMemberByIdFromDB(long groupId, String memberId) {
        // Reads the whole member list and returns the first feed-id match. TextUtils.equals lets a
        // null memberId match a member whose feed id is null.
        for (TNPFeedGroupChatMember member : getChatGroupMembersFromDB(String.valueOf(groupId))) {
            if (TextUtils.equals(memberId, member.getFeedId())) {
                return member;
            }
        }
        return null;
    }

    @Override
    public long addFullSearchGroupChat(TNPFeedGroupChat tnpFeedGroupChat) {
        addOrUpdateGroupChat(tnpFeedGroupChat);
        // Counts 1 for every non-null group, because addOrUpdateGroupChat reports no result; null
        // counts 0.
        return tnpFeedGroupChat == null ? 0 : 1;
    }

    @Override
    public long addFullSearchGroupChatMembers(List<TNPFeedGroupChatMember> chatMemberList) {
        // Returns the list's size when the store reports success, else 0; a null list gives 0.
        return chatMemberList != null && ChatDBManager.updateGroupChatMembers(chatMemberList) ? chatMemberList.size() : 0;
    }

    @Override
    public long addFullSearchGroupChats(List<TNPFeedGroupChat> groupChatList) {
        // Sums the per-group counts, so null entries add 0.
        long count = 0;
        if (groupChatList != null) {
            for (TNPFeedGroupChat group : groupChatList) {
                count += addFullSearchGroupChat(group);
            }
        }
        return count;
    }

    /**
     * Renames the group on the server; the stored group takes the name once the server agrees.
     */
    @Override
    public Observable<Pair<MetaBean, Object>> updateChatGroupName(final String chatId, String myFeedId, final String name) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupChatId", MsgUtils.rebuildChatId(chatId));
        body.put("feedId", myFeedId);
        body.put("groupName", name);
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, "/groupchat/updateName", body)
                .doOnNext(new Action1<Pair<MetaBean, Object>>() {
                    @Override
                    public void call(Pair<MetaBean, Object> reply) {
                        // Runs for each reply. The stored group is renamed only when the reply is
                        // ok and the group is stored; the reply itself passes through unchanged.
                        TNPFeedGroupChat group = getGroupChatInfoFromDB(chatId);
                        if (ok(reply) && group != null) {
                            group.setGroupName(name);
                            ChatDBManager.updateGroupChatDes(group);
                        }
                    }
                });
    }

    @Override
    public Observable<Pair<MetaBean, Object>> removeChatGroupMembers(final List<TNPFeed> removeFeed, final String chatId, String feedId) {
        List<String> feedIds = new ArrayList<>();
        // removeFeed must not be null, because it is iterated here and again when the reply
        // arrives.
        for (TNPFeed feed : removeFeed) {
            feedIds.add(feed.getFeedId());
        }
        Map<String, Object> body = new HashMap<>();
        body.put("groupChatId", MsgUtils.rebuildChatId(chatId));
        body.put("operatorFeedId", feedId);
        body.put("feedIds", feedIds);
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, "/groupchat/removeMembers", body)
                .doOnNext(new Action1<Pair<MetaBean, Object>>() {
                    @Override
                    public void call(Pair<MetaBean, Object> reply) {
                        // Stored members are removed one at a time, only after an ok reply, so a
                        // refused request leaves the store as it was.
                        if (ok(reply)) {
                            for (TNPFeed feed : removeFeed) {
                                removeGroupChatMember(chatId, feed.getFeedId());
                            }
                        }
                    }
                });
    }

    @Override
    public void deleteFullSearchGroupChatById(String... groupIds) {
        for (String groupId : groupIds) {
            long id = groupId(groupId);
            if (id >= 0) {
                // Only the group description is deleted, unlike deleteGroupByChatId, which also
                // clears members, messages and the session.
                ChatDBManager.deleteGroupChatDes(id);
            }
        }
    }

    /**
     * Drops the member memberId and the members of the given users from the group.
     */
    @Override
    public void deleteFullSearchGroupChatMemberById(String groupId, String memberId, String... userIds) {
        List<String> users = Arrays.asList(userIds);
        for (TNPFeedGroupChatMember member : getChatGroupMembersFromDB(groupId)) {
            // A member is dropped when its feed id equals memberId or its user id is one of
            // userIds. Example: memberId F2 and userIds [U7] drop F2 and every member belonging to
            // user U7.
            if (TextUtils.equals(memberId, member.getFeedId()) || users.contains(member.getUserId())) {
                ChatDBManager.deleteGroupMember(member.getGroupChatId(), member.getFeedId());
            }
        }
    }

    /**
     * Leaves the group on the server (the member feedId, or else myFeedId); once the server agrees
     * the group goes from the store with its messages.
     */
    @Override
    public Observable<Pair<MetaBean, Object>> quitChatGroup(final String chatId, String feedId, String myFeedId) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupChatId", MsgUtils.rebuildChatId(chatId));
        body.put("feedId", TextUtils.isEmpty(feedId) ? myFeedId : feedId);
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, "/groupchat/quit", body)
                .doOnNext(new Action1<Pair<MetaBean, Object>>() {
                    @Override
                    public void call(Pair<MetaBean, Object> reply) {
                        // Only an ok reply deletes the group locally, and deleteGroupByChatId also
                        // removes its members, messages and session.
                        if (ok(reply)) {
                            deleteGroupByChatId(chatId);
                        }
                    }
                });
    }

    @Override
    public void getChatGroupDesByIdFromServer(String chatId, ModelListener<TNPFeedGroupChat> _onResult) {
        // Subscribes here without setting a scheduler, unlike createChatGroup, so the listener
        // runs on whatever thread the Observable emits on.
        getChatGroupDesByIdFromServer(chatId).subscribe(listen(_onResult), fail(_onResult));
    }

    /**
     * The group from the server, stored (keeping the stored own feed).
     */
    @Override
    public Observable<TNPFeedGroupChat> getChatGroupDesByIdFromServer(String chatId) {
        // The single id is rebuilt here before calling the list request, which sends its ids as
        // given.
        return getChatGroupDesByIdsFromServer(Arrays.asList(MsgUtils.rebuildChatId(chatId)))
                .flatMap(new Func1<TNPFeedGroupChatList, Observable<TNPFeedGroupChat>>() {
                    @Override
                    public Observable<TNPFeedGroupChat> call(TNPFeedGroupChatList groups) {
                        // A null or empty reply list becomes an error Observable with "no such
                        // group". Otherwise only the first group is stored and emitted.
                        if (groups == null || groups.getList() == null || groups.getList().isEmpty()) {
                            return Observable.error(new IllegalStateException("no such group"));
                        }
                        TNPFeedGroupChat group = groups.getList().get(0);
                        addOrUpdateGroupChat(group);
                        return Observable.just(group);
                    }
                });
    }

    /**
     * Adds the feeds to the group on the server (invited by feedId); they are stored as members
     * once the server agrees.
     */
    @Override
    public Observable<Pair<MetaBean, Object>> addChatGroupMembers(final List<TNPFeed> addFeed, final String chatId, String feedId) {
        // addFeed must not be null. Each feed is sent with its id and its title.
        List<Map<String, String>> members = new ArrayList<>();
        for (TNPFeed feed : addFeed) {
            members.add(member(feed.getFeedId(), feed.getTitle()));
        }
        Map<String, Object> body = new HashMap<>();
        body.put("groupChatId", MsgUtils.rebuildChatId(chatId));
        body.put("inviterFeedId", feedId);
        body.put("members", members);
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, "/groupchat/addMembers", body)
                .doOnNext(new Action1<Pair<MetaBean, Object>>() {
                    @Override
                    public void call(Pair<MetaBean, Object> reply) {
                        // The group id is parsed when the reply arrives. With an ok reply and a
                        // valid id, a member row is built for each added feed from its feed id,
                        // user id, title and avatar, and the rows are written in one batch.
                        long id = groupId(chatId);
                        if (ok(reply) && id >= 0) {
                            List<TNPFeedGroupChatMember> added = new ArrayList<>();
                            for (TNPFeed feed : addFeed) {
                                TNPFeedGroupChatMember member = new TNPFeedGroupChatMember();
                                member.setGroupChatId(id);
                                member.setFeedId(feed.getFeedId());
                                member.setUserId(feed.getUserId());
                                member.setTitle(feed.getTitle());
                                member.setAvatarId(feed.getAvatarId());
                                added.add(member);
                            }
                            updateGroupChatMembers(added);
                        }
                    }
                });
    }

    /**
     * The stored groups of my feed. The store keeps only groups one belongs to, so the status
     * filter has nothing to tell apart.
     */
    @Override
    public List<TNPFeedGroupChat> getChatGroupByFeedIdFromDB(String myFeedId, int... status) {
        return allGroups(myFeedId);
    }

    @Override
    public int getGroupChatMemberCount(String chatId) {
        long id = groupId(chatId);
        // Returns 0 for an invalid id, without reading the store.
        return id < 0 ? 0 : ChatDBManager.getGroupChatMemberCount(id);
    }

    @Override
    public Observable<List<TNPFeedGroupChatMember>> updateChatGroupMemberBySync(List<TNPFeedGroupChatMember> tnpFeedGroupChatMemberList) {
        // The store write happens at call time, before anyone subscribes; the returned Observable
        // only re-emits the same list.
        updateGroupChatMembers(tnpFeedGroupChatMemberList);
        return Observable.just(tnpFeedGroupChatMemberList);
    }

    @Override
    public long getGroupDesCountByFeedIdFromDB(String myFeedId, int... statuses) {
        // Counts by loading the full list of groups for myFeedId.
        return getChatGroupByFeedIdFromDB(myFeedId, statuses).size();
    }

    @Override
    public void updateGroupChatMembers(List<TNPFeedGroupChatMember> groupChatMemberList) {
        // Null and empty lists never reach the store.
        if (groupChatMemberList != null && !groupChatMemberList.isEmpty()) {
            ChatDBManager.updateGroupChatMembers(groupChatMemberList);
        }
    }

    @Override
    public List<FullTextSearchGroupInfoBean> getGroupDesFromDBForFullSearch() {
        List<FullTextSearchGroupInfoBean> beans = new ArrayList<>();
        // Builds one bean per stored group, titled with the group name.
        for (TNPFeedGroupChat group : allGroups(null)) {
            FullTextSearchGroupInfoBean bean = searchBean(group);
            bean.setTitle(group.getGroupName());
            beans.add(bean);
        }
        return beans;
    }

    @Override
    public List<TNPFeedGroupChat> searchChatGroupFromDB(String keyword) {
        List<TNPFeedGroupChat> found = new ArrayList<>();
        for (TNPFeedGroupChat group : allGroups(null)) {
            // A case-sensitive substring match, done in memory over every stored group. An empty
            // keyword finds nothing, and a group without a name is skipped.
            if (!TextUtils.isEmpty(keyword) && group.getGroupName() != null && group.getGroupName().contains(keyword)) {
                found.add(group);
            }
        }
        return found;
    }

    @Override
    public Observable<TNPFeedGroupChatList> getChatGroupDesByIdsFromServer(List<String> chatIds) {
        Map<String, Object> body = new HashMap<>();
        // The ids are sent as given; the single-id wrapper rebuilds its id before calling here.
        body.put("groupChatIds", chatIds);
        return post("/groupchat/getGroups", body).map(new Func1<Object, TNPFeedGroupChatList>() {
            @Override
            public TNPFeedGroupChatList call(Object data) {
                // The emitted data is turned into a string with String.valueOf and parsed as JSON.
                return JsonConversionUtil.fromJson(String.valueOf(data), TNPFeedGroupChatList.class);
            }
        });
    }

    @Override
    public Observable<List<TNPFeedGroupChatMember>> getChatGroupMemberByGroupIdFromServer(String chatId) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupChatId", MsgUtils.rebuildChatId(chatId));
        return post("/groupchat/members", body).map(new Func1<Object, List<TNPFeedGroupChatMember>>() {
            @Override
            public List<TNPFeedGroupChatMember> call(Object data) {
                // Parsed the same way, but as a JSON list of members.
                return JsonConversionUtil.fromJsonList(String.valueOf(data), TNPFeedGroupChatMember.class);
            }
        });
    }

    private Observable<Object> post(String path, Object body) {
        // Each reply is handed to TrendsModelUtil.toObservable, and the Object it emits is what
        // the callers parse. The methods that return the raw reply call addPostJsonRequest
        // directly instead.
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, path, body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Pair<MetaBean, Object> reply) {
                        return TrendsModelUtil.toObservable(reply);
                    }
                });
    }

    static boolean ok(Pair<MetaBean, Object> reply) {
        // A reply is ok only when its meta is non-null and its code is 0; a null reply or null
        // meta counts as a failure.
        return reply != null && reply.first != null && reply.first.getCode() == 0;
    }

    private static List<TNPFeedGroupChat> allGroups(String myFeedId) {
        List<TNPFeedGroupChat> groups = ChatDBManager.getGroupInfos(myFeedId);
        // Never null, so the search and full-search loops can iterate over the result directly.
        return groups == null ? new ArrayList<TNPFeedGroupChat>() : groups;
    }

    private static FullTextSearchGroupInfoBean searchBean(TNPFeedGroupChat group) {
        FullTextSearchGroupInfoBean bean = new FullTextSearchGroupInfoBean();
        bean.setGroupChatId(String.valueOf(group.getGroupChatId()));
        bean.setMyFeedId(group.getMyFeedId());
        return bean;
    }

    private static Map<String, String> member(String feedId, String title) {
        // A HashMap, so a null feed id or title is stored as a null value.
        Map<String, String> member = new HashMap<>();
        member.put("feedId", feedId);
        member.put("title", title);
        return member;
    }

    private static boolean containsFeed(List<Map<String, String>> members, String feedId) {
        for (Map<String, String> member : members) {
            // TextUtils.equals lets a null id match an entry whose feed id is null.
            if (TextUtils.equals(feedId, member.get("feedId"))) {
                return true;
            }
        }
        return false;
    }

    private static <T> Action1<T> listen(final ModelListener<T> listener) {
        return new Action1<T>() {
            @Override
            public void call(T data) {
                // With a null listener, the result is dropped.
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }
        };
    }

    private static Action1<Throwable> fail(final ModelListener<?> listener) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                if (listener != null) {
                    // An RxError gives its errorCode; any other throwable is reported with -1 and
                    // its message.
                    int code = e instanceof com.syvero.toon.common.exception.RxError ? ((com.syvero.toon.common.exception.RxError) e).errorCode : -1;
                    listener.onFail(code, e.getMessage());
                }
            }
        };
    }

    private static long groupId(String chatId) {
        // Example: a rebuilt "1024" parses to 1024, while "" or "abc" give -1. A rebuilt negative
        // number also parses, and the callers' < 0 tests then treat it as invalid.
        String id = MsgUtils.rebuildChatId(chatId);
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
