/*
 * Converts between the screens' ChatMessageBean and the stored CTNMessage, in both directions.
 * getChatMessageBean copies the scalar fields and resolves talker and own card from the direction
 * and chat type. It then derives the attachment sub-bean from the parsed message body and the body
 * or operate bean from the content JSON, and sets the revoke text last. getChatMessage mirrors
 * this, rebuilding the session id and packing attachment state into the addition through
 * buildAddition. For a received group message, getGroupMyFeedId queries ChatDBManager, so that
 * path depends on the group being stored.
 */
package com.solvotec.tnim.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.process.chat.MessageImageBean;
import com.solvotec.im.process.chat.MessageVideoBean;
import com.solvotec.im.process.chat.MessageVoiceBean;
import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.process.operate.MessageOperateContentBean;
import com.solvotec.im.process.utils.MessageDescUtils;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.im.utils.log.IMLog;
import com.solvotec.tnim.body.CommonBody;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.message.CTNMessage;
import com.solvotec.tnim.message.MessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the screens' ChatMessageBean into the stored CTNMessage and back. The body JSON travels
 * as content; the local state of an attachment (paths, status) as the addition, under the keys
 * the bodies of CommonBody read.
 */
public final class BeanTransformUtil {

    private static final String TAG = BeanTransformUtil.class.getSimpleName();

    private BeanTransformUtil() {
    }

    /**
     * Null gives null. For a message of one's own, myFeedId is the sender; otherwise the receiver,
     * except in a group, where the message is addressed to the group (the talker) and myFeedId is
     * the card the user is in the group with.
     */
    public static ChatMessageBean getChatMessageBean(CTNMessage message) {
        if (message == null) {
            return null;
        }
        ChatMessageBean bean = new ChatMessageBean();
        // Direction is decided only by isMyMsg == 1; any other value is treated as a received
        // message.
        boolean mine = message.isMyMsg() == 1;
        bean.setMsgId(message.getMsgId());
        bean.setMsgType(message.getContentType());
        bean.setChatType(message.getType());
        bean.setIsMySend(message.isMyMsg());
        bean.setSendStatus(message.getSendStatus());
        // The stored status becomes operateStatus. A value of 1 is the revoked state that the end
        // of this method and MessageDescUtils test for.
        bean.setOperateStatus(message.getStatus());
        bean.setTimestamp(message.getTimestamp());
        bean.setSeqId(message.getSeqId());
        bean.setContent(message.getContent());
        bean.setPushInfo(message.getPushInfo());
        bean.setSenderName(message.getSenderName());
        bean.setAtType(message.getAtType());
        // The @ list JSON travels in extraInfo, and getChatMessage writes extraInfo back as
        // atFeeds, so the two must stay paired.
        bean.setExtraInfo(message.getAtFeedsJson());
        bean.setFromUserId(message.getFromClientId());
        bean.setToUserId(message.getToClientId());
        // feedId is always the message's from, in either direction. For a received group message
        // it is the member who sent it, which getChatMessage uses again as from.
        bean.setFeedId(message.getFrom());
        // Only chat type 53 takes the group branch; every other type, 63 included, uses the
        // single-chat rule below.
        if (message.getType() == 53) {
            bean.setTalker(message.getTo());
            // A received group message is addressed to the group, so the own card is looked up
            // from the stored group. The result is null when the group is not stored or its id is
            // not numeric.
            bean.setMyFeedId(mine ? message.getFrom() : getGroupMyFeedId(message.getTo()));
        } else {
            // The talker is whichever side is not the user. A received message from A to B gives
            // talker A and myFeedId B; a sent one from B to A gives the same.
            bean.setTalker(mine ? message.getTo() : message.getFrom());
            bean.setMyFeedId(mine ? message.getFrom() : message.getTo());
        }
        // The revoke text is computed last because it reads isMySend and senderName, which are set
        // above. fillAttachment reads the parsed body, while fillBodyContent reads the raw content
        // copied earlier.
        fillAttachment(bean, message.getMsgBody());
        fillBodyContent(bean);
        if (bean.getOperateStatus() == 1) {
            bean.setSysMsgDes(MessageDescUtils.getMessageDes(bean));
        }
        return bean;
    }

    /**
     * The own card the user is in the group (given by its chat id, with or without the group
     * prefix) with, as the chat store keeps the group; null when it is not stored.
     */
    public static String getGroupMyFeedId(String groupId) {
        try {
            // rebuildChatId strips the group prefix, so "gc_12" and "12" both parse to 12. A null
            // or non-numeric id makes parseLong throw NumberFormatException, which is caught
            // below.
            TNPFeedGroupChat group = ChatDBManager.getGroupChatInfo(Long.parseLong(MsgUtils.rebuildChatId(groupId)));
            return group == null ? null : group.getMyFeedId();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reverse of getChatMessageBean; a null bean gives null. Content is copied as is, while
     * attachment sub-beans survive only through the addition built by buildAddition.
     */
    public static CTNMessage getChatMessage(ChatMessageBean bean) {
        if (bean == null) {
            return null;
        }
        CTNMessage message = new CTNMessage();
        boolean mine = bean.getIsMySend() == 1;
        // An empty myFeedId falls back to feedId; for an own message, feedId is the sender, which
        // is the user's own card.
        String myFeedId = TextUtils.isEmpty(bean.getMyFeedId()) ? bean.getFeedId() : bean.getMyFeedId();
        // The session id is derived from chat type, own card and talker, so a bean lacking both
        // myFeedId and feedId gets a session built from a null card.
        message.setSessionId(ChatUtil.getSession(bean.getChatType(), myFeedId, bean.getTalker()));
        message.setMsgId(bean.getMsgId());
        message.setType(bean.getChatType());
        message.setIsMyself(bean.getIsMySend());
        if (mine) {
            message.setFrom(myFeedId);
            message.setTo(bean.getTalker());
        } else {
            // A received 53 message gets the member as from and the group as to. Other received
            // chats get the talker as from and the own card as to, mirroring getChatMessageBean.
            message.setFrom(bean.getChatType() == 53 ? bean.getFeedId() : bean.getTalker());
            message.setTo(bean.getChatType() == 53 ? bean.getTalker() : myFeedId);
        }
        message.setFromClientId(bean.getFromUserId());
        message.setToClientId(bean.getToUserId());
        message.setContentType(bean.getMsgType());
        message.setContent(bean.getContent());
        message.setAddition(buildAddition(bean));
        message.setSendStatus(bean.getSendStatus());
        // operateStatus goes back into status, so a revoked message stays revoked once stored.
        message.setStatus(bean.getOperateStatus());
        message.setSeqId(bean.getSeqId());
        message.setTimestamp(bean.getTimestamp());
        message.setPushInfo(bean.getPushInfo());
        message.setSenderName(bean.getSenderName());
        message.setAtType(bean.getAtType());
        message.setAtFeeds(bean.getExtraInfo());
        return message;
    }

    /**
     * The addition of an attachment message (voice 2, image 3, video 10, file 14) from its
     * sub-bean; null for other types or when the sub-bean is missing.
     */
    public static String buildAddition(ChatMessageBean bean) {
        // Keys are added only by the attachment cases; every other path returns null before
        // toString.
        JSONObject data = new JSONObject();
        try {
            switch (bean.getMsgType()) {
                case 2:
                    MessageVoiceBean voice = bean.getVoiceBean();
                    if (voice == null) {
                        return null;
                    }
                    // Only the local path is kept here; the URL and length travel in the content
                    // body that MsgUtils.buildSendMessageBean builds.
                    data.put("localPath", voice.getVoiceLocalPath());
                    break;
                case 3:
                    MessageImageBean image = bean.getImageBean();
                    if (image == null) {
                        return null;
                    }
                    data.put("bigImageUrl", image.getBigImageUrl());
                    data.put("thumbImageUrl", image.getThumbImageUrl());
                    data.put("bigImagePath", image.getBigImagePath());
                    data.put("thumbImagePath", image.getThumbImagePath());
                    data.put("imagePath", image.getImagePath());
                    break;
                case 10:
                    MessageVideoBean video = bean.getVideoBean();
                    if (video == null) {
                        return null;
                    }
                    // The download or upload state and local file are kept per device, beside the
                    // URL carried in the content.
                    data.put("status", video.getStatus());
                    data.put("videoLocalPath", video.getVideoLocalPath());
                    break;
                case 14:
                    MessageFileBean file = bean.getFileBean();
                    if (file == null) {
                        return null;
                    }
                    data.put("status", file.getStatus());
                    data.put("localPath", file.getLocalPath());
                    break;
                default:
                    return null;
            }
        } catch (JSONException e) {
            IMLog.log_e(TAG, e, "buildAddition is failed");
            return null;
        }
        return data.toString();
    }

    /**
     * Sets the attachment sub-bean from the parsed body of a voice, image, video or file message.
     */
    private static void fillAttachment(ChatMessageBean bean, MessageBody body) {
        // Dispatch is on the runtime class of the parsed body, not on msgType. A null body or any
        // other body class leaves every sub-bean unset.
        if (body instanceof CommonBody.VoiceBody) {
            CommonBody.VoiceBody voiceBody = (CommonBody.VoiceBody) body;
            MessageVoiceBean voice = new MessageVoiceBean();
            voice.setVoiceUrl(voiceBody.getUrl());
            voice.setVoiceLocalPath(voiceBody.getLocalPath());
            voice.setVoiceLen(voiceBody.getTime());
            voice.setStatus(voiceBody.getStatus());
            bean.setVoiceBean(voice);
        } else if (body instanceof CommonBody.ImageBody) {
            CommonBody.ImageBody imageBody = (CommonBody.ImageBody) body;
            MessageImageBean image = new MessageImageBean();
            image.setBigImageUrl(imageBody.getBigImageUrl());
            image.setThumbImageUrl(imageBody.getThumbImageUrl());
            image.setBigImagePath(imageBody.getBigImagePath());
            image.setThumbImagePath(imageBody.getThumbImagePath());
            image.setImagePath(imageBody.getImagePath());
            image.setImageWidth(imageBody.getW());
            image.setImageHeigh(imageBody.getH());
            image.setOriginal(imageBody.isOriginal());
            image.setImageSize(imageBody.getSize());
            bean.setImageBean(image);
        } else if (body instanceof CommonBody.VideoBody) {
            CommonBody.VideoBody videoBody = (CommonBody.VideoBody) body;
            MessageVideoBean video = new MessageVideoBean();
            video.setVideoUrl(videoBody.getVideoUrl());
            video.setVideoLocalPath(videoBody.getVideoLocalPath());
            video.setStatus(videoBody.getStatus());
            video.setVideoLen(videoBody.getVideoLen());
            video.setVideoPicUrl(videoBody.getVideoPicUrl());
            video.setVideoPicLocalPath(videoBody.getVideoPicLocalPath());
            video.setVideoPicWidth(videoBody.getVideoPicWidth());
            video.setVideoPicHeight(videoBody.getVideoPicHeight());
            bean.setVideoBean(video);
        } else if (body instanceof CommonBody.FileBody) {
            CommonBody.FileBody fileBody = (CommonBody.FileBody) body;
            MessageFileBean file = new MessageFileBean();
            file.setUrl(fileBody.getUrl());
            file.setLocalPath(fileBody.getLocalPath());
            file.setStatus(fileBody.getStatus());
            file.setSize(fileBody.getSize());
            file.setTitle(fileBody.getDesc());
            // The body's format is a MIME type or a file suffix; the screens want the MIME type.
            String format = fileBody.getFormat();
            // A format containing "/" is kept as a MIME type. A suffix is lowercased and looked
            // up, so "PDF" gives "application/pdf". An empty or null format is kept, and an
            // unknown suffix makes MimeTypeMap return null.
            file.setMimeType(TextUtils.isEmpty(format) || format.contains("/") ? format
                    : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(format.toLowerCase(java.util.Locale.ROOT)));
            bean.setFileBean(file);
        }
    }

    /**
     * The body content bean from the content JSON (the operate bean for an operate message, 62/63).
     */
    private static void fillBodyContent(ChatMessageBean bean) {
        // Empty content leaves both the body and operate beans null; MessageDescUtils then falls
        // back to its empty-text cases.
        if (TextUtils.isEmpty(bean.getContent())) {
            return;
        }
        try {
            // The choice depends on the chat type (62/63), not on msgType.
            if (bean.getChatType() == 62 || bean.getChatType() == 63) {
                bean.setOperateContentBean(new Gson().fromJson(bean.getContent(), MessageOperateContentBean.class));
            } else {
                bean.setBodyContentBean(new Gson().fromJson(bean.getContent(), MessageBodyContentBean.class));
            }
        } catch (RuntimeException e) {
            // Malformed JSON is only logged. The bean keeps its raw content but has no parsed
            // bean, and the caller continues.
            IMLog.log_e(TAG, e, "fillBodyContent is failed");
        }
    }
}
