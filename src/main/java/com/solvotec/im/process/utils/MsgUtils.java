package com.solvotec.im.process.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.solvotec.im.process.MessageContentBean;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.process.chat.MessageImageBean;
import com.solvotec.im.process.chat.MessageVideoBean;
import com.solvotec.im.process.chat.MessageVoiceBean;
import com.solvotec.tnim.body.CommonBody;
import com.solvotec.tnim.message.MessageBody;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Helpers of outgoing messages and chat ids. A group chat (53, a revoke in it 63) is addressed by its chat id with
 * the prefix {@link #GROUP_PREFIX}; rebuildId adds it (once), rebuildChatId takes it off.
 */
public final class MsgUtils {

    public static final String GROUP_PREFIX = "gc_";

    private MsgUtils() {
    }

    /**
     * The id a chat of the type is addressed by: a group's chat id (53 or 63) gets the group prefix, other
     * ids stay. Applying it again changes nothing.
     */
    public static String rebuildId(int chatType, String id) {
        if (chatType != 53 && chatType != 63 || TextUtils.isEmpty(id)) {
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
                    videoBody.setVideoLen(video.getVideoLen() == null ? 0 : video.getVideoLen());
                    videoBody.setVideoPicWidth(video.getVideoPicWidth());
                    videoBody.setVideoPicHeight(video.getVideoPicHeight());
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
        } else if (bean.getOperateContentBean() != null) {
            bean.setContent(objectToJson(bean.getOperateContentBean()));
        } else if (bean.getBodyContentBean() != null) {
            // The other bodies are the JSON of the body content bean, whose names are the body keys.
            bean.setContent(objectToJson(bean.getBodyContentBean()));
            if (TextUtils.isEmpty(bean.getPushInfo())) {
                bean.setPushInfo(MessageDescUtils.getMessageDes(bean));
            }
        }
        MessageContentBean contentBean = bean.getContentBean() == null ? new MessageContentBean() : bean.getContentBean();
        contentBean.setContentType(bean.getMsgType());
        contentBean.setContent(bean.getContent());
        bean.setContentBean(contentBean);
    }

    /**
     * A new message id (unique on this device and across devices).
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String objectToJson(Object object) {
        return object == null ? null : new Gson().toJson(object);
    }

    /**
     * The JSON array as a list of the class; null when the text is no JSON array.
     */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonArray()) {
                return null;
            }
            Gson gson = new Gson();
            List<T> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(gson.fromJson(item, clazz));
            }
            return list;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
