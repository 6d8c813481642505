package com.syvero.toon.message.notification.model;

import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.session.CTNAppInfo;

/**
 * The apps that send notices (title, icon, chat flag), from the chat store.
 */
public class NoticeCatalogModel {

    public CTNAppInfo getAppInfo(String feedId) {
        return ChatDBManager.getAppInfo(feedId);
    }

    /**
     * Whether the app (robot) chat answers automatically, so a message can be sent to it.
     */
    public boolean isAutoReplyBySessionId(String talker) {
        return ChatDBManager.isAutoReplySession(talker, 51);
    }
}
