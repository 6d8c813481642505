/*
 * Shows a chat conversation as a vertical list of message rows, using a RecyclerView with an inner
 * adapter. The list data lives in a MessageListHelper that init builds around this view and its
 * adapter, and the adapter reads every count and item back through that helper. For each row,
 * getChatItemType turns a message into a signed view type: positive when isMySend is 1, negative
 * otherwise. getChatHolder turns that type into a panel wrapped in a holder, and onBindViewHolder
 * fills it through bindData and then sets the time header and the choose state. Listeners are read
 * when holders are created and the choose flag when rows are bound, so each affects only rows
 * built or rebound after it is set.
 */
package com.syvero.toon.message.chat.customviews;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.syvero.toon.common.utils.DateUtils;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;
import com.syvero.toon.message.chat.interfaces.ChatRecyclerScrollListener;
import com.syvero.toon.message.chat.itemholder.itemPanel.BaseChatRecyclerHolder;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageBaseItemView;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageCardItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageDiverItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageFileItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageFileVideoItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageGifItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageInviteItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageLoadingItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageLocationItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageNoticeItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessagePicItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageRecommendItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageRichTextItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageShareItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageTextItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageVideoItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageVoiceItem;
import com.syvero.toon.message.chat.utils.ChatUtils;
import com.syvero.toon.message.chat.utils.MessageListHelper;
import com.syvero.toon.message.interfaces.ICustomImpl;
import com.syvero.toon.message.notification.contract.NotifyItemMenuListener;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.utils.log.IMLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRecyclerView extends RecyclerView {

    /**
     * Holds the list data. It is created at the end of init, and the adapter's count, type and
     * bind calls all read from it, so it must exist before the first layout pass.
     */
    private MessageListHelper mMessageListHelper;
    /**
     * Handed to each built-in panel when its holder is created (the loading and divider rows get
     * null instead). Holders made before setItemListener keep the value they were given.
     */
    private ChatActionListener mChatActionListener;
    /**
     * Among the built-in panels, only the notice panel (view type 6) receives this.
     */
    private NotifyItemMenuListener mNotifyItemMenuListener;
    private ChatRecyclerScrollListener mScrollListener;
    /**
     * Read for each row in onBindViewHolder, so a change shows on a row only after that row is
     * rebound.
     */
    private boolean mIsChooseStatus = false;

    public ChatRecyclerView(Context context) {
        this(context, null);
    }

    public ChatRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ChatRecyclerView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Both listeners are captured by panels at creation time in getChatHolder, so set them before
     * rows are first laid out.
     */
    public void setItemListener(ChatActionListener listener, NotifyItemMenuListener operateListener) {
        this.mChatActionListener = listener;
        this.mNotifyItemMenuListener = operateListener;
    }


    /**
     * set the status about item choose in this page
     *
     * @param isChooseStatus
     */
    public void setIsChooseStatus(boolean isChooseStatus) {
        this.mIsChooseStatus = isChooseStatus;
    }

    public MessageListHelper getMessageListHelper() {
        return mMessageListHelper;
    }

    /**
     * The adapter is created first because MessageListHelper is built around both this view and
     * that adapter. setHasFixedSize(true) tells RecyclerView that adapter changes do not alter
     * this view's own size.
     */
    private void init(Context context) {
        MessageAdapter myListAdapter = new MessageAdapter();
        final LinearLayoutManager manager = new MessageLayoutManager(context);
        setLayoutManager(manager);
        setHasFixedSize(true);
        setAdapter(myListAdapter);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mMessageListHelper = new MessageListHelper(this, myListAdapter);
    }

    /**
     * A null listener is ignored and the previously stored one stays. A non-null one is both
     * registered for scroll events and stored for setHasData.
     */
    public void setScrollListener(final ChatRecyclerScrollListener listener) {
        if (listener != null) {
            mScrollListener = listener;
            addOnScrollListener(listener);
        }
    }

    /**
     * true calls resetLoadStatus and false calls closeLoading on the stored scroll listener. With
     * no listener stored, this does nothing.
     */
    public void setHasData(boolean isHasData) {
        if (mScrollListener != null) {
            if (isHasData) {
                mScrollListener.resetLoadStatus();
            } else {
                mScrollListener.closeLoading();
            }
        }
    }

    /**
     * Decides whether a row shows its time header. Position 0 always does, and a null message or
     * one with timestamp 0 never does. If the previous message is null or has timestamp 0, the row
     * shows its time; otherwise the message's own isShowTime flag decides. Example: position 3
     * with a nonzero timestamp, after a message whose timestamp is 0, returns true without
     * consulting isShowTime.
     */
    private boolean isShowTime(int curPosition) {
        /* 第一次消息要显示时间 */
        boolean z = true;
        if (curPosition != 0) {
            List<ChatMessageBean> mListData = mMessageListHelper.getListData();
            ChatMessageBean entity = mListData.get(curPosition);
            if (entity == null || entity.getTimestamp() == 0) {
                z = false;
            } else {
                if (curPosition > 0) {
                    ChatMessageBean entityPre = mListData.get(curPosition - 1);
                    boolean notShow = entityPre == null || entityPre.getTimestamp() == 0;
                    if (notShow) {
                        return z;
                    }
                }
                z = entity.isShowTime();
            }
        }
        return z;
    }

    /**
     * Maps a message to the adapter view type. A null message gives 0, and an operate status of 1
     * gives 7 whatever the msgType, the same type as msgType 7. Most types come back as +msgType
     * when isMySend is 1 and -msgType otherwise, e.g. a received msgType 3 gives -3. The types
     * -30001, -30000, 6, 7 and 13 ignore the sender, and 16 shares the ±17 type.
     */
    private int getChatItemType(ChatMessageBean message) {
        if (message == null)
            return 0;

        int type = 0;

        if (message.getOperateStatus() == 1)
            return 7;

        int msgType = message.getMsgType();
        switch (msgType) {
            case -30001:
                type = -30001;
                break;
            case -30000://提示
                type = -30000;
                break;
            case 1://文字
                if (message.getIsMySend() == 1) {
                    type = 1;
                } else {
                    type = -1;
                }
                break;
            case 2://声音
                if (message.getIsMySend() == 1) {
                    type = 2;
                } else {
                    type = -2;
                }
                break;
            case 3://图片
                if (message.getIsMySend() == 1) {
                    type = 3;
                } else {
                    type = -3;
                }
                break;
            case 4://名片
                if (message.getIsMySend() == 1) {
                    type = 4;
                } else {
                    type = -4;
                }
                break;
            case 5://位置
                if (message.getIsMySend() == 1) {
                    type = 5;
                } else {
                    type = -5;
                }
                break;
            case 6://底部提示
                type = 6;
                break;
            case 7://好友邀请
                type = 7;
                break;
            case 8:
                if (message.getIsMySend() == 1) {
                    type = 8;
                } else {
                    type = -8;
                }
                break;
            case 10://视频
                if (message.getIsMySend() == 1) {
                    type = 10;
                } else {
                    type = -10;
                }
                break;
            case 11:
                if (message.getIsMySend() == 1) {
                    type = 11;
                } else {
                    type = -11;
                }
                break;
            case 12://GIF表情
                if (message.getIsMySend() == 1) {
                    type = 12;
                } else {
                    type = -12;
                }
                break;
            case 13:
                type = 13;
                break;
            // Files whose file bean has one of the video MIME types get the separate ±10001 type,
            // which selects the video-file panel. A null file bean falls back to the plain ±14
            // type. Example: sent with video/quicktime gives 10001, while sent with
            // application/pdf gives 14.
            case 14://文件
                if (message.getIsMySend() == 1) {
                    if (message.getFileBean() != null && isFileVideo(message.getFileBean().getMimeType())) {
                        type = 10001;
                    } else {
                        type = 14;
                    }
                } else {
                    if (message.getFileBean() != null && isFileVideo(message.getFileBean().getMimeType())) {
                        type = -10001;
                    } else {
                        type = -14;
                    }
                }
                break;
            case 15://分享名片
                if (message.getIsMySend() == 1) {
                    type = 15;
                } else {
                    type = -15;
                }
                break;
            case 16:
            case 17://富文本
                if (message.getIsMySend() == 1) {
                    type = 17;
                } else {
                    type = -17;
                }
                break;
            case 21://推荐名片
                if (message.getIsMySend() == 1) {
                    type = 21;
                } else {
                    type = -21;
                }
                break;
            // For other msgTypes, ChatUtils is asked for a custom content type. A result of 0
            // means none, so the row is treated as text (±1); otherwise the custom type is signed
            // by sender, e.g. custom type 50 on a received message gives -50.
            default:
                int customContentType = ChatUtils.getInstance().getCustomContentType(msgType);
                if (customContentType == 0) {
                    if (message.getIsMySend() == 1) {
                        type = 1;
                    } else {
                        type = -1;
                    }
                } else {
                    if (message.getIsMySend() == 1) {
                        type = customContentType;
                    } else {
                        type = customContentType * -1;
                    }
                }
                break;
        }
        return type;
    }

    /**
     * Exact, case-sensitive match against three video MIME types; a null mimeType matches none of
     * them.
     */
    private boolean isFileVideo(String mimeType) {
        return TextUtils.equals(mimeType, "video/mp4") || TextUtils.equals(mimeType, "video/quicktime") || TextUtils.equals(mimeType, "video/3gpp");
    }

    /**
     * Builds the holder for a view type in three steps. A custom panel from ChatUtils wins, and an
     * exception from that lookup is only logged. Otherwise the built-in switch picks a panel.
     * Types with no case there, such as ±8, ±11, 13 or 0, fall back to a text panel whose side
     * follows the sign, so 13 and 0 both give a sent-side text panel.
     */
    private BaseChatRecyclerHolder getChatHolder(final ViewGroup parent, final int viewType, final Activity activity) {
        ICustomImpl panel = null;
        try {
            panel = ChatUtils.getInstance().getCustomViewClass(activity, viewType);
        } catch (Exception e) {
            IMLog.log_i("ChatRecyclerView", "getCustomViewClass is failed" + e);
        }
        if (panel == null) {
            // The last constructor argument gives the side: -1 for received rows, 1 for sent rows,
            // and 0 for rows not tied to a sender (loading, divider, notice, invite).
            switch (viewType) {
                case -30001:
                    panel = new MessageLoadingItem(activity, null, 0);
                    break;
                case -30000:
                    panel = new MessageDiverItem(activity, null, 0);
                    break;
                case -1://MESSAGE_TEXT 文字
                    panel = new MessageTextItem(activity, mChatActionListener, -1);
                    break;
                case -2://MESSAGE_VOICE 声音
                    panel = new MessageVoiceItem(activity, mChatActionListener, -1);
                    break;
                case -3://MESSAGE_PICTURE 图片
                    panel = new MessagePicItem(activity, mChatActionListener, -1);
                    break;
                case -4://MESSAGE_CARD 名片
                    panel = new MessageCardItem(activity, mChatActionListener, -1);
                    break;
                case -5://MESSAGE_TYPE_LOCATION 位置
                    panel = new MessageLocationItem(activity, mChatActionListener, -1);
                    break;
                case -10://MESSAGE_TYPE_VIDEO_MESSAGE 视频
                    panel = new MessageVideoItem(activity, mChatActionListener, -1);
                    break;
                case -12://MESSAGE_TYPE_GIF_MESSAGE GIF表情
                    panel = new MessageGifItem(activity, mChatActionListener, -1);
                    break;
                case -14://MESSAGE_TYPE_FILE_V7 文件
                    panel = new MessageFileItem(activity, mChatActionListener, -1);
                    break;
                case -10001://视频文件
                    panel = new MessageFileVideoItem(activity, mChatActionListener, -1);
                    break;
                case -15://分享名片
                    panel = new MessageShareItem(activity, mChatActionListener, -1);
                    break;
                case -17://富文本
                    panel = new MessageRichTextItem(activity, mChatActionListener, -1);
                    break;
                case -21://推荐名片
                    panel = new MessageRecommendItem(activity, mChatActionListener, -1);
                    break;
                case 1://MESSAGE_TEXT 文字
                    panel = new MessageTextItem(activity, mChatActionListener, 1);
                    break;
                case 2://MESSAGE_VOICE 声音
                    panel = new MessageVoiceItem(activity, mChatActionListener, 1);
                    break;
                case 3://MESSAGE_PICTURE 图片
                    panel = new MessagePicItem(activity, mChatActionListener, 1);
                    break;
                case 4://MESSAGE_CARD 名片
                    panel = new MessageCardItem(activity, mChatActionListener, 1);
                    break;
                case 5://MESSAGE_TYPE_LOCATION 位置
                    panel = new MessageLocationItem(activity, mChatActionListener, 1);
                    break;
                case 6://MESSAGE_TYPE_CHAT_TIP 底部提示 例如 XXX已加入聊天
                    panel = new MessageNoticeItem(activity, mChatActionListener, mNotifyItemMenuListener, 0);
                    break;
                case 7://MESSAGE_TYPE_CHAT_JOIN 发出好友邀请
                    panel = new MessageInviteItem(activity, mChatActionListener, 0);
                    break;
                case 10://MESSAGE_TYPE_VIDEO_MESSAGE 视频
                    panel = new MessageVideoItem(activity, mChatActionListener, 1);
                    break;
                case 12://MESSAGE_TYPE_GIF_MESSAGE GIF表情
                    panel = new MessageGifItem(activity, mChatActionListener, 1);
                    break;
                case 14://MESSAGE_TYPE_FILE_V7 文件
                    panel = new MessageFileItem(activity, mChatActionListener, 1);
                    break;
                case 10001://视频文件
                    panel = new MessageFileVideoItem(activity, mChatActionListener, 1);
                    break;
                case 15://分享名片
                    panel = new MessageShareItem(activity, mChatActionListener, 1);
                    break;
                case 17://富文本
                    panel = new MessageRichTextItem(activity, mChatActionListener, 1);
                    break;
                case 21://推荐名片
                    panel = new MessageRecommendItem(activity, mChatActionListener, 1);
                    break;
            }
        }
        if (panel == null) {
            if (viewType >= 0) {
                panel = new MessageTextItem(activity, mChatActionListener, 1);
            } else {
                panel = new MessageTextItem(activity, mChatActionListener, -1);
            }
        }

        // The panel is wrapped in the shared MessageBaseItemView, and the holder takes its
        // recyclability from the panel, so a panel that reports false keeps its holder out of
        // RecyclerView's reuse pool.
        MessageBaseItemView vg = new MessageBaseItemView(activity, parent, panel);
        BaseChatRecyclerHolder holder = new BaseChatRecyclerHolder(vg, panel);
        holder.setIsRecyclable(panel.isRecyclable());
        return holder;
    }

    /**
     * Messages whose msgType has a custom content type are bound as a string map for the custom
     * panel. The map holds msgId, content, myFeedId, talker, feedId, and isMySend as decimal text
     * (1 becomes "1"). All other messages are bound as the bean itself. A null holder or message
     * binds nothing.
     */
    private void bindData(BaseChatRecyclerHolder holder, ChatMessageBean message) {
        if (holder == null || message == null) {
            return;
        }
        int customContentType = ChatUtils.getInstance().getCustomContentType(message.getMsgType());
        if (customContentType == 0) {
            holder.bindData(message);
        } else {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("msgId", message.getMsgId());
            hashMap.put("content", ((ChatMessageBean) message).getContent());
            hashMap.put("myFeedId", ((ChatMessageBean) message).getMyFeedId());
            hashMap.put("talker", ((ChatMessageBean) message).getTalker());
            hashMap.put("feedId", ((ChatMessageBean) message).getFeedId());
            hashMap.put("isMySend", ((ChatMessageBean) message).getIsMySend() + "");
            holder.bindData(hashMap);
        }
    }

    /**
     * Has no data of its own: every count, view type and item comes from mMessageListHelper.
     */
    public class MessageAdapter extends RecyclerView.Adapter<BaseChatRecyclerHolder> {

        @Override
        public BaseChatRecyclerHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Casts the view's context to Activity, so this view must be created with an Activity
            // context or this throws ClassCastException.
            return getChatHolder(viewGroup, viewType, (Activity) getContext());
        }

        @Override
        public void onBindViewHolder(BaseChatRecyclerHolder viewHolder,
                                     int position) {
            if (viewHolder == null)
                return;
            List<ChatMessageBean> chatList = mMessageListHelper.getListData();
            // A null or empty list binds nothing, so no position lookup is made on it.
            if (chatList == null || chatList.size() == 0)
                return;
            // bindData already returns on a null message; the following check then skips the time
            // and choose state for that row.
            bindData(viewHolder, chatList.get(position));
            if (chatList.get(position) == null)
                return;
            // The timestamp is multiplied by 1000 as a long before being turned into text for
            // DateUtils.getChatTime, e.g. 12 becomes "12000".
            String time = DateUtils.getChatTime(String.valueOf(chatList.get(position).getTimestamp() * 1000L));
            viewHolder.showMessageTime(isShowTime(position), time);

            viewHolder.showMessageChoose(mIsChooseStatus);

        }

        /**
         * Forwards attach and detach to the holder so its panel can react to entering and leaving
         * the window.
         */
        @Override
        public void onViewAttachedToWindow(BaseChatRecyclerHolder holder) {
            super.onViewAttachedToWindow(holder);
            holder.onViewAttach();
        }

        @Override
        public void onViewDetachedFromWindow(BaseChatRecyclerHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.onViewDetach();
        }

        @Override
        public int getItemCount() {
            int i = mMessageListHelper.getCount();
            return i;
        }

        /**
         * An empty list reports type 0, the same type a null message gets.
         */
        @Override
        public int getItemViewType(int position) {
            List<ChatMessageBean> chatList = mMessageListHelper.getListData();
            if (chatList != null && chatList.size() > 0) {
                return getChatItemType(chatList.get(position));
            } else {
                return 0;
            }
        }
    }
}
