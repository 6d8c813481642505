package com.solvotec.im.process.utils;

import android.text.TextUtils;

import com.solvotec.im.process.MessageContentBean;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.process.chat.MessageImageBean;
import com.solvotec.im.process.chat.MessageVideoBean;
import com.solvotec.im.process.chat.MessageVoiceBean;
import com.solvotec.tnim.body.CommonBody;
import com.solvotec.tnim.message.MessageBody;

/**
 * Helpers of outgoing messages and chat ids. A group chat (53) is addressed by its chat id with
 * the prefix {@link #GROUP_PREFIX}; rebuildId adds it (once), rebuildChatId takes it off.
 */
public final class MsgUtils {

    public static final String GROUP_PREFIX = "gc_";

    private MsgUtils() {
    }

    /**
     * The id a chat of the type is addressed by: a group's chat id gets the group prefix, other
     * ids stay. Applying it again changes nothing.
     */
    public static String rebuildId(int chatType, String id) {
        if (chatType != 53 || TextUtils.isEmpty(id)) {
            return id;
        }
        return GROUP_PREFIX + rebuildChatId(id);
    }

    /**
     * The bare chat id of a group address (prefix taken off); other ids stay.
     */
    public static String rebuildChatId(String id) {
        if (id != null && id.startsWith(GROUP_PREFIX)) {
            return id.substring(GROUP_PREFIX.length());
        }
        return id;
    }

    /**
     * Rebuilds the outgoing content (body JSON, push text, content bean) of an attachment message
     * from its voice, image, video or file bean; other messages keep their content.
     */
    public static void buildSendMessageBean(ChatMessageBean bean) {
        if (bean == null) {
            return;
        }
        MessageBody body = null;
        switch (bean.getMsgType()) {
            case 2:
                MessageVoiceBean voice = bean.getVoiceBean();
                if (voice != null) {
                    CommonBody.VoiceBody voiceBody = new CommonBody.VoiceBody();
                    voiceBody.setUrl(voice.getVoiceUrl());
                    voiceBody.setTime(voice.getVoiceLen());
                    body = voiceBody;
                }
                break;
            case 3:
                MessageImageBean image = bean.getImageBean();
                if (image != null) {
                    CommonBody.ImageBody imageBody = new CommonBody.ImageBody();
                    imageBody.setUrl(image.getBigImageUrl());
                    imageBody.setW(image.getImageWidth());
                    imageBody.setH(image.getImageHeigh());
                    imageBody.setOriginal(image.isOriginal());
                    imageBody.setSize(image.getImageSize() == null ? 0 : image.getImageSize());
                    body = imageBody;
                }
                break;
            case 12:
                MessageImageBean gif = bean.getImageBean();
                if (gif != null) {
                    CommonBody.GifBody gifBody = new CommonBody.GifBody();
                    gifBody.setUrl(gif.getBigImageUrl());
                    body = gifBody;
                }
                break;
            case 10:
                MessageVideoBean video = bean.getVideoBean();
                if (video != null) {
                    CommonBody.VideoBody videoBody = new CommonBody.VideoBody();
                    videoBody.setVideoUrl(video.getVideoUrl());
                    body = videoBody;
                }
                break;
            case 14:
                MessageFileBean file = bean.getFileBean();
                if (file != null) {
                    CommonBody.FileBody fileBody = new CommonBody.FileBody();
                    fileBody.setDesc(file.getTitle());
                    fileBody.setUrl(file.getUrl());
                    fileBody.setSize(file.getSize());
                    String title = file.getTitle();
                    if (title != null && title.lastIndexOf('.') >= 0) {
                        fileBody.setFormat(title.substring(title.lastIndexOf('.') + 1));
                    }
                    body = fileBody;
                }
                break;
            default:
                break;
        }
        if (body != null) {
            bean.setContent(body.formatBody());
            bean.setPushInfo(body.getPushInfo());
        }
        MessageContentBean contentBean = bean.getContentBean() == null ? new MessageContentBean() : bean.getContentBean();
        contentBean.setContentType(bean.getMsgType());
        contentBean.setContent(bean.getContent());
        bean.setContentBean(contentBean);
    }
}
