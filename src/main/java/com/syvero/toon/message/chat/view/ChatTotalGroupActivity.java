/*
 * Lists the group chats stored locally for one of my cards and opens the tapped one. The groups
 * are read once in onCreate, and their names fill the adapter in the same order, so a row position
 * indexes mGroups.
 */
package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.process.utils.MsgUtils;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.model.ChatModel;

import java.util.List;

/**
 * The group chats of my card (extra myFeedId), from the chat store; a tap opens the group chat.
 */
public class ChatTotalGroupActivity extends Activity {

    private List<TNPFeedGroupChat> mGroups;
    private String mMyFeedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleText());
        mMyFeedId = getIntent().getStringExtra("myFeedId");
        // Read once; groups that change while the screen is open are not reflected until it is
        // reopened.
        mGroups = new ChatGroupMemberModel().getChatGroupByFeedIdFromDB(mMyFeedId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (TNPFeedGroupChat group : mGroups) {
            adapter.add(group.getGroupName());
        }
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group id is rebuilt under chat type 53, the type the relay list labels as a
                // group chat.
                new ChatModel().openChatGroupActivity(ChatTotalGroupActivity.this, mMyFeedId,
                        MsgUtils.rebuildId(53, String.valueOf(mGroups.get(position).getGroupChatId())), 0);
            }
        });
        setContentView(list);
    }

    /** The screen's title. */
    String getTitleText() {
        return "群聊";
    }
}
