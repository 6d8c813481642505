/*
 * Builds a screen with a keyword field, a search button, a hidden empty line and a list of
 * headline titles. The button passes the trimmed keyword to search, which GETs SEARCH on
 * ToplinePresenter.DOMAIN. On the io scheduler, the reply's "list" field is turned into
 * TrendsHomePageListItem objects, but only when the meta code is 0, and then handed to
 * TrendsModelUtil.toObservable. On the main thread, each answer replaces mFound and the adapter
 * rows in the same order. Tapping a row opens that item's contentId through the interactProvider
 * /openNewsDetail route, and any failure shows one fixed toast.
 */
package com.syvero.search.view;

import android.support.v4.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.solbeto.router.AndroidRouter;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.interact.trends.bean.TrendsHomePageListItem;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.topline.R;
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

/**
 * The search over the headlines (searchProvider /openGreatSearchActivity, scene
 * "bigSearchNoticeHome"): a keyword lists the headlines whose title holds it; a tap opens one as a
 * headline tap does; no match shows the empty line.
 */
public class GreatSearchActivity extends BaseTitleActivity {

    /**
     * Path of the headline search, requested on ToplinePresenter.DOMAIN.
     */
    private static final String SEARCH = "/topline/search";

    /**
     * Items of the latest answer, in adapter row order; the row click reads an item's contentId by
     * position.
     */
    private final List<TrendsHomePageListItem> mFound = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private EditText mKeyword;
    private TextView mEmpty;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        return new Header.Builder(this, headerLayout)
                .setTitle(getString(R.string.great_search_title))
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
        mKeyword.setId(R.id.great_search_keyword);
        mKeyword.setHint(R.string.great_search_hint);
        content.addView(mKeyword);
        Button search = new Button(this);
        search.setId(R.id.great_search_button);
        search.setText(R.string.great_search_title);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new request without stopping earlier ones, so whichever answer
                // arrives last fills the list. An empty keyword is sent as it is.
                search(mKeyword.getText().toString().trim());
            }
        });
        content.addView(search);
        mEmpty = new TextView(this);
        mEmpty.setId(R.id.great_search_empty);
        mEmpty.setText(R.string.great_search_empty);
        mEmpty.setVisibility(View.GONE);
        content.addView(mEmpty);
        ListView list = new ListView(this);
        list.setId(R.id.great_search_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Route parameters: the activity to open from, and the contentId of the tapped
                // headline.
                HashMap<String, Object> params = new HashMap<>();
                params.put("activity", GreatSearchActivity.this);
                params.put("contentId", mFound.get(position).getTrends().getContentId());
                AndroidRouter.open("toon", "interactProvider", "/openNewsDetail", params).call();
            }
        });
        content.addView(list);
        return content;
    }

    private void search(String keyword) {
        Map<String, String> query = new HashMap<>(1);
        // The keyword is the only query parameter, hence the map capacity of 1.
        query.put("keyword", keyword);
        ToonServiceRxWrapper.getInstance().addGetStringRequest(ToplinePresenter.DOMAIN, SEARCH, query)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<List<TrendsHomePageListItem>>>() {
                    @Override
                    public Observable<List<TrendsHomePageListItem>> call(Pair<MetaBean, Object> data) {
                        // A missing reply or meta, or a non-zero code, leaves found null without
                        // parsing. Otherwise the body is read as text, parsed as a JSON object,
                        // and its "list" array is turned into items by Gson; a TypeToken is needed
                        // because the element type of a generic List is erased. For example,
                        // {"list":[a,b]} gives two items.
                        List<TrendsHomePageListItem> found = data == null || data.first == null || data.first.getCode() != 0
                                ? null : new Gson().<List<TrendsHomePageListItem>>fromJson(
                                JsonParser.parseString(String.valueOf(data.second)).getAsJsonObject().get("list"),
                                new TypeToken<List<TrendsHomePageListItem>>() {
                                }.getType());
                        // A null reply passes on null. Otherwise the meta and the parsed list,
                        // which may be null, go as a pair to TrendsModelUtil.toObservable, which
                        // decides what onNext or onError receives.
                        return TrendsModelUtil.toObservable(data == null ? null : new Pair<>(data.first, found));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TrendsHomePageListItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure shows the same text, whatever its cause, and the previous
                        // results stay listed.
                        ToastUtil.showTextViewPrompt(R.string.great_search_fail);
                    }

                    @Override
                    public void onNext(List<TrendsHomePageListItem> found) {
                        // mFound and the adapter are refilled together, in the same order, so a
                        // row's position stays its index into mFound.
                        mFound.clear();
                        mFound.addAll(found);
                        mAdapter.clear();
                        for (TrendsHomePageListItem item : found) {
                            mAdapter.add(item.getTrends().getTitle());
                        }
                        // The empty line is visible only for an answer with zero items and is
                        // hidden again by any later non-empty answer.
                        mEmpty.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
