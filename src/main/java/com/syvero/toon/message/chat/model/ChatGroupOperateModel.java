package com.syvero.toon.message.chat.model;

import android.support.v4.util.Pair;

import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.session.CTNSession;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;
import com.syvero.toon.message.chat.contract.ChatGroupOperateContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * The settings of a chat: mute and top of my feed's chat with a talker (a feed, or a group as
 * "gc_" + id) on the server and in the chat store, the group's members and the owner's transfer.
 */
public class ChatGroupOperateModel extends ChatGroupMemberModel implements ChatGroupOperateContract.Model {

    /**
     * The stored members of the group chatId.
     */
    @Override
    public List<TNPFeedGroupChatMember> getChatGroupMembers(String chatId) {
        return getChatGroupMembersFromDB(chatId);
    }

    @Override
    public Observable<Pair<MetaBean, Object>> setDisturbStatus(String ownFeedId, String talker, boolean isCheck) {
        return setting(ownFeedId, talker, "disturbStatus", isCheck ? 1 : 0);
    }

    public Observable<Pair<MetaBean, Object>> setTopStatus(String ownFeedId, String talker, boolean isTop) {
        return setting(ownFeedId, talker, "topStatus", isTop ? 1 : 0);
    }

    /**
     * The owner hands the group to the member newCreatorFeedId.
     */
    public Observable<Pair<MetaBean, Object>> transferChatGroup(String chatId, String myFeedId, String newCreatorFeedId) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupChatId", MsgUtils.rebuildChatId(chatId));
        body.put("feedId", myFeedId);
        body.put("newCreatorFeedId", newCreatorFeedId);
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, "/groupchat/transfer", body);
    }

    /**
     * Sends the setting to the server; once it agrees, the chat's session (made when the chat has
     * none yet) and, for a group's mute, the stored group take it.
     */
    private Observable<Pair<MetaBean, Object>> setting(final String myFeedId, final String talker, final String key,
                                                       final int status) {
        Map<String, Object> body = new HashMap<>();
        body.put("feedId", myFeedId);
        body.put("talker", talker);
        body.put(key, status);
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, "/chat/sessionSetting", body)
                .doOnNext(new Action1<Pair<MetaBean, Object>>() {
                    @Override
                    public void call(Pair<MetaBean, Object> reply) {
                        if (ok(reply)) {
                            store(myFeedId, talker, key, status);
                        }
                    }
                });
    }

    /** Read and written as one, so that two settings changed at once both stay. */
    private synchronized void store(String myFeedId, String talker, String key, int status) {
        int chatType = talker.startsWith(MsgUtils.GROUP_PREFIX) ? 53 : 52;
        String sessionId = ChatUtil.getSession(chatType, myFeedId, talker);
        CTNSession session = ChatDBManager.getSession(sessionId);
        if (session == null) {
            session = new CTNSession();
            session.setSessionId(sessionId);
            session.setMyFeedId(myFeedId);
            session.setTalker(talker);
            session.setType(chatType);
            session.setLastTime(System.currentTimeMillis() / 1000);
        }
        boolean disturb = "disturbStatus".equals(key);
        if (disturb) {
            session.setDisturbStatus(status);
        } else {
            session.setTopStatus(status);
        }
        ChatDBManager.addSession(session);
        TNPFeedGroupChat group = chatType == 53 && disturb ? getGroupChatInfoFromDB(talker) : null;
        if (group != null) {
            group.setDisturbStatus(status);
            ChatDBManager.updateGroupChatDes(group);
        }
    }
}
