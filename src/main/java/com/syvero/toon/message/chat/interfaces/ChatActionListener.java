package com.syvero.toon.message.chat.interfaces;

import android.view.View;
import android.widget.CheckBox;

import com.solvotec.im.process.chat.ChatMessageBean;

import java.util.List;

/**
 * What the chat screen does when a message row is used.
 */
public interface ChatActionListener {

    /** A file message was tapped: show or fetch the file. */
    void onFileDisplay(ChatMessageBean bean);

    /** A voice message was tapped: play it, or stop it while it plays. */
    void onPlayVoiceListener(ChatMessageBean bean);

    /** A message was long-pressed; itemActions are the extra actions its panel offers. */
    void onMessageLongClick(ChatMessageBean bean, List<String> itemActions);

    /** Another bubble (picture, video, location, share...) was tapped: open what it carries. */
    default void onMessageClick(View view, ChatMessageBean bean) {
    }

    /** In choose mode a row's box was checked or unchecked. */
    default void onMessageChoose(CheckBox box, ChatMessageBean bean, boolean isChecked) {
    }

    /** Whether the message is chosen, so a row bound again shows its box so. */
    default boolean isMessageChosen(ChatMessageBean bean) {
        return false;
    }
}
