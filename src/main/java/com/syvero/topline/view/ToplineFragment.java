/*
 * Hosts a news feed whose header, list and search bar share one scrolling page inside a
 * pull-to-refresh frame. A ToplinePresenter created with the content view loads data for tabCode
 * and calls back through the ToplineContract.View methods here. Those methods fill the adapter,
 * pass the banner and header items to ToplineHeaderLayoutOperator, or swap in the no-network page.
 * The search bar fades from transparent to opaque as the header scrolls off screen, and it hides
 * while a pull-down refresh runs. The header stays hidden after onActivityCreated until banner or
 * header data arrives.
 */
package com.syvero.topline.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.interact.trends.bean.TrendsHomePageListItem;
import com.syvero.toon.common.base.BaseFragment;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.topline.R;
import com.syvero.topline.adapter.ToplineNewsMainAdapter;
import com.syvero.topline.bean.ToplineHeaderBean;
import com.syvero.topline.contract.ToplineContract;
import com.syvero.topline.presenter.ToplinePresenter;
import com.syvero.topline.util.DensityUtil;
import com.syvero.topline.util.TransitionUtils;
import com.syvero.topline.util.ViewUtils;
import com.syvero.topline.widget.CusPtrClassicFrameLayout;
import com.syvero.topline.widget.ToplinePtrClassicHeader;
import com.syvero.topline.widget.ptr.PtrDefaultHandler2;
import com.syvero.topline.widget.ptr.PtrFrameLayout;

import java.util.Iterator;
import java.util.List;

public class ToplineFragment extends BaseFragment implements ToplineContract.View, View.OnClickListener {


    private View headView;
    private RecyclerView mRecyclerView;
    private ToplineContract.Presenter mPresenter;
    private CusPtrClassicFrameLayout mPtrfView;
    private LinearLayout mNoNetWorkLayout;
    private LinearLayoutManager hpLayoutManager;

    private ToplineNewsMainAdapter mAdapter;

    private View toplineSearch, searchBg, searchLine, searchRl,searchBarBg;
    private ImageView searchIv;
    private TextView searchTv;
    private NestedScrollView mNestedScrollView;
    /**
     * Passed to initData both on the first load and when the no-network page is tapped.
     */
    private String tabCode = "news";
    private ImageView mNetImg;
    /**
     * Starts true, is cleared by hideEmptyView and set again by showEmtpyView; IsEmptyPage reports
     * it.
     */
    private boolean isEmpty = true;
    private ToplineHeaderLayoutOperator toplineHeaderLayoutOperator;

    @Override
    protected Header onCreateHeader(RelativeLayout container) {
        Header.Builder mBuilder = new Header.Builder(getActivity(), container);
        Header mHeader = mBuilder.build();
        mHeader.hideHeader();
        return mHeader;
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    protected View onCreateContentView() {
        setTopPlaceholderVisibility(View.GONE);
        // The presenter must exist before setListView, whose adapter takes
        // mPresenter.getListener(). setListView must run before initSearch and setHeadView, which
        // use headView, mRecyclerView and mPtrfView. initSearch must run before
        // setOnClickListener, which needs searchRl.
        mPresenter = new ToplinePresenter(this);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.topline_fragmen_old_view, null);
        setListView(view);
        initSearch(view);
        setHeadView();
        setOnClickListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hidden until updateBanner or updateHeader delivers content.
        headView.setVisibility(View.GONE);
        mPresenter.initData(tabCode);
    }

    private void setListView(View view) {
        mPtrfView = (CusPtrClassicFrameLayout) view.findViewById(R.id.topline_ptr);
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
        mNoNetWorkLayout = (LinearLayout) view.findViewById(R.id.no_net_layout);
        mNetImg = (ImageView) view.findViewById(R.id.net_state_img);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.topline_rv);
        hpLayoutManager = new LinearLayoutManager(getContext());
        hpLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(hpLayoutManager);
        headView = view.findViewById(R.id.topview);

        mAdapter = new ToplineNewsMainAdapter(getContext(), mPresenter.getListener());

        mRecyclerView.setAdapter(mAdapter);
        // With nested scrolling off, scrolling is left to the enclosing NestedScrollView, whose
        // listener drives the search bar fade.
        mRecyclerView.setNestedScrollingEnabled(false);

        // BOTH enables pull-down and pull-up: pull-up asks the presenter for more items, and
        // pull-down asks for a fresh list.
        mPtrfView.setMode(PtrFrameLayout.Mode.BOTH);
        mPtrfView.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                mPresenter.pullUpList();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.pullDownList();
            }
        });
        mPtrfView.setRefreshState(new ToplinePtrClassicHeader.RefreshState() {
            @Override
            public void onUIRefreshPrepare() {
                // Only a header pull hides the search bar here, and onUIReset shows it again, so a
                // pull-up load leaves the bar untouched.
                if (mPtrfView.getPtrIndicator().isHeader()) {
                    toplineSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUIRefreshBegin() {
            }

            @Override
            public void onUIRefreshComplete() {
            }

            @Override
            public void onUIReset() {
                if (mPtrfView.getPtrIndicator().isHeader()) {
                    toplineSearch.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initSearch(View view) {
        toplineSearch = view.findViewById(R.id.topline_search);
        searchBg = view.findViewById(R.id.search_bg);

        searchBarBg = view.findViewById(R.id.search_bar_bg);
        searchRl = view.findViewById(R.id.search_rl);
        searchLine = view.findViewById(R.id.search_line);
        searchIv = (ImageView) view.findViewById(R.id.search_icon);
        searchTv = (TextView) view.findViewById(R.id.search_text);
        searchBg.setAlpha(0f);// 动态渐变高度

        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) searchBarBg.getLayoutParams();
        // Sizes the bar background to the status bar height.
        layoutParams.height = DensityUtil.getStatusBarHeight(getContext());
        searchBarBg.setLayoutParams(layoutParams);

        searchBarBg.setAlpha(0f);// 动态渐变高度
        searchLine.setAlpha(0f);
        // Scroll distance in pixels over which the bar goes from transparent to opaque.
        final int oldY = getResources().getDimensionPixelOffset(R.dimen.dimen_67);
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int location[] = new int[2];
                headView.getLocationOnScreen(location);// 获取控件在窗口的位置，location根据控件的左上角，只能获取当前在屏幕中的位置
                // Uses the header's on-screen top instead of scrollY. Negating that top gives how
                // far the header has moved above the screen top, so locY grows as the feed scrolls
                // down.
                int locY = -location[1];// 获取控件相对于可滚动高度的位置
                // Below 5 px the bar stays fully transparent with progress 0. This holds both
                // while the header is still below the top and just after it crosses it.
                if (locY < 0) {
                    searchRl.setBackgroundResource(R.drawable.topline_search_bg);
                    searchBg.setAlpha(0f);// 动态渐变高度
                    searchBarBg.setAlpha(0f);// 动态渐变
                    searchLine.setAlpha(0f);
                    ViewUtils.turnWhiteToBlaceColor(searchTv, searchIv, 0f);
                } else if (locY < 5) {
                    searchRl.setBackgroundResource(R.drawable.topline_search_bg);
                    searchBg.setAlpha(0f);// 动态渐变高度
                    searchBarBg.setAlpha(0f);// 动态渐变
                    searchLine.setAlpha(0f);
                    ViewUtils.turnWhiteToBlaceColor(searchTv, searchIv, 0f);
                } else if (locY < oldY) {
                    // Linear progress. If oldY were 200 px, locY 150 gives 0.75, above 0.6, which
                    // switches to the moving background; locY 100 gives 0.5 and keeps the plain
                    // one.
                    float progress = new Float(locY) / new Float(oldY);
                    searchBg.setAlpha(progress);// 动态渐变高度
                    searchBarBg.setAlpha(progress);// 动态渐变
                    searchLine.setAlpha(progress);
                    ViewUtils.turnWhiteToBlaceColor(searchTv, searchIv, progress);
                    if (progress > 0.6f){
                        searchRl.setBackgroundResource(R.drawable.topline_search_move_bg);
                    }else {
                        searchRl.setBackgroundResource(R.drawable.topline_search_bg);
                    }
                } else {
                    // At or past oldY every part is fully opaque.
                    searchBg.setAlpha(1f);
                    searchBarBg.setAlpha(1f);// 动态渐变
                    searchLine.setAlpha(1f);
                    ViewUtils.turnWhiteToBlaceColor(searchTv, searchIv, 1f);
                    searchRl.setBackgroundResource(R.drawable.topline_search_move_bg);
                }

            }
        });
    }

    private void setHeadView() {
        toplineHeaderLayoutOperator=new ToplineHeaderLayoutOperator(getContext(),headView, mRecyclerView,mPtrfView);
    }

    private void setOnClickListener() {
        searchRl.setOnClickListener(this);
        mNoNetWorkLayout.setOnClickListener(this);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    public void showLoadDialog() {
        // Runs on the main thread after 10 ms. dismissLoadDialog posts to the same view with the
        // same delay, so a show followed by a dismiss still runs in that order.
        headView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(true);
            }
        }, 10);
    }

    @Override
    public void dismissLoadDialog() {
        headView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        }, 10);
    }

    @Override
    public void updateList(List<TrendsHomePageListItem> mDataList) {
        // Replaces the adapter data as given, with no banner extraction and no dialog dismissal.
        mAdapter.update(mDataList);
    }

    @Override
    public void updateList(List<TrendsHomePageListItem> mDataList, boolean isDown) {
        // Ends the loading dialog before handing the list to updateData.
        dismissLoadDialog();
        updateData(mDataList, isDown);
    }

    @Override
    public void updateBanner(TrendsHomePageListItem bean) {
        // May receive null from updateData when the list held no banner item.
        headView.setVisibility(View.VISIBLE);
        toplineHeaderLayoutOperator.setBannerUpdate(bean);
    }

    @Override
    public void updateHeader(List<ToplineHeaderBean> list) {
        headView.setVisibility(View.VISIBLE);
        toplineHeaderLayoutOperator.updateHeader(list);
    }

    @Override
    public void refreshComplete() {
        // Deferred by 10 ms on the frame's own queue.
        mPtrfView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrfView.refreshComplete();
            }
        }, 10);
    }

    @Override
    public void hideEmptyView() {
        toplineSearch.setVisibility(View.VISIBLE);
        isEmpty = false;
        mNoNetWorkLayout.setVisibility(View.GONE);
        mPtrfView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmtpyView(int emtpyType) {
        isEmpty = true;
        // Type 0 shows the no-network image and any other value shows the timeout image. The list
        // frame and search bar hide while the retry layout shows.
        if (emtpyType == 0) {
            mNetImg.setBackgroundResource(R.drawable.top_line_no_netless);
        } else {
            mNetImg.setBackgroundResource(R.drawable.top_line_timeout);
        }
        mNoNetWorkLayout.setVisibility(View.VISIBLE);
        mPtrfView.setVisibility(View.GONE);
        toplineSearch.setVisibility(View.GONE);
    }

    @Override
    public boolean IsEmptyPage() {
        return isEmpty;
    }

    @Override
    public void updateOnlyData(List<TrendsHomePageListItem> mDataList) {
        // Uses the adapter's like-and-comment update instead of a full replace.
        mAdapter.updateLikeCommentList(mDataList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down and nulls the presenter, so an onActivityResult after destruction skips
        // forwarding.
        if (mPresenter != null) {
            mPresenter.onDestroyPresenter();
            mPresenter = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setPresenter(ToplineContract.Presenter presenter) {
        // Replaces the presenter created in onCreateContentView.
        mPresenter = presenter;
    }

    /**
     * Removes the first item whose trends showType is 9 from the caller's list and shows the rest.
     * For [A type 1, B type 9, C type 9], B becomes the banner and the adapter gets [A, C]. The
     * banner is pushed only on pull-down, and it is null there if no item has type 9.
     */
    private void updateData(List<TrendsHomePageListItem> mDataList, boolean isDown) {
        TrendsHomePageListItem banner=null;
        Iterator<TrendsHomePageListItem> it = mDataList.iterator();
        while (it.hasNext()) {
            TrendsHomePageListItem bean = it.next();
            if(bean.getTrends().getShowType()==9){
                banner=bean;
                it.remove();
                break;
            }
        }
        mAdapter.update(mDataList);
        if(isDown) {
            updateBanner(banner);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_rl) {
            // Opens search with scene "bigSearchNoticeHome", feed id "-1" and request code 1.
            TransitionUtils.openSearchNoticeActivity(getActivity(), "bigSearchNoticeHome", "-1", 1);
        } else if (id == R.id.no_net_layout) {
            // Tapping the no-network page retries the first load.
            mPresenter.initData(tabCode);
        }
    }

}
