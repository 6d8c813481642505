package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;
import android.text.TextUtils;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageVideoBean;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;

/**
 * The video bubble (type 10): the video's cover picture and its length in seconds.
 */
public class MessageVideoItem extends MessagePicItem {

    public MessageVideoItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected String getImageUri(ChatMessageBean bean) {
        MessageVideoBean video = bean.getVideoBean();
        if (video == null) {
            return MessageTextItem.getBody(bean).getUrl();
        }
        String local = firstFile(video.getVideoPicLocalPath());
        return local != null || TextUtils.isEmpty(video.getVideoPicUrl()) ? local : video.getVideoPicUrl();
    }

    @Override
    protected String getCaption(ChatMessageBean bean) {
        MessageVideoBean video = bean.getVideoBean();
        return video == null || video.getVideoLen() == null ? null : video.getVideoLen() + "''";
    }
}
