package com.syvero.toon.message.interfaces;

import android.view.View;
import android.view.ViewGroup;

import com.solvotec.im.process.chat.ChatMessageBean;

import java.util.Map;

/**
 * A message panel of the chat list: builds its content inside the row and shows the message of
 * each bind. Custom message types get the message as a string map.
 */
public interface ICustomImpl {

    /** Builds the panel's views inside parent. */
    View createView(ViewGroup parent);

    void bindData(ChatMessageBean bean);

    void bindData(Map<String, String> data);

    void onViewAttach();

    void onViewDetach();

    /** Whether the list may reuse the panel's row for another message. */
    boolean isRecyclable();
}
