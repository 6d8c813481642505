package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.session.CTNSession;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.utils.dialog.ChatDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing where to forward a message (extras chatMsg, myFeedId, sendType, isOpenChat): the recent
 * chats of my card; a tap asks "send to X?" and, confirmed, sends the message there, answers
 * RESULT_OK and, with isOpenChat, opens that chat.
 */
public class ChatRelayActivity extends Activity {

    /** What the chosen chat gets. */
    public enum SendType {
        RELAY
    }

    private final List<CTNSession> mSessions = new ArrayList<>();
    private ChatMessageBean mChatMsg;
    private String mMyFeedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleText());
        mChatMsg = (ChatMessageBean) getIntent().getSerializableExtra("chatMsg");
        mMyFeedId = getIntent().getStringExtra("myFeedId");
        List<CTNSession> sessions = ChatDBManager.getSessionList(mMyFeedId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        if (sessions != null) {
            for (CTNSession session : sessions) {
                // Only chats that take messages: single and group chats.
                if (session.getType() == 52 || session.getType() == 53) {
                    mSessions.add(session);
                    adapter.add(TextUtils.isEmpty(session.getTitle()) ? session.getTalker() : session.getTitle());
                }
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseSession(mSessions.get(position));
            }
        });
        setContentView(list);
    }

    /** The screen's title. */
    String getTitleText() {
        return "发送给";
    }

    private void chooseSession(final CTNSession session) {
        final String myFeedId = TextUtils.isEmpty(session.getMyFeedId()) ? mMyFeedId : session.getMyFeedId();
        final ChatModel model = new ChatModel();
        model.showSendMessageDialog(this, getTitleText(), session.getType(), myFeedId, session.getTalker(), mChatMsg,
                new ChatDialogListener() {
                    @Override
                    public void onConfirmListener() {
                        model.sendMessage(session.getType(), myFeedId, session.getTalker(), mChatMsg);
                        setResult(RESULT_OK);
                        if (getIntent().getBooleanExtra("isOpenChat", false)) {
                            model.openChatActivity(ChatRelayActivity.this, session.getType(), myFeedId,
                                    session.getTalker(), 0);
                        }
                        finish();
                    }

                    @Override
                    public void onCancelListener() {
                    }
                });
    }
}
