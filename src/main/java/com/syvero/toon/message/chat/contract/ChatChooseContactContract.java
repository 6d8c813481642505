/*
 * Pairs a view with a presenter for a contact-picking screen. The presenter loads contacts for
 * one's own feed id, finds the list position for a section letter, filters contacts by a search
 * string, and sends a message bean to the picked contact. The view's methods take those results,
 * along with a loading dialog and a card icon.
 */
package com.syvero.toon.message.chat.contract;

import android.widget.ImageView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

/**
 * Choosing a contact (friends and colleagues, by section letter, searchable) to send a message to.
 */
public interface ChatChooseContactContract {
    interface View extends IBaseView<Presenter> {
        void showChooseContactLoadingDialog(String message);

        void cancelChooseContactLoadingDialog();

        void showContactFeeds(List<ContactFeed> contactFeeds);

        void setListSection(int position);

        void showSearchResult(String search, List<ContactFeed> contactFeeds);

        void showCardIcon(String feedId);
    }

    interface Presenter extends IBasePresenter<View> {
        void getContactByMyFeedId(String myFeedId);

        /**
         * The presenter side takes the whole list and a letter, while View.setListSection takes
         * only the resulting int position.
         */
        void setListSection(List<ContactFeed> contactList, String letter);

        void obtainSearchResult(List<ContactFeed> contactFeeds, String search);

        void onChatSendMessage(ChatMessageBean bean, ContactFeed contactFeed, String dialogTitle, boolean isOpenChat);

        TNPFeed getFeedByFeedId(String myFeedId);

        void showAvatar(String feedId, String uri, ImageView showView);

        /**
         * Names android.view.View in full because the nested View interface shadows the simple
         * name inside this contract.
         */
        void initFeedPop(android.view.View view, String myFeedId);
    }
}
