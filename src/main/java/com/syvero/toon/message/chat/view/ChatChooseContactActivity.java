/*
 * Lists the contacts of one of my cards and lets the user pick from them, in one of three modes
 * fixed by the extras at creation. With a message, a tap asks the presenter to send it to the
 * tapped contact; with chooseOne and no message, a tap returns that contact at once; otherwise
 * rows are checkable and the confirm button returns the checked feedIds. The presenter loads
 * contacts and searches and calls back showContactFeeds and showSearchResult; mShown always lines
 * up row by row with the adapter. mChecked keeps checks by feedId across searches, and changing
 * the card through the avatar reloads the list and clears them.
 */
package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.toon.message.chat.contract.ChatChooseContactContract;
import com.syvero.toon.message.chat.presenter.ChatChooseContactPresenter;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Choosing a contact to send a message to (extras chatMsg, myFeedId, isOpenChat): the friends and
 * colleagues by section letter, a search box; a tap asks and sends, then returns chatType,
 * myFeedId and talker. Without chatMsg it chooses contacts (to add to a group): the checked ones
 * are returned as feedIds (with myFeedId) when confirmed; with chooseOne a tap returns the contact as
 * chatType, myFeedId and talker (e.g. to send its card). My card's avatar (top right) switches the
 * card whose contacts are listed and that sends or creates.
 */
public class ChatChooseContactActivity extends Activity implements ChatChooseContactContract.View {

    private ChatChooseContactContract.Presenter mPresenter;
    private ChatMessageBean mMessage;
    private boolean mIsOpenChat;
    private boolean mChooseOne;
    private ProgressBar mLoading;
    private ListView mListView;
    private ImageView mCardIcon;
    private String mMyFeedId;
    private ArrayAdapter<String> mAdapter;
    /**
     * Every contact of the current card; searches are run against this list.
     */
    private List<ContactFeed> mContacts = new ArrayList<>();
    /**
     * The contacts now in the list, in the same order as the adapter's rows, so a row position
     * indexes it directly.
     */
    private List<ContactFeed> mShown = new ArrayList<>();
    /**
     * Checked feedIds kept across searches, in the order they were first checked; as a set it
     * holds each id once.
     */
    private Set<String> mChecked = new LinkedHashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择联系人");
        mMessage = (ChatMessageBean) getIntent().getSerializableExtra("chatMsg");
        mIsOpenChat = getIntent().getBooleanExtra("isOpenChat", false);
        mChooseOne = getIntent().getBooleanExtra("chooseOne", false);
        mMyFeedId = getIntent().getStringExtra("myFeedId");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(this);
        mLoading = new ProgressBar(this);
        mLoading.setVisibility(View.GONE);
        mListView = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        root.addView(search);
        root.addView(mLoading);
        root.addView(mListView);
        if (mMessage == null && !mChooseOne) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // Multi-choice mode replaces the single-item adapter with one that draws check boxes;
            // the ListView itself toggles the checks on tap.
            mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
            mListView.setAdapter(mAdapter);
            Button confirm = new Button(this);
            confirm.setText("确定");
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnChosen();
                }
            });
            root.addView(confirm);
        }
        setContentView(root);
        mPresenter = new ChatChooseContactPresenter(this);
        mCardIcon = addCardIcon(this, root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.initFeedPop(v, mMyFeedId);
            }
        });
        // mMyFeedId already equals the card shown here, so this call only loads the avatar and
        // does not trigger a second contact load.
        showCardIcon(mMyFeedId);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.obtainSearchResult(mContacts, s.toString());
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multi-choice mode a tap only toggles the check, which the list has already
                // done.
                if (mMessage == null && !mChooseOne) {
                    return;
                }
                ContactFeed contact = mShown.get(position);
                if (mMessage == null) {
                    // Nothing to send: the contact is only chosen (e.g. to send its card).
                    setResult(RESULT_OK, new android.content.Intent().putExtra("chatType", 52)
                            .putExtra("myFeedId", contact.getMyFeedId()).putExtra("talker", contact.getFeedId()));
                    finish();
                    return;
                }
                // The presenter sends the message to the tapped contact, using its title as the
                // shown name.
                mPresenter.onChatSendMessage(mMessage, contact, contact.getTitle(), mIsOpenChat);
            }
        });
        mPresenter.getContactByMyFeedId(getIntent().getStringExtra("myFeedId"));
    }

    private void returnChosen() {
        // The rows on screen are read first, so checks made since the last search are included.
        keepChecked();
        ArrayList<String> feedIds = new ArrayList<>(mChecked);
        setResult(RESULT_OK, new Intent().putExtra("feedIds", feedIds).putExtra("myFeedId", mMyFeedId));
        finish();
    }

    /** The contacts listed now. */
    public List<ContactFeed> getShownContacts() {
        return mShown;
    }

    private void keepChecked() {
        // Only shown rows are synced: a checked row adds its feedId, an unchecked one removes it,
        // and contacts hidden by the search keep their earlier state.
        for (int i = 0; i < mShown.size(); i++) {
            String feedId = mShown.get(i).getFeedId();
            if (mListView.isItemChecked(i)) {
                mChecked.add(feedId);
            } else {
                mChecked.remove(feedId);
            }
        }
    }

    private void show(List<ContactFeed> contacts) {
        // Must run while mShown still matches the rows on screen; it saves their checks before the
        // list is replaced.
        keepChecked();
        mShown = contacts == null ? new ArrayList<ContactFeed>() : contacts;
        mListView.clearChoices();
        mAdapter.clear();
        for (ContactFeed contact : mShown) {
            // Each row shows the contact's reserved value and title, separated by two spaces.
            mAdapter.add(contact.getReserved() + "  " + contact.getTitle());
        }
        // Checks are reapplied by feedId: check A, search for B (A is saved), then clear the
        // search, and A shows checked again.
        for (int i = 0; i < mShown.size(); i++) {
            if (mChecked.contains(mShown.get(i).getFeedId())) {
                mListView.setItemChecked(i, true);
            }
        }
    }

    @Override
    public void showChooseContactLoadingDialog(String message) {
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void cancelChooseContactLoadingDialog() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void showContactFeeds(List<ContactFeed> contactFeeds) {
        mContacts = contactFeeds == null ? new ArrayList<ContactFeed>() : contactFeeds;
        // Choices are cleared before the set so that keepChecked inside show finds no checked
        // rows; otherwise it would add the previous card's checks back into the emptied set.
        mListView.clearChoices();
        mChecked.clear();
        show(mContacts);
    }

    @Override
    public void setListSection(int position) {
        // Scrolls the list so that the given row is at the top.
        mListView.setSelection(position);
    }

    @Override
    public void showSearchResult(String search, List<ContactFeed> contactFeeds) {
        // An empty search shows every contact again.
        show(search == null || search.isEmpty() ? mContacts : contactFeeds);
    }

    /** My card's avatar over the top end of the screen, in a strip kept free above root's controls. */
    static ImageView addCardIcon(Activity activity, LinearLayout root, View.OnClickListener onClick) {
        // Package-visible and static so that another activity can add the same icon; it must be
        // called after setContentView.
        ImageView icon = new ImageView(activity);
        icon.setOnClickListener(onClick);
        // The 96-pixel top padding keeps root's first control out from under the 96-by-96 icon
        // added over the content.
        root.setPadding(0, 96, 0, 0);
        activity.addContentView(icon, new FrameLayout.LayoutParams(96, 96, Gravity.TOP | Gravity.END));
        return icon;
    }

    @Override
    public void showCardIcon(String feedId) {
        TNPFeed card = mPresenter.getFeedByFeedId(feedId);
        // A card the presenter doesn't know gets a null avatar id.
        mPresenter.showAvatar(feedId, card == null ? null : card.getAvatarId(), mCardIcon);
        if (!TextUtils.equals(feedId, mMyFeedId)) {
            // Another card: its contacts are listed, and what follows goes from it.
            mMyFeedId = feedId;
            // The reload ends in showContactFeeds, which clears every check made on the previous
            // card.
            mPresenter.getContactByMyFeedId(feedId);
        }
    }

    @Override
    public void setPresenter(ChatChooseContactContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is created in onCreate, so it is not null here.
        mPresenter.onDestroyPresenter();
    }
}
