package com.syvero.toon.message.chat.bean;

import com.solvotec.im.process.chat.TNPFeedGroupChat;

/**
 * A group chat found by a search on the forwarding screen.
 */
public class SearchGroupInfoBean {
    private TNPFeedGroupChat groupChat;

    public TNPFeedGroupChat getGroupChat() {
        return groupChat;
    }

    public void setGroupChat(TNPFeedGroupChat groupChat) {
        this.groupChat = groupChat;
    }
}
