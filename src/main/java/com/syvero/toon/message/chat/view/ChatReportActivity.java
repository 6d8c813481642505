/*
 * Shows one chat in choose mode so the user can tick messages and report them with a reason. The
 * ids of ticked messages live in mChosen, which the list reads back through isMessageChosen each
 * time a row is bound. The presenter is created only after the views exist. It is then told, in
 * order, to set the header, switch to choose mode, load the newest messages and load the
 * background. Scrolling to the top asks for the page before the oldest shown message, and the
 * answer is prepended to mMessages.
 */
package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvotec.im.R;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.toon.message.chat.contract.ChatReportContract;
import com.syvero.toon.message.chat.customviews.ChatRecyclerView;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;
import com.syvero.toon.message.chat.interfaces.ChatRecyclerScrollListener;
import com.syvero.toon.message.chat.presenter.ChatReportPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reporting a chat (extras myFeedId, talker, chatType) through ChatReportPresenter: the chat's
 * messages drawn as in the chat, each with a choose box, a reason and "提交".
 */
public class ChatReportActivity extends Activity implements ChatReportContract.View {

    private ChatReportContract.Presenter mPresenter;
    private final List<ChatMessageBean> mMessages = new ArrayList<>();
    /**
     * Keyed by message id, so a tick survives rows being rebound or reloaded; only its size goes
     * to reportFinish.
     */
    private final Set<String> mChosen = new HashSet<>();
    private ChatRecyclerView mList;
    private String mMyFeedId;
    private String mTalker;
    private int mChatType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyFeedId = getIntent().getStringExtra("myFeedId");
        mTalker = getIntent().getStringExtra("talker");
        // Chat type 52 is used when the intent carries none.
        mChatType = getIntent().getIntExtra("chatType", 52);
        mList = new ChatRecyclerView(this);
        mList.setItemListener(new ChatActionListener() {
            @Override
            public void onFileDisplay(ChatMessageBean bean) {
            }

            @Override
            public void onPlayVoiceListener(ChatMessageBean bean) {
            }

            @Override
            public void onMessageLongClick(ChatMessageBean bean, List<String> itemActions) {
            }

            @Override
            public void onMessageChoose(CheckBox box, ChatMessageBean bean, boolean isChecked) {
                if (isChecked) {
                    // The local set is updated before the presenter hears of the tick, so
                    // isMessageChosen already agrees when the presenter reacts.
                    mChosen.add(bean.getMsgId());
                } else {
                    mChosen.remove(bean.getMsgId());
                }
                mPresenter.chooseChatMessage(box, bean, isChecked);
            }

            @Override
            public boolean isMessageChosen(ChatMessageBean bean) {
                return mChosen.contains(bean.getMsgId());
            }
        }, null);
        mList.setScrollListener(new ChatRecyclerScrollListener() {
            @Override
            public void onLoadMore() {
                // With nothing shown there is no oldest message to page from, so no request is
                // made. Otherwise the first message's seqId marks where the older page ends, and
                // the current count goes along with it.
                if (!mMessages.isEmpty()) {
                    mPresenter.getPullDownChatMessages(mTalker, mMyFeedId, mChatType, mMessages.get(0).getSeqId(), mMessages.size());
                }
            }
        });
        final EditText reason = new EditText(this);
        reason.setHint(R.string.chat_report_reason_hint);
        Button submit = new Button(this);
        submit.setText(R.string.chat_report_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.reportFinish(mChosen.size(), reason.getText().toString());
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(reason);
        root.addView(submit);
        setContentView(root);

        new ChatReportPresenter(this, mMyFeedId, mTalker, mChatType);
        mPresenter.initHeader(mTalker, mChatType);
        // true switches the list to choose mode through setChatListMode, which turns the check
        // boxes on.
        mPresenter.changeListMode(true);
        mPresenter.getChatMessages(mTalker, mMyFeedId, mChatType);
        mPresenter.getChatBackground(mMyFeedId, mTalker, mChatType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroyPresenter();
    }

    /** The messages shown, oldest first. */
    public List<ChatMessageBean> getMessages() {
        return mMessages;
    }

    @Override
    public void setPresenter(ChatReportContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }

    @Override
    public void refreshAdapter() {
        // The same mMessages instance is handed over each time, so every change to it must be
        // followed by this call.
        mList.getMessageListHelper().setListData(mMessages);
    }

    @Override
    public void showChatMessages(List<ChatMessageBean> messages) {
        // Replaces the whole list; older pages are added only through showPullDownMessages.
        mMessages.clear();
        mMessages.addAll(messages);
        refreshAdapter();
    }

    @Override
    public void showHeaderTitle(String chatAlarmReport) {
        setTitle(chatAlarmReport);
    }

    @Override
    public void showChooseToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setChatListMode(boolean listModel) {
        mList.setIsChooseStatus(listModel);
        refreshAdapter();
    }

    /** An older page goes on top; a short page means there is nothing older. */
    @Override
    public void showPullDownMessages(List<ChatMessageBean> messages, int size) {
        mMessages.addAll(0, messages);
        refreshAdapter();
        // Keeps the previously top message in view. Example: 15 older messages are inserted at 0,
        // so that message moves to index 15, which is where the list scrolls.
        mList.scrollToPosition(messages.size());
        // A page of fewer than 15 turns further loading off; 15 or more leaves it on.
        mList.setHasData(messages.size() >= 15);
    }

    @Override
    public void setChatBackground(String chatBackgroundResourceId) {
        // createFromPath gives null when the file cannot be decoded, which leaves the list with no
        // background.
        mList.setBackground(Drawable.createFromPath(chatBackgroundResourceId));
    }
}
