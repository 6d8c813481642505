package com.syvero.toon.message.chat.view;

/**
 * The settings of a single chat (arguments myFeedId, talker): what applies of the group's (the
 * other feed, adding members to make a group, mute, top, files, clear, report).
 */
public class ChatSingleOperateFragment extends ChatGroupOperateFragment {

    @Override
    protected int getChatType() {
        return 52;
    }
}
