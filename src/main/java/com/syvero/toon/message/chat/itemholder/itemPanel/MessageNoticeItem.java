/*
 * Shows a tip row as text. It uses the system description when there is one, else the body's text,
 * else the body's content.
 */
package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;
import android.text.TextUtils;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;
import com.syvero.toon.message.notification.contract.NotifyItemMenuListener;

/**
 * The tip row (type 6, e.g. "X joined the chat"): the system description, else the body's text.
 */
public class MessageNoticeItem extends MessageTextItem {

    private final NotifyItemMenuListener mNotifyItemMenuListener;

    public MessageNoticeItem(Context context, ChatActionListener listener, NotifyItemMenuListener menuListener, int listType) {
        super(context, listener, listType);
        mNotifyItemMenuListener = menuListener;
    }

    @Override
    protected CharSequence getShowText(ChatMessageBean bean, MessageBodyContentBean body) {
        if (!TextUtils.isEmpty(bean.getSysMsgDes())) {
            // The description is returned as it is, without going through joinLines.
            return bean.getSysMsgDes();
        }
        // Example: an empty description, empty text and content "Welcome" give "Welcome". If all
        // three are empty, the row shows an empty string.
        return joinLines(TextUtils.isEmpty(body.getText()) ? body.getContent() : body.getText());
    }
}
