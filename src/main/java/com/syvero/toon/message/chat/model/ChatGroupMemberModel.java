package com.syvero.toon.message.chat.model;

import android.text.TextUtils;

import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.chat.ChatDBManager;

/**
 * Group chats and their members, from the chat store.
 */
public class ChatGroupMemberModel {

    /**
     * The stored group of the chat id (with or without the group prefix), or null.
     */
    public TNPFeedGroupChat getGroupChatInfoFromDB(String chatId) {
        String id = MsgUtils.rebuildChatId(chatId);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        try {
            return ChatDBManager.getGroupChatInfo(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
