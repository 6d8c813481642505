/*
 * Extends the base chat View, Presenter and Model for a Rebot chat, adding a bottom menu popup and
 * int-typed toasts to the View, filtering and clearing to the Presenter, and Rebot message reads
 * and writes to the Model.
 */
package com.syvero.toon.message.chat.contract;

import com.solvotec.im.process.chat.ChatMessageBean;

import java.util.List;

public interface ChatRebotContract {
        interface ChatRebotView extends ChatBaseContract.View {
            void showBottomMenuPop(List<String> items);
            void showToast(int type);
        }

        interface ChatRebotPresenter extends ChatBaseContract.Presenter {

            void getMsgListByHandleStatus(String type);

            void clearTotalMessages();

        }

        interface Model extends ChatBaseContract.Model {
            List<ChatMessageBean> getChatRebotMessages(String feedId, long date, int sum);
            boolean addRebotMsg(ChatMessageBean msg);
            List<ChatMessageBean> getRebotMessagesByContentType(String ackStatus);

            String getLastMsgMyFeedId(String myFeedId);
        }
}
