package com.syvero.toon.message.chat.model;

import android.text.TextUtils;

import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.chat.ChatDBManager;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Group chats and their members, from the chat store.
 */
public class ChatGroupMemberModel {

    /**
     * The stored group of the chat id (with or without the group prefix), or null.
     */
    public TNPFeedGroupChat getGroupChatInfoFromDB(String chatId) {
        long id = groupId(chatId);
        return id < 0 ? null : ChatDBManager.getGroupChatInfo(id);
    }

    /**
     * Whether the feed is a member of the group chatId (with or without the group prefix).
     * The callers pass the feed first (ChatModel, MessageSender).
     */
    public boolean isChatGroupMember(String feedId, String chatId) {
        long id = groupId(chatId);
        if (id < 0 || TextUtils.isEmpty(feedId)) {
            return false;
        }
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
    public String getMyFeedIdByChatId(String chatId) {
        TNPFeedGroupChat group = getGroupChatInfoFromDB(chatId);
        return group == null ? null : group.getMyFeedId();
    }

    /**
     * The ids of the groups the feed is a member of.
     */
    public List<String> getChatGroupIdsByMemberIdFromDB(String feedId) {
        List<String> ids = new ArrayList<>();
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
    public void deleteGroupByChatId(String chatId) {
        long id = groupId(chatId);
        if (id < 0) {
            return;
        }
        TNPFeedGroupChat group = ChatDBManager.getGroupChatInfo(id);
        List<TNPFeedGroupChatMember> members = ChatDBManager.getGroupChatMembers(id);
        if (members != null) {
            for (TNPFeedGroupChatMember member : members) {
                ChatDBManager.deleteGroupMember(id, member.getFeedId());
            }
        }
        ChatDBManager.deleteGroupChatDes(id);
        String sessionId = com.solvotec.tnim.util.ChatUtil.getSession(53,
                group == null ? null : group.getMyFeedId(), MsgUtils.rebuildId(53, String.valueOf(id)));
        ChatDBManager.clearMessages(sessionId);
        ChatDBManager.deleteSession(sessionId);
    }

    private static long groupId(String chatId) {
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
