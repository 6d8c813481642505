/*
 * Declares the View and Presenter for choosing chat messages to report. The Presenter loads
 * messages by chat id, feed id and state, tracks CheckBox choices and finishes with a count and
 * reason, while the View shows messages, titles and toasts.
 */
package com.syvero.toon.message.chat.contract;

import android.widget.CheckBox;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.solvotec.im.process.chat.ChatMessageBean;

import java.util.List;

public interface ChatReportContract {
    interface View extends IBaseView<Presenter>{

        void refreshAdapter();

        void showChatMessages(List<ChatMessageBean> messages);

        void showHeaderTitle(String chatAlarmReport);

        void showChooseToast(String message);

        void setChatListMode(boolean listModel);

        void showPullDownMessages(List<ChatMessageBean> messages, int size);

        void setChatBackground(String chatBackgroundResourceId);
    }

    interface Presenter extends IBasePresenter<View> {

        void getChatMessages(String chatId, String feedid, int state);

        void initHeader(String state, int chatType);

        void reportFinish(int reportCount, String reason);

        /**
         * Receives the CheckBox itself together with its message and checked state, so the
         * Presenter can act on the widget directly.
         */
        void chooseChatMessage(CheckBox checkBox, ChatMessageBean chatMessageBean, boolean isChecked);

        boolean changeListMode(boolean isCheck);

        void getPullDownChatMessages(String chatId, String myFeedId, int messageType, long startSeqId, int showMessageNum);

        void getChatBackground(String feedId, String chatId, int chatType);
    }
}
