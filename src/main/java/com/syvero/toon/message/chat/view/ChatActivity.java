package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.os.Bundle;

import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.util.ChatUtil;

/**
 * The chat screen of one conversation, opened with the extras myFeedId, talker and chatType.
 */
public class ChatActivity extends Activity {

    private String mSessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int chatType = getIntent().getIntExtra("chatType", 52);
        mSessionId = ChatUtil.getSession(chatType, getIntent().getStringExtra("myFeedId"),
                MsgUtils.rebuildId(chatType, getIntent().getStringExtra("talker")));
    }

    /** The chat store's session of this conversation. */
    public String getSessionId() {
        return mSessionId;
    }
}
