/*
 * Declares the View and Presenter for relaying a ChatMessageBean to another conversation. The
 * Presenter lists recent sessions, searches contacts and groups by keyword, lets the user pick a
 * contact or group chat and can create a group, sending lists and dialogs back to the View. There
 * is no Model interface in this contract.
 */
package com.syvero.toon.message.chat.contract;

import android.content.Intent;
import android.widget.ImageView;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.message.chat.bean.SearchGroupInfoBean;
import com.syvero.toon.message.chat.view.ChatRelayActivity;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.tnim.session.CTNSession;

import java.util.List;

public interface ChatRelayContract {

    interface Presenter extends IBasePresenter<View> {

        void getRecentConversation(String feedId);

        void initFeedPop(android.view.View itemView, String feedId);

        //转发消息
        void onChatRelayMessage(int chatType, String feedId, String msgId, ChatMessageBean chatMessageBean, String name, boolean isSingle,String... s);


        /**
         * chooseContact and chooseChatGroup take the same bean, flag and
         * ChatRelayActivity.SendType, and differ only in whether the first id is a feed id or a
         * chat id.
         */
        void chooseContact(String feedId, ChatMessageBean chatMessageList, boolean isSingle, ChatRelayActivity.SendType sendType);

        void chooseChatGroup(String chatId, ChatMessageBean chatMessageList, boolean isSingle, ChatRelayActivity.SendType sendType);

        void obtainSearchResult(String feedId, String keyword);

        void onGoMoreContactSearch(String feedId, ChatMessageBean chatMessageList, List<ContactFeed> resultFeed, boolean isSingle);

        void onGoMoreGroupSearch(String feedId, ChatMessageBean chatMessageList, List<SearchGroupInfoBean> resultFeed, boolean isSingle);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void createChatGroup(String name);

        void showAvatar(String feedId, String title, ImageView imageView);

        TNPFeed getFeedByFeedId(String feedId);
    }

    interface View extends IBaseView<Presenter> {

        void showChatRelayList(List<CTNSession> list);

        void showCardIcon(String cardIcon);

        void showSearchResult(String keyword, List<ContactFeed> resultFeed, List<SearchGroupInfoBean> searchGroupIds);

        void showSendMsgDialog(int chatType, String feedId, String message, String... s);

        void cancelCreateDialog();

        void showCreateDialog(String groupName);
    }
}
