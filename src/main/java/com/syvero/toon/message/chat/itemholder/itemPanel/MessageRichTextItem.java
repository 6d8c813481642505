/*
 * Shows a rich-text message as up to four lines, taken in turn from the body's title, subtitle,
 * content and text.
 */
package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;

/**
 * The rich-text bubble (types 16 and 17): its title, subtitle and text.
 */
public class MessageRichTextItem extends MessageTextItem {

    public MessageRichTextItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected CharSequence getShowText(ChatMessageBean bean, MessageBodyContentBean body) {
        // Empty parts are dropped, so a body with only content gives a single line.
        return joinLines(body.getTitle(), body.getSubTitle(), body.getContent(), body.getText());
    }
}
