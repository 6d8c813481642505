/*
 * Builds outgoing chat messages of each content kind for one conversation, stamps them with
 * sender, talker, time and send status, and either hands them to the shared MsgSendModel or, when
 * sending is blocked, stores them locally together with a follow-up system notice. setSendInfo has
 * to run first: it fixes the chat type, own feed id and talker id, sets the default error text and
 * resolves the recipient user id. Each public send method calls a build helper that runs
 * msgCanSendCheck to refresh the shared flags mIsCanSend, mIsMyCard, mIsPush and mSendErrorDesc,
 * then passes the bean to handleMessage. handleMessage dispatches most types itself, but leaves
 * image, video, file and gif types to their callers, which send after it returns. sendMessage
 * re-sends an existing bean by routing on its message type, and rebuilds it from its body content
 * when the typed sub-bean is missing.
 */
package com.syvero.toon.message.chat.utils;

import android.text.TextUtils;

import com.syvero.db.dao.entity.FeedDao;
import com.syvero.toon.bean.ChatRichTextBean;
import com.syvero.toon.bean.PluginMapLocationBean;
import com.syvero.toon.bean.TNPUserCollection;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.model.ChatRebotModel;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.syvero.toon.message.moudle.bean.ShareContentBean;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.syvero.toon.message.notification.model.NoticeCatalogModel;
import com.syvero.toon.message.utils.MsgSendModel;
import com.syvero.toon.router.provider.card.TNPGetListCardResult;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.solvotec.im.process.MessageContentBean;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.process.chat.MessageImageBean;
import com.solvotec.im.process.chat.MessageVideoBean;
import com.solvotec.im.process.chat.MessageVoiceBean;
import com.solvotec.im.process.operate.MessageOperateContentBean;
import com.solvotec.im.process.utils.MessageDescUtils;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.im.utils.log.IMLog;
import com.solvotec.tnim.comm.Feed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageSender {
    /**
     * Chat type fixed by setSendInfo; the values 51, 52 and 53 get their own branches in recipient
     * resolution, the send check, operate messages and local saving, and any other value takes the
     * defaults.
     */
    private int mChatType;
    private String mMyFeedId;
    private String mTalkerId;
    private String mToUserId;
    /**
     * Starts true and is recomputed by msgCanSendCheck; between checks it keeps the last result,
     * and sendEmptyVoice sets it to true without a check.
     */
    private boolean mIsCanSend = true;
    /**
     * False when the own feed id is empty or MessageModel does not report it as one of the user's
     * cards; handleMessage saves blocked messages locally only while this is true.
     */
    private boolean mIsMyCard = true;
    /**
     * Text of the system notice that setGEContentAndSendMsg appends after a blocked message;
     * setSysMsgNotify gives the default and msgCanSendCheck overwrites it.
     */
    private String mSendErrorDesc;
    /**
     * Placeholder voice bean made by sendEmptyVoice; buildChatVoice fills this same object when it
     * is present, so the recorded voice keeps the msgId the placeholder was given. It stays set
     * until clearEmptyVoice or the next sendEmptyVoice.
     */
    private ChatMessageBean mVoiceInfo;
    private MsgSendModel mSendModel = MsgSendModel.getInstance();
    /**
     * Set only by msgCanSendCheck, from the relation flags for chat type 52 and to true for 53;
     * for other chat types it keeps its default of false. When true, setGEContentAndSendMsg adds
     * push text.
     */
    private boolean mIsPush;

    /**
     * Must be called before any send method. setSysMsgNotify runs before setChatUserId so the
     * default error text is in place even if recipient resolution starts background work.
     */
    public void setSendInfo(final int chatType, final String myFeedId, final String talkerId) {
        mChatType = chatType;
        mMyFeedId = myFeedId;
        mTalkerId = talkerId;
        setSysMsgNotify();
        setChatUserId();
    }

    /**
     * Sets only the starting error text; every msgCanSendCheck may replace it before it is shown.
     */
    private void setSysMsgNotify() {
        switch (mChatType) {
            case 53:
                mSendErrorDesc = "你已不在该群,请先加入该群";
                break;
            default:
                mSendErrorDesc = "名片不存在";
                break;
        }
    }

    /**
     * Empty or null text makes buildChatText return null, and handleMessage then returns null, so
     * nothing is stored or sent.
     */
    public List<ChatMessageBean> sendText(String sendText) {
        return handleMessage(buildChatText(sendText, null, null));
    }

    public List<ChatMessageBean> sendText(String sendText, Map<String, TNPFeed> atFeedMap) {
        return handleMessage(buildChatText(sendText, atFeedMap, null));
    }

    /**
     * When reSendBean is given it is reused, with its text overwritten by sendText and its mention
     * fields rebuilt from atFeedMap; otherwise a fresh bean is created. The permission check runs
     * before any field is set.
     */
    private ChatMessageBean buildChatText(String sendText, Map<String, TNPFeed> atFeedMap, ChatMessageBean reSendBean) {
        if (TextUtils.isEmpty(sendText) && reSendBean == null) {
            return null;
        }
        msgCanSendCheck();
        ChatMessageBean chatMsgBean;
        if (reSendBean != null) {
            chatMsgBean = reSendBean;
        } else {
            chatMsgBean = getChatMsgBean();
        }
        chatMsgBean.getBodyContentBean().setText(sendText);
        chatMsgBean.setMsgType(1);
        // A mention counts only if the feed's title occurs in the text. Example: text "hi Ann"
        // with map {f1: title "Ann", f2: title "Bob"} gives atFeeds = [f1 with its feed and user
        // ids], at type 2, and extra info holding the JSON of f1's TNPFeed.
        if (atFeedMap != null && atFeedMap.size() > 0) {
            List<TNPFeed> atFeedsInfo = new ArrayList<>();
            // The key "-1" takes precedence: when present, every other entry in the map is ignored
            // and at type 1 is set only if that entry's title occurs in the text.
            if (atFeedMap.containsKey("-1")) {
                TNPFeed atAllFeed = atFeedMap.get("-1");
                if (atAllFeed != null) {
                    if (!TextUtils.isEmpty(atAllFeed.getTitle())) {
                        if (sendText.contains(atAllFeed.getTitle())) {
                            chatMsgBean.setAtType(1);
                            atFeedsInfo.add(atAllFeed);
                        }
                    }
                }
            } else {
                List<Feed> atFeeds = new ArrayList<>();
                // At type 2 is set before the loop, so it stays even when no title matches and
                // atFeeds ends up empty.
                chatMsgBean.setAtType(2);
                for (Map.Entry<String, TNPFeed> entry : atFeedMap.entrySet()) {
                    if (entry.getValue() != null) {
                        if (!TextUtils.isEmpty(entry.getValue().getTitle())) {
                            if (sendText.contains(entry.getValue().getTitle())) {
                                Feed atFeed = new Feed();
                                atFeed.setFeedId(entry.getValue().getFeedId());
                                atFeed.setUserId(entry.getValue().getUserId());
                                atFeeds.add(atFeed);
                                atFeedsInfo.add(entry.getValue());
                            }
                        }
                    }
                }
                chatMsgBean.setAtFeeds(atFeeds);
            }
            // The JSON list of matched TNPFeed objects is what sendMessage parses back into a map
            // keyed by feed id when this text is re-sent.
            chatMsgBean.setExtraInfo(MsgUtils.objectToJson(atFeedsInfo));
        }
        return chatMsgBean;
    }

    /**
     * buildChatImg does not run the permission check for non-gif images, so it is run here.
     * handleMessage skips dispatching type 3, so the bean is sent after handleMessage has set its
     * ids, recipient and sender.
     */
    public List<ChatMessageBean> sendImg(String imgLocalPath, String imgBigPath, String imgBigUrl, int imgW, int imgH, boolean isOriginal) {
        msgCanSendCheck();
        ChatMessageBean chatMsgBean = buildChatImg(imgLocalPath, imgBigPath, imgBigUrl, imgW, imgH, isOriginal, null);
        List<ChatMessageBean> retContentBeans = handleMessage(chatMsgBean);
        if (mIsCanSend) {
            mSendModel.sendMessage(chatMsgBean);
        }
        return retContentBeans;
    }

    /**
     * A null or empty list returns null rather than an empty list. Each image is built without
     * dimensions, so width and height are read from the file, and each handleMessage result
     * (message plus any notice) is added to the returned list.
     */
    public List<ChatMessageBean> sendImgs(List<String> imgPaths, boolean isOriginal) {
        List<ChatMessageBean> retContentBeans = null;
        if (imgPaths != null && imgPaths.size() != 0) {
            retContentBeans = new ArrayList<>();
            List<ChatMessageBean> sendList = new ArrayList<>();
            // One check covers the whole batch; the flag it leaves decides whether the collected
            // beans are dispatched together at the end.
            msgCanSendCheck();
            for (String imgUrl : imgPaths) {
                ChatMessageBean chatMessageBeanBean = buildChatImg(imgUrl, null, null, 0, 0, isOriginal, null);
                retContentBeans.addAll(handleMessage(chatMessageBeanBean));
                sendList.add(chatMessageBeanBean);
            }
            if (mIsCanSend) {
                sendMessages(sendList);
            }
        }
        return retContentBeans;
    }

    /**
     * A given reSendBean is returned untouched and all other arguments are ignored. A local path
     * that ChatUtils reports as a gif is diverted to the local-gif builder, which sets its own
     * format and type.
     */
    private ChatMessageBean buildChatImg(String imgLocalPath, String imgBigPath, String imgBigUrl, int imgW, int imgH, boolean isOriginal, ChatMessageBean reSendBean) {
        if (reSendBean == null) {
            if (ChatUtils.getInstance().isGif(imgLocalPath)) {
                return buildChatGif(null, imgLocalPath);
            }
            ChatMessageBean chatMsgBean = getChatMsgBean();
            MessageImageBean imgInfo = new MessageImageBean();
            if (!TextUtils.isEmpty(imgLocalPath)) {
                imgInfo.setImagePath(imgLocalPath);
            }
            if (!TextUtils.isEmpty(imgBigPath)) {
                imgInfo.setBigImagePath(imgBigPath);
            }
            if (!TextUtils.isEmpty(imgBigUrl)) {
                imgInfo.setBigImageUrl(imgBigUrl);
            }
            imgInfo.setOriginal(isOriginal);
            // The byte size is recorded only when a local file exists; the long length is narrowed
            // to int.
            if (!TextUtils.isEmpty(imgLocalPath) && new File(imgLocalPath).exists()) {
                imgInfo.setImageSize((int) new File(imgLocalPath).length());
            }
            // Caller dimensions are used only when both are positive; otherwise they are read from
            // the big image path, or from the local path when that is empty. Example: imgW 0,
            // imgBigPath empty, imgLocalPath "/a.jpg" reads the size of "/a.jpg".
            if (imgW > 0 && imgH > 0) {
                imgInfo.setImageWidth(imgW);
                imgInfo.setImageHeigh(imgH);
            } else if (!TextUtils.isEmpty(imgBigPath) || !TextUtils.isEmpty(imgLocalPath)) {
                int[] imgSize = ChatUtils.getInstance().getImageSize(TextUtils.isEmpty(imgBigPath) ? imgLocalPath : imgBigPath);
                imgInfo.setImageWidth(imgSize[0]);
                imgInfo.setImageHeigh(imgSize[1]);
            }
            // Format 1 for ordinary images, whereas the local-gif builder sets 4.
            imgInfo.setPicFormat(1);
            chatMsgBean.setImageBean(imgInfo);
            chatMsgBean.setMsgType(3);
            reSendBean = chatMsgBean;
        }
        return reSendBean;
    }

    public List<ChatMessageBean> sendVoice(String voiceLocalPath, String voiceUrl, int voiceTime) {
        return handleMessage(buildChatVoice(voiceLocalPath, voiceUrl, voiceTime, null));
    }

    /**
     * The check runs before building, so it also refreshes the flags on resend. The voice length
     * is stored as given and status 3 is set here, while the placeholder from sendEmptyVoice
     * carries status 2.
     */
    private ChatMessageBean buildChatVoice(String voiceLocalPath, String voiceUrl, int voiceTime, ChatMessageBean reSendBean) {
        msgCanSendCheck();
        if (reSendBean == null) {
            if (mVoiceInfo == null) {
                mVoiceInfo = getChatMsgBean();
            }
            MessageVoiceBean voiceInfo = new MessageVoiceBean();
            if (!TextUtils.isEmpty(voiceLocalPath)) {
                voiceInfo.setVoiceLocalPath(voiceLocalPath);
            }
            if (!TextUtils.isEmpty(voiceUrl)) {
                voiceInfo.setVoiceUrl(voiceUrl);
            }
            voiceInfo.setVoiceLen(voiceTime);
            voiceInfo.setStatus(3);
            mVoiceInfo.setMsgType(2);
            mVoiceInfo.setVoiceBean(voiceInfo);
            reSendBean = mVoiceInfo;
        }
        return reSendBean;
    }

    /**
     * Forces mIsCanSend to true without a check and calls setGEContentAndSendMsg directly rather
     * than handleMessage. The placeholder therefore gets msgId, timestamp and sender fields but is
     * neither dispatched nor saved; the caller only receives it.
     */
    public ChatMessageBean sendEmptyVoice() {
        mIsCanSend = true;
        mVoiceInfo = getChatMsgBean();
        mVoiceInfo.setVoiceBean(new MessageVoiceBean());
        mVoiceInfo.getVoiceBean().setStatus(2);
        mVoiceInfo.setMsgType(2);
        setGEContentAndSendMsg(mVoiceInfo);
        return mVoiceInfo;
    }

    /**
     * Dropping the placeholder makes the next buildChatVoice create a fresh bean with its own
     * msgId.
     */
    public void clearEmptyVoice() {
        if (mVoiceInfo != null) {
            mVoiceInfo = null;
        }
    }

    /**
     * A null packet returns null without any permission check.
     */
    public List<ChatMessageBean> sendRichText(ChatRichTextBean packet) {
        if (packet != null)
            return handleMessage(buildChatRichText(packet, null));
        return null;
    }

    /**
     * Only non-empty packet fields are copied. The message type comes from the packet's content
     * type, and sendMessage sends types 16 and 17 back through this method.
     */
    private ChatMessageBean buildChatRichText(ChatRichTextBean packet, ChatMessageBean reSendBean) {
        if (packet == null && reSendBean == null) {
            return null;
        }
        msgCanSendCheck();
        if (reSendBean == null) {
            ChatMessageBean chatMsgBean = getChatMsgBean();
            if (!TextUtils.isEmpty(packet.getTitle())) {
                chatMsgBean.getBodyContentBean().setTitle(packet.getTitle());
            }
            if (!TextUtils.isEmpty(packet.getIconUrl())) {
                chatMsgBean.getBodyContentBean().setIconUrl(packet.getIconUrl());
            }
            if (!TextUtils.isEmpty(packet.getBgColor())) {
                chatMsgBean.getBodyContentBean().setBgColor(packet.getBgColor());
            }
            if (!TextUtils.isEmpty(packet.getName())) {
                chatMsgBean.getBodyContentBean().setName(packet.getName());
            }
            if (!TextUtils.isEmpty(packet.getSubTitle())) {
                chatMsgBean.getBodyContentBean().setSubTitle(packet.getSubTitle());
            }
            if (!TextUtils.isEmpty(packet.getUrl())) {
                chatMsgBean.getBodyContentBean().setUrl(packet.getUrl());
            }
            chatMsgBean.setMsgType(packet.getContentType());
            reSendBean = chatMsgBean;
        }
        return reSendBean;
    }

    public List<ChatMessageBean> sendCard(TNPFeed contactBean) {
        if (contactBean != null)
            return handleMessage(buildChatCard(contactBean, null));
        return null;
    }

    /**
     * Public, unlike most builders. Avatar id goes into url, title into nick and subtitle into
     * desc; a given reSendBean is returned unchanged after the check.
     */
    public ChatMessageBean buildChatCard(TNPFeed contactBean, ChatMessageBean reSendBean) {
        if (contactBean == null && reSendBean == null) {
            return null;
        }
        msgCanSendCheck();
        if (reSendBean == null) {
            ChatMessageBean chatMsgBean = getChatMsgBean();
            if (!TextUtils.isEmpty(contactBean.getFeedId())) {
                chatMsgBean.getBodyContentBean().setFeedId(contactBean.getFeedId());
            }
            if (!TextUtils.isEmpty(contactBean.getAvatarId())) {
                chatMsgBean.getBodyContentBean().setUrl(contactBean.getAvatarId());
            }
            if (!TextUtils.isEmpty(contactBean.getTitle())) {
                chatMsgBean.getBodyContentBean().setNick(contactBean.getTitle());
            }
            if (!TextUtils.isEmpty(contactBean.getSubtitle())) {
                chatMsgBean.getBodyContentBean().setDesc(contactBean.getSubtitle());
            }
            chatMsgBean.setMsgType(4);
            reSendBean = chatMsgBean;
        }
        return reSendBean;
    }

    /**
     * Adds no content; it only refreshes the permission flags before the bean is handled again.
     */
    public ChatMessageBean buildChatRecommend(ChatMessageBean reSendBean) {
        if (reSendBean == null) {
            return null;
        }
        msgCanSendCheck();
        return reSendBean;
    }

    public List<ChatMessageBean> sendLocation(PluginMapLocationBean pluginMap) {
        if (pluginMap != null)
            return handleMessage(buildChatLocation(pluginMap, null));
        return null;
    }

    /**
     * The map image gets zero width and height and a thumb url that ChatUtils derives from the
     * image url. The title is set from the location even when that is null.
     */
    private ChatMessageBean buildChatLocation(PluginMapLocationBean pluginMap, ChatMessageBean reSendBean) {
        if (pluginMap == null && reSendBean == null) {
            return null;
        }
        msgCanSendCheck();
        if (reSendBean == null) {
            ChatMessageBean chatMsgBean = getChatMsgBean();
            MessageImageBean location = new MessageImageBean();
            if (!TextUtils.isEmpty(pluginMap.getUrl())) {
                location.setBigImageUrl(pluginMap.getUrl());
                location.setImageWidth(0);
                location.setImageHeigh(0);
                location.setThumbImageUrl(ChatUtils.getInstance().getImgThumbUrl(pluginMap.getUrl()));
            }
            if (!TextUtils.isEmpty(pluginMap.getContent())) {
                chatMsgBean.getBodyContentBean().setDesc(pluginMap.getContent());
            }
            chatMsgBean.setImageBean(location);
            chatMsgBean.getBodyContentBean().setLat(String.valueOf(pluginMap.getLatitude()));
            chatMsgBean.getBodyContentBean().setLon(String.valueOf(pluginMap.getLongitude()));
            chatMsgBean.getBodyContentBean().setTitle(pluginMap.getLocation());
            chatMsgBean.setMsgType(5);
            reSendBean = chatMsgBean;
        }
        return reSendBean;
    }

    /**
     * A null collection returns null; otherwise the result of handleMessage, which may itself be
     * null.
     */
    public List<ChatMessageBean> sendCollect(TNPUserCollection collection) {
        if (collection != null) {
            return handleMessage(buildChatCollect(collection, null));
        }
        return null;
    }

    /**
     * The collection's feed id is stored as the fav id and its subtitle as the content.
     */
    private ChatMessageBean buildChatCollect(TNPUserCollection collection, ChatMessageBean reSendBean) {
        if (collection == null && reSendBean == null) {
            return null;
        }
        msgCanSendCheck();
        if (reSendBean == null) {
            ChatMessageBean chatMsgBean = getChatMsgBean();
            if (!TextUtils.isEmpty(collection.getTitle())) {
                chatMsgBean.getBodyContentBean().setTitle(collection.getTitle());
            }
            if (!TextUtils.isEmpty(collection.getSubtitle())) {
                chatMsgBean.getBodyContentBean().setContent(collection.getSubtitle());
            }
            if (!TextUtils.isEmpty(collection.getAvatarId())) {
                chatMsgBean.getBodyContentBean().setUrl(collection.getAvatarId());
            }
            if (!TextUtils.isEmpty(collection.getFeedId())) {
                chatMsgBean.getBodyContentBean().setFavId(collection.getFeedId());
            }
            chatMsgBean.setMsgType(8);
            reSendBean = chatMsgBean;
        }
        return reSendBean;
    }

    /**
     * Type 12 is not dispatched by handleMessage, so the bean is sent here once handleMessage has
     * filled it and the check allowed it.
     */
    public List<ChatMessageBean> sendGif(EmojiItem emoji) {
        List<ChatMessageBean> retContentBeans = null;
        if (emoji != null) {
            ChatMessageBean chatMsgBean = buildChatGif(emoji, null);
            retContentBeans = handleMessage(chatMsgBean);
            if (mIsCanSend) {
                mSendModel.sendMessage(chatMsgBean);
            }
        }
        return retContentBeans;
    }

    /**
     * The gif text and url are preferred; when the gif text is empty the icon text is set even if
     * it is empty too, and the icon url only when non-empty.
     */
    private ChatMessageBean buildChatGif(EmojiItem emoji, ChatMessageBean reSendBean) {
        if (emoji == null && reSendBean == null) {
            return null;
        }
        msgCanSendCheck();
        if (reSendBean == null) {
            ChatMessageBean chatMsgBean = getChatMsgBean();
            if (!TextUtils.isEmpty(emoji.getEmojiGif())) {
                chatMsgBean.getBodyContentBean().setText(emoji.getEmojiGif());
                if (!TextUtils.isEmpty(emoji.getEmojiGifUrl())) {
                    chatMsgBean.getBodyContentBean().setUrl(emoji.getEmojiGifUrl());
                }
            } else {
                chatMsgBean.getBodyContentBean().setText(emoji.getEmojiIcon());
                if (!TextUtils.isEmpty(emoji.getEmojiIconUrl())) {
                    chatMsgBean.getBodyContentBean().setUrl(emoji.getEmojiIconUrl());
                }
            }
            if (!TextUtils.isEmpty(emoji.getEmojiPackId())) {
                chatMsgBean.getBodyContentBean().setFbId(emoji.getEmojiPackId());
            }
            if (!TextUtils.isEmpty(emoji.getEmojiDesc())) {
                chatMsgBean.getBodyContentBean().setDesc(emoji.getEmojiDesc());
            }
            chatMsgBean.setMsgType(12);
            reSendBean = chatMsgBean;
        }
        return reSendBean;
    }

    /**
     * Overload for a local gif file, told apart from the emoji builder by parameter order;
     * buildChatImg reaches it when the image path is a gif.
     */
    private ChatMessageBean buildChatGif(ChatMessageBean reSendBean, String gifLocalPath) {
        if (TextUtils.isEmpty(gifLocalPath) && reSendBean == null) {
            return null;
        }
        msgCanSendCheck();
        if (reSendBean == null) {
            ChatMessageBean chatMsgBean = getChatMsgBean();
            MessageImageBean imageBean = new MessageImageBean();
            imageBean.setImagePath(gifLocalPath);
            imageBean.setPicFormat(4);
            chatMsgBean.setImageBean(imageBean);
            chatMsgBean.setMsgType(12);
            chatMsgBean.getBodyContentBean().setDesc("动画表情");
            reSendBean = chatMsgBean;
        }
        return reSendBean;
    }

    /**
     * The video size is passed as 0. Type 10 is skipped by handleMessage, so it is sent here after
     * handleMessage has filled the bean.
     */
    public List<ChatMessageBean> sendVideo(String videoPath, String videoImgPath, String videoUrl, int videoTime, int width, int height) {
        List<ChatMessageBean> retContentBeans = null;
        ChatMessageBean chatMsgBean = buildChatVideo(videoPath, videoImgPath, videoTime, videoUrl, 0, width, height, null);
        retContentBeans = handleMessage(chatMsgBean);
        if (mIsCanSend) {
            mSendModel.sendMessage(chatMsgBean);
        }
        return retContentBeans;
    }

    /**
     * Width, height, length and size are set even when zero. Status is 2 only if the local video
     * file exists, else 0; for example a resend from a url with no local copy gets 0.
     */
    private ChatMessageBean buildChatVideo(String videoPath, String videoImgPath, int videoTime, String videoUrl, long videoSize,
                                           final int width, final int height, ChatMessageBean reSendBean) {
        msgCanSendCheck();
        if (reSendBean == null) {
            ChatMessageBean chatMsgBean = getChatMsgBean();
            MessageVideoBean videoInfo = new MessageVideoBean();
            if (!TextUtils.isEmpty(videoPath)) {
                videoInfo.setVideoLocalPath(videoPath);
            }
            if (!TextUtils.isEmpty(videoImgPath)) {
                videoInfo.setVideoPicLocalPath(videoImgPath);
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                videoInfo.setVideoUrl(videoUrl);
            }
            videoInfo.setVideoPicWidth(width);
            videoInfo.setVideoPicHeight(height);
            videoInfo.setVideoLen(videoTime);
            videoInfo.setVideoNowSize(videoSize);
            if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                videoInfo.setStatus(2);
            } else {
                videoInfo.setStatus(0);
            }
            chatMsgBean.setVideoBean(videoInfo);
            chatMsgBean.setMsgType(10);
            reSendBean = chatMsgBean;
        }
        return reSendBean;
    }

    /**
     * A null share bean returns null without any permission check.
     */
    public List<ChatMessageBean> sendShare(ShareContentBean shareContentBean) {
        if (shareContentBean != null)
            return handleMessage(buildChatShare(shareContentBean, null));
        return null;
    }

    /**
     * Share fields are copied only when non-empty, with the share image becoming the icon url and
     * the content the desc.
     */
    private ChatMessageBean buildChatShare(ShareContentBean shareContentBean, ChatMessageBean reSendBean) {
        if (shareContentBean == null && reSendBean == null) {
            return null;
        }
        msgCanSendCheck();
        if (reSendBean == null) {
            ChatMessageBean chatMsgBean = getChatMsgBean();
            if (!TextUtils.isEmpty(shareContentBean.getShareTitle())) {
                chatMsgBean.getBodyContentBean().setTitle(shareContentBean.getShareTitle());
            }
            if (!TextUtils.isEmpty(shareContentBean.getShareContent())) {
                chatMsgBean.getBodyContentBean().setDesc(shareContentBean.getShareContent());
            }
            if (!TextUtils.isEmpty(shareContentBean.getShareImageUrl())) {
                chatMsgBean.getBodyContentBean().setIconUrl(shareContentBean.getShareImageUrl());
            }
            if (!TextUtils.isEmpty(shareContentBean.getShareUrl())) {
                chatMsgBean.getBodyContentBean().setShareUrl(shareContentBean.getShareUrl());
            }
            if (!TextUtils.isEmpty(shareContentBean.getToonProtocolUrl())) {
                chatMsgBean.getBodyContentBean().setToonProtocolUrl(shareContentBean.getToonProtocolUrl());
            }
            chatMsgBean.setMsgType(15);
            reSendBean = chatMsgBean;
        }
        return reSendBean;
    }

    /**
     * Builds a new bean that refers to the target message by msgId and names the operator from its
     * feed id and stored feed title. Operate type 62 is used for chat type 52 and 63 for every
     * other chat type; setGEContentAndSendMsg later copies that type into the bean's chat type.
     */
    public List<ChatMessageBean> sendOperateMessage(ChatMessageBean chatMessageBean) {
        if (chatMessageBean == null) {
            return null;
        }
        msgCanSendCheck();
        ChatMessageBean chatMsgBean = getChatMsgBean();
        MessageOperateContentBean operateBean = new MessageOperateContentBean();
        if (!TextUtils.isEmpty(chatMessageBean.getMsgId())) {
            operateBean.setMsgId(chatMessageBean.getMsgId());
        }
        if (!TextUtils.isEmpty(chatMessageBean.getMyFeedId())) {
            operateBean.setOperatorFeedId(chatMessageBean.getMyFeedId());
            String title = MessageModel.getInstance().getFeedByColumnName(chatMessageBean.getMyFeedId(), FeedDao.Properties.Title.columnName);
            if (!TextUtils.isEmpty(title)) {
                operateBean.setOperatorName(title);
            }
        }
        operateBean.setType(mChatType == 52 ? 62 : 63);
        operateBean.setCatalogId(1);
        chatMsgBean.setOperateContentBean(operateBean);
        return handleMessage(chatMsgBean);
    }

    /**
     * Works like sendImgs: a null or empty list returns null, one check covers the batch, and the
     * beans are dispatched together only if it allowed sending.
     */
    public List<ChatMessageBean> sendFiles(List<MessageFileBean> fileBeen) {
        List<ChatMessageBean> retContentBeans = null;
        if (fileBeen != null && fileBeen.size() != 0) {
            retContentBeans = new ArrayList<>();
            List<ChatMessageBean> sendList = new ArrayList<>();
            msgCanSendCheck();
            for (MessageFileBean fileInfo : fileBeen) {
                ChatMessageBean contentBean = buildChatFile(fileInfo, null);
                retContentBeans.addAll(handleMessage(contentBean));
                sendList.add(contentBean);
            }
            if (mIsCanSend) {
                sendMessages(sendList);
            }
        }
        return retContentBeans;
    }

    /**
     * Changes the caller's MessageFileBean: a null status becomes 2 and the creation time is
     * overwritten with the current time in seconds.
     */
    private ChatMessageBean buildChatFile(MessageFileBean fileBean, ChatMessageBean reSendBean) {
        if (fileBean == null && reSendBean == null) {
            return null;
        }
        msgCanSendCheck();
        if (reSendBean == null) {
            ChatMessageBean contentBean = getChatMsgBean();
            if (fileBean.getStatus() == null) {
                fileBean.setStatus(2);
            }
            fileBean.setCreateTime(System.currentTimeMillis() / 1000);
            contentBean.setFileBean(fileBean);
            contentBean.setMsgType(14);
            reSendBean = contentBean;
        }
        return reSendBean;
    }

    // 根据消息内容重新发送消息
    private List<ChatMessageBean> sendMessageByContent(int msgType, MessageBodyContentBean bodyContentBean) {
        // Each branch checks the body fields it needs and re-enters a public send method; a
        // missing field returns null. Type 14 with missing fields, and any type without a case,
        // fall through to the generic path after the switch.
        if (bodyContentBean == null) {
            return null;
        }
        switch (msgType) {
            case 2:
                clearEmptyVoice();
                if (!TextUtils.isEmpty(bodyContentBean.getUrl()) && !TextUtils.isEmpty(bodyContentBean.getTime())) {
                    // Integer.valueOf throws NumberFormatException when the stored time is not a
                    // whole number.
                    int time = Integer.valueOf(bodyContentBean.getTime());
                    return sendVoice(null, bodyContentBean.getUrl(), time);
                }
                return null;
            case 3:
                // Both width and height must be non-zero; sendImg then uses them as is instead of
                // reading them from a file.
                if (!TextUtils.isEmpty(bodyContentBean.getUrl()) && bodyContentBean.getW() != 0 && bodyContentBean.getH() != 0) {
                    int w = bodyContentBean.getW();
                    int h = bodyContentBean.getH();
                    return sendImg(null, null, bodyContentBean.getUrl(), w, h, bodyContentBean.isOriginal());
                }
                return null;
            case 10:
                if (TextUtils.isEmpty(bodyContentBean.getUrl()) || bodyContentBean.getW() == 0 || bodyContentBean.getH() == 0) {
                    return null;
                }
                int w = bodyContentBean.getW();
                int h = bodyContentBean.getH();
                // The local path is looked up from the url; an empty time becomes 0, and a
                // non-numeric one throws NumberFormatException.
                String videoPath = new ChatBaseModel().getLocalPathByUrl(msgType, bodyContentBean.getUrl());
                int time = Integer.valueOf(TextUtils.isEmpty(bodyContentBean.getTime()) ? "0" : bodyContentBean.getTime());
                return sendVideo(videoPath, null, bodyContentBean.getUrl(), time, w, h);
            case 5:
                if (!TextUtils.isEmpty(bodyContentBean.getUrl()) && !TextUtils.isEmpty(bodyContentBean.getTitle())
                        && !TextUtils.isEmpty(bodyContentBean.getDesc())
                        && !TextUtils.isEmpty(bodyContentBean.getLat())
                        && !TextUtils.isEmpty(bodyContentBean.getLon())) {
                    // Double.valueOf throws NumberFormatException when a stored coordinate is not
                    // a number.
                    double lon = Double.valueOf(bodyContentBean.getLon());
                    double lat = Double.valueOf(bodyContentBean.getLat());

                    PluginMapLocationBean locationBean = new PluginMapLocationBean();
                    locationBean.setUrl(bodyContentBean.getUrl());
                    locationBean.setContent(bodyContentBean.getDesc());
                    locationBean.setLocation(bodyContentBean.getTitle());
                    locationBean.setLongitude(lon);
                    locationBean.setLatitude(lat);
                    return sendLocation(locationBean);
                }
                return null;
            case 14:
                if (!TextUtils.isEmpty(bodyContentBean.getUrl()) && !TextUtils.isEmpty(bodyContentBean.getDesc())) {
                    MessageFileBean file = new MessageFileBean();
                    file.setUrl(bodyContentBean.getUrl());
                    file.setTitle(bodyContentBean.getDesc());
                    file.setSize(bodyContentBean.getSize());
                    file.setMimeType(bodyContentBean.getFormat());
                    int status = 0;
                    // The local path is the cache directory plus the file title; status is 2 when
                    // that file exists and 0 otherwise.
                    String filePath = CommonFilePathConfig.DIR_APP_CACHE_FILE + "/" + file.getTitle();
                    if (new File(filePath).exists()) {
                        status = 2;
                    }
                    file.setStatus(status);
                    file.setLocalPath(filePath);
                    List<MessageFileBean> fileBeen = new ArrayList<>();
                    fileBeen.add(file);
                    return sendFiles(fileBeen);
                }
                break;
            // The body content is reused in a fresh bean. The check runs before handleMessage, and
            // the bean is sent here because handleMessage skips type 12.
            case 12:
                ChatMessageBean chatMsgBean = getChatMsgBean();
                chatMsgBean.setBodyContentBean(bodyContentBean);
                chatMsgBean.setMsgType(12);
                msgCanSendCheck();
                List<ChatMessageBean> retContents = handleMessage(chatMsgBean);
                if (mIsCanSend) {
                    mSendModel.sendMessage(chatMsgBean);
                }
                return retContents;
        }
        // The check must come before handleMessage because handleMessage branches on mIsCanSend.
        ChatMessageBean chatMsgBean = getChatMsgBean();
        chatMsgBean.setMsgType(msgType);
        chatMsgBean.setBodyContentBean(bodyContentBean);
        msgCanSendCheck();
        return handleMessage(chatMsgBean);
    }

    /**
     * Dispatches nothing; it fills the common fields and returns the bean, plus a system notice
     * bean when sending is blocked.
     */
    private List<ChatMessageBean> setGEContentAndSendMsg(ChatMessageBean chatMsgBean) {
        List<ChatMessageBean> contentBeans = new ArrayList<>();
        long timeStamp = System.currentTimeMillis() / 1000;
        // Status 1 when sending is allowed and 3 when it is blocked.
        if (mIsCanSend) {
            chatMsgBean.setSendStatus(1);
        } else {
            chatMsgBean.setSendStatus(3);
        }
        // Without a network, the media and file types 3, 14, 10 and 2 are marked 3 even though
        // mIsCanSend stays true, so callers still pass them to the send model.
        if (!NetWorkUtils.isNetworkAvailable(AppContextUtils.getAppContext())
                && (chatMsgBean.getMsgType() == 3 || chatMsgBean.getMsgType() == 14
                || chatMsgBean.getMsgType() == 10 || chatMsgBean.getMsgType() == 2)) {
            chatMsgBean.setSendStatus(3);
        }
        if (!TextUtils.isEmpty(mMyFeedId)) {
            chatMsgBean.setFeedId(mMyFeedId);
            chatMsgBean.setMyFeedId(mMyFeedId);
        }
        if (!TextUtils.isEmpty(mTalkerId)) {
            chatMsgBean.setTalker(mTalkerId);
        }
        // Chat type 51 marks the message as sent to an app.
        if (mChatType == 51) {
            chatMsgBean.setIsSendToApp(1);
        }
        chatMsgBean.setIsMySend(1);
        chatMsgBean.setTimestamp(timeStamp);
        chatMsgBean.setChatType(mChatType);

        // An existing msgId is kept, so re-sent beans and the voice placeholder keep their
        // identity; only empty ids get a new one.
        if (TextUtils.isEmpty(chatMsgBean.getMsgId())) {
            chatMsgBean.setMsgId(MsgUtils.generateId());
        }

        // Operate beans take the operate type as their chat type and get no sender name, push text
        // or notice.
        if (chatMsgBean.getOperateContentBean() != null) {
            chatMsgBean.setChatType(chatMsgBean.getOperateContentBean().getType());
            contentBeans.add(chatMsgBean);
        } else {
            String myName = MessageModel.getInstance().getFeedByColumnName(mMyFeedId, FeedDao.Properties.Title.columnName);
            if (!TextUtils.isEmpty(myName)) {
                chatMsgBean.setSenderName(myName);
            }
            if (mIsPush) {
                chatMsgBean.setPush(true);
                String pushInfo = MessageDescUtils.getMessageDes(chatMsgBean);
                // Push text is cut to its first 60 characters; a 75-character description keeps
                // characters 0 to 59.
                if (!TextUtils.isEmpty(pushInfo) && pushInfo.length() > 60) {
                    pushInfo = pushInfo.substring(0, 60);
                }
                chatMsgBean.setPushInfo(pushInfo);
            }
            contentBeans.add(chatMsgBean);

            // The notice is type 7, timestamped one second after the message so it orders after
            // it, and carries mSendErrorDesc both as sysMsgDes and as JSON body content; with an
            // empty description it gets no text.
            if (!mIsCanSend) {
                ChatMessageBean notFriendBean = getChatMsgBean();
                if (!TextUtils.isEmpty(mMyFeedId)) {
                    notFriendBean.setFeedId(mMyFeedId);
                    notFriendBean.setMyFeedId(mMyFeedId);
                }
                if (!TextUtils.isEmpty(mTalkerId)) {
                    notFriendBean.setTalker(mTalkerId);
                }
                notFriendBean.setChatType(mChatType);
                notFriendBean.setTimestamp(timeStamp + 1);
                notFriendBean.setMsgId(MsgUtils.generateId());
                notFriendBean.setMsgType(7);
                if (!TextUtils.isEmpty(mSendErrorDesc)) {
                    notFriendBean.setSysMsgDes(mSendErrorDesc);
                    MessageBodyContentBean remindBodyBean = new MessageBodyContentBean();
                    remindBodyBean.setText(mSendErrorDesc);
                    notFriendBean.setBodyContentBean(remindBodyBean);
                    notFriendBean.setContent(MsgUtils.objectToJson(remindBodyBean));
                }
                contentBeans.add(notFriendBean);
            }
        }
        return contentBeans;
    }

    /**
     * Emits the beans in list order and passes each to the send model on the Android main thread.
     */
    private void sendMessages(List<ChatMessageBean> chatMessageBeans) {
        if (chatMessageBeans == null || chatMessageBeans.size() == 0) {
            return;
        }
        Observable.from(chatMessageBeans)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChatMessageBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ChatMessageBean chatMessageBean) {
                        mSendModel.sendMessage(chatMessageBean);
                    }
                });

    }

    /**
     * Entry point for re-sending a stored bean. Media branches clear the stored sub-bean id before
     * rebuilding, and fall back to sendMessageByContent when the typed sub-bean is null.
     */
    public List<ChatMessageBean> sendMessage(ChatMessageBean chatMessageBean) {
        if (chatMessageBean == null) {
            return null;
        }
        List<ChatMessageBean> retContentBeans = null;
        switch (chatMessageBean.getMsgType()) {
            case 1:
                if (chatMessageBean.getBodyContentBean() == null) {
                    return null;
                }
                // With no extra info the mentions are dropped; otherwise the stored TNPFeed JSON
                // is turned back into a map keyed by feed id, and a failed parse (null) also drops
                // them.
                if (TextUtils.isEmpty(chatMessageBean.getExtraInfo())) {
                    retContentBeans = handleMessage(buildChatText(chatMessageBean.getBodyContentBean().getText(), null, chatMessageBean));
                } else {
                    List<TNPFeed> atFeedList = MsgUtils.jsonToList(chatMessageBean.getExtraInfo(), TNPFeed.class);
                    if (atFeedList == null) {
                        retContentBeans = handleMessage(buildChatText(chatMessageBean.getBodyContentBean().getText(), null, chatMessageBean));
                    } else {
                        Map<String, TNPFeed> map = new HashMap<>();
                        for (TNPFeed tnpFeed : atFeedList) {
                            map.put(tnpFeed.getFeedId(), tnpFeed);
                        }
                        retContentBeans = handleMessage(buildChatText(chatMessageBean.getBodyContentBean().getText(), map, chatMessageBean));
                    }
                }
                break;
            case 2:
                // The placeholder is dropped first; the given bean is passed as reSendBean, so
                // buildChatVoice returns it as is.
                clearEmptyVoice();
                if (chatMessageBean.getVoiceBean() == null) {
                    return sendMessageByContent(2, chatMessageBean.getBodyContentBean());
                }
                chatMessageBean.getVoiceBean().setVoiceId(null);
                retContentBeans = handleMessage(buildChatVoice(chatMessageBean.getVoiceBean().getVoiceLocalPath(),
                        chatMessageBean.getVoiceBean().getVoiceUrl(),
                        chatMessageBean.getVoiceBean().getVoiceLen(),
                        chatMessageBean));
                break;
            case 3:
                if (chatMessageBean.getImageBean() == null) {
                    return sendMessageByContent(3, chatMessageBean.getBodyContentBean());
                }
                MessageImageBean imageBean = chatMessageBean.getImageBean();
                chatMessageBean.getImageBean().setImgId(null);
                // buildChatImg does not check for a non-null reSendBean, so the check runs here,
                // and type 3 is sent after handleMessage.
                msgCanSendCheck();
                retContentBeans = handleMessage(buildChatImg(imageBean.getImagePath(), imageBean.getBigImagePath(),
                        imageBean.getBigImageUrl(), imageBean.getImageWidth(),
                        imageBean.getImageHeigh(), imageBean.isOriginal(), chatMessageBean));
                if (mIsCanSend) {
                    mSendModel.sendMessage(chatMessageBean);
                }
                break;
            case 10:
                if (chatMessageBean.getVideoBean() == null) {
                    return sendMessageByContent(10, chatMessageBean.getBodyContentBean());
                }
                chatMessageBean.getVideoBean().setVideoId(null);
                // Both width and height are read with getVideoPicHeight.
                final int width = chatMessageBean.getVideoBean().getVideoPicHeight();
                final int height = chatMessageBean.getVideoBean().getVideoPicHeight();
                retContentBeans = handleMessage(buildChatVideo(chatMessageBean.getVideoBean().getVideoLocalPath(),
                        chatMessageBean.getVideoBean().getVideoPicLocalPath(),
                        chatMessageBean.getVideoBean().getVideoLen() == null ? 0 : chatMessageBean.getVideoBean().getVideoLen(),
                        chatMessageBean.getVideoBean().getVideoUrl(),
                        chatMessageBean.getVideoBean().getVideoNowSize(),
                        width, height,
                        chatMessageBean));
                if (mIsCanSend) {
                    mSendModel.sendMessage(chatMessageBean);
                }
                break;
            case 5:
                if (chatMessageBean.getImageBean() == null) {
                    return sendMessageByContent(5, chatMessageBean.getBodyContentBean());
                }
                chatMessageBean.getImageBean().setImgId(null);
                // Unlike images, location is dispatched by handleMessage itself, and
                // buildChatLocation runs the check.
                retContentBeans = handleMessage(buildChatLocation(null, chatMessageBean));
                break;
            case 14:
                if (chatMessageBean.getFileBean() == null) {
                    return sendMessageByContent(14, chatMessageBean.getBodyContentBean());
                }
                // buildChatFile with a bean given does check too; the check here runs first, and
                // type 14 is sent after handleMessage.
                msgCanSendCheck();
                chatMessageBean.getFileBean().setId(null);
                retContentBeans = handleMessage(buildChatFile(null, chatMessageBean));
                if (mIsCanSend) {
                    mSendModel.sendMessage(chatMessageBean);
                }
                break;
            case 12:
                if (chatMessageBean.getImageBean() == null) {
                    return sendMessageByContent(12, chatMessageBean.getBodyContentBean());
                }
                MessageImageBean gifImageBean = chatMessageBean.getImageBean();
                chatMessageBean.getImageBean().setImgId(null);
                msgCanSendCheck();
                // The gif overload with a bean given returns it unchanged; type 12 is then sent
                // here.
                retContentBeans = handleMessage(buildChatGif(chatMessageBean, gifImageBean.getImagePath()));
                if (mIsCanSend) {
                    mSendModel.sendMessage(chatMessageBean);
                }
                break;
            case 15:
                // Types 15, 16, 17, 8, 4 and 21 reuse the stored bean as it is after a fresh
                // check, and handleMessage dispatches them directly.
                retContentBeans = handleMessage(buildChatShare(null, chatMessageBean));
                break;
            case 16:
            case 17:
                retContentBeans = handleMessage(buildChatRichText(null, chatMessageBean));
                break;
            case 8:
                retContentBeans = handleMessage(buildChatCollect(null, chatMessageBean));
                break;
            case 4:
                retContentBeans = handleMessage(buildChatCard(null, chatMessageBean));
                break;
            case 21:
                retContentBeans = handleMessage(buildChatRecommend(chatMessageBean));
                break;
            // Any other type is rebuilt from its body content on the generic path.
            default:
                return sendMessageByContent(chatMessageBean.getMsgType(), chatMessageBean.getBodyContentBean());
        }
        return retContentBeans;
    }

    /**
     * Every fresh bean gets empty content and body beans, so builders can call getBodyContentBean
     * without a null check.
     */
    private ChatMessageBean getChatMsgBean() {
        ChatMessageBean chatMsgBean = new ChatMessageBean();
        MessageContentBean contentBean = new MessageContentBean();
        MessageBodyContentBean bodyContentBean = new MessageBodyContentBean();
        chatMsgBean.setBodyContentBean(bodyContentBean);
        chatMsgBean.setContentBean(contentBean);
        return chatMsgBean;
    }

    /**
     * Null in gives null out. When blocked and the own card is valid, every returned bean (the
     * message and its notice) is saved and added to the session table; when the card is invalid
     * nothing is stored.
     */
    private List<ChatMessageBean> handleMessage(ChatMessageBean chatMessageBean) {
        if (chatMessageBean == null) {
            return null;
        }
        List<ChatMessageBean> retContentBeans = setGEContentAndSendMsg(chatMessageBean);
        if (mIsCanSend) {
            // The recipient id may still be empty after setSendInfo, for example when the chat
            // type 52 feed lookup found no user id, so it is resolved again here.
            if (TextUtils.isEmpty(mToUserId)) {
                setChatUserId();
            }
            chatMessageBean.setToUserId(mToUserId);
            chatMessageBean.setFromUserId(SharedPreferencesUtil.getInstance().getUserId());

            // Video, image, file and gif types are not dispatched here; their calling methods send
            // them after this returns.
            if (!(chatMessageBean.getMsgType() == 10 ||
                    chatMessageBean.getMsgType() == 3 ||
                    chatMessageBean.getMsgType() == 14 ||
                    chatMessageBean.getMsgType() == 12)) {
                mSendModel.sendMessage(chatMessageBean);
            }
        } else {
            if (mIsMyCard && retContentBeans != null) {
                for (ChatMessageBean saveBean : retContentBeans) {
                    saveMessage(saveBean);
                    //未发送成功的消息需要刷新session表
                    new BusinessNoticeModel().addSession(saveBean);
                }
            }
        }
        return retContentBeans;
    }

    /**
     * Chat types 51 and 53 build the recipient id from the talker id. For 52 it comes from the
     * talker's stored user id; a talker without the "s_" prefix and with a resolved id triggers a
     * card-list fetch, and otherwise the feed is fetched and a usable user id replaces the
     * recipient. Other chat types leave mToUserId as it was.
     */
    private void setChatUserId() {
        switch (mChatType) {
            case 51:
                mToUserId = MsgUtils.rebuildId(mChatType, mTalkerId);
                break;
            case 53:
                mToUserId = MsgUtils.rebuildId(mChatType, mTalkerId);
                break;
            case 52:
                if (!TextUtils.isEmpty(mTalkerId)) {
                    String toUserId = MessageModel.getInstance().getFeedByColumnName(mTalkerId, FeedDao.Properties.UserId.columnName);
                    mToUserId = MsgUtils.rebuildId(mChatType, toUserId);
                    if (!mTalkerId.startsWith("s_") && !TextUtils.isEmpty(mToUserId)) {
                        MessageModel.getInstance().getListCard(mTalkerId)
                                .subscribeOn(Schedulers.computation())
                                .observeOn(Schedulers.computation())
                                .subscribe(new Subscriber<TNPGetListCardResult>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(TNPGetListCardResult result) {
                                        if (result != null) {
                                            // A result with status 0 deletes the contact and the
                                            // talker's feed from local storage.
                                            if (result.getStatus() == 0) {
                                                MessageModel.getInstance().deleteContact(mMyFeedId, mTalkerId, null);
                                                MessageModel.getInstance().deleteFeedByFeedId(mTalkerId);
                                            }
                                        }
                                    }
                                });
                    } else {
                        MessageModel.getInstance().obtainFeed(mTalkerId, new ModelListener<TNPFeed>() {
                            @Override
                            public void onSuccess(TNPFeed result) {
                                if (result != null) {
                                    // A user id of "0" is treated like an empty one and leaves the
                                    // recipient unchanged.
                                    if (!TextUtils.isEmpty(result.getUserId()) && !"0".equals(result.getUserId())) {
                                        mToUserId = MsgUtils.rebuildId(mChatType, result.getUserId());
                                    }
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorStr) {
                                IMLog.log_i("MessageSender", "get user is failed");
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The card check comes first and returns early with the generic error text. For chat types
     * other than 51, 52 and 53, a valid card leaves mIsCanSend at its previous value.
     */
    private void msgCanSendCheck() {
        mIsMyCard = !TextUtils.isEmpty(mMyFeedId) && MessageModel.getInstance().isMyCard(mMyFeedId);
        if (!mIsMyCard) {
            mIsCanSend = false;
            mSendErrorDesc = "名片不存在";
            return;
        }
        switch (mChatType) {
            case 51:
                // Chat type 51 is allowed only when the notice catalog reports auto-reply for this
                // talker.
                mIsCanSend = new NoticeCatalogModel().isAutoReplyBySessionId(mTalkerId);
                break;
            case 52:
                if (TextUtils.isEmpty(mTalkerId)) { //判断是否有talker
                    mIsCanSend = false;
                    break;
                }

                // The talker's feed must exist locally; for "s_" talkers this result is then
                // replaced by whether a user id other than "0" is bound.
                mIsCanSend = MessageModel.getInstance().getFeedByFeedId(mTalkerId) != null;
                boolean isServiceStaff = false;
                if (mTalkerId.startsWith("s_")) {
                    //服务号员工名片，未绑定用户（userId为空或0）时无法发送
                    String talkerUserId = MessageModel.getInstance().getFeedByColumnName(mTalkerId, FeedDao.Properties.UserId.columnName);
                    isServiceStaff = TextUtils.isEmpty(talkerUserId) || TextUtils.equals(talkerUserId, "0");
                    mIsCanSend = !TextUtils.isEmpty(talkerUserId) && !TextUtils.equals(talkerUserId, "0");
                }

                if (mIsCanSend) {
                    //查询黑名单和消息免打扰状态
                    int interruptTalker = MessageModel.getInstance().getRelationByFeedIdAndType(mTalkerId, mMyFeedId, 1);
                    int interruptMy = MessageModel.getInstance().getRelationByFeedIdAndType(mTalkerId, mMyFeedId, 2);
                    // A relation value of -1 means no record. Bit 1 of the type-1 relation blocks
                    // sending and bit 2 of the type-2 relation turns push off; for example 3
                    // blocks (3 & 1 = 1) and 2 disables push (2 & 2 = 2).
                    boolean isBlack = interruptTalker != -1 && (interruptTalker & 1) == 1;
                    mIsCanSend = !isBlack;
                    mIsPush = !(interruptMy != -1 && (interruptMy & 2) == 2);
                    // This text is set whenever the relation check runs, but it only appears in a
                    // notice when isBlack made sending fail.
                    mSendErrorDesc = "消息已发出,但被对方拒收了。";
                } else if (isServiceStaff) {
                    mSendErrorDesc = "该名片未被使用，暂时无法沟通";
                } else {
                    mSendErrorDesc = "名片不存在";
                }
                break;
            case 53:
                // Chat type 53 always pushes and is allowed only while the own feed is a member of
                // the group id built from the talker id.
                mIsPush = true;
                String groupId = MsgUtils.rebuildChatId(mTalkerId);

                mIsCanSend = new ChatGroupMemberModel().isChatGroupMember(mMyFeedId, groupId);
                break;
        }
    }

    /**
     * Normalises the bean with MsgUtils first. Chat type 53 is saved only while the own feed is
     * still a group member, 52 goes to the chat store and 51 to the robot store; other chat types
     * are not saved.
     */
    private void saveMessage(ChatMessageBean chatMessageBean) {
        if (chatMessageBean == null) {
            return;
        }
        MsgUtils.buildSendMessageBean(chatMessageBean);
        switch (mChatType) {
            case 53:
                String groupId = MsgUtils.rebuildChatId(mTalkerId);
                if (!new ChatGroupMemberModel().isChatGroupMember(mMyFeedId, groupId)) {
                    return;
                }
                new ChatBaseModel().addChatMsg(chatMessageBean);
                break;
            case 52:
                new ChatBaseModel().addChatMsg(chatMessageBean);
                break;
            case 51:
                new ChatRebotModel().addRebotMsg(chatMessageBean);
                break;
        }
    }

}
