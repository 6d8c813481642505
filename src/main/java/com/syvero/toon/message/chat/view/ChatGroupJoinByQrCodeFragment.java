/*
 * Shows a group chat fetched from the server and lets the user join it with their own card. On
 * creation it reads the group id and card from the arguments and asks, on an IO thread, for the
 * group's description and its member list at once. zip yields the first described group with the
 * member count, and only then is the join button shown. Joining posts the membership, unwraps the
 * reply, stores the group locally with this card and refreshes its members. It then opens the
 * group chat and closes the host activity, while a failure is written into the info line.
 */
package com.syvero.toon.message.chat.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.process.utils.MsgUtils;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.network.utils.errorcode.ErrorCodeUtil;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatList;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.model.ChatModel;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Joining a group chat one is not a member of (arguments group_id, the card, the join type): shows
 * the group from the group server and joins it with the card; the group chat then opens. A group
 * the server does not know shows its code's message.
 */
public class ChatGroupJoinByQrCodeFragment extends Fragment {

    /** The caller's card (ChatModel passes its myFeedId): it joins, as its own invite source. */
    public static final String INVITE_SOURCE_FEED_ID = "invite_source_feed_id";
    /** How the group is joined: 1 by QR code or link. */
    public static final String JOIN_CHAT_GROUP_TYPE = "join_chat_group_type";

    private final ChatGroupMemberModel mModel = new ChatGroupMemberModel();
    /**
     * Holds each running request so onDestroyView can unsubscribe them together. clear() leaves
     * the container usable if the view is created again.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private String mChatId;
    private String mFeedId;
    /**
     * Filled by loadGroup; join later stamps it with the card and saves it.
     */
    private TNPFeedGroupChat mGroup;
    private TextView mNameView;
    private TextView mInfoView;
    private Button mJoinButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("加入群聊");
        // Missing arguments become an empty Bundle, so the ids come out null here instead of
        // throwing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mChatId = args.getString("group_id");
        mFeedId = args.getString(INVITE_SOURCE_FEED_ID);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        mNameView = new TextView(getContext());
        mNameView.setTextSize(18);
        layout.addView(mNameView);
        mInfoView = new TextView(getContext());
        layout.addView(mInfoView);
        mJoinButton = new Button(getContext());
        mJoinButton.setText("加入群聊");
        mJoinButton.setVisibility(View.GONE);
        mJoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The join type is read at tap time and defaults to 1, which the constant's doc
                // gives as joining by QR code or link.
                join(args.getInt(JOIN_CHAT_GROUP_TYPE, 1));
            }
        });
        layout.addView(mJoinButton);
        loadGroup();
        return layout;
    }

    private void loadGroup() {
        // Both server calls run together, and zip emits only once each has produced a value.
        mSubscriptions.add(Observable.zip(mModel.getChatGroupDesByIdsFromServer(Collections.singletonList(mChatId)),
                mModel.getChatGroupMemberByGroupIdFromServer(mChatId),
                new Func2<TNPFeedGroupChatList, List<TNPFeedGroupChatMember>, Pair<TNPFeedGroupChat, Integer>>() {
                    @Override
                    public Pair<TNPFeedGroupChat, Integer> call(TNPFeedGroupChatList groups, List<TNPFeedGroupChatMember> members) {
                        // Only the first entry is taken, since a single id was asked for. A group
                        // with 12 members shows its name and "12人".
                        return new Pair<>(groups.getList().get(0), members.size());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<TNPFeedGroupChat, Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(Pair<TNPFeedGroupChat, Integer> group) {
                        mGroup = group.first;
                        mNameView.setText(mGroup.getGroupName());
                        mInfoView.setText(group.second + "人");
                        // The button stays hidden until here, which keeps join from running while
                        // mGroup is still null.
                        mJoinButton.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /** Joins on the server, stores the group with its members and opens its chat. */
    private void join(int joinType) {
        // Disabled to block a second join while one is in flight. Only the error path enables it
        // again, since success leaves the screen.
        mJoinButton.setEnabled(false);
        // The same card is passed both as the joining member and as its own invite source.
        mSubscriptions.add(mModel.addMembersToChatGroup(mChatId, mFeedId, mFeedId, null, joinType)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Pair<MetaBean, Object> reply) {
                        return TrendsModelUtil.toObservable(reply);
                    }
                })
                .flatMap(new Func1<Object, Observable<List<TNPFeedGroupChatMember>>>() {
                    @Override
                    public Observable<List<TNPFeedGroupChatMember>> call(Object data) {
                        // This runs only after the server accepted the join, so the locally stored
                        // group records this card only on success.
                        mGroup.setMyFeedId(mFeedId);
                        mModel.addOrUpdateGroupChat(mGroup);
                        // The refreshed member list is not read; its arrival alone triggers
                        // opening the chat.
                        return mModel.updateChatGroupMembers(mChatId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TNPFeedGroupChatMember>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mJoinButton.setEnabled(true);
                        showError(e);
                    }

                    @Override
                    public void onNext(List<TNPFeedGroupChatMember> members) {
                        // The chat id is rebuilt for type 53 from the raw group id before opening.
                        new ChatModel().openChatGroupActivity(getActivity(), mFeedId, MsgUtils.rebuildId(53, mChatId), 0);
                        getActivity().finish();
                    }
                }));
    }

    private void showError(Throwable e) {
        // Errors that are not RxError are looked up with code -1.
        int code = e instanceof RxError ? ((RxError) e).errorCode : -1;
        mInfoView.setText(ErrorCodeUtil.getMessage(code).userMessage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests so no callback touches views that are gone.
        mSubscriptions.clear();
    }
}
