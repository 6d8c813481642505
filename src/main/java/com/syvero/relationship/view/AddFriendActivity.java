/*
 * Builds, in code, a screen with a keyword field, a search button, a hidden "no card" line and a
 * list of card titles. The button sends the trimmed keyword to FriendRequestModel.searchCards on
 * the io scheduler and handles the answer on the main thread. Each answer replaces both mCards and
 * the adapter rows in the same order. A tapped row's card id goes to RecommendCardDialog.ask,
 * which sends the friend request and shows a toast. Failures of either request reach
 * RecommendCardDialog.Result, which shows the error text.
 */
package com.syvero.relationship.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.contact.R;
import com.syvero.contact.model.FriendRequestModel;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Add a friend (relationshipProvider /openAddFriend): finds cards by their number or their owner's
 * phone; a tap on one sends it a friend request.
 */
public class AddFriendActivity extends BaseTitleActivity {

    /**
     * One model serves both the card search and the friend requests sent from this screen.
     */
    private final FriendRequestModel mModel = new FriendRequestModel();
    /**
     * Cards of the latest answer, in the same order as the adapter rows; the row click reads this
     * list by position, so it must always be refilled together with the adapter.
     */
    private final List<TNPFeed> mCards = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private EditText mKeyword;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        return new Header.Builder(this, headerLayout)
                .setTitle(getString(R.string.relationship_add_friend))
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public View onCreateContentView() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        mKeyword = new EditText(this);
        mKeyword.setId(R.id.add_friend_keyword);
        mKeyword.setHint(R.string.relationship_add_friend_hint);
        content.addView(mKeyword);
        Button search = new Button(this);
        search.setId(R.id.add_friend_search);
        search.setText(R.string.relationship_search);
        content.addView(search);
        final TextView empty = new TextView(this);
        empty.setText(R.string.relationship_no_card);
        empty.setVisibility(View.GONE);
        content.addView(empty);
        ListView list = new ListView(this);
        list.setId(R.id.add_friend_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        content.addView(list);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty keyword is sent as it is. Views are touched only in onNext, which runs
                // on the main thread.
                mModel.searchCards(mKeyword.getText().toString().trim())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RecommendCardDialog.Result<List<TNPFeed>>() {
                            @Override
                            public void onNext(List<TNPFeed> cards) {
                                // The "no card" line shows only for an answer with zero cards. The
                                // list is replaced rather than appended to, so an empty answer
                                // also clears the previous results.
                                empty.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
                                mCards.clear();
                                mCards.addAll(cards);
                                mAdapter.clear();
                                for (TNPFeed card : cards) {
                                    mAdapter.add(card.getTitle());
                                }
                            }
                        });
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is also the index into mCards, because onNext added the titles
                // in card order; for example, the third row is mCards.get(2).
                RecommendCardDialog.ask(mModel, mCards.get(position).getFeedId());
            }
        });
        return content;
    }
}
