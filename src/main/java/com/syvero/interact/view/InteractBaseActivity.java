/*
 * Builds a title, a text line and a list of items under the header, then fills them from one reply
 * of the headlines server. The request runs on an IO thread and its result is handled on the main
 * thread. The reply's "items" fill two parallel lists: ids for taps and titles for display.
 * Subclasses pick the title and may swap the id or the whole request through getContentId and
 * loadContent. The one pending subscription is dropped in onDestroy.
 */
package com.syvero.interact.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solbeto.router.AndroidRouter;
import com.solvotec.logger.log.ToonLog;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.topline.presenter.ToplinePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * An interact screen in its plainest form: under its title, the content it was opened for (the
 * "content_id" extra, or the id the subclass names) from the headlines server: its title, text and
 * items; a tap on an item opens it as a headline tap does. Nothing found shows the empty state.
 */
public abstract class InteractBaseActivity extends BaseTitleActivity {

    private static final String TAG = "InteractBaseActivity";

    /**
     * Holds the load's subscription, so that onDestroy can stop a reply arriving after the views
     * are gone.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Filled in step with mItemTitles, so a list position indexes both; the adapter shows only the
     * titles.
     */
    private final List<String> mItemIds = new ArrayList<>();
    private final List<String> mItemTitles = new ArrayList<>();
    private TextView mTitleView;
    private TextView mTextView;
    private ArrayAdapter<String> mAdapter;

    /** The title's string resource. */
    protected abstract int getTitleRes();

    /** The id of the content shown; null when the screen is a list. */
    protected String getContentId() {
        return getIntent().getStringExtra("content_id");
    }

    /** The content shown: {title, text, items [{contentId, title}]}. */
    protected Observable<JsonObject> loadContent() {
        Map<String, String> query = new HashMap<>();
        // A null id is sent as an empty contentId parameter instead of leaving the parameter out.
        query.put("contentId", getContentId() == null ? "" : getContentId());
        return request("/topline/detail", query);
    }

    /** A tap on an item opens its detail, as a headline tap does. */
    protected void openItem(String contentId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", this);
        params.put("contentId", contentId);
        AndroidRouter.open("toon", "interactProvider", "/openNewsDetail", params).call();
    }

    protected Observable<JsonObject> request(String path, Map<String, String> query) {
        // The query map becomes URL parameters and the reply's data goes through
        // TrendsModelUtil.toObservable; anything it emits that is not a JsonObject fails the cast
        // below and ends in onError.
        return ToonServiceRxWrapper.getInstance().addGetStringRequest(ToplinePresenter.DOMAIN, path, query)
                .flatMap(TrendsModelUtil::toObservable)
                .map(new Func1<Object, JsonObject>() {
                    @Override
                    public JsonObject call(Object data) {
                        return (JsonObject) data;
                    }
                });
    }

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        // getTitleRes is called while the header is built, so a subclass can read its intent
        // extras there.
        builder.setTitle(getTitleRes());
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
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(this);
        mTitleView.setTextSize(18);
        layout.addView(mTitleView);
        mTextView = new TextView(this);
        layout.addView(mTextView);
        ListView list = new ListView(this);
        // The adapter wraps mItemTitles itself, so showContent changes that list in place and then
        // calls notifyDataSetChanged instead of making a new adapter.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mItemTitles);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Safe to index mItemIds by position only because showContent fills both lists
                // together, one id and one title per item.
                openItem(mItemIds.get(position));
            }
        });
        // Height 0 with weight 1 gives the list all space left below the two text views.
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }

    @Override
    public void initDataForActivity() {
        // The request runs on Schedulers.io and the result is delivered on the main thread,
        // because showContent touches views.
        mSubscriptions.add(loadContent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_e(TAG, "content failed: " + e);
                        // A failed or unreadable load shows the same empty state as a reply with
                        // no title and no items; the views stay blank.
                        showNoDataView(0, getString(R.string.interact_empty), 0, 0);
                    }

                    @Override
                    public void onNext(JsonObject content) {
                        showContent(content);
                    }
                }));
    }

    private void showContent(JsonObject content) {
        mTitleView.setText(text(content, "title"));
        mTextView.setText(text(content, "text"));
        // A reply without "items" is treated as having none.
        JsonArray items = content.has("items") ? content.getAsJsonArray("items") : new JsonArray();
        // Clearing first means a second reply replaces the items rather than appending to them.
        mItemIds.clear();
        mItemTitles.clear();
        for (JsonElement item : items) {
            mItemIds.add(text(item.getAsJsonObject(), "contentId"));
            mItemTitles.add(text(item.getAsJsonObject(), "title"));
        }
        mAdapter.notifyDataSetChanged();
        // The empty state needs both an empty title and no items; for example
        // {"title":"","text":"x","items":[]} shows it and the text is ignored.
        if (mItemIds.isEmpty() && mTitleView.length() == 0) {
            showNoDataView(0, getString(R.string.interact_empty), 0, 0);
        }
    }

    private static String text(JsonObject o, String name) {
        // An absent field or a JSON null reads as "", so the views never get null.
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before the base teardown means onNext or onError cannot run against a
        // finished activity.
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }
}
