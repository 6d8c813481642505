package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;
import android.text.TextUtils;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;

/**
 * The centred reminder row (type 7, and a revoked message): the system description, else the body's text.
 */
public class MessageInviteItem extends MessageTextItem {

    public MessageInviteItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected CharSequence getShowText(ChatMessageBean bean, MessageBodyContentBean body) {
        return joinLines(TextUtils.isEmpty(bean.getSysMsgDes()) ? body.getText() : bean.getSysMsgDes());
    }
}
