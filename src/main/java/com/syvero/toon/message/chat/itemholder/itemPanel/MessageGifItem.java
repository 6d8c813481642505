package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;

/**
 * The GIF bubble (type 12): the picture of the GIF, from its image bean or the body's URL.
 */
public class MessageGifItem extends MessagePicItem {

    public MessageGifItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected String getCaption(ChatMessageBean bean) {
        return MessageTextItem.getBody(bean).getDesc();
    }
}
