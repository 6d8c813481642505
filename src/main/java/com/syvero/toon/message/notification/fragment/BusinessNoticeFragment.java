/*
 * The list is rebuilt from the chat store on each resume, on each onReFresh call, and on every
 * session or unread change reported by MessageDocker. refresh fills mSessions and the adapter's
 * row strings in the same order, so a tapped row's position indexes straight into mSessions. Each
 * row's text comes from describe and title, which fall back to the store for a missing title.
 * openSession resolves the own feed id for group sessions before opening the chat.
 */
package com.syvero.toon.message.notification.fragment;

import android.os.Bundle;
import com.syvero.toon.common.base.BaseFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.im.service.OnNoticeEventListener;
import com.solvotec.tnim.session.CTNSession;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices tab (tab 0 of the main screen): the sessions of the chat store, newest first, each
 * with its title, last message and unread count; a tap opens the chat. The list follows the
 * sessions as messages arrive.
 */
public class BusinessNoticeFragment extends BaseFragment implements OnNoticeEventListener {

    private final BusinessNoticeModel mModel = new BusinessNoticeModel();
    /**
     * Parallel to the adapter rows by index; the click listener depends on refresh keeping both
     * lists the same length and order.
     */
    private final List<CTNSession> mSessions = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected View onCreateContentView() {
        ListView listView = new ListView(getContext());
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSession(mSessions.get(position));
            }
        });
        // Registered when the view is built and unregistered in onDestroyView, so listener
        // callbacks stop once the view is gone.
        MessageDocker.getInstance().registerSessionListener(this);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** The main screen asks for a reload (notice centre refreshed). */
    @Override
    public void onReFresh() {
        refresh();
    }

    @Override
    public void onDestroyView() {
        MessageDocker.getInstance().unRegisterSessionListener(this);
        super.onDestroyView();
    }

    /** The sessions shown, in list order. */
    public List<CTNSession> getSessions() {
        return mSessions;
    }

    /** Reads the sessions of every own feed again. */
    public void refresh() {
        mSessions.clear();
        List<CTNSession> sessions = mModel.getSessionByFeedId(null);
        // A null result leaves the list empty instead of failing.
        if (sessions != null) {
            mSessions.addAll(sessions);
        }
        // Before the view exists the adapter is null, so an early refresh only fills mSessions.
        if (mAdapter != null) {
            mAdapter.clear();
            for (CTNSession session : mSessions) {
                mAdapter.add(describe(session));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /** "title: last message" with the unread count in brackets, e.g. "老李: 你好 (2)", and a mute mark. */
    private String describe(CTNSession session) {
        StringBuilder text = new StringBuilder(title(session));
        text.append(": ").append(session.getLastMsg() == null ? "" : session.getLastMsg());
        if (session.getUnreadCount() > 0) {
            text.append(" (").append(session.getUnreadCount()).append(')');
        }
        // Only status 1 adds the mute mark; any other value shows nothing.
        if (session.getDisturbStatus() == 1) {
            text.append(" [免打扰]");
        }
        return text.toString();
    }

    private String title(CTNSession session) {
        String title = session.getTitle();
        // Title order: the session's own title, else the group name (type 53) or the remark title
        // of the other feed, else the talker id; e.g. type 52, empty title, no feed found gives
        // the talker as text.
        if (TextUtils.isEmpty(title)) {
            if (session.getType() == 53) {
                TNPFeedGroupChat group = new ChatGroupMemberModel().getGroupChatInfoFromDB(session.getTalker());
                title = group == null ? null : group.getGroupName();
            } else {
                TNPFeed feed = mModel.getFeedForRemark(session.getMyFeedId(), session.getTalker());
                title = feed == null ? null : feed.getTitle();
            }
        }
        return TextUtils.isEmpty(title) ? String.valueOf(session.getTalker()) : title;
    }

    private void openSession(CTNSession session) {
        String myFeedId = session.getMyFeedId();
        // Group sessions without an own feed id have it looked up by the chat id before the chat
        // opens.
        if (session.getType() == 53 && TextUtils.isEmpty(myFeedId)) {
            myFeedId = new ChatGroupMemberModel().getMyFeedIdByChatId(session.getTalker());
        }
        new ChatModel().openChatActivity(getActivity(), session.getType(), myFeedId, session.getTalker(), 0);
    }

    @Override
    public void onSessionChanged(String sessionId) {
        // Each change, whatever the session, rebuilds the whole list.
        refresh();
    }

    @Override
    public void onUnreadChanged(String sessionId) {
        refresh();
    }

    /**
     * Group notice syncs leave the list as it is.
     */
    @Override
    public void onSyncGroutNotice(String groupId) {
    }

    @Override
    public void onSyncGroutMemberNotice(String groupId) {
    }
}
