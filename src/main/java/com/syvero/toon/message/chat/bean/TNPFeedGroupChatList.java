package com.syvero.toon.message.chat.bean;

import com.solvotec.im.process.chat.TNPFeedGroupChat;

import java.util.List;

/**
 * Group chats as the group server lists them (JSON {list: [...]}).
 */
public class TNPFeedGroupChatList {
    private List<TNPFeedGroupChat> list;

    public List<TNPFeedGroupChat> getList() {
        return list;
    }

    public void setList(List<TNPFeedGroupChat> list) {
        this.list = list;
    }
}
