/*
 * Runs the settings screen for both group and single chats: it loads the name, mute and top flags
 * and the members, and carries out renaming, muting, pinning, clearing history, adding members,
 * handing over ownership, quitting and setting a background. Server calls go through run, which
 * subscribes on the io scheduler, closes the loading dialog on the main thread and hands the
 * result to an action given per call, with checked wrapping replies that can be refused. mGroup
 * and mMembers cache what the latest loads returned and are read when quitting, adding members and
 * opening the QR screen, so getChatGroupInfo and getChatGroupMembers must run first for those to
 * see the owner and the member list. isChatGroupCreate decides group or single from the chat type
 * passed in, never from the chatId argument.
 */
package com.syvero.toon.message.chat.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.chat.DataProvider;
import com.solvotec.tnim.session.CTNSession;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.content.util.FileUtils;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.message.chat.bean.ChatSetBgEvent;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;
import com.syvero.toon.message.chat.contract.ChatGroupOperateContract;
import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.syvero.toon.message.chat.model.ChatGroupOperateModel;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.view.ChatChooseContactActivity;
import com.syvero.toon.message.chat.view.ChatDBDataActivity;
import com.syvero.toon.message.chat.view.ChatGroupMemberFragment;
import com.syvero.toon.message.chat.view.ChatGroupQrCodeActivity;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The settings of a group chat (53) or a single chat (52, talker a feed): name, members, mute,
 * top, clear, files, report, quit. Changes go to the server and the chat store; the view is
 * ChatGroupOperateFragment.
 */
public class ChatGroupOperatePresenter implements ChatGroupOperateContract.Presenter {

    /**
     * Request codes for the screens this one starts for a result; REQUEST_MEMBERS is also used by
     * ChatGroupMemberPresenter when it opens the member screen in remove mode.
     */
    public static final int REQUEST_ADD_MEMBER = 201;
    public static final int REQUEST_MEMBERS = 202;
    public static final int REQUEST_REPORT = 203;
    public static final int REQUEST_BACKGROUND = 204;

    private ChatGroupOperateContract.View mView;
    private final ChatGroupOperateModel mModel = new ChatGroupOperateModel();
    private final CompositeSubscription mSubscription = new CompositeSubscription();
    /**
     * Selects group or single behaviour in isChatGroupCreate and keys the session lookup.
     */
    private final int mChatType;
    private final String mMyFeedId;
    /**
     * The talker id is rebuilt for the chat type once and then used for the session, renaming,
     * files and reloads.
     */
    private final String mTalker;
    /**
     * Null until the stored or the server's group info is loaded; the owner check in
     * onQuitChatGroup is skipped while it is null.
     */
    private TNPFeedGroupChat mGroup;
    /**
     * The current member list; a single chat's list holds only the talker.
     */
    private List<TNPFeed> mMembers = new ArrayList<>();

    public ChatGroupOperatePresenter(ChatGroupOperateContract.View view, int chatType, String myFeedId, String talker) {
        mView = view;
        mChatType = chatType;
        mMyFeedId = myFeedId;
        mTalker = MsgUtils.rebuildId(chatType, talker);
        view.setPresenter(this);
    }

    private Activity activity() {
        // The view's context must be an Activity, or this cast throws ClassCastException.
        return (Activity) mView.getContext();
    }

    /** Runs the call off the main thread; a failure shows as a toast, or for a quit as its dialog. */
    private <T> void run(Observable<T> call, final Action1<T> onNext, final boolean quit) {
        // The dialog is closed on both success and error, even for calls that never opened one.
        mSubscription.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.cancelOperateLoadingDialog();
                            if (quit) {
                                mView.showQuitChatGroupFailDialog();
                            } else {
                                // Failure toasts pass 1 as their first argument and success toasts
                                // pass 0, as elsewhere in this class.
                                mView.showToast(1, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onNext(T t) {
                        if (mView != null) {
                            mView.cancelOperateLoadingDialog();
                            // The action runs only while the view is attached, so actions can use
                            // mView without a null check.
                            onNext.call(t);
                        }
                    }
                }));
    }

    /** The server's answer, with a refusal turned into an error. */
    static Observable<Object> checked(Observable<Pair<MetaBean, Object>> call) {
        // Each server reply is turned into an Observable by TrendsModelUtil.toObservable; the
        // result type is Object, so callers ignore the value.
        return call.flatMap(new Func1<Pair<MetaBean, Object>, Observable<Object>>() {
            @Override
            public Observable<Object> call(Pair<MetaBean, Object> reply) {
                return TrendsModelUtil.toObservable(reply);
            }
        });
    }

    private CTNSession session() {
        // The session is looked up from chat type, my feed and talker; it can be null, and each
        // caller here checks for that.
        return ChatDBManager.getSession(ChatUtil.getSession(mChatType, mMyFeedId, mTalker));
    }

    @Override
    public void onGoChatGroupMember(String chatId, String chatName, int messageNum, int posion) {
        openMembers(chatId, ChatGroupMemberFragment.TAG_VIEW);
    }

    /**
     * The tag chooses view or remove mode of the member screen, opened under REQUEST_MEMBERS.
     */
    private void openMembers(String chatId, int tag) {
        Bundle bundle = new Bundle();
        bundle.putString("myFeedId", mMyFeedId);
        bundle.putString("talker", chatId);
        bundle.putInt("tag", tag);
        MessageModel.getInstance().openSingleFragment(activity(), "", REQUEST_MEMBERS, bundle, ChatGroupMemberFragment.class);
    }

    @Override
    public void onGoChatGroupQrCode(String chatId, String feedId) {
        // The group name is null until group info has loaded.
        activity().startActivity(new Intent(activity(), ChatGroupQrCodeActivity.class).putExtra("chatId", chatId)
                .putExtra("groupName", mGroup == null ? null : mGroup.getGroupName()));
    }

    /**
     * The owner of a group with other members is asked to hand it on first; else I leave on the
     * server, the group goes from the store and the screen closes.
     */
    @Override
    public void onQuitChatGroup(final String chatId, String feedId) {
        // Example: if my feedId is the stored creator and mMembers holds 3 feeds, the transfer
        // view opens and nothing is sent; with only me left the quit goes straight to the server.
        if (mGroup != null && TextUtils.equals(feedId, mGroup.getCreatorFeedId()) && mMembers.size() > 1) {
            mView.showGroupTransferView(true);
            return;
        }
        mView.showOperateLoadingDialog("");
        // true makes a failure show the quit failure dialog instead of a toast.
        run(checked(mModel.quitChatGroup(chatId, feedId, feedId)), new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The result is set before finishing so the caller sees RESULT_OK.
                setResultDataBack();
                activity().finish();
            }
        }, true);
    }

    /** Clears the chat's messages and its last message; an open chat shows it. */
    @Override
    public void onClearGroupChatMessages(String chatId, String feedId) {
        // Messages are cleared in the store through ChatBaseModel.
        new ChatBaseModel().clearChatMessage(null, chatId, feedId, mChatType);
        CTNSession session = session();
        if (session != null) {
            // The session's last message is emptied and saved back, so the chat list no longer
            // shows the old text.
            session.setLastMsg("");
            ChatDBManager.addSession(session);
        }
        // Broadcasts an Intent with the "refresh_chat_list" flag to RxBus listeners.
        RxBus.getInstance().send(new Intent().putExtra("refresh_chat_list", true));
        mView.showToast(0, "聊天记录已清空");
    }

    @Override
    public void setDisturbStatus(String chatId, String feedId, final boolean isCheck) {
        // The switch is set on the view only after the server accepts the change.
        run(checked(mModel.setDisturbStatus(feedId, chatId, isCheck)), new Action1<Object>() {
            @Override
            public void call(Object o) {
                mView.setChatCheckStatus(isCheck);
            }
        }, false);
    }

    @Override
    public void setTopChat(String chatId, String feedId, final boolean isTop) {
        run(checked(mModel.setTopStatus(feedId, chatId, isTop)), new Action1<Object>() {
            @Override
            public void call(Object o) {
                mView.setChatTopStatus(isTop);
            }
        }, false);
    }

    @Override
    public void onGoFrame(String friendId, String feedId) {
        MessageModel.getInstance().openFrameActivity(activity(), feedId, friendId, "");
    }

    @Override
    public void onGoToChooseContact(String chatId, String tip, List<TNPFeed> list, int toonOverCount) {
        Intent intent = new Intent(activity(), ChatChooseContactActivity.class);
        // Only my feed id goes to the picker; the contact list and count arguments are not passed
        // on.
        intent.putExtra("myFeedId", mMyFeedId);
        ((Fragment) mView).startActivityForResult(intent, REQUEST_ADD_MEMBER);
    }

    @Override
    public void onGoToRemoveMember(String chatId, String feedId, int tag) {
        // Always opens in remove mode, whatever tag is passed.
        openMembers(chatId, ChatGroupMemberFragment.TAG_REMOVE);
    }

    /**
     * Hands the group to the member feedId, then leaves it.
     */
    @Override
    public void onGoToTransfer(final String chatId, String feedId, int toonOverCount) {
        mView.showOperateLoadingDialog("");
        // Ownership goes from my feed to feedId; on success this presenter then quits.
        run(checked(mModel.transferChatGroup(chatId, mMyFeedId, feedId)), new Action1<Object>() {
            @Override
            public void call(Object o) {
                // With the creator cleared, the owner check in onQuitChatGroup cannot match my
                // feed id, so the quit goes straight to the server instead of asking for a
                // transfer again.
                mGroup.setCreatorFeedId(null);
                onQuitChatGroup(chatId, mMyFeedId);
            }
        }, false);
    }

    /** The members (the stored ones, then the server's); a single chat's member is the talker. */
    @Override
    public void getChatGroupMembers(String chatId, String ownFeedId) {
        // A single chat's only member is the talker, under chatId; an unknown feed becomes a
        // placeholder titled with its id, and false tells the view it is not a group.
        if (!isChatGroupCreate(chatId)) {
            TNPFeed feed = MessageModel.getInstance().getFeedByFeedId(chatId);
            mMembers = new ArrayList<>();
            mMembers.add(feed != null ? feed : feedOf(chatId, null));
            mView.setChatGroupMembers(mMembers, false);
            return;
        }
        // Stored members show first; the server's list replaces them when it arrives.
        showMembers(mModel.getChatGroupMembers(chatId));
        run(mModel.updateChatGroupMembers(chatId), new Action1<List<TNPFeedGroupChatMember>>() {
            @Override
            public void call(List<TNPFeedGroupChatMember> members) {
                showMembers(members);
            }
        }, false);
    }

    private void showMembers(List<TNPFeedGroupChatMember> members) {
        // A new list each time, so the list given to the view earlier is not changed.
        mMembers = new ArrayList<>();
        for (TNPFeedGroupChatMember member : members) {
            mMembers.add(feedOf(member.getFeedId(), member.getTitle()));
        }
        mView.setChatGroupMembers(mMembers, true);
    }

    /**
     * Shared with ChatGroupMemberPresenter; an empty title falls back to the id, e.g. feedOf("f9",
     * null) gives a feed titled "f9".
     */
    static TNPFeed feedOf(String feedId, String title) {
        TNPFeed feed = new TNPFeed();
        feed.setFeedId(feedId);
        feed.setTitle(TextUtils.isEmpty(title) ? feedId : title);
        return feed;
    }

    /** The name and settings from the store, then the group (with its owner) from the server. */
    @Override
    public void getChatGroupInfo(String chatId, String ownFeedId) {
        CTNSession session = session();
        // A stored value of 1 means on; with no session both switches show off.
        mView.setChatCheckStatus(session != null && session.getDisturbStatus() == 1);
        mView.setChatTopStatus(session != null && session.getTopStatus() == 1);
        // A single chat has no group name to load, so it stops after the two flags.
        if (!isChatGroupCreate(chatId)) {
            return;
        }
        mGroup = mModel.getGroupChatInfoFromDB(chatId);
        if (mGroup != null) {
            mView.setChatGroupName(mGroup.getGroupName());
        }
        run(mModel.getChatGroupDesByIdFromServer(chatId), new Action1<TNPFeedGroupChat>() {
            @Override
            public void call(TNPFeedGroupChat group) {
                // The server's group replaces the stored one, so the owner check in
                // onQuitChatGroup uses the server's creator.
                mGroup = group;
                mView.setChatGroupName(group.getGroupName());
            }
        }, false);
    }

    @Override
    public boolean checkChatGroupExist(String chatId) {
        // Unlike isChatGroupCreate, this checks the store for group info rather than the chat
        // type.
        return mModel.getGroupChatInfoFromDB(chatId) != null;
    }

    @Override
    public void reportClickListener(String ownFeedId, String feeddId, String chatId) {
        new ChatModel().openChatReportActivity(activity(), ownFeedId, feeddId, mChatType, REQUEST_REPORT);
    }

    @Override
    public void changeGroupName(String ownFeedId, final String groupName, int checkId) {
        // Empty or whitespace-only names are refused, e.g. "   " trims to empty.
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(groupName.trim())) {
            mView.showToast(1, "群名称不能为空");
            return;
        }
        mView.showOperateLoadingDialog("");
        // The trimmed name is sent for the talker, and the same trimmed name is shown and cached
        // on success.
        run(checked(mModel.updateChatGroupName(mTalker, ownFeedId, groupName.trim())), new Action1<Object>() {
            @Override
            public void call(Object o) {
                mView.setChatGroupName(groupName.trim());
                if (mGroup != null) {
                    mGroup.setGroupName(groupName.trim());
                }
                setResultDataBack();
            }
        }, false);
    }

    @Override
    public void openChatFiles(String ownFeedId, String feedName) {
        new ChatModel().openChatFilesActivity(activity(), mTalker, ownFeedId, mChatType);
    }

    @Override
    public boolean isChatGroupCreate(String chatId) {
        // Decided by the chat type alone; the chatId argument plays no part.
        return mChatType == 53;
    }

    @Override
    public void setResultDataBack() {
        activity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void openChatDBDataActivity(String feedId, String ownFeedId) {
        Intent intent = new Intent(activity(), ChatDBDataActivity.class);
        // The screen gets the talker, my feed and the chat type.
        intent.putExtra("talker", feedId);
        intent.putExtra("myFeedId", ownFeedId);
        intent.putExtra("chatType", mChatType);
        activity().startActivity(intent);
    }

    /**
     * Adds the chosen feeds that are not members yet; in a single chat they make a new group
     * with the talker, which then opens.
     */
    @Override
    public void addNewMemberToGroup(String chatId, final String ownFeedId, List<String> addContact) {
        List<TNPFeed> added = new ArrayList<>();
        for (String feedId : addContact) {
            // My own feed and feeds already in mMembers are skipped; an id repeated within
            // addContact is not removed and is added twice.
            if (!TextUtils.equals(feedId, ownFeedId) && !isMember(feedId)) {
                TNPFeed feed = MessageModel.getInstance().getFeedByFeedId(feedId);
                added.add(feed != null ? feed : feedOf(feedId, null));
            }
        }
        // Nothing left to add gives a failure toast and no call.
        if (added.isEmpty()) {
            mView.showToast(1, "所选联系人已在聊天中");
            return;
        }
        mView.showOperateLoadingDialog("");
        // In a group the new members are added on the server and the members are then loaded again
        // for the talker.
        if (isChatGroupCreate(chatId)) {
            run(checked(mModel.addChatGroupMembers(added, chatId, ownFeedId)), new Action1<Object>() {
                @Override
                public void call(Object o) {
                    getChatGroupMembers(mTalker, ownFeedId);
                }
            }, false);
            return;
        }
        // In a single chat the current members, that is the talker, go first, so the name starts
        // with them, e.g. talker "A" plus chosen "B" and "C" gives "A、B、C"; my own feed is not in
        // the list.
        added.addAll(0, mMembers);
        // The creation reports through a ModelListener rather than run, so it is not in
        // mSubscription and each callback checks the view itself.
        mModel.createChatGroup(ownFeedId, added, null, groupName(added), new ModelListener<TNPFeedGroupChat>() {
            @Override
            public void onSuccess(TNPFeedGroupChat group) {
                if (mView == null) {
                    return;
                }
                new ChatModel().openChatGroupActivity(activity(), ownFeedId,
                        MsgUtils.rebuildId(53, String.valueOf(group.getGroupChatId())), 0);
                // Closes the dialog and this screen, leaving the new group chat open.
                backFromSingleAdd();
            }

            @Override
            public void onFail(int code, String message) {
                if (mView == null) {
                    return;
                }
                mView.cancelOperateLoadingDialog();
                mView.showToast(1, message);
            }
        });
    }

    /**
     * Linear scan of the cached members by feed id.
     */
    private boolean isMember(String feedId) {
        for (TNPFeed member : mMembers) {
            if (TextUtils.equals(feedId, member.getFeedId())) {
                return true;
            }
        }
        return false;
    }

    /** A new group's name: its members' names. */
    public static String groupName(List<TNPFeed> feeds) {
        // The separator goes before every title except the first; an empty list gives "", and a
        // null title is appended as the text "null".
        StringBuilder name = new StringBuilder();
        for (TNPFeed feed : feeds) {
            name.append(name.length() == 0 ? "" : "、").append(feed.getTitle());
        }
        return name.toString();
    }

    /**
     * Opens the system picker for any image, with the result coming back under REQUEST_BACKGROUND;
     * the view must be a Fragment for the cast.
     */
    @Override
    public void onSetChatBackground(String ownFeedId) {
        ((Fragment) mView).startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_BACKGROUND);
    }

    /** A copy of the picked picture becomes my card's chat background; an open chat shows it. */
    @Override
    public void setChatBackground(String ownFeedId, Uri picture) {
        // The picture is copied into the cache first; a null path means the copy failed.
        String path = FileUtils.copyToCache(activity(), picture);
        // Both the copy and the store update must succeed; either failure shows the same toast.
        if (path == null || !DataProvider.setChatBackground(ownFeedId, path)) {
            mView.showToast(1, "设置聊天背景失败");
            return;
        }
        ChatSetBgEvent event = new ChatSetBgEvent();
        event.setChatBackground(path);
        // The event carries the cached path, not the picked URI.
        RxBus.getInstance().send(event);
        mView.showToast(0, "聊天背景已设置");
    }

    @Override
    public void backFromSingleAdd() {
        // The loading dialog is closed before the screen finishes.
        mView.cancelOperateLoadingDialog();
        activity().finish();
    }

    @Override
    public void onDestroyPresenter() {
        // Unsubscribing before the view goes to null stops pending calls from delivering results.
        mSubscription.unsubscribe();
        mView = null;
    }
}
