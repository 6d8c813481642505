/*
 * Defines the shared View, Presenter and Model roles for a chat message list. View and Presenter
 * name each other through their IBaseView and IBasePresenter type parameters, and the Presenter
 * can also be handed a View through setChatBaseView. The Presenter handles actions on single
 * messages and requests for pages of history. The Model reads and writes messages keyed by chat
 * id, message id or seqId, and the View adds, replaces, updates or removes messages. The group and
 * Rebot chat contracts extend all three interfaces.
 */
package com.syvero.toon.message.chat.contract;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.message.chat.interfaces.InnerChatPresenter;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.notice.NoticeMessageBean;

import java.util.List;

public interface ChatBaseContract {
    interface View extends IBaseView<Presenter> {

        void addChatMessages(List<ChatMessageBean> messages);

        void addChatMessage(ChatMessageBean message);

        /**
         * This overload takes an int position ahead of the list, unlike the one-argument
         * addChatMessages above, so callers pick between them by whether they pass a position.
         */
        void addChatMessages(int position, List<ChatMessageBean> messages);
        //初始化聊天信息重置数据
        void showMessages(List<ChatMessageBean> messages);

        void showPullDownMessages(List<ChatMessageBean> messages, int size);

        /**
         * The Presenter declares a receiveChatMessage with the same signature, so an incoming
         * message can be passed to either side of the contract.
         */
        void receiveChatMessage(ChatMessageBean message);

        void updateView();

        //刷新滑使用到的item
        void updateChatMessage(ChatMessageBean message);

        void listViewToBottom();

        void setOfflineView(int offline);

        void cancelDialog();

        void showDialog(boolean showSwitch);

        void deleteChatMessage(ChatMessageBean message);

        // 删除指定信息
        void removeMessages(List<ChatMessageBean> messages);

        // 清空聊天数据
        void clearChatMessages();

        void dismissKeyBoard();

        void hideControl();

        void setControlBarText(String text);

        int getCurrentLastPosition();

        void setListViewMode(boolean isListModel);

        //显示该seqId位置的消息
        void showLocationMessages(List<ChatMessageBean> messages, long seqId);

        long getLocationSeqId();

        //处理未读的滑动逻辑
        void scrollUnReadMessages(List<ChatMessageBean> unreads);

        /**
         * Takes no count argument; the Presenter also declares a no-argument showNewMessageCount.
         */
        void showNewMessageCount();

        void changeChatMessageStatus(String msgId,int status);

        // 设置聊天头部
        void setChatViewHeader(String title, String backTitle, String feedId);

        void setChatViewHeadTitle(String title);

        void setChatBackground(String background);

        void cancelVoicePlay();

        void deleteEmptyVoice();

        void stopVoicePlay();

        /**
         * Returns nothing; the msgId is passed in as an argument.
         */
        void getVoiceMessageMsgId(String msgId);

        void showOperateMessageDialog();
    }

    interface Presenter extends IBasePresenter<View> {

        void receiveChatMessage(ChatMessageBean msg);

        /**
         * Asks for history from a starting seqId with an int message count; the View's
         * showPullDownMessages receives a list plus a separate int size.
         */
        void getPullDownChatMessages(long startSeqId, int messageNum);

        /**
         * Takes the chat id, the caller's own feed id and an int chat type, values that many Model
         * methods below are keyed by.
         */
        void setChatInfo(String chatId,String myFeedId, int chatType);

        boolean changeListMode(boolean isListModel);

        void initChatMessages(long seqId);

        //未读消息点击 消息的Bean,未读消息数
        void onUnReadMessagesClickListener(ChatMessageBean msg, int unReadCount);

        /**
         * Returns a List directly instead of pushing it to the View, given a seqId and a count.
         */
        List<ChatMessageBean> getUnReadMessagesByCount(long seqId, int count);

        //转发
        void onRelayMessage(ChatMessageBean msg);

        //复制
        void onCopyChatMessage(ChatMessageBean msg);

        //重发
        void onReSendChatMessage(ChatMessageBean msg);

        //收藏
        void onCollectMessage(ChatMessageBean msg);

        void onGoToonProtocal(String uri);

        //单聊点头像
        void onMessageHeadLongClick(String uri);

        //文件消息被点击,打开文件
        void onGoFileShow(ChatMessageBean msg);

        //跳转大图.
        void onGoBigImg(android.view.View view, ChatMessageBean msg);

        //打开LBS界面
        void onGoLocation(ChatMessageBean msg);

        //点击浏览器响应
        void onGoUrl(ChatMessageBean msg);

        //Frame点击
        void onGoFrame(String feedId);

        void unRegisterSensor();

        void registerSensor();

        void onPlayVoice(ChatMessageBean msg);

        void onGoVideoPlay(ChatMessageBean msg, android.view.View imageView, boolean isStreamVideo);

        void onDeleteMessage(ChatMessageBean msg);

        //图片，视频是否已经停止上传用作自己发的消息
        void updateMessageUploadProgress(ChatMessageBean msg, int progress);

        void onCancelDownloadFile(ChatMessageBean msg);

        void onCancelSendFile(ChatMessageBean msg);

        //消息被点击,点击消息响应
        void onMessageLongClick(ChatMessageBean msg);

        //Control的一些操作
        InnerChatPresenter getInnerChatPresenter();

        void showNewMessageCount();

        void syncSessionStatus(String chatId);

        void setOnPause();

        /**
         * Lets a View be handed to the Presenter through a method call.
         */
        void setChatBaseView(View view);

        void onMessageManyClick(ChatMessageBean message);

        void onRevokeMessage(ChatMessageBean uiModel);

        void handRelationAction(NoticeMessageBean noticeMessageBean, boolean isAgree);
    }

    interface Model {

        boolean addChatMsg(ChatMessageBean msg);

        boolean clearChatMessage(String feedId,String feedName,String selfFeedId, int chatType);

        boolean updateContent(String chatId,String msgId, String content);

        boolean updateAddition(ChatMessageBean messageBean);

        ChatMessageBean getChatMsgByMsgId(String chatId,String msgId);

        void realDeleteChatMessage(ChatMessageBean message);

        /**
         * The Model offers both realDeleteChatMessage and deleteChatMessage with the same bean
         * argument, so callers must pick the one they need.
         */
        void deleteChatMessage(ChatMessageBean message);

        void updateSessionRead(String chatId);

        List<ChatMessageBean> getChatMsgList(String feedId, long date, int sum);

        List<ChatMessageBean> getMessagesBetween(String chatId, long seqId);
        //获取所有信息中最大会话Id
        long getMaxSeqAllMessage(String chatId);

        boolean updateMessageSendStatus(String chatId, String msgId, int status);

        void syncSessionStatus(String chatId);

        void clearChatMessageByFeedId(String feedId);

        /**
         * The type argument is varargs, so a caller may pass any number of ints, including none,
         * which arrives as an empty array.
         */
        List<String> getCacheResourcesPath(int... type);
    }
}
