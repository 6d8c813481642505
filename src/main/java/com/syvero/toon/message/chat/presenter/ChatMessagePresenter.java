package com.syvero.toon.message.chat.presenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message list of a chat screen (single, group, group dynamics, robot): everything of
 * ChatBasePresenter; a long press on a sender's avatar opens the sender's card page; in a group,
 * the members mentioned with @ in the text being written.
 */
public class ChatMessagePresenter extends ChatBasePresenter {

    private final Map<String, TNPFeed> mAtMembers = new HashMap<>();

    @Override
    protected void getFeedByMessageHeadLongClick(TNPFeed tnpFeed) {
        if (tnpFeed != null) {
            onGoFrame(tnpFeed.getFeedId());
        }
    }

    /** An arriving message of this conversation joins the list. */
    @Override
    public void receiveChatMessage(ChatMessageBean msg) {
        if (mBaseView != null && msg != null) {
            mBaseView.receiveChatMessage(msg);
        }
    }

    /** The group's other members to choose from; the chosen one is mentioned in the text. */
    @Override
    public void onChatAtMember() {
        final List<TNPFeedGroupChatMember> members = new ArrayList<>();
        for (TNPFeedGroupChatMember member : new ChatGroupMemberModel().getChatGroupMembersFromDB(mTalker)) {
            if (!TextUtils.equals(member.getFeedId(), mMyFeedId)) {
                members.add(member);
            }
        }
        if (members.isEmpty() || mContext == null) {
            return;
        }
        String[] names = new String[members.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = members.get(i).getTitle();
        }
        new AlertDialog.Builder(mContext).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TNPFeedGroupChatMember member = members.get(which);
                TNPFeed feed = new TNPFeed();
                feed.setFeedId(member.getFeedId());
                feed.setUserId(member.getUserId());
                feed.setTitle(member.getTitle());
                mAtMembers.put(feed.getFeedId(), feed);
                if (mContext != null) {
                    mContext.insertAtFeed(feed.getFeedId());
                }
            }
        }).show();
    }

    @Override
    public void clearChatAtMembers() {
        mAtMembers.clear();
    }

    @Override
    public Map<String, TNPFeed> getChatAtMembers() {
        return mAtMembers;
    }
}
