/*
 * Shows the user's collection in a plain ListView. Data is loaded on an io thread and delivered on
 * the main thread. mItems and the adapter rows are kept parallel by index: each emission clears
 * and refills both in one loop, so a tapped position indexes straight into mItems. In choose mode
 * a tap turns that item into a TNPUserCollection, sets it as the result and finishes. The
 * subscription is held so onDestroy can drop a reply that arrives after the screen is gone.
 */
package com.syvero.collection.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvotec.logger.log.ToonLog;
import com.syvero.collection.model.CollectionModel;
import com.syvero.toon.R;
import com.syvero.toon.bean.TNPUserCollection;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * "My collection": the user's collected items from the collection server, the newest first, each
 * shown by its text (or title, or name). Extra "type": the tab it was opened at (only the whole
 * list exists here); with EXTRA_CHOOSE a tap returns the item.
 */
public class MyCollectionActivity extends BaseTitleActivity {

    private static final String TAG = "MyCollectionActivity";

    public static final String EXTRA_TYPE = "type";
    /** Extra: a tap chooses the item, returned as a TNPUserCollection under EXTRA_COLLECTION. */
    public static final String EXTRA_CHOOSE = "choose";
    public static final String EXTRA_COLLECTION = "collection";

    /**
     * Holds the raw server items at the same positions as the adapter's display strings.
     */
    private final List<JsonObject> mItems = new ArrayList<>();

    private ArrayAdapter<String> mAdapter;
    private Subscription mSubscription;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.collection_my_title);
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
        // Without this extra no click listener is set, so taps do nothing.
        if (getIntent().getBooleanExtra(EXTRA_CHOOSE, false)) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is valid in mItems because onNext fills mItems and the adapter
                    // together, in the same order.
                    choose(mItems.get(position));
                }
            });
        }
        return listView;
    }

    @Override
    public void initDataForActivity() {
        String userId = SharedPreferencesUtil.getInstance().getUserId();
        // Kept so onDestroy can unsubscribe. onNext uses mAdapter, so it depends on
        // onCreateContentView having built the list.
        mSubscription = new CollectionModel().getCollectionList(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonArray>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list keeps whatever it was showing, and the user only
                        // sees the toast.
                        ToonLog.log_e(TAG, "getCollectionList: " + e);
                        ToastUtil.showTextViewPrompt(R.string.collection_load_failed);
                    }

                    @Override
                    public void onNext(JsonArray list) {
                        List<String> items = new ArrayList<>();
                        // Clearing both lists first means a second emission replaces the rows
                        // instead of appending duplicates.
                        mItems.clear();
                        for (JsonElement item : list) {
                            mItems.add(item.getAsJsonObject());
                            items.add(summary(item.getAsJsonObject()));
                        }
                        mAdapter.clear();
                        mAdapter.addAll(items);
                        // An empty array, including the one the model gives for a reply without a
                        // list, shows the no-data view.
                        if (items.isEmpty()) {
                            showNoDataView(0, getString(R.string.collection_empty), 0, 0);
                        } else {
                            dismissNoDataView();
                        }
                    }
                });
    }

    /** Returns the item: its collect id, its text, where it is from and its picture. */
    private void choose(JsonObject item) {
        TNPUserCollection collection = new TNPUserCollection();
        // The collect id is carried in the feedId slot, the summary is the title, and the source
        // ("from") is the subtitle.
        collection.setFeedId(text(item, "collectId"));
        collection.setTitle(summary(item));
        collection.setSubtitle(text(item, "from"));
        try {
            // The content is itself a JSON string, and its picUrl becomes the avatar. Missing
            // content, content that is not JSON, or content that is not an object throws here; the
            // exception is caught and the item is returned without a picture.
            collection.setAvatarId(text(JsonParser.parseString(text(item, "content")).getAsJsonObject(), "picUrl"));
        } catch (RuntimeException e) {
            ToonLog.log_d(TAG, "no picture: " + e);
        }
        // The caller reads the chosen item from EXTRA_COLLECTION in its result.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_COLLECTION, collection));
        finish();
    }

    private static String text(JsonObject item, String key) {
        JsonElement value = item.get(key);
        // A missing key, JSON null, object or array gives null; numbers and booleans come back as
        // their string form.
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    /** The item's text, title or name from its content JSON; the raw content if it has none. */
    private static String summary(JsonObject item) {
        // Missing or null content is treated as "", so the row shows an empty line.
        String content = item.has("content") && !item.get("content").isJsonNull() ? item.get("content").getAsString() : "";
        try {
            // Take content {"title":"Trip","text":""}: "text" is empty and is skipped, so "Trip"
            // is shown. Plain text either parses to something other than an object or fails to
            // parse, and either way it is shown as it is.
            JsonElement parsed = JsonParser.parseString(content);
            if (parsed.isJsonObject()) {
                for (String key : new String[]{"text", "title", "name"}) {
                    JsonElement value = parsed.getAsJsonObject().get(key);
                    if (value != null && value.isJsonPrimitive() && !TextUtils.isEmpty(value.getAsString())) {
                        return value.getAsString();
                    }
                }
            }
        } catch (RuntimeException e) {
            ToonLog.log_d(TAG, "content is not JSON: " + e);
        }
        return content;
    }

    @Override
    protected void onDestroy() {
        // This is null when initDataForActivity never ran.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
