/*
 * Shows a card message as its nick and its description, one per line, leaving out whichever is
 * empty.
 */
package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;

/**
 * The card bubble (type 4): the card's name and its subtitle.
 */
public class MessageCardItem extends MessageTextItem {

    public MessageCardItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected CharSequence getShowText(ChatMessageBean bean, MessageBodyContentBean body) {
        // For nick "Team A" and an empty description, the bubble reads just "Team A".
        return joinLines(body.getNick(), body.getDesc());
    }
}
