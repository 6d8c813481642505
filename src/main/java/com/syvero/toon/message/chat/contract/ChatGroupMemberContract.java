/*
 * Declares the View, Presenter and Model for a chat group's member list. The Presenter loads a
 * group and its members, searches by keyword, deletes members and opens other screens, pushing
 * lists, counts, results and loading dialogs to the View. The Model mixes synchronous database
 * reads, server calls that return RxJava 1 Observables or report through a ModelListener, and
 * writes to a full-text search store keyed by group and member ids.
 */
package com.syvero.toon.message.chat.contract;

import android.content.Intent;
import android.support.v4.util.Pair;

import com.syvero.toon.bean.FullTextSearchGroupInfoBean;
import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.message.chat.bean.ChatCreateGroupMemberBean;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatList;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.solvotec.im.process.chat.TNPFeedGroupChat;

import java.util.List;

import rx.Observable;

public interface ChatGroupMemberContract {
    interface View extends IBaseView<Presenter> {
        void showToast(String errorMessage);

        void showSearchResult(String keyword, List<ContactFeed> resultFeed);

        void setMemberSize(int memberSize);

        void refreshAdapter();

        void setMemberFeed(List<ContactFeed> contactFeedList);

        void showGetMemberLoadingDialog(String message);

        void cancelGetMemberLoadingDialog();
    }

    interface Presenter extends IBasePresenter<View> {
        /**
         * 跳转到名片界面
         *
         * @param friendId
         */
        void onGoToFrame(String chatId, TNPFeed friendId);

        //跳转到添加联系人
        void onGoToChooseContact(String chatId, String myFeedId, List<ContactFeed> list);

        //跳转到移除群成员
        void onGoToRemoveChatGroupMember(String chatId, String myFeedId);

        //删除群成员
        void deleteChatGroupMember(TNPFeed friendFeed, String chatId);

        //是否是群
        boolean isChatGroupCreate(String chatId);

        //搜索群成员
        void obtainSearchResult(List<ContactFeed> contactFeedList, String keyword);

        /**
         * getChatGroup and getGroupMembers share the chat id and feed id parameters and both
         * return void, so any result must come back by another route such as the View's setters.
         */
        void getChatGroup(String chatId,String feedId);

        /**
         * Takes the own feed id and chat id ahead of the usual request code, result code and
         * Intent.
         */
        void onActivityResult(String myFeedId,String chatId, int requestCode, int resultCode, Intent data);

        void setBack();

        void getGroupMembers(String chatId,String feedId);
    }

    interface Model {
        /**
         * Returns members directly as a List, whereas updateChatGroupMembers and
         * getChatGroupMemberByGroupIdFromServer return Observables.
         */
        List<TNPFeedGroupChatMember> getChatGroupMembersFromDB(String chatId);

        Observable<List<TNPFeedGroupChatMember>> updateChatGroupMembers (String chatId);

        long addFullSearchGroupChatMember(TNPFeedGroupChatMember groupChatMember);

        void addOrUpdateGroupChat(TNPFeedGroupChat tnpFeedGroupChat);

        /**
         * Reports the created group through the ModelListener callback instead of a return value;
         * member reasons come as a list of ChatCreateGroupMemberBean alongside the feed list.
         */
        void createChatGroup(String myFeedId, List<TNPFeed> feedList, List<ChatCreateGroupMemberBean> reason,
                             String groupName, ModelListener<TNPFeedGroupChat> _onResult);

        boolean isChatGroupMember(String chatId, String feedId);

        /**
         * Emits a Pair of MetaBean and Object, the same shape as the other group edits here;
         * joinWay is an int and reasonJson a String.
         */
        Observable<Pair<MetaBean, Object>> addMembersToChatGroup(String chatId, String feedId,
                                                                 String myFeedId, String reasonJson, int joinWay);

        void removeGroupChatMember(String chatId, String feedId);

        List<FullTextSearchGroupInfoBean> getGroupMembersFromDBForFullSearch();

        TNPFeedGroupChatMember getGroupChatMemberByIdFromDB(long groupId, String memberId);

        long addFullSearchGroupChat(TNPFeedGroupChat tnpFeedGroupChat);

        long addFullSearchGroupChatMembers(List<TNPFeedGroupChatMember> chatMemberList);

        long addFullSearchGroupChats(List<TNPFeedGroupChat> groupChatList);

        Observable<Pair<MetaBean, Object>> updateChatGroupName(String chatId, String myFeedId, String name);

        Observable<Pair<MetaBean, Object>> removeChatGroupMembers(List<TNPFeed> removeFeed, String chatId, String feedId);

        void deleteFullSearchGroupChatById(String... groupIds);

        /**
         * groupId and memberId come first, and the trailing userIds varargs may be empty.
         */
        void deleteFullSearchGroupChatMemberById(String groupId, String memberId, String... userIds);

        Observable<Pair<MetaBean, Object>> quitChatGroup(String chatId, String feedId, String myFeedId);

        void getChatGroupDesByIdFromServer(String chatId, ModelListener<TNPFeedGroupChat> _onResult);

        /**
         * Overloads the callback form above with an Observable form for the same chat id, so
         * callers can use whichever suits them.
         */
        Observable<TNPFeedGroupChat> getChatGroupDesByIdFromServer(String chatId);

        Observable<Pair<MetaBean, Object>> addChatGroupMembers(List<TNPFeed> addFeed, String chatId, String feedId);

        /**
         * status is varargs, so passing none gives an empty array; getGroupDesCountByFeedIdFromDB
         * takes its statuses the same way.
         */
        List<TNPFeedGroupChat> getChatGroupByFeedIdFromDB(String myFeedId,int... status);

        List<String> getChatGroupIdsByMemberIdFromDB(String feedId);

        int getGroupChatMemberCount(String chatId);

        TNPFeedGroupChat getGroupChatInfoFromDB(String chatId);

        /**
         * Takes a list of members and emits a list back through an Observable.
         */
        Observable<List<TNPFeedGroupChatMember>> updateChatGroupMemberBySync(List<TNPFeedGroupChatMember> tnpFeedGroupChatMemberList);

        long getGroupDesCountByFeedIdFromDB(String myFeedId,int... statuses);

        void updateGroupChatMembers(List<TNPFeedGroupChatMember> groupChatMemberList);

        void deleteGroupByChatId(String chatId);

        List<FullTextSearchGroupInfoBean> getGroupDesFromDBForFullSearch();

        List<TNPFeedGroupChat> searchChatGroupFromDB(String keyword);

        /**
         * Batches several chat ids into one call that emits a TNPFeedGroupChatList.
         */
        Observable<TNPFeedGroupChatList> getChatGroupDesByIdsFromServer(List<String> chatIds);

        Observable<List<TNPFeedGroupChatMember>> getChatGroupMemberByGroupIdFromServer(String chatId);

        String getMyFeedIdByChatId(String chatId);
    }

}
