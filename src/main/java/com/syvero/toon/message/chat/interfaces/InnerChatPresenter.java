package com.syvero.toon.message.chat.interfaces;

import android.content.Intent;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.toon.message.chat.utils.MessageSender;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;
import java.util.Map;

/**
 * The chat presenter as the chat's input panel (ChatContract.Presenter) reaches it: the message
 * list side of the conversation.
 */
public interface InnerChatPresenter {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onChatAtMember();

    void clearChatAtMembers();

    /** The members chosen with @ for the text being written, by feed id. */
    Map<String, TNPFeed> getChatAtMembers();

    /** True when the screen may close. */
    boolean onBackPress();

    /** Shows messages the input panel sent. */
    void sendChatMsgs(List<ChatMessageBean> chatMessageBeans);

    void onTagChanged(int tagMark);

    void stopAudio();

    void startSoundRecording();

    void stopSoundRecording();

    void setChatMessageSender(MessageSender messageSender);

    String getMyFeedId();

    String getTalker();
}
