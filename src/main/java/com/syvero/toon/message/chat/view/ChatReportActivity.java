package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.toon.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reporting a chat (extras myFeedId, talker, chatType): the latest 15 messages with check boxes;
 * "提交" needs at least one chosen and answers RESULT_OK with the chosen message ids
 * ("reportMsgIds") and their count ("reportCount").
 */
public class ChatReportActivity extends Activity {

    private List<ChatMessageBean> mMessages = new ArrayList<>();
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleText());
        int chatType = getIntent().getIntExtra("chatType", 52);
        String session = ChatUtil.getSession(chatType, getIntent().getStringExtra("myFeedId"),
                MsgUtils.rebuildId(chatType, getIntent().getStringExtra("talker")));
        List<ChatMessageBean> messages = session == null ? null : ChatDBManager.getMessages(session, 0, 15);
        if (messages != null) {
            mMessages = messages;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        for (ChatMessageBean message : mMessages) {
            adapter.add(message.getBodyContentBean() != null && message.getBodyContentBean().getText() != null
                    ? message.getBodyContentBean().getText() : String.valueOf(message.getContent()));
        }
        mList = new ListView(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(adapter);
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFinish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(submit);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** The screen's title. */
    String getTitleText() {
        return "举报";
    }

    private void reportFinish() {
        ArrayList<String> chosen = new ArrayList<>();
        SparseBooleanArray checked = mList.getCheckedItemPositions();
        for (int i = 0; i < mMessages.size(); i++) {
            if (checked != null && checked.get(i)) {
                chosen.add(mMessages.get(i).getMsgId());
            }
        }
        if (chosen.isEmpty()) {
            ToastUtil.showTextViewPrompt("请选择要举报的消息");
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("reportMsgIds", chosen);
        data.putExtra("reportCount", chosen.size());
        setResult(RESULT_OK, data);
        finish();
    }
}
