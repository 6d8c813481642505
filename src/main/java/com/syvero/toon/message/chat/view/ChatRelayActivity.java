/*
 * Lets the user pick the chat that a message is forwarded to. The list starts with the recent
 * sessions of my card. Typing replaces it with search matches, and clearing the keyword brings the
 * recent list back. mTargets holds one object per adapter row in the same order, so a tapped
 * position maps straight to its target. choose() turns the target into a confirm dialog, a "more"
 * search page or a group pick, all through the presenter. The presenter calls back through the
 * ChatRelayContract.View methods (list, search, card icon, create dialog). Switching cards through
 * the avatar changes mMyFeedId, which every later search, pick and send uses.
 */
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
import android.widget.ImageView;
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
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing where to forward a message (extras chatMsg, myFeedId, sendType, isOpenChat): a search
 * box (my friends and groups), the contact picker, a new group of chosen contacts, and the recent
 * single and group chats of my card. A tap asks "send to X?" and, confirmed, sends the message
 * there, answers RESULT_OK and, with isOpenChat, opens that chat. My card's avatar (top right)
 * switches the card; a search shows a few matches of each kind and a row for all of them.
 */
public class ChatRelayActivity extends Activity implements ChatRelayContract.View {

    /** What the chosen chat gets. */
    public enum SendType {
        RELAY
    }

    /**
     * Assigned only in setPresenter; the calls later in onCreate and in the listeners rely on it
     * having been set by then.
     */
    private ChatRelayContract.Presenter mPresenter;
    /**
     * Row objects in adapter order: CTNSession, ContactFeed, SearchGroupInfoBean, or one of the
     * MORE_* strings as a marker row. show() keeps this list and mAdapter in step.
     */
    private final List<Object> mTargets = new ArrayList<>();
    /**
     * Last recent-session list, kept apart from mTargets so show() can clear mTargets and refill
     * it from here when the search keyword becomes empty.
     */
    private List<Object> mRecent = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private ChatMessageBean mChatMsg;
    private String mMyFeedId;
    private ProgressDialog mCreating;
    private ImageView mCardIcon;
    /**
     * At most this many contacts and this many groups are listed per search before a "more" row is
     * added.
     */
    private static final int SHOWN = 3;
    private static final String MORE_CONTACTS = "更多联系人";
    private static final String MORE_GROUPS = "更多群聊";
    /**
     * Full search results, kept so a "more" row can hand every match, not just the first SHOWN, to
     * the presenter's search page.
     */
    private List<ContactFeed> mFoundContacts;
    private List<SearchGroupInfoBean> mFoundGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleText());
        mChatMsg = (ChatMessageBean) getIntent().getSerializableExtra("chatMsg");
        mMyFeedId = getIntent().getStringExtra("myFeedId");
        // The presenter is not stored here; mPresenter is filled through setPresenter.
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
                // Runs on every edit, including the one that empties the box; showSearchResult
                // treats an empty keyword as "show recent again".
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
                // The picked contacts come back in onActivityResult under REQUEST_CREATE, which is
                // forwarded to the presenter.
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
                // position indexes mTargets directly, which holds because show() adds one adapter
                // row per target in the same order.
                choose(mTargets.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The icon is added after setContentView and must exist before showCardIcon, which draws
        // the avatar into mCardIcon.
        mCardIcon = ChatChooseContactActivity.addCardIcon(this, root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.initFeedPop(v, mMyFeedId);
            }
        });
        showCardIcon(mMyFeedId);
        mPresenter.getRecentConversation(mMyFeedId);
    }

    /** The screen's title. */
    String getTitleText() {
        return "发送给";
    }

    /**
     * Dispatches by row type. The last branch treats anything that is not a session, contact or
     * marker string as a SearchGroupInfoBean.
     */
    private void choose(Object target) {
        if (target instanceof CTNSession) {
            CTNSession session = (CTNSession) target;
            // A session that names no card of its own is sent from the card currently chosen on
            // this screen.
            String myFeedId = TextUtils.isEmpty(session.getMyFeedId()) ? mMyFeedId : session.getMyFeedId();
            showSendMsgDialog(session.getType(), myFeedId, session.getTitle(), session.getTalker());
        } else if (target instanceof ContactFeed) {
            ContactFeed contact = (ContactFeed) target;
            String myFeedId = TextUtils.isEmpty(contact.getMyFeedId()) ? mMyFeedId : contact.getMyFeedId();
            // Contacts always go out as chat type 52, the same type ChatSingleOperateFragment
            // reports for a single chat.
            showSendMsgDialog(52, myFeedId, contact.getTitle(), contact.getFeedId());
        } else if (MORE_CONTACTS.equals(target)) {
            mPresenter.onGoMoreContactSearch(mMyFeedId, mChatMsg, mFoundContacts, true);
        } else if (MORE_GROUPS.equals(target)) {
            mPresenter.onGoMoreGroupSearch(mMyFeedId, mChatMsg, mFoundGroups, true);
        } else {
            mPresenter.chooseChatGroup(String.valueOf(((SearchGroupInfoBean) target).getGroupChat().getGroupChatId()),
                    mChatMsg, true, SendType.RELAY);
        }
    }

    /**
     * Clears and rebuilds both the targets and the adapter rows. Sessions of type 53 get the same
     * "[群聊] " prefix as searched groups, so group chats look alike in both lists.
     */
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
            } else if (target instanceof String) {
                mAdapter.add((String) target);
            } else {
                mAdapter.add("[群聊] " + ((SearchGroupInfoBean) target).getGroupChat().getGroupName());
            }
        }
    }

    /** The chats listed now: CTNSession, ContactFeed, SearchGroupInfoBean or a "more" row. */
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
        // Copied, so that later show() calls, which clear mTargets, never touch this list.
        mRecent = new ArrayList<Object>(list);
        show(mRecent);
    }

    @Override
    public void showCardIcon(String cardIcon) {
        // cardIcon: the feed id of my card, which sends from now on.
        mMyFeedId = cardIcon;
        // An unknown feed still updates the icon, with a null avatar id.
        TNPFeed card = mPresenter.getFeedByFeedId(cardIcon);
        mPresenter.showAvatar(cardIcon, card == null ? null : card.getAvatarId(), mCardIcon);
    }

    @Override
    public void showSearchResult(String keyword, List<ContactFeed> resultFeed, List<SearchGroupInfoBean> searchGroupIds) {
        if (TextUtils.isEmpty(keyword)) {
            show(mRecent);
            return;
        }
        mFoundContacts = resultFeed;
        mFoundGroups = searchGroupIds;
        // Example: 5 contacts and 2 groups give rows c1, c2, c3, MORE_CONTACTS, g1, g2. With
        // exactly 3 contacts no "more" row is added, because the check is strictly greater than
        // SHOWN.
        List<Object> found = new ArrayList<Object>(resultFeed.subList(0, Math.min(SHOWN, resultFeed.size())));
        if (resultFeed.size() > SHOWN) {
            found.add(MORE_CONTACTS);
        }
        found.addAll(searchGroupIds.subList(0, Math.min(SHOWN, searchGroupIds.size())));
        if (searchGroupIds.size() > SHOWN) {
            found.add(MORE_GROUPS);
        }
        show(found);
    }

    /** "Send to message?" for the chat s[0] of my feed feedId; confirmed, the presenter sends. */
    @Override
    public void showSendMsgDialog(final int chatType, final String feedId, final String message, final String... s) {
        // The prompt is formatted with the target's title; s[0] is the target id that the dialog
        // shows against.
        new ChatModel().showSendMessageDialog(this, getString(com.solvotec.im.R.string.chat_relay_give, message),
                chatType, feedId, s[0], mChatMsg, new ChatDialogListener() {
                    @Override
                    public void onConfirmListener() {
                        // The whole varargs array is passed on, so the presenter gets the same ids
                        // the dialog was built with.
                        mPresenter.onChatRelayMessage(chatType, feedId, mChatMsg.getMsgId(), mChatMsg, message, true, s);
                    }

                    @Override
                    public void onCancelListener() {
                    }
                });
    }

    @Override
    public void cancelCreateDialog() {
        // Setting the field to null makes a second cancel, or a cancel with no dialog open, do
        // nothing.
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
