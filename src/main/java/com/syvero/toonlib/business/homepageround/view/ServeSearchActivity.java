/*
 * Runs a search screen built from a search field, a list that loads more rows when pulled up, and
 * an adapter over the presenter's data list. Submitting a keyword trims it, shows the field's
 * progress bar and asks the presenter for ten rows from offset "0". Pulling up the list asks for
 * the next ten, starting at the adapter's current row count. The presenter reports back through
 * the view methods, which refresh the adapter, end the loading indicators and show toasts or
 * dialogs. The presenter is created in onCreateContentView, and the listeners, initDataForActivity
 * and onDestroy all dereference it.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syvero.round.view.DiscoverySearchEditText;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.dialog.listener.DialogViewListener;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.ui.view.pulltorefresh.pullloadingrefresh.PullToRefreshBase;
import com.syvero.toon.common.ui.view.pulltorefresh.pullloadingrefresh.PullToRefreshListView;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toonauth.authentication.utils.DialogUtils;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.adapter.ServeSearchListAdapter;
import com.syvero.toonlib.business.homepageround.contract.ServeSearchContract;
import com.syvero.toonlib.business.homepageround.presenter.ServeSearchPresenter;
import com.solbeto.router.AndroidRouter;
import com.solvotec.logger.log.ToonLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Discover search view
 */
public class ServeSearchActivity extends BaseTitleActivity implements ServeSearchContract.View, ViewTreeObserver.OnGlobalLayoutListener{
    private DiscoverySearchEditText mSearchNode;
    private ServeSearchContract.Presenter presenter;
    private PullToRefreshListView pullToRefreshListView;
    private ListView mListView;
    private ServeSearchListAdapter adapter;
    /**
     * Holds the last trimmed keyword so that pull-up pages repeat the same query; it starts empty,
     * so a pull-up before any search sends an empty key.
     */
    private String searchKey = "";

    private DiscoverySearchEditText.OnSearchListener onSearchListener = new DiscoverySearchEditText.OnSearchListener() {
        @Override
        public void onSearch(String keyword) {
            // The test keyword is matched before trimming, so it must be typed exactly. It opens a
            // browser route with a fixed page address instead of running a search.
            if (keyword.equals("#test beacon")) {
                Map<String, Object> map = new HashMap<>();
                map.put("url", "http://beacon.example:8086/ble_canvas/scanH5Demo.html");
                AndroidRouter.open("toon", "beacon", "/openBeaconBrowser", map).call();
            } else {
                searchKey = keyword.trim();
                // A keyword that is blank after trimming shows a prompt and sends no request, so
                // the progress bar is never started for it.
                if (!TextUtils.isEmpty(searchKey)) {
                    enterSearchState();
                    // Arguments are key, offset, page size and a flag. A fresh search passes
                    // offset "0" and false, while the pull-up path passes a nonzero offset and
                    // true.
                    presenter.refresh(searchKey, "0", "10", false);
                } else {
                    ToastUtil.showTextViewPrompt(getString(R.string.keysub));
                }
            }
        }
    };

    @Override
    public Header onCreateHeader(RelativeLayout titleLayout) {
        // The title bar is hidden and no Header is returned, because the inflated layout has its
        // own cancel and close controls.
        titleLayout.setVisibility(View.GONE);
        return null;
    }

    @Override
    public View onCreateContentView() {
        presenter = new ServeSearchPresenter(this);
        View view = View.inflate(getContext(), R.layout.activity_custom_homepageround_search , null);
        mSearchNode  = (DiscoverySearchEditText)view.findViewById(R.id.searchNode);
        mSearchNode.setHideText(getString(R.string.hidesub));//动态设置menu所对应title
        mSearchNode.setOnSearchListener(onSearchListener);

        //取消搜索
        view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchNode.hideSoftInput();
                finish();
            }
        });

        // Forwards the click to the search field's own handler, then empties the result list if it
        // holds any rows.
        view.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchNode.onClick(v);
                if (adapter != null && adapter.getCount() > 0){
                    adapter.clearList();
                }
            }
        });

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        // Only pull-up loading is on: pull-down refresh is disabled, and scroll-to-end loading is
        // off, so each further page needs an explicit pull.
        pullToRefreshListView.setPullRefreshEnabled(false);
        pullToRefreshListView.setPullLoadEnabled(true);
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ToonLog.log_d("HomePageRoundSearchActivity", "onPullUpToRefresh ");
                //查询更多发现页公众号数据
                if (adapter != null){
                    // Uses the loaded row count as the offset, so after 20 rows the request is
                    // offset "20" with size "10".
                    presenter.refresh(searchKey, adapter.getCount() + "", "10", true);
                }else {
                    presenter.refresh(searchKey, "0", "10", false);
                }
            }
        });


        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(getResources().getColor(R.color.c20));
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // updateRoundListView only calls notifyDataSetChanged, so new rows reach the screen only
        // through the list returned by getRoundData.
        adapter = new ServeSearchListAdapter(this, presenter.getRoundData());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicks on positions whose item is null are ignored.
                if (adapter.getItem(position) != null) {
                    presenter.roundListViewItemClick(position, adapter.getItem(position));
                }
            }
        });

        return view;
    }

    private void enterSearchState() {
        mSearchNode.showProgressBar();
    }

    private void resetSearchState() {
        mSearchNode.hideProgressBar();
    }

    /**
     * Compares the root view's height with the bottom of the visible window frame, which shrinks
     * while a keyboard covers the window. For example, a height of 1920 with a visible bottom of
     * 1200 returns true.
     */
    private boolean isSoftInputOpen() {
        Rect r = new Rect();
        //layout's parent view
        View rootView = getWindow().getDecorView();
        //get Decorview's visible screen
        rootView.getWindowVisibleDisplayFrame(r);

        int screenHeight = rootView.getRootView().getHeight();

        //if this is true, we think softkeyboard is displayed
        return screenHeight!= r.bottom;
    }

    @Override
    public void onGlobalLayout() {
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        presenter.init(getIntent());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(ServeSearchContract.Presenter presenter) {

    }

    @Override
    public void updateRoundListView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshComplete() {
        // Ends both the progress bar started by enterSearchState and the pull-up footer, so one
        // callback serves fresh searches and page loads alike.
        resetSearchState();
        pullToRefreshListView.onPullUpRefreshComplete();
    }

    @Override
    public void showOrHideHeader(boolean show) {

    }

    @Override
    public void NetworkAnomaly() {
        ToastUtil.showTextViewPrompt(R.string.network_anomaly);
    }

    @Override
    public void LoadCompleted() {
        ToastUtil.showTextViewPrompt(R.string.no_more_data);
    }

    @Override
    public void ShownetStatus() {
        ToastUtil.showTextViewPrompt(getString(R.string.net_error));
    }

    @Override
    public void showLoadingDialogs(boolean isShow) {
        showLoadingDialog(isShow);
    }

    @Override
    public void dismissLoadingDialogs() {
        dismissLoadingDialog();
    }

    @Override
    public void showReminderDialog() {
        // Both button callbacks are empty, so the dialog only shows the reminder text.
        DialogUtils.getInstance().dialogNoTitleOneBtnHaveCallBacks(getContext(), getString(R.string.approvereminder), new DialogViewListener() {

            @Override
            public void btnLeftCancel() {

            }

            @Override
            public void btnRightConfirm() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its resources once the activity is destroyed.
        presenter.onDestroyPresenter();
    }
}
