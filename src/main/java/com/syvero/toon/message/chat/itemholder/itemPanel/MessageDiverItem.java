/*
 * Shows the divider row's text and then its content on separate lines, dropping any empty part.
 */
package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;

/**
 * The divider row (-30000) between old and new messages: its text.
 */
public class MessageDiverItem extends MessageTextItem {

    public MessageDiverItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected CharSequence getShowText(ChatMessageBean bean, MessageBodyContentBean body) {
        // When both are empty, the bubble gets an empty string rather than null.
        return joinLines(body.getText(), body.getContent());
    }
}
