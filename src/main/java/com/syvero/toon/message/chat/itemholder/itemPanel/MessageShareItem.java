/*
 * Shows a shared page as its title over its description, dropping either one if it is empty.
 */
package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;

/**
 * The share bubble (type 15): the shared page's title and summary.
 */
public class MessageShareItem extends MessageTextItem {

    public MessageShareItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected CharSequence getShowText(ChatMessageBean bean, MessageBodyContentBean body) {
        // If both are empty, the bubble shows an empty string rather than null.
        return joinLines(body.getTitle(), body.getDesc());
    }
}
