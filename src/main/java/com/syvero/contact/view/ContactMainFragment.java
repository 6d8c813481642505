/*
 * Drives the contacts tab through a ContactMainContract presenter: this view asks the presenter to
 * load the new-friend requests, the card's entries, the customer and cooperative flags and the
 * recent contacts, and the contract's show and hide methods below are where those results land.
 * The selected card id mFeedId is the shared state passed to every presenter call, with "" meaning
 * all cards. The presenter must be created and its data listener registered in onCreateContentView
 * before onShow or any click, because those use mPresenter directly. Choosing a row in the card
 * panel goes through selectCard, which resets mFeedId, closes the panel, recomputes the red point
 * and reloads everything via loadAll.
 */
package com.syvero.contact.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.contact.R;
import com.syvero.contact.bean.FriendUnConfirmFeed;
import com.syvero.contact.contract.ContactMainContract;
import com.syvero.contact.presenter.ContactMainPresenter;
import com.syvero.contact.router.CardModuleRouter;
import com.syvero.toon.bean.CardListPanelParamBean;
import com.syvero.toon.common.base.BaseFragment;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;
import java.util.Map;

/**
 * The contacts tab (tab 1 of the main screen): the card switch with its red point and panel, the
 * new-friend entry with the unread count, the colleague / customer / cooperative entries and the
 * recent contacts, whose tap opens the chat.
 */
public class ContactMainFragment extends BaseFragment implements ContactMainContract.View, View.OnClickListener {

    /** How many recent contacts the tab shows. */
    public static final int RECENT_COUNT = 5;

    /**
     * Assigned once in onCreateContentView through setPresenter and stays null before that, which
     * is why onDestroy checks it.
     */
    private ContactMainContract.Presenter mPresenter;
    /** The card the tab shows; "" = all cards. */
    private String mFeedId = "";

    private TextView mCardTitle;
    private View mRedPoint;
    private LinearLayout mCardPanel;
    private TextView mNewFriendCount;
    private View mColleague;
    private View mCustomer;
    private View mCooperative;
    private View mRecentTitle;
    private LinearLayout mRecentList;

    @Override
    protected View onCreateContentView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contact_main, null);
        mCardTitle = (TextView) root.findViewById(R.id.contact_card_title);
        mRedPoint = root.findViewById(R.id.contact_red_point);
        mCardPanel = (LinearLayout) root.findViewById(R.id.contact_card_panel);
        mNewFriendCount = (TextView) root.findViewById(R.id.contact_new_friend_count);
        mColleague = root.findViewById(R.id.contact_colleague);
        mCustomer = root.findViewById(R.id.contact_customer);
        mCooperative = root.findViewById(R.id.contact_cooperative);
        mRecentTitle = root.findViewById(R.id.contact_recent_title);
        mRecentList = (LinearLayout) root.findViewById(R.id.contact_recent_list);
        root.findViewById(R.id.contact_card_switch).setOnClickListener(this);
        root.findViewById(R.id.contact_new_friend).setOnClickListener(this);
        mColleague.setOnClickListener(this);
        mCustomer.setOnClickListener(this);
        mCooperative.setOnClickListener(this);

        // The presenter must exist before registerDataListener is called; onDestroyPresenter in
        // onDestroy is the matching teardown.
        setPresenter(new ContactMainPresenter(this));
        mPresenter.registerDataListener();
        return root;
    }

    @Override
    protected void onShow() {
        loadAll();
        // The red point is recomputed for the current card each time the tab is shown, after the
        // reload has been requested.
        mRedPoint.setVisibility(mPresenter.onResumeShowRedPoint(mFeedId) ? View.VISIBLE : View.GONE);
    }

    private void loadAll() {
        mPresenter.loadNewFriendData(mFeedId);
        // With no card chosen ("" = all cards) the tab loads through loadData, and a specific card
        // goes through switchCard, so the same reload serves the first show, refreshes and a card
        // picked in the panel.
        if (TextUtils.isEmpty(mFeedId)) {
            mPresenter.loadData(mFeedId);
        } else {
            mPresenter.switchCard(mFeedId);
        }
        // These requests all use the same mFeedId; their results come back through
        // showCustomerView, showCooperativeView and showRecontContactsUI or hideRecontContactsUI.
        mPresenter.isShowCustomerList(mFeedId);
        mPresenter.isShowCooperativeList(mFeedId);
        mPresenter.loadRecentContacts(mFeedId, RECENT_COUNT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.contact_card_switch) {
            // The switch toggles: a tap while the panel is open only closes it; otherwise the
            // presenter is asked to show the cards, starting from the current one.
            if (mCardPanel.getVisibility() == View.VISIBLE) {
                mCardPanel.setVisibility(View.GONE);
            } else {
                mPresenter.showMyAllCards(v, mFeedId);
            }
        } else if (id == R.id.contact_new_friend) {
            // The new-friend screen gets the current card id, so "" opens the requests of all
            // cards.
            startActivity(new Intent(getActivity(), NewFriendActivity.class)
                    .putExtra(NewFriendActivity.EXTRA_MY_FEED_ID, mFeedId));
        } else if (id == R.id.contact_colleague) {
            mPresenter.jumpToColleagueItem(mFeedId);
        } else if (id == R.id.contact_customer) {
            mPresenter.jumpToClienteleItem(mFeedId);
        } else if (id == R.id.contact_cooperative) {
            mPresenter.jumpToPartnerItem(mFeedId);
        }
    }

    /** Shows the card the tab is switched to ("" = all cards) and reloads its entries. */
    private void selectCard(String feedId, String title) {
        // A null id is stored as "", so mFeedId is never null and every later empty check and
        // presenter call sees "" for all cards.
        mFeedId = feedId == null ? "" : feedId;
        // With "" the title argument is ignored, which is why changeCardPanelToToonAll can pass
        // null.
        mCardTitle.setText(TextUtils.isEmpty(mFeedId) ? getString(R.string.contact_all_cards) : title);
        mCardPanel.setVisibility(View.GONE);
        mRedPoint.setVisibility(mPresenter.isShowRedPoint(mFeedId) ? View.VISIBLE : View.GONE);
        loadAll();
    }

    @Override
    public void setPresenter(ContactMainContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getMyFeedId() {
        return mFeedId;
    }

    @Override
    public void changeCardPanelToToonAll() {
        selectCard("", null);
    }

    @Override
    public boolean hasAllPermissions(String[] permissions) {
        // Stops at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Fills the card panel: "all cards" unless noAll, then each card with its count if any. */
    @Override
    public void switchCardView(View topView, CardListPanelParamBean params) {
        mCardPanel.removeAllViews();
        // Counts are keyed by feed id and only used when isShowCorner is set; a card missing from
        // the map gets null and its row shows just the title.
        Map<String, Long> counts = params.getShowSpotMap();
        if (!params.isNoAll()) {
            addPanelRow("", getString(R.string.contact_all_cards), null);
        }
        // The cards are fetched synchronously from the card module, staff cards included; an empty
        // result leaves only the "all cards" row, or no row at all when noAll is set.
        List<TNPFeed> cards = new CardModuleRouter().getAllMyCards(true);
        for (TNPFeed card : cards) {
            Long count = params.isShowCorner() && counts != null ? counts.get(card.getFeedId()) : null;
            addPanelRow(card.getFeedId(), card.getTitle(), count);
        }
        mCardPanel.setVisibility(View.VISIBLE);
    }

    private void addPanelRow(final String feedId, final String title, Long count) {
        TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_1,
                mCardPanel, false);
        // With count 3 the row text is contact_card_count formatted with the title and 3; the Long
        // is cut to an int for the format.
        row.setText(count == null ? title : getString(R.string.contact_card_count, title, count.intValue()));
        // The captured feedId and title are what selectCard receives when the row is tapped.
        row.setTag(feedId);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCard(feedId, title);
            }
        });
        mCardPanel.addView(row);
    }

    @Override
    public void showNewFriendUI(List<FriendUnConfirmFeed> list) {
        // A null list counts as zero, and a zero count hides the number.
        int count = list == null ? 0 : list.size();
        mNewFriendCount.setText(String.valueOf(count));
        mNewFriendCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRecontContactsUI(List<TNPFeed> list) {
        mRecentList.removeAllViews();
        // Unlike showNewFriendUI, the list is dereferenced here without a null check.
        for (int i = 0; i < list.size(); i++) {
            TNPFeed feed = list.get(i);
            // A ContactFeed with a non-empty remark name shows that name; any other feed shows its
            // title.
            String name = feed instanceof ContactFeed && !TextUtils.isEmpty(((ContactFeed) feed).getRemarkName())
                    ? ((ContactFeed) feed).getRemarkName() : feed.getTitle();
            TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_1,
                    mRecentList, false);
            row.setText(name);
            // The presenter gets the row's index into the list it supplied, so the rows are added
            // in list order and not filtered.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.openRecentFriend(position);
                }
            });
            mRecentList.addView(row);
        }
        mRecentTitle.setVisibility(View.VISIBLE);
        mRecentList.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecontContactsUI() {
        mRecentList.removeAllViews();
        mRecentTitle.setVisibility(View.GONE);
        mRecentList.setVisibility(View.GONE);
    }

    @Override
    public void showCooperativeView(boolean isShow) {
        mCooperative.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showColleagueItem(boolean isShow) {
        mColleague.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCustomerView(boolean isShow) {
        mCustomer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /** The new-friend counts changed: redraw the count and the red point. */
    @Override
    public void setAddressBookView() {
        // Reloads only the new-friend data and the red point for the current card, leaving the
        // other entries as they are.
        mPresenter.loadNewFriendData(mFeedId);
        mRedPoint.setVisibility(mPresenter.onResumeShowRedPoint(mFeedId) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTabClick() {
        loadAll();
    }

    @Override
    public void onReFresh() {
        // A pull to refresh first asks for the colleagues to be updated, then reloads everything;
        // a tab click only reloads.
        mPresenter.updateColleague();
        loadAll();
    }

    @Override
    public void onDestroy() {
        // Guards the case where the fragment is destroyed before onCreateContentView set the
        // presenter.
        if (mPresenter != null) {
            mPresenter.onDestroyPresenter();
        }
        super.onDestroy();
    }
}
