/*
 * Implements the model side of the chat contract. It launches chat screens through intents or
 * fragment bundles, deletes stored chat data, shows a dialog that previews a message before
 * sending, and sends messages. The ChatActivity launchers all use the extra names myFeedId,
 * talker, chatType and chatBackType, and openChatActivity dispatches on chatType (52, 53, 50, 51,
 * as each launcher writes it) to the matching launcher. showSendMessageDialog fills a
 * DialogUtilsSendBean with the receiver's name and avatar, then passes it to showMessageView,
 * which chooses text and picture fields by message type and uses buildViewSize to fit video
 * covers. The class holds no fields: each method creates the local models it needs or goes through
 * singletons, so calls can be made in any order.
 */
package com.syvero.toon.message.chat.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.toon.bean.DialogUtilsSendBean;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageScaleType;
import com.syvero.toon.message.chat.contract.ChatContract;
import com.syvero.toon.message.chat.utils.ChatUtils;
import com.syvero.toon.message.chat.utils.MessageSender;
import com.syvero.toon.message.chat.utils.RefreshChatActivityEvent;
import com.syvero.toon.message.chat.utils.dialog.ChatDialogListener;
import com.syvero.toon.message.chat.view.ChatActivity;
import com.syvero.toon.message.chat.view.ChatFilePreviewActivity;
import com.syvero.toon.message.chat.view.ChatGroupJoinByQrCodeFragment;
import com.syvero.toon.message.chat.view.ChatGroupOperateFragment;
import com.syvero.toon.message.chat.view.ChatRelayActivity;
import com.syvero.toon.message.chat.view.ChatReportActivity;
import com.syvero.toon.message.chat.view.ChatResourcesActivity;
import com.syvero.toon.message.chat.view.ChatSingleOperateFragment;
import com.syvero.toon.message.chat.view.ChatTotalGroupActivity;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.syvero.toon.message.utils.MessageThumbUtils;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.solbeto.router.Resolve;
import com.solvotec.im.R;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.process.chat.MessageImageBean;
import com.solvotec.im.process.chat.MessageVideoBean;
import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.util.ChatUtil;

import java.io.File;
import java.util.List;

/**
 * Stateless, with no fields, so a single instance can serve any number of calls.
 */
public class ChatModel implements ChatContract.Model {

    @Override
    public void deleteChatInfo(int chatType, String talker, String myFeedId) {
        ChatGroupMemberModel chatGroupMemberModel = new ChatGroupMemberModel();
        ChatBaseModel chatBaseModel = new ChatBaseModel();
        BusinessNoticeModel businessNoticeModel = new BusinessNoticeModel();
        // 53 is the chatType that openChatGroupActivity writes; for it, talker is used directly as
        // the group chat id to delete and myFeedId is ignored.
        switch (chatType) {
            case 53:
                chatGroupMemberModel.deleteGroupByChatId(talker);
                break;
            default:
                // An id counts as empty when it is null, zero-length, or the literal "-1"; both
                // flags start true and are cleared only for a usable id.
                boolean isEmptyMyFeedId = true;
                if (!TextUtils.isEmpty(myFeedId) && !TextUtils.equals("-1", myFeedId))
                    isEmptyMyFeedId = false;

                boolean isEmptyTalker = true;
                if (!TextUtils.equals("-1", talker) && !TextUtils.isEmpty(talker))
                    isEmptyTalker = false;

                // With both ids usable, only one conversation is cleared: ChatUtil.getSession
                // builds its key from the type and both ids, and the same key removes the matching
                // notice session.
                if (!isEmptyMyFeedId && !isEmptyTalker) {
                    String session = ChatUtil.getSession(chatType, myFeedId, talker);
                    chatBaseModel.clearChatMessage(session, talker, myFeedId, chatType);
                    businessNoticeModel.deleteSession(session);
                } else {
                    // With a usable myFeedId but no usable talker, everything tied to that feed is
                    // removed: each group it belongs to according to the local member table, then
                    // its messages and notice sessions. If myFeedId itself is empty or "-1",
                    // nothing is deleted at all.
                    if (!isEmptyMyFeedId) {
                        List<String> groupIds = chatGroupMemberModel.getChatGroupIdsByMemberIdFromDB(myFeedId);
                        // A null or empty list skips only the group loop; the feed's messages and
                        // sessions are still cleared below.
                        if (groupIds != null && groupIds.size() > 0) {
                            for (String groupChatId : groupIds) {
                                chatGroupMemberModel.deleteGroupByChatId(groupChatId);
                            }
                        }
                        chatBaseModel.clearChatMessageByFeedId(myFeedId);
                        businessNoticeModel.deleteSessionByFeedId(myFeedId);
                    }
                }
                break;
        }
    }

    @Override
    public void openChatSingleActivity(Activity activity, String myFeedId, String chatKey, int backType) {
        // chatKey goes in under talker and chatType is fixed at 52, the value openChatActivity
        // routes to this method.
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("myFeedId", myFeedId);
        intent.putExtra("talker", chatKey);
        intent.putExtra("chatType", 52);
        intent.putExtra("chatBackType", backType);
        activity.startActivity(intent);
    }

    @Override
    public void openChatSingleActivityBySeqId(Activity activity, String myFeedId, String chatKey, long msgSeqId, int backType) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("myFeedId", myFeedId);
        intent.putExtra("talker", chatKey);
        intent.putExtra("chatSeqId", msgSeqId);
        intent.putExtra("chatType", 52);
        intent.putExtra("chatBackType", backType);
        activity.startActivity(intent);
    }

    @Override
    public void openChatGroupActivity(Activity activity, String myFeedId, String chatKey, int backType) {
        // Group counterpart of openChatSingleActivity; only chatType differs (53).
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("myFeedId", myFeedId);
        intent.putExtra("talker", chatKey);
        intent.putExtra("chatType", 53);
        intent.putExtra("chatBackType", backType);
        activity.startActivity(intent);
    }

    @Override
    public void openChatGroupActivityBySeqId(Activity activity, String myFeedId, String chatKey, long msgSeqId, int backType) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("myFeedId", myFeedId);
        intent.putExtra("talker", chatKey);
        intent.putExtra("chatSeqId", msgSeqId);
        intent.putExtra("chatType", 53);
        intent.putExtra("chatBackType", backType);
        activity.startActivity(intent);
    }

    @Override
    public void openGroupDynamicsActivity(Activity activity, String myFeedId, String chatKey) {
        // Uses chatType 50 and always chatBackType 1, so the caller cannot choose the back type
        // here.
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("myFeedId", myFeedId);
        intent.putExtra("talker", chatKey);
        intent.putExtra("chatType", 50);
        intent.putExtra("chatBackType", 1);
        activity.startActivity(intent);
    }

    @Override
    public void openChatRebotActivity(Activity activity, String myFeedId, String chatKey) {
        // Uses chatType 51 and, like openGroupDynamicsActivity, a fixed chatBackType of 1.
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("myFeedId", myFeedId);
        intent.putExtra("talker", chatKey);
        intent.putExtra("chatType", 51);
        intent.putExtra("chatBackType", 1);
        activity.startActivity(intent);
    }

    @Override
    public void openTotalChatGroupActivity(Activity activity, String myFeedId) {
        // Only myFeedId is passed; this screen gets no talker, chat type or back type.
        Intent intent = new Intent();
        intent.setClass(activity, ChatTotalGroupActivity.class);
        intent.putExtra("myFeedId", myFeedId);
        activity.startActivity(intent);
    }

    @Override
    public void openChatReportActivity(Activity activity, String myFeedId, String otherFeedId, int chatType, int requestCode) {
        // Started for a result so the caller's onActivityResult receives requestCode; chatType is
        // passed through as given rather than fixed.
        Intent intent = new Intent(activity, ChatReportActivity.class);
        intent.putExtra("myFeedId", myFeedId);
        intent.putExtra("talker", otherFeedId);
        intent.putExtra("chatType", chatType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void joinAndOpenChatGroupActivity(Activity activity, String myFeedId, String groupId, int backType) {
        // An empty groupId does nothing.
        if (!TextUtils.isEmpty(groupId)) {
            ChatGroupMemberModel membersDBModel = new ChatGroupMemberModel();
            // chatId, the rebuilt form of groupId, is used for the local lookups and the join
            // bundle; the chat screen itself is opened with the original groupId as talker.
            String chatId = MsgUtils.rebuildChatId(groupId);
            // The feed id that opens the chat comes from the member table for this chat, not from
            // the myFeedId argument; myFeedId is used only as the invite source when joining.
            String feedId = membersDBModel.getMyFeedIdByChatId(chatId);
            if (membersDBModel.isChatGroupMember(feedId, chatId)) {
                openChatGroupActivity(activity, feedId, groupId, backType);
            } else {
                // Not a member: the join fragment opens instead of the chat, with the rebuilt chat
                // id, the inviting feed and join type 1.
                Bundle bundle = new Bundle();
                bundle.putString("group_id", chatId);
                bundle.putString(ChatGroupJoinByQrCodeFragment.INVITE_SOURCE_FEED_ID, myFeedId);
                bundle.putInt(ChatGroupJoinByQrCodeFragment.JOIN_CHAT_GROUP_TYPE, 1);
                MessageModel.getInstance().openSingleFragment(activity, "", bundle, ChatGroupJoinByQrCodeFragment.class);
            }
        }
    }

    @Override
    public void openChatSettingActivity(Activity activity, int chatType, String myFeedId, String otherFeedId,
                                        int requestCode) {
        // Only chatType 52 opens the single-chat settings fragment; 53 and every other value open
        // the group one, and requestCode goes through to openSingleFragment.
        Bundle bundle = new Bundle();
        bundle.putString("myFeedId", myFeedId);
        bundle.putString("talker", otherFeedId);
        MessageModel.getInstance().openSingleFragment(activity, "", requestCode, bundle, chatType == 52 ? ChatSingleOperateFragment.class : ChatGroupOperateFragment.class);
    }

    @Override
    public void openChatFilesActivity(Activity activity, String chatKey, String myFeedId, int chatType) {
        // The resources screen gets talker, myFeedId and chatType exactly as given.
        Intent intent = new Intent(activity, ChatResourcesActivity.class);
        intent.putExtra("talker", chatKey);
        intent.putExtra("myFeedId", myFeedId);
        intent.putExtra("chatType", chatType);
        activity.startActivity(intent);
    }

    @Override
    public void openFilePreviewActivity(Activity activity, ChatMessageBean messageBean) {
        Intent it = new Intent(activity, ChatFilePreviewActivity.class);
        // The whole bean goes into the intent under message_bean, so ChatMessageBean must be a
        // type putExtra accepts.
        it.putExtra("message_bean", messageBean);
        activity.startActivity(it);
    }

    @Override
    public void openChatSendList(Activity activity, String myFeedId, final ChatMessageBean chatMessageBean,
                                 boolean isOpenChat, int requestCode) {
        // Opens ChatRelayActivity in relay mode for one message; isOpenChat is passed through and
        // the result arrives under requestCode.
        Intent intent = new Intent(activity, ChatRelayActivity.class);
        intent.putExtra("chatMsg", chatMessageBean);
        intent.putExtra("myFeedId", myFeedId);
        intent.putExtra("sendType", ChatRelayActivity.SendType.RELAY);
        intent.putExtra("isOpenChat", isOpenChat);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showSendMessageDialog(final Activity activity, String operatorName, int mChatType, String myFeedId,
                                      String mChatKey, ChatMessageBean chatMessageBean, final ChatDialogListener chatDialogListener,
                                      String... receiverFeedIds) {
        // Both buttons use colour c25, and setNotCancel(false) is applied before the receiver
        // header and message preview are filled in.
        DialogUtilsSendBean sendBean = new DialogUtilsSendBean();
        sendBean.setBtnLeftContent(activity.getString(R.string.cancel));
        sendBean.setBtnRightContent(activity.getString(R.string.chat_send_button_title));
        sendBean.setBtnLeftTextColor(activity.getResources().getColor(R.color.c25));
        sendBean.setBtnRightTextColor(activity.getResources().getColor(R.color.c25));
        sendBean.setNotCancel(false);
        sendBean.setTvOperator(operatorName);
        int optionAvatar;
        // For chatType 53 the header takes the group's image and name from the local group table,
        // with card type "15"; any other type looks up the peer's feed with remark and asks
        // MessageModel for its card type. A missing record leaves the URL and name as empty
        // strings.
        switch (mChatType) {
            case 53:
                TNPFeedGroupChat tnpFeedGroupChat = new ChatGroupMemberModel().getGroupChatInfoFromDB(mChatKey);
                sendBean.setAvatarCardType("15");
                sendBean.setUrlAvatar(tnpFeedGroupChat != null ? tnpFeedGroupChat.getGroupHeadImage() : "");
                sendBean.setTvName(tnpFeedGroupChat != null ? tnpFeedGroupChat.getGroupName() : "");
                optionAvatar = R.drawable.default_head_chatgroup;
                break;
            default:
                TNPFeed feed2 = new BusinessNoticeModel().getFeedForRemark(myFeedId, mChatKey);
                sendBean.setAvatarCardType(MessageModel.getInstance().getCardType(mChatKey, null));
                sendBean.setUrlAvatar(feed2 != null ? feed2.getAvatarId() : "");
                sendBean.setTvName(feed2 != null ? feed2.getTitle() : "");
                optionAvatar = R.drawable.default_head_person132;
                break;
        }
        // Runs before the dialog is built so the bean already holds the preview, except where a
        // cloud URL callback fills the picture in afterwards.
        showMessageView(chatMessageBean, sendBean);

        int optionPic;
        // Message type 15 uses a share-link placeholder; every other type uses the generic image
        // placeholder.
        switch (chatMessageBean.getMsgType()) {
            case 15:
                //缺省图
                optionPic = R.drawable.chat_share_url_icon;
                break;
            default:
                optionPic = R.drawable.chat_img_default;
                break;
        }
        // The per-branch default drawable serves as the image while loading, for an empty URL and
        // on failure; results are cached in memory and on disk.
        ToonDisplayImageConfig config4ImageAvatar = new ToonDisplayImageConfig.Builder().showImageOnLoading(optionAvatar)
                .showImageForEmptyUri(optionAvatar).showImageOnFail(optionAvatar)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        // Decodes as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), scales EXACTLY, and
        // passes the stored cloud token to the downloader as its extra.
        ToonDisplayImageConfig config4ImagePic = new ToonDisplayImageConfig.Builder()
                .cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(optionPic)
                .showImageForEmptyUri(optionPic).showImageOnFail(optionPic)
                .bitmapConfig(Bitmap.Config.RGB_565).extraForDownloader(SharedPreferencesUtil.getInstance().getScloudToken())
                .imageScaleType(ToonImageScaleType.EXACTLY).considerExifParams(true).build();
        // The dialog reports an Integer: 1 calls onConfirmListener and any other value calls
        // onCancelListener; with a null listener the choice is dropped.
        MessageModel.getInstance().showSendDialog(activity, sendBean, config4ImageAvatar, config4ImagePic, new Resolve<Integer>() {
            @Override
            public void call(Integer result) {
                if (chatDialogListener != null) {
                    if (result == 1) {
                        chatDialogListener.onConfirmListener();
                    } else {
                        chatDialogListener.onCancelListener();
                    }
                }
            }
        });
    }

    private void showMessageView(ChatMessageBean messageBean, DialogUtilsSendBean sendBean) {
        // A null bean or an unhandled type leaves sendBean untouched; contentBean is read once and
        // may be null, and most branches then fall back to empty or label-only text.
        if (messageBean != null) {
            MessageBodyContentBean contentBean = messageBean.getBodyContentBean();
            switch (messageBean.getMsgType()) {
                // Type 1 shows the body text verbatim, or an empty string when there is no body.
                case 1:
                    sendBean.setTvContent(null != contentBean ? contentBean.getText() : "");
                    break;
                case 3:
                    String pictureUrl = null;
                    int w = 0, h = 0;
                    MessageImageBean imageBean = messageBean.getImageBean();
                    if (null != imageBean) {
                        if (!TextUtils.isEmpty(imageBean.getThumbImagePath()) && new File(imageBean.getThumbImagePath()).exists()) {
                            pictureUrl = "file://" + imageBean.getThumbImagePath();
                        } else if (!TextUtils.isEmpty(imageBean.getBigImagePath()) && new File(imageBean.getBigImagePath()).exists()) {
                            pictureUrl = "file://" + imageBean.getBigImagePath();
                        } else if (!TextUtils.isEmpty(imageBean.getImagePath()) && new File(imageBean.getImagePath()).exists()) {
                            pictureUrl = "file://" + imageBean.getImagePath();
                        } else {
                            pictureUrl = imageBean.getThumbImageUrl();
                        }
                        // A null boxed width or height becomes 0.
                        w = imageBean.getImageWidth() != null ? imageBean.getImageWidth() : 0;
                        h = imageBean.getImageHeigh() != null ? imageBean.getImageHeigh() : 0;
                    } else {
                        // Without an image bean the size comes from the body, cast from long to
                        // int; any exception while reading it is printed and leaves w and h at 0.
                        if (null != messageBean.getBodyContentBean()) {
                            try {
                                w = (int) messageBean.getBodyContentBean().getW();
                                h = (int) messageBean.getBodyContentBean().getH();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // If there is still no picture, ChatUtils turns the body's url into a
                    // thumbnail URL; a null body url stays null.
                    if (TextUtils.isEmpty(pictureUrl) && null != messageBean.getBodyContentBean()) {
                        pictureUrl = messageBean.getBodyContentBean().getUrl();
                        if (null != pictureUrl) {
                            pictureUrl = ChatUtils.getInstance().getImgThumbUrl(pictureUrl);
                        }
                    }
                    if (!TextUtils.isEmpty(pictureUrl) && !pictureUrl.startsWith("file://")) {
                        boolean isSyscloudUrl = SysCloudManager.getInstance().isSyswinUrl(pictureUrl);
                        if (isSyscloudUrl) {
                            final String finalPictureUrl = pictureUrl;
                            final int finalW = w;
                            final int finalH = h;
                            // getSysUrl returns a value and can also call back; both success and
                            // fail write the URL as it was before this call, together with the
                            // saved size, so the dialog gets the same picture either way.
                            pictureUrl = SysCloudManager.getInstance().getSysUrl(pictureUrl, new SysCloudManager.RequestTokenCallBack() {
                                @Override
                                public void success() {
                                    sendBean.setUrlPicture(finalPictureUrl);
                                    sendBean.setPictureWidth(finalW);
                                    sendBean.setPictureHeight(finalH);
                                }

                                @Override
                                public void fail() {
                                    success();
                                }
                            });
                            // Without a ready url the callback fills the picture in later
                            if (!TextUtils.isEmpty(pictureUrl)) {
                                sendBean.setUrlPicture(finalPictureUrl);
                                sendBean.setPictureWidth(finalW);
                                sendBean.setPictureHeight(finalH);
                            }
                            // Leaves the switch so the plain assignment below cannot replace these
                            // fields with getSysUrl's return value.
                            break;
                        }
                    }
                    // Local or non-cloud case: the chosen URL and size go in as they are, even
                    // when the URL is null.
                    sendBean.setUrlPicture(pictureUrl);
                    sendBean.setPictureWidth(w);
                    sendBean.setPictureHeight(h);
                    break;
                // Type 4: a feed id starting with g_ gets one bracketed label, and any other or
                // empty id gets another; the nickname follows, or nothing if it is empty. Without
                // a body no text is set.
                case 4:
                    if (null != contentBean) {
                        StringBuilder cardType = new StringBuilder();
                        String feedId = contentBean.getFeedId();
                        if (!TextUtils.isEmpty(feedId) && feedId.startsWith("g_")) {
                            cardType.append("[小组]");
                        } else {
                            cardType.append("[名片]");
                        }
                        cardType.append(TextUtils.isEmpty(contentBean.getNick()) ? "" : contentBean.getNick());
                        sendBean.setTvContent(cardType.toString());
                    }
                    break;
                // Types 5 and 12 always set their bracketed label and append the body's desc only
                // when a body exists.
                case 5:
                    StringBuilder location = new StringBuilder();
                    location.append("[位置]");
                    if (null != contentBean) {
                        location.append(contentBean.getDesc());
                    }
                    sendBean.setTvContent(location.toString());
                    break;
                case 12:
                    StringBuilder gifText = new StringBuilder();
                    gifText.append("[表情]");
                    if (null != contentBean) {
                        gifText.append(contentBean.getDesc());
                    }
                    sendBean.setTvContent(gifText.toString());
                    break;
                // Type 21 parses the body's type string as an int: sub-types 1 to 3 show the
                // bracketed title then the nickname, 4 shows the nickname then desc, and others
                // set an empty string. A missing body or empty type sets nothing, and a
                // non-numeric type makes Integer.parseInt throw NumberFormatException out of this
                // method.
                case 21:
                    if (null != contentBean && !TextUtils.isEmpty(contentBean.getType())) {
                        StringBuilder builder = new StringBuilder();
                        switch (Integer.parseInt(contentBean.getType())) {
                            case 1:
                            case 2:
                            case 3:
                                builder.append("[" + contentBean.getTitle() + "]");
                                builder.append(" ");
                                builder.append(TextUtils.isEmpty(contentBean.getNick()) ? "" : contentBean.getNick());
                                break;
                            case 4:
                                builder.append(TextUtils.isEmpty(contentBean.getNick()) ? "" : contentBean.getNick());
                                builder.append(" ");
                                builder.append(contentBean.getDesc());
                                break;
                            default:
                                break;
                        }
                        sendBean.setTvContent(builder.toString());
                    }
                    break;
                case 10:
                    // The video flag is set first, so it stays set even when no cover picture is
                    // found.
                    sendBean.setVideoType(true);
                    MessageVideoBean videoBean = messageBean.getVideoBean();
                    String videoPicUrl = null;
                    Point point = null;
                    if (null != videoBean) {
                        int w1 = videoBean.getVideoPicWidth();
                        int h1 = videoBean.getVideoPicHeight();
                        // The display size comes from buildViewSize, using the cover's reported
                        // width and height.
                        point = buildViewSize(w1, h1);
                        if (!TextUtils.isEmpty(videoBean.getVideoPicLocalPath()) && new File(videoBean.getVideoPicLocalPath()).exists()) {
                            videoPicUrl = "file://" + videoBean.getVideoPicLocalPath();
                        } else if (!TextUtils.isEmpty(videoBean.getVideoLocalPath()) && new File(videoBean.getVideoLocalPath()).exists()) {
                            videoPicUrl = "file://" + videoBean.getVideoLocalPath();
                        } else if (!TextUtils.isEmpty(videoBean.getVideoPicUrl())) {
                            videoPicUrl = MessageThumbUtils.buildVideoThumbUrl(videoBean.getVideoUrl(), "jpg", 1L, point.x, point.y, null);
                        }
                    } else if (null != messageBean.getBodyContentBean()) {
                        long w1 = messageBean.getBodyContentBean().getW();
                        long h1 = messageBean.getBodyContentBean().getH();
                        point = buildViewSize((int) w1, (int) h1);
                        videoPicUrl = MessageThumbUtils.buildVideoThumbUrl(messageBean.getBodyContentBean().getUrl(), "jpg", 1L, point.x, point.y, null);
                    }
                    // Size and URL are written only when a size was computed, meaning a video bean
                    // or a body existed; the URL itself may still be null.
                    if (null != point) {
                        sendBean.setPictureWidth(point.x);
                        sendBean.setPictureHeight(point.y);
                        sendBean.setUrlPicture(videoPicUrl);
                    }
                    break;
                // Type 15 shows the body's icon, title and description; all three stay null
                // without a body.
                case 15:
                    String iconUrl = null;
                    String title = null;
                    String desc = null;
                    if (null != messageBean.getBodyContentBean()) {
                        iconUrl = messageBean.getBodyContentBean().getIconUrl();
                        title = messageBean.getBodyContentBean().getTitle();
                        desc = messageBean.getBodyContentBean().getDesc();
                    }
                    sendBean.setUrlPicture(iconUrl);
                    sendBean.setTvContent(title);
                    sendBean.setTvDec(desc);
                    break;
                // Type 14 appends the file bean's title when there is one, otherwise the body's
                // desc; with neither, the label stands alone.
                case 14:
                    StringBuilder fileText = new StringBuilder();
                    fileText.append("[文件]");
                    MessageFileBean fileBean = messageBean.getFileBean();
                    if (fileBean != null)
                        fileText.append(fileBean.getTitle());
                    else if (messageBean.getBodyContentBean() != null)
                        fileText.append(messageBean.getBodyContentBean().getDesc());
                    sendBean.setTvContent(fileText.toString());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据实际拿到的视频的大小，计算出视屏图片展示的宽高
     */
    private Point buildViewSize(int w, int h) {
        Point point = new Point();
        // The long side is capped at 204dp and the short side floored at 118dp; limitDiff is their
        // ratio, about 1.73 whatever the density.
        final double maxLength = ScreenUtil.dp2px(204) * 1.0d;
        final double minLength = ScreenUtil.dp2px(118) * 1.0d;
        final double limitDiff = maxLength / minLength;
        double x, y;
        // Landscape: below the limit, the width is pinned to the max and the height scales down to
        // keep the aspect. Example at a density where dp2px doubles: 1280x960 gives diff 1.333 and
        // 408x306, while 1920x1080 gives 1.78, over the limit, and so the fixed 408x236 box.
        if (w > h) {
            double diff = w * 1.0d / h;
            if (diff < limitDiff) {
                x = (int) maxLength;
                // maxLength is truncated to int before the division, so the scaled side loses any
                // fractional pixels.
                y = (int) maxLength / diff;
                point.x = (int) x;
                point.y = (int) y;
            } else {
                point.x = (int) maxLength;
                point.y = (int) minLength;
            }
        } else if (w == h) {
            // Equal sides, including 0x0, get a fixed 150dp square.
            point.x = ScreenUtil.dp2px(150);
            point.y = ScreenUtil.dp2px(150);
        } else {
            // Portrait mirrors landscape: the height is pinned to the max and the width scaled, or
            // the box becomes 118x204dp once the ratio reaches the limit.
            double diff = h * 1.0d / w;
            if (diff < limitDiff) {
                x = (int) maxLength / diff;
                y = (int) maxLength;
                point.x = (int) x;
                point.y = (int) y;
            } else {
                point.x = (int) minLength;
                point.y = (int) maxLength;
            }
        }
        return point;
    }

    @Override
    public List<ChatMessageBean> sendMessage(int chatType, String myFeedId, String chatKey, ChatMessageBean chatMessageBean) {
        List<ChatMessageBean> messageBeans = null;
        // When myFeedId or chatKey is empty or the bean is null, returns null without sending or
        // posting anything.
        if (!TextUtils.isEmpty(myFeedId) && !TextUtils.isEmpty(chatKey) && null != chatMessageBean) {
            MessageSender sender = new MessageSender();
            // The sender gets the rebuilt chat id rather than the raw chatKey.
            sender.setSendInfo(chatType, myFeedId, MsgUtils.rebuildChatId(chatKey));
            // Any msgId already on the bean is cleared, so the bean reaches the sender without its
            // previous id.
            if (!TextUtils.isEmpty(chatMessageBean.getMsgId()))
                chatMessageBean.setMsgId(null);
            messageBeans = sender.sendMessage(chatMessageBean);

            // Posted after sending, so RxBus subscribers receive the same list of beans, with
            // refresh type 1, that this method returns.
            RefreshChatActivityEvent event = new RefreshChatActivityEvent();
            event.setRefreshType(1);
            event.setMsgBeans(messageBeans);
            RxBus.getInstance().send(event);
        }
        return messageBeans;
    }

    //根据chatType打开相应聊天页面
    @Override
    public void openChatActivity(Activity activity, int chatType, String myFeedId, String chatKey, int other1) {
        // other1 is the back type only for 52 and 53; 50 and 51 ignore it and use 1, and any other
        // chatType opens nothing.
        switch (chatType) {
            case 52:
                openChatSingleActivity(activity, myFeedId, chatKey, other1);
                break;
            case 53:
                openChatGroupActivity(activity, myFeedId, chatKey, other1);
                break;
            case 50:
                openGroupDynamicsActivity(activity, myFeedId, chatKey);
                break;
            case 51:
                openChatRebotActivity(activity, myFeedId, chatKey);
                break;
            default:
                break;
        }
    }
}
