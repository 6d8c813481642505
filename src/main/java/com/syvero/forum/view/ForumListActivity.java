/*
 * Base of the forum list screens. A subclass supplies the title, the empty text, the load, the row
 * text and the tap action; this class builds the header and a list with an empty view, then runs
 * the load. Results arrive on the main thread and replace the rows. Items and their lines are kept
 * in step, so a tapped position maps back to its item, and the load subscription is dropped when
 * the activity is destroyed.
 */
package com.syvero.forum.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.forum.content.R;
import com.syvero.forum.utils.TrendsDelToast;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A forum screen that is a plain list loaded from the forum server (a feed's forums, a forum's
 * posts): one line per item, a tap opens the item, an empty list says so, a failure shows a toast.
 */
public abstract class ForumListActivity<T> extends BaseTitleActivity {

    /**
     * Kept parallel to the adapter's lines: index i here is the item whose text is line i.
     */
    private final List<T> mItems = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private Subscription mLoading;

    protected abstract int getTitleRes();

    protected abstract int getEmptyRes();

    protected abstract Observable<List<T>> load();

    protected abstract String getLine(T item);

    protected abstract void open(T item);

    /** The list is shown. */
    protected void onLoaded() {
    }

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        return new Header.Builder(this, headerLayout)
                .setTitle(getString(getTitleRes()))
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public View onCreateContentView() {
        ListView list = new ListView(this);
        list.setId(R.id.forum_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        TextView empty = new TextView(this);
        empty.setText(getEmptyRes());
        FrameLayout content = new FrameLayout(this);
        content.addView(empty);
        content.addView(list);
        // The empty text shows only while the adapter has no rows, so it covers the wait for the
        // load, an empty result and a failed load.
        list.setEmptyView(empty);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the adapter row, and it is valid in mItems because onNext fills both
                // in the same order.
                open(mItems.get(position));
            }
        });
        return content;
    }

    @Override
    public void initDataForActivity() {
        // Loads on an io thread and delivers on the main thread, since onNext touches the adapter
        // and the views.
        mLoading = load().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<T>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TrendsDelToast.trendsDelToast(e);
                    }

                    @Override
                    public void onNext(List<T> items) {
                        // Both are cleared so that a further emission replaces the rows instead of
                        // adding to them.
                        mItems.clear();
                        mAdapter.clear();
                        for (T item : items) {
                            mItems.add(item);
                            mAdapter.add(getLine(item));
                        }
                        // Called after the rows are in place, so a subclass sees the full list.
                        onLoaded();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Null when the load never started. Unsubscribing stops a late result from reaching a
        // destroyed screen.
        if (mLoading != null) {
            mLoading.unsubscribe();
        }
        super.onDestroy();
    }
}
