/*
 * Shows the unconfirmed friend requests for the card given in the intent and accepts one when it
 * is tapped. The first load and every accept both go through load, which runs a Callable against
 * ContactStore on an io thread and hands the resulting list to the main thread, where mRequests
 * and the adapter's titles are replaced together. The first load syncs the store, marks the
 * requests read and then reads them; only that load broadcasts RelationshipConfig.ISNEW_READS,
 * while every successful load posts a RefreshRedPointEvent. All work is held in one
 * CompositeSubscription that is unsubscribed in onDestroy.
 */
package com.syvero.contact.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvotec.logger.log.ToonLog;
import com.syvero.contact.R;
import com.syvero.contact.bean.FriendUnConfirmFeed;
import com.syvero.contact.bean.RefreshRedPointEvent;
import com.syvero.contact.model.ContactStore;
import com.syvero.relationship.config.RelationshipConfig;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The new friends of the contacts tab: the unconfirmed friend requests to the card (extra
 * "myFeedId"; "" = all my cards), as the contact server has them. Opening marks them read (on the
 * server and in the store) and tells the badges (RelationshipConfig.ISNEW_READS); tapping a
 * request accepts it, which makes the two cards friends.
 */
public class NewFriendActivity extends BaseTitleActivity {

    private static final String TAG = "NewFriendActivity";
    public static final String EXTRA_MY_FEED_ID = "myFeedId";

    /**
     * Kept index for index with the adapter's titles, so a tapped list position maps straight to
     * its request.
     */
    private final List<FriendUnConfirmFeed> mRequests = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private String mMyFeedId;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.contact_new_friend);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The request is read on the main thread before the background work starts, so a
                // later replacement of mRequests cannot change which request is accepted.
                final FriendUnConfirmFeed request = mRequests.get(position);
                load(new Callable<List<FriendUnConfirmFeed>>() {
                    @Override
                    public List<FriendUnConfirmFeed> call() {
                        // Accepts with the request's own card id rather than mMyFeedId, since with
                        // "" the list spans all cards, then reloads the list for mMyFeedId; read
                        // is false, so no read broadcast follows.
                        ContactStore.getInstance().acceptNewFriend(request.getMyFeedId(), request.getFeedId());
                        return ContactStore.getInstance().getNewFriends(mMyFeedId);
                    }
                }, false);
            }
        });
        return listView;
    }

    @Override
    public void initDataForActivity() {
        // May be null when the extra is absent; it is passed to the store as it is.
        mMyFeedId = getIntent().getStringExtra(EXTRA_MY_FEED_ID);
        load(new Callable<List<FriendUnConfirmFeed>>() {
            @Override
            public List<FriendUnConfirmFeed> call() {
                ContactStore store = ContactStore.getInstance();
                // The sync runs first, so marking read and reading back both work on the synced
                // data.
                store.sync();
                store.readNewFriends(mMyFeedId);
                return store.getNewFriends(mMyFeedId);
            }
        }, true);
    }

    /** Runs the work in the background and shows the requests it gives; read: tell the badges. */
    private void load(final Callable<List<FriendUnConfirmFeed>> work, final boolean read) {
        // An exception thrown by the work reaches onError, which logs and shows a toast while the
        // current list stays on screen.
        mSubscriptions.add(Observable.fromCallable(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<FriendUnConfirmFeed>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_e(TAG, "new friends: " + e);
                        ToastUtil.showTextViewPrompt(R.string.contact_new_friend_failed);
                    }

                    @Override
                    public void onNext(List<FriendUnConfirmFeed> list) {
                        // Both lists are replaced from the same result so positions stay aligned
                        // for onItemClick.
                        mRequests.clear();
                        mRequests.addAll(list);
                        List<String> titles = new ArrayList<>();
                        for (FriendUnConfirmFeed request : list) {
                            titles.add(request.getTitle());
                        }
                        mAdapter.clear();
                        mAdapter.addAll(titles);
                        // An empty result shows the no-data view with the contact_new_friend_empty
                        // text instead of an empty list.
                        if (list.isEmpty()) {
                            showNoDataView(0, getString(R.string.contact_new_friend_empty), 0, 0);
                        } else {
                            dismissNoDataView();
                        }
                        if (read) {
                            sendBroadcast(new Intent(RelationshipConfig.ISNEW_READS));
                        }
                        RxBus.getInstance().send(new RefreshRedPointEvent());
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps results that arrive later from touching the views of a finished
        // activity.
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }
}
