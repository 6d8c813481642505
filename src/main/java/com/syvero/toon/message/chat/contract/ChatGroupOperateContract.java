package com.syvero.toon.message.chat.contract;

import android.support.v4.util.Pair;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

import rx.Observable;

/**
 * Group settings contract: mute, pin to top, rename, member add and remove, transfer, quit, and
 * navigation to related screens.
 */
public interface ChatGroupOperateContract {
    interface View extends IBaseView<Presenter> {
        void setChatCheckStatus(boolean isDisturb);

        void setChatTopStatus(boolean isTop);

        void setChatGroupName(String groupName);

        void showToast(int type, String message);

        void showQuitChatGroupFailDialog();

        void showOverMembersSizeDialog();

        void showOperateLoadingDialog(String message);

        void cancelOperateLoadingDialog();

        void setChatGroupMembers(List<TNPFeed> contactFeedList, boolean isGroupMembers);

        void showGroupTransferView(boolean isTransfer);
    }

    interface Presenter extends IBasePresenter<View> {
        /**
         * 跳转到群成员界面
         *
         * @param chatId
         * @param chatName
         */
        void onGoChatGroupMember(String chatId, String chatName, int messageNum, int posion);

        /**
         * 跳转到群二维码
         *
         * @param chatId
         * @param feedId：我的feedid
         */
        void onGoChatGroupQrCode(String chatId, String feedId);

        /**
         * 退出群
         *
         * @param chatId
         * @param feedId：我的feedid
         */
        void onQuitChatGroup(String chatId, String feedId);

        /**
         * 跳转到聊天清空消息界面
         *
         * @param chatId 聊天id
         * @param feedId 我的feedid
         */
        void onClearGroupChatMessages(String chatId, String feedId);

        /**
         * 设置消息免打扰
         *
         * @param chatId
         * @param feedId  我的feedid
         * @param isCheck 是否消息免打扰
         */
        void setDisturbStatus(String chatId, String feedId, boolean isCheck);

        /**
         * 消息置顶
         *
         * @param chatId
         * @param feedId 我的feedid
         * @param isTop  是否置顶
         */
        void setTopChat(String chatId, String feedId, boolean isTop);

        /**
         * 跳转到名片界面
         *
         * @param friendId
         * @param feedId   我的feedid
         */
        void onGoFrame(String friendId, String feedId);

        /**
         * 跳转到添加联系人
         *
         * @param chatId
         * @param tip    提示语
         * @param list
         */
        void onGoToChooseContact(String chatId, String tip, List<TNPFeed> list, int toonOverCount);

        /**
         * 跳转到删除群成员
         *
         * @param chatId
         * @param feedId 我的feedid
         */
        void onGoToRemoveMember(String chatId, String feedId, int tag);

        /**
         * toonOverCount is passed along, as in onGoToChooseContact.
         */
        void onGoToTransfer(String chatId, String feedId, int toonOverCount);

        /**
         * 获取群成员
         *
         * @param chatId
         * @param ownFeedId
         */
        void getChatGroupMembers(String chatId, String ownFeedId);

        void getChatGroupInfo(String chatId, String ownFeedId);

        /**
         * Existence check by chat id, returning a boolean.
         */
        boolean checkChatGroupExist(String chatId);

        void reportClickListener(String ownFeedId, String feeddId, String chatId);

        /**
         * 群名称更新
         *
         * @param ownFeedId
         * @param groupName
         */
        void changeGroupName(String ownFeedId, String groupName, int checkId);

        void openChatFiles(String ownFeedId, String feedName);

        boolean isChatGroupCreate(String chatId);

        void setResultDataBack();

        void openChatDBDataActivity(String feedId,String ownFeedId);

        /**
         * 新增新成员进群
         *
         * @param chatId     群Id
         * @param ownFeedId  选择的管理
         * @param addContact
         */
        void addNewMemberToGroup(String chatId, String ownFeedId, List<String> addContact);

        void onSetChatBackground(String ownFeedId);

        void setChatBackground(String ownFeedId, android.net.Uri picture);

        void backFromSingleAdd();

    }

    /**
     * Server calls return rx Observables of Pair<MetaBean, Object>. The second element is untyped,
     * so callers must cast it.
     */
    interface Model {
        /**
         * 设置消息免打扰
         * @param ownFeedId
         * @param selfFeedId
         * @param isCheck
         * @return
         */
        Observable<Pair<MetaBean, Object>> setDisturbStatus(String ownFeedId, String selfFeedId, boolean isCheck);

        /**
         * Returns its list directly, unlike updateChatGroupMembers below, which returns an
         * Observable.
         */
        List<TNPFeedGroupChatMember> getChatGroupMembers(String ownFeedId);

        Observable<List<TNPFeedGroupChatMember>> updateChatGroupMembers(String chatId);

        Observable<Pair<MetaBean, Object>> addChatGroupMembers(List<TNPFeed> feed, String chatId, String ownFeedId);

        Observable<Pair<MetaBean, Object>> quitChatGroup(String feedId, String selfFeedId, String name);
    }

}
