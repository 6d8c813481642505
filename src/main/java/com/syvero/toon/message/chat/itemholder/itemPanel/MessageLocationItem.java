/*
 * Shows a location message as its title and its description on two lines, skipping either one if
 * it is empty.
 */
package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;

/**
 * The location bubble (type 5): the place's name and its address.
 */
public class MessageLocationItem extends MessageTextItem {

    public MessageLocationItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected CharSequence getShowText(ChatMessageBean bean, MessageBodyContentBean body) {
        // With only a title, such as "Station", the bubble is the single line "Station".
        return joinLines(body.getTitle(), body.getDesc());
    }
}
