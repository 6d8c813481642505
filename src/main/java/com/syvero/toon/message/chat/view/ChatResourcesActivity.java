/*
 * Lists a chat's media and file messages as one flat list and lets the user open or delete them.
 * loadData asks ChatResourcesModel for each entry of CONTENT_TYPES in turn and rebuilds both
 * mResources and the adapter, so row positions index mResources. A tap chooses between the file
 * preview and ChatPhotoPreviewActivity by message type. A long press deletes that single message
 * and reloads everything.
 */
package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.tnim.util.ChatUtil;
import com.solvotec.im.process.utils.MsgUtils;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.model.ChatResourcesModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The pictures, videos and files of a chat (extras talker, myFeedId, chatType), read through
 * ChatResourcesModel. A tap opens the picture or video preview or the file preview; a long press
 * deletes the message.
 */
public class ChatResourcesActivity extends Activity {

    /**
     * Queried in this order, which is also the order of the groups in the list.
     */
    private static final int[] CONTENT_TYPES = {3, 10, 14};

    private final ChatResourcesModel mModel = new ChatResourcesModel();
    private final List<ChatMessageBean> mResources = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private String mTalker;
    private String mMyFeedId;
    private int mChatType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTalker = getIntent().getStringExtra("talker");
        mMyFeedId = getIntent().getStringExtra("myFeedId");
        mChatType = getIntent().getIntExtra("chatType", 52);
        setTitle(getTitleText());
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openResource(mResources.get(position));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Consuming the long press (return true) keeps the normal tap from also opening
                // the message being deleted.
                mModel.deleteMessageByFile(Collections.singletonList(mResources.get(position)));
                loadData();
                return true;
            }
        });
        setContentView(list);
        loadData();
    }

    /** The screen's title. */
    String getTitleText() {
        return "聊天文件";
    }

    /** The shown resources, pictures first, then videos, then files. */
    public List<ChatMessageBean> getChatResources() {
        return mResources;
    }

    private void loadData() {
        // Both lists are emptied together, so the adapter rows and mResources stay index-aligned
        // after any reload.
        mResources.clear();
        mAdapter.clear();
        for (int type : CONTENT_TYPES) {
            List<ChatMessageBean> found = mModel.getTotalAdditionResources(mTalker, mMyFeedId, mChatType, type);
            // A type the model returns null for just adds nothing.
            if (found != null) {
                mResources.addAll(found);
            }
        }
        for (ChatMessageBean bean : mResources) {
            // File messages show their file title. Those without a file bean are labelled by type:
            // 10 as video, any other as picture.
            mAdapter.add(bean.getFileBean() != null ? bean.getFileBean().getTitle()
                    : bean.getMsgType() == 10 ? "视频" : "图片");
        }
    }

    private void openResource(ChatMessageBean bean) {
        if (bean.getMsgType() == 14) {
            new ChatModel().openFilePreviewActivity(this, bean);
            return;
        }
        Intent intent = new Intent(this, ChatPhotoPreviewActivity.class);
        // The preview is given a session id built from the chat type, my card and the talker id
        // rebuilt for that type, plus the message id and type to start from.
        intent.putExtra("session_id", ChatUtil.getSession(mChatType, mMyFeedId, MsgUtils.rebuildId(mChatType, mTalker)));
        intent.putExtra("msg_id", bean.getMsgId());
        intent.putExtra("msg_type", bean.getMsgType());
        startActivity(intent);
    }
}
