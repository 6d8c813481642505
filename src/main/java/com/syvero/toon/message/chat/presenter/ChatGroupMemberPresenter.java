/*
 * Backs the group member list: members are shown at once from the local store and again after a
 * server refresh, filtered by keyword, added from the contact picker and removed one at a time.
 * Every server call goes through run, which shows a loading dialog, subscribes on the io scheduler
 * and, on success, re-reads the store through showMembers, so the list shown after a call comes
 * from the database and not from the call's own result. Subscriptions gather in one
 * CompositeSubscription, which onDestroyPresenter unsubscribes before releasing the view.
 */
package com.syvero.toon.message.chat.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;
import com.syvero.toon.message.chat.contract.ChatGroupMemberContract;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.utils.SearchUtils;
import com.syvero.toon.message.chat.view.ChatChooseContactActivity;
import com.syvero.toon.message.chat.view.ChatGroupMemberFragment;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The members of a group chat: listed from the store and the server, searched, added through the
 * contact picker, removed (by the owner, as the server allows), a tap opens the member's frame.
 */
public class ChatGroupMemberPresenter implements ChatGroupMemberContract.Presenter {

    /**
     * Request code for the contact picker; onActivityResult ignores results under any other code.
     */
    public static final int REQUEST_ADD = 301;

    private ChatGroupMemberContract.View mView;
    private final ChatGroupMemberModel mModel = new ChatGroupMemberModel();
    /**
     * Holds every call started by run, so one unsubscribe in onDestroyPresenter stops them all.
     */
    private final CompositeSubscription mSubscription = new CompositeSubscription();
    private final String mMyFeedId;
    /**
     * Replaced by a new list on each showMembers rather than changed in place, so a list already
     * handed to the view keeps its contents.
     */
    private List<ContactFeed> mMembers = new ArrayList<>();

    public ChatGroupMemberPresenter(ChatGroupMemberContract.View view, String myFeedId) {
        mView = view;
        mMyFeedId = myFeedId;
        view.setPresenter(this);
    }

    private Activity activity() {
        // The view's context must be an Activity, or this cast throws ClassCastException.
        return (Activity) mView.getContext();
    }

    /** Runs the call off the main thread; then has the members shown again, or the error. */
    private void run(Observable<?> call, final String chatId) {
        // The dialog is closed in both onError and onNext.
        mView.showGetMemberLoadingDialog("");
        mSubscription.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A call that ends after onDestroyPresenter finds the view null and does
                        // nothing.
                        if (mView != null) {
                            mView.cancelGetMemberLoadingDialog();
                            mView.showToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (mView != null) {
                            mView.cancelGetMemberLoadingDialog();
                            // The value emitted is ignored; the members are read again from the
                            // store, which the call is relied on to have updated.
                            showMembers(mModel.getChatGroupMembersFromDB(chatId));
                        }
                    }
                }));
    }

    private void showMembers(List<TNPFeedGroupChatMember> members) {
        mMembers = new ArrayList<>();
        for (TNPFeedGroupChatMember member : members) {
            ContactFeed feed = new ContactFeed();
            feed.setFeedId(member.getFeedId());
            feed.setUserId(member.getUserId());
            feed.setAvatarId(member.getAvatarId());
            // A member without a title is listed under its feed id, e.g. a member "f1" with an
            // empty title shows as "f1".
            feed.setTitle(TextUtils.isEmpty(member.getTitle()) ? member.getFeedId() : member.getTitle());
            // Each entry carries my own feed id as well.
            feed.setMyFeedId(mMyFeedId);
            mMembers.add(feed);
        }
        // Size first, then the list, then the adapter refresh, so the refresh sees the new list.
        mView.setMemberSize(mMembers.size());
        mView.setMemberFeed(mMembers);
        mView.refreshAdapter();
    }

    @Override
    public void onGoToFrame(String chatId, TNPFeed friendId) {
        // Opens the member's frame as seen from my feed.
        MessageModel.getInstance().openFrameActivity(activity(), mMyFeedId, friendId.getFeedId(), "群成员");
    }

    @Override
    public void onGoToChooseContact(String chatId, String myFeedId, List<ContactFeed> list) {
        Intent intent = new Intent(activity(), ChatChooseContactActivity.class);
        // Only my feed id goes to the picker; the chosen feed ids come back in onActivityResult
        // under "feedIds".
        intent.putExtra("myFeedId", myFeedId);
        ((Fragment) mView).startActivityForResult(intent, REQUEST_ADD);
    }

    @Override
    public void onGoToRemoveChatGroupMember(String chatId, String myFeedId) {
        Bundle bundle = new Bundle();
        bundle.putString("myFeedId", myFeedId);
        bundle.putString("talker", chatId);
        bundle.putInt("tag", ChatGroupMemberFragment.TAG_REMOVE);
        // Opens this same member screen in remove mode, under the request code that
        // ChatGroupOperatePresenter also uses for its member screen.
        MessageModel.getInstance().openSingleFragment(activity(), "", ChatGroupOperatePresenter.REQUEST_MEMBERS,
                bundle, ChatGroupMemberFragment.class);
    }

    /** Removes the member on the server (which lets only the owner); no one removes himself. */
    @Override
    public void deleteChatGroupMember(TNPFeed friendFeed, String chatId) {
        // Compares with my own feed id, so removing myself shows a toast and sends nothing.
        if (TextUtils.equals(friendFeed.getFeedId(), mMyFeedId)) {
            mView.showToast("不能移除自己");
            return;
        }
        // Through checked, a refusal by the server becomes an error that run shows as a toast.
        run(ChatGroupOperatePresenter.checked(
                mModel.removeChatGroupMembers(Collections.singletonList(friendFeed), chatId, mMyFeedId)), chatId);
        // The result is set right away, not after the server answers.
        activity().setResult(Activity.RESULT_OK);
    }

    @Override
    public boolean isChatGroupCreate(String chatId) {
        // True only when group info exists in the local store.
        return mModel.getGroupChatInfoFromDB(chatId) != null;
    }

    @Override
    public void obtainSearchResult(List<ContactFeed> contactFeedList, String keyword) {
        // An empty keyword returns the whole list; otherwise the filter runs synchronously,
        // blocking the calling thread until its single result arrives.
        List<ContactFeed> found = TextUtils.isEmpty(keyword) ? contactFeedList
                : SearchUtils.filterContacts(contactFeedList, keyword).toBlocking().single();
        mView.showSearchResult(keyword, found);
    }

    /** The group's members, as getGroupMembers. */
    @Override
    public void getChatGroup(String chatId, String feedId) {
        getGroupMembers(chatId, feedId);
    }

    /**
     * The chosen contacts that are not members yet join the group.
     */
    @Override
    public void onActivityResult(String myFeedId, String chatId, int requestCode, int resultCode, Intent data) {
        // Anything but an OK result from the picker carrying a "feedIds" list is ignored.
        if (requestCode != REQUEST_ADD || resultCode != Activity.RESULT_OK || data == null
                || data.getStringArrayListExtra("feedIds") == null) {
            return;
        }
        List<TNPFeed> added = new ArrayList<>();
        for (String feedId : data.getStringArrayListExtra("feedIds")) {
            // Membership is checked against the store, so contacts already in the group are
            // skipped.
            if (!mModel.isChatGroupMember(feedId, chatId)) {
                TNPFeed feed = MessageModel.getInstance().getFeedByFeedId(feedId);
                // A feed unknown locally is added as a placeholder whose title is its feed id.
                added.add(feed != null ? feed : ChatGroupOperatePresenter.feedOf(feedId, null));
            }
        }
        // When every chosen contact is already a member, a toast is shown and no call is made.
        if (added.isEmpty()) {
            mView.showToast("所选联系人已在群中");
            return;
        }
        run(ChatGroupOperatePresenter.checked(mModel.addChatGroupMembers(added, chatId, myFeedId)), chatId);
        activity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void setBack() {
        // The result is set before finishing so the caller sees RESULT_OK.
        activity().setResult(Activity.RESULT_OK);
        activity().finish();
    }

    /** The stored members at once, then as the server has them. */
    @Override
    public void getGroupMembers(String chatId, String feedId) {
        // The stored members appear at once; after the update call, run reads the store again and
        // shows the refreshed list.
        showMembers(mModel.getChatGroupMembersFromDB(chatId));
        run(mModel.updateChatGroupMembers(chatId), chatId);
    }

    @Override
    public void onDestroyPresenter() {
        // Unsubscribing before the view goes to null stops pending calls from delivering results.
        mSubscription.unsubscribe();
        mView = null;
    }
}
