package com.syvero.toon.message.chat.presenter;

import com.solvotec.im.R;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.toon.message.chat.contract.ChatRebotContract;
import com.syvero.toon.message.chat.model.ChatRebotModel;

import java.util.Arrays;
import java.util.List;

/**
 * The message list of a robot chat (type 51): everything of ChatMessagePresenter, and a bottom menu
 * that shows the robot's messages by handle status (all, unhandled "0", handled "1") or clears
 * them all.
 */
public class ChatRebotPresenter extends ChatMessagePresenter implements ChatRebotContract.ChatRebotPresenter {

    /** The handle statuses of the menu's first items, in order; the last item clears all. */
    public static final String[] HANDLE_STATUSES = {"", "0", "1"};
    /** showToast types. */
    public static final int TOAST_NO_MESSAGE = 0;
    public static final int TOAST_CLEARED = 1;

    @Override
    public void setChatInfo(String myFeedId, String talker, int chatType) {
        super.setChatInfo(myFeedId, talker, chatType);
        rebotView().showBottomMenuPop(Arrays.asList(mContext.getString(R.string.chat_rebot_menu_all),
                mContext.getString(R.string.chat_rebot_menu_unhandled),
                mContext.getString(R.string.chat_rebot_menu_handled),
                mContext.getString(R.string.chat_rebot_menu_clear)));
    }

    @Override
    public void getMsgListByHandleStatus(String type) {
        List<ChatMessageBean> messages = new ChatRebotModel(mTalker).getRebotMessagesByContentType(type);
        for (ChatMessageBean message : messages) {
            message.setMyFeedId(mMyFeedId);
        }
        mBaseView.showMessages(messages);
        if (messages.isEmpty()) {
            rebotView().showToast(TOAST_NO_MESSAGE);
        }
    }

    @Override
    public void clearTotalMessages() {
        mChatBaseModel.clearChatMessage(mSessionId, mTalker, mMyFeedId, 51);
        mBaseView.clearChatMessages();
        rebotView().showToast(TOAST_CLEARED);
    }

    private ChatRebotContract.ChatRebotView rebotView() {
        return (ChatRebotContract.ChatRebotView) mBaseView;
    }
}
