package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;
import android.text.TextUtils;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageVideoBean;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;
import com.syvero.toon.message.utils.MessageThumbUtils;

/**
 * The video bubble (type 10): the video's cover picture (its own, else the cloud's frame of the
 * video) and its length in seconds.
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
        if (local != null || !TextUtils.isEmpty(video.getVideoPicUrl())) {
            return local != null ? local : video.getVideoPicUrl();
        }
        // A received video has no picture of its own: the cloud's frame of it is the cover.
        return MessageThumbUtils.buildVideoThumbUrl(video.getVideoUrl(), "jpg", 1L,
                video.getVideoPicWidth(), video.getVideoPicHeight(), null);
    }

    @Override
    protected String getCaption(ChatMessageBean bean) {
        MessageVideoBean video = bean.getVideoBean();
        return video == null || video.getVideoLen() == null ? null : video.getVideoLen() + "''";
    }
}
