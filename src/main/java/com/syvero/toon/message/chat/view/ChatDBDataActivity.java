/*
 * Lays out, as one plain text list, what the local chat store keeps for a single chat: the session
 * row, the member rows when the chat type is 53, then the messages ChatDBManager returns, each
 * with sequence id, sender card, content and send status. The session id is built by ChatUtil from
 * the chat type and the two card extras. That one id drives both the session and the message
 * lookups, so only rows filed under it appear.
 */
package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.session.CTNSession;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;

import java.util.List;

/**
 * What the chat store holds for one chat (extras talker, myFeedId, chatType): its session, a
 * group's members and the messages with their send status.
 */
public class ChatDBDataActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("聊天数据");
        int chatType = getIntent().getIntExtra("chatType", 0);
        String talker = getIntent().getStringExtra("talker");
        String sessionId = ChatUtil.getSession(chatType, getIntent().getStringExtra("myFeedId"), talker);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        CTNSession session = ChatDBManager.getSession(sessionId);
        // With title "T", 2 unread and no last message this row reads "会话: <id> T 未读 2 最后消息". A
        // missing session gives the single row "会话: 无" instead.
        adapter.add(session == null ? "会话: 无" : "会话: " + sessionId + shown(session.getTitle())
                + " 未读 " + session.getUnreadCount() + " 最后消息" + shown(session.getLastMsg()));
        // Members are looked up by talker in the local store, not by the session id.
        if (chatType == 53) {
            for (TNPFeedGroupChatMember member : new ChatGroupMemberModel().getChatGroupMembersFromDB(talker)) {
                adapter.add("成员: " + member.getFeedId() + shown(member.getTitle()));
            }
        }
        List<ChatMessageBean> messages = ChatDBManager.getMessages(sessionId, 0, Integer.MAX_VALUE);
        // A null message list yields no message rows rather than failing.
        for (int i = 0; messages != null && i < messages.size(); i++) {
            ChatMessageBean message = messages.get(i);
            adapter.add("消息 " + message.getSeqId() + " " + message.getFeedId() + ":" + shown(message.getContent())
                    + " 状态 " + message.getSendStatus());
        }
        // The list is built in code with no layout file, so the adapter rows are the whole screen.
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        setContentView(list);
    }

    /** The value after a space, or nothing when there is none. */
    private static String shown(String value) {
        return value == null ? "" : " " + value;
    }
}
