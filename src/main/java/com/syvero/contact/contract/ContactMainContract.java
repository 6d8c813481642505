/*
 * Pairs a Presenter and a View interface for one contact screen. The view forwards user actions
 * and feed ids to the presenter. The presenter pushes lists, show/hide flags and loading-dialog
 * state back to the view. IBaseView is typed with this Presenter, so each view is bound to exactly
 * this presenter contract.
 */
package com.syvero.contact.contract;

import com.syvero.contact.bean.FriendUnConfirmFeed;
import com.syvero.toon.bean.CardListPanelParamBean;
import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

public interface ContactMainContract {
    /**
     * Most requests are keyed by a feed id string; the four getShow methods expose boolean flags
     * the view can query.
     */
    interface Presenter extends IBasePresenter {
        void loadData(String mFeedId);
        void loadNewFriendData(String mFeedId);
        /**
         * The Android view type is fully qualified because the nested interface named View shadows
         * android.view.View inside this contract.
         */
        void showMyAllCards(android.view.View view, String currentFeedId);
        void switchCard(String cardFeedId);
        boolean isShowRedPoint(String contactListTopicId);
        boolean onResumeShowRedPoint(String contactListTopicId);
        void updateColleague();
        /**
         * The count argument is passed alongside the feed id to bound how many recent contacts are
         * requested.
         */
        void loadRecentContacts(String mFeedId, int count);
        void openRecentFriend(int pos);
        void isShowCustomerList(String feedId);
        void isShowCooperativeList(String feedId);
        void jumpToColleagueItem(String feedId);
        void jumpToClienteleItem(String feedId);
        void jumpToPartnerItem(String feedId);
        void registerDataListener();
        boolean getShowColleague();
        boolean getShowCooperative();
        boolean getShowORG();
        boolean getShowCustomer();
    }

    interface View extends IBaseView<Presenter> {
        String getMyFeedId();
        void changeCardPanelToToonAll();
        boolean hasAllPermissions(String[] permissions);
        /**
         * Fully qualified for the same shadowing reason; the second argument bundles the card
         * panel parameters.
         */
        void switchCardView(android.view.View TopView, CardListPanelParamBean params);
        void showNewFriendUI(List<FriendUnConfirmFeed> list);
        void showRecontContactsUI(List<TNPFeed> list);
        void hideRecontContactsUI();
        void showCooperativeView(boolean isShow);
        void showColleagueItem(boolean isShow);
        void showCustomerView(boolean isShow);
        void showLoadingDialog(boolean isShow);
        void dismissLoadingDialog();
        void setAddressBookView();
    }
}
