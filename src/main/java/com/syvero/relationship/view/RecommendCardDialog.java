/*
 * Loads the recommended cards on the io scheduler and, on the main thread, shows them as a list in
 * an AlertDialog. When there are no cards, or the activity is finishing, it shows nothing. Tapping
 * a row calls ask, which sends a friend request to that card and shows a toast when it succeeds.
 * Result is the subscriber base for these requests and for AddFriendActivity's search: completion
 * does nothing and any error becomes a toast.
 */
package com.syvero.relationship.view;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.syvero.contact.R;
import com.syvero.contact.model.FriendRequestModel;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The cards the server recommends (relationshipProvider /showRecommendCardDialog, after the first
 * card is made): a tap on one sends it a friend request; closing changes nothing. With nothing to
 * recommend no dialog shows.
 */
public final class RecommendCardDialog {

    /**
     * Only static members are used, so there is no instance.
     */
    private RecommendCardDialog() {
    }

    public static void show(final Activity activity) {
        final FriendRequestModel model = new FriendRequestModel();
        model.getRecommendCards()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Result<List<TNPFeed>>() {
                    @Override
                    public void onNext(final List<TNPFeed> cards) {
                        // The answer arrives asynchronously, so the activity may already be
                        // closing. Showing a dialog then would attach it to a window that is going
                        // away.
                        if (cards.isEmpty() || activity.isFinishing()) {
                            return;
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
                        for (TNPFeed card : cards) {
                            adapter.add(card.getTitle());
                        }
                        ListView list = new ListView(activity);
                        list.setId(R.id.recommend_card_list);
                        list.setAdapter(adapter);
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // cards is the same list the adapter was filled from, in order, so
                                // position picks the tapped card.
                                ask(model, cards.get(position).getFeedId());
                            }
                        });
                        // The close button has no listener, so it only dismisses the dialog and
                        // sends nothing.
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.relationship_recommend_title)
                                .setView(list)
                                .setNegativeButton(R.string.relationship_close, null)
                                .show();
                    }
                });
    }

    /** Sends the card friendFeedId a friend request and says how it went. */
    static void ask(FriendRequestModel model, String friendFeedId) {
        // Each call makes its own request, so tapping the same card twice sends two requests.
        model.addFriend(friendFeedId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Result<JsonElement>() {
                    @Override
                    public void onNext(JsonElement data) {
                        // The returned data is not read: any successful answer shows the same
                        // "sent" text.
                        ToastUtil.showTextViewPrompt(R.string.relationship_request_sent);
                    }
                });
    }

    /** A request of these screens: a failure shows the server's message. */
    abstract static class Result<T> extends Subscriber<T> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // A null or empty error message falls back to the generic failure text; otherwise the
            // message itself is shown.
            if (TextUtils.isEmpty(e.getMessage())) {
                ToastUtil.showTextViewPrompt(R.string.relationship_fail);
            } else {
                ToastUtil.showTextViewPrompt(e.getMessage());
            }
        }
    }
}
