/*
 * Shows a recommended card as up to three lines: its name, its description and its subtitle.
 */
package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;
import android.text.TextUtils;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;

/**
 * The recommended-card bubble (type 21): the recommended card's name and subtitle.
 */
public class MessageRecommendItem extends MessageTextItem {

    public MessageRecommendItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected CharSequence getShowText(ChatMessageBean bean, MessageBodyContentBean body) {
        // Nick wins over title. With an empty nick, title "Shop", an empty description and
        // subtitle "Open daily", the bubble reads "Shop" and then "Open daily".
        return joinLines(TextUtils.isEmpty(body.getNick()) ? body.getTitle() : body.getNick(), body.getDesc(), body.getSubTitle());
    }
}
