package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.tnim.session.CTNSession;
import com.syvero.toon.message.chat.bean.SearchGroupInfoBean;
import com.syvero.toon.message.chat.contract.ChatRelayContract;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.presenter.ChatRelayPresenter;
import com.syvero.toon.message.chat.utils.dialog.ChatDialogListener;
import com.syvero.toon.router.provider.contact.ContactFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing where to forward a message (extras chatMsg, myFeedId, sendType, isOpenChat): a search
 * box (my friends and groups), the contact picker, a new group of chosen contacts, and the recent
 * single and group chats of my card. A tap asks "send to X?" and, confirmed, sends the message
 * there, answers RESULT_OK and, with isOpenChat, opens that chat.
 */
public class ChatRelayActivity extends Activity implements ChatRelayContract.View {

    /** What the chosen chat gets. */
    public enum SendType {
        RELAY
    }

    private ChatRelayContract.Presenter mPresenter;
    private final List<Object> mTargets = new ArrayList<>();
    private List<Object> mRecent = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private ChatMessageBean mChatMsg;
    private String mMyFeedId;
    private ProgressDialog mCreating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleText());
        mChatMsg = (ChatMessageBean) getIntent().getSerializableExtra("chatMsg");
        mMyFeedId = getIntent().getStringExtra("myFeedId");
        new ChatRelayPresenter(this, mMyFeedId, mChatMsg, getIntent().getBooleanExtra("isOpenChat", false));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(this);
        search.setHint("搜索");
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.obtainSearchResult(mMyFeedId, s.toString());
            }
        });
        root.addView(search);
        Button contact = new Button(this);
        contact.setText("选择联系人");
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.chooseContact(mMyFeedId, mChatMsg, true, SendType.RELAY);
            }
        });
        root.addView(contact);
        Button create = new Button(this);
        create.setText("创建新聊天");
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ChatRelayActivity.this, ChatChooseContactActivity.class)
                        .putExtra("myFeedId", mMyFeedId), ChatRelayPresenter.REQUEST_CREATE);
            }
        });
        root.addView(create);
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(mTargets.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        mPresenter.getRecentConversation(mMyFeedId);
    }

    /** The screen's title. */
    String getTitleText() {
        return "发送给";
    }

    private void choose(Object target) {
        if (target instanceof CTNSession) {
            CTNSession session = (CTNSession) target;
            String myFeedId = TextUtils.isEmpty(session.getMyFeedId()) ? mMyFeedId : session.getMyFeedId();
            showSendMsgDialog(session.getType(), myFeedId, session.getTitle(), session.getTalker());
        } else if (target instanceof ContactFeed) {
            ContactFeed contact = (ContactFeed) target;
            String myFeedId = TextUtils.isEmpty(contact.getMyFeedId()) ? mMyFeedId : contact.getMyFeedId();
            showSendMsgDialog(52, myFeedId, contact.getTitle(), contact.getFeedId());
        } else {
            mPresenter.chooseChatGroup(String.valueOf(((SearchGroupInfoBean) target).getGroupChat().getGroupChatId()),
                    mChatMsg, true, SendType.RELAY);
        }
    }

    private void show(List<Object> targets) {
        mTargets.clear();
        mTargets.addAll(targets);
        mAdapter.clear();
        for (Object target : mTargets) {
            if (target instanceof CTNSession) {
                CTNSession session = (CTNSession) target;
                mAdapter.add(session.getType() == 53 ? "[群聊] " + session.getTitle() : session.getTitle());
            } else if (target instanceof ContactFeed) {
                mAdapter.add(((ContactFeed) target).getTitle());
            } else {
                mAdapter.add("[群聊] " + ((SearchGroupInfoBean) target).getGroupChat().getGroupName());
            }
        }
    }

    /** The chats listed now: CTNSession, ContactFeed or SearchGroupInfoBean. */
    public List<Object> getShownTargets() {
        return mTargets;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroyPresenter();
    }

    @Override
    public void showChatRelayList(List<CTNSession> list) {
        mRecent = new ArrayList<Object>(list);
        show(mRecent);
    }

    @Override
    public void showCardIcon(String cardIcon) {
    }

    @Override
    public void showSearchResult(String keyword, List<ContactFeed> resultFeed, List<SearchGroupInfoBean> searchGroupIds) {
        if (TextUtils.isEmpty(keyword)) {
            show(mRecent);
            return;
        }
        List<Object> found = new ArrayList<Object>(resultFeed);
        found.addAll(searchGroupIds);
        show(found);
    }

    /** "Send to message?" for the chat s[0] of my feed feedId; confirmed, the presenter sends. */
    @Override
    public void showSendMsgDialog(final int chatType, final String feedId, final String message, final String... s) {
        new ChatModel().showSendMessageDialog(this, getString(com.solvotec.im.R.string.chat_relay_give, message),
                chatType, feedId, s[0], mChatMsg, new ChatDialogListener() {
                    @Override
                    public void onConfirmListener() {
                        mPresenter.onChatRelayMessage(chatType, feedId, mChatMsg.getMsgId(), mChatMsg, message, true, s);
                    }

                    @Override
                    public void onCancelListener() {
                    }
                });
    }

    @Override
    public void cancelCreateDialog() {
        if (mCreating != null) {
            mCreating.dismiss();
            mCreating = null;
        }
    }

    @Override
    public void showCreateDialog(String groupName) {
        mCreating = ProgressDialog.show(this, null, groupName);
    }

    @Override
    public void setPresenter(ChatRelayContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }
}
