/*
 * Builds the "My" tab entirely in code as a ListView whose single, non-selectable header holds a
 * title bar, the card pager and the shared plug-in grid, with the personal rows as the list's
 * items. Both adapters come from SpecialStartActivitiesUtil, so a build variant can substitute its
 * own subclasses. The page adapter receives the pager, grid and header views before the pager is
 * attached. initData then fetches the user's cards off the main thread and hands them to the
 * adapter, which builds and loads one page per card. Switching pages clears the grid and asks the
 * newly visible page to load its card again.
 */
package com.syvero.toon.business.workbench.view;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.business.workbench.adapter.WorkBenchUserFunctionAdapter;
import com.syvero.toon.business.workbench.adapter.WorkBenchViewPageAdapter;
import com.syvero.toon.business.workbench.bean.WorkBenchUserFunctionBean;
import com.syvero.toon.business.workbench.config.WorkBenchConfig;
import com.syvero.toon.common.base.BaseFragment;
import com.syvero.toon.common.ui.view.NoScrollGridView;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The "My" tab: the user's cards as pages (WorkBenchViewPageAdapter), the current card's plug-in
 * grid, and the personal rows (WorkBenchConfig's names and icons) in a list under them.
 */
public class WorkBenchHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "WorkBenchHomeFragment";

    protected ListView lvRoot;
    /** Shown while a bubble of the tab asks for cancelling; hidden otherwise. */
    protected TextView tvCancel;
    protected CustomViewPager mViewPager;
    protected GridView mAppGridView;
    protected WorkBenchViewPageAdapter mPageAdapter;
    protected WorkBenchUserFunctionAdapter mFunctionAdapter;
    private TextView mHeadLeftTv;
    private RelativeLayout mHeadView;
    private ImageView mSmallImage;

    @Override
    protected View onCreateContentView() {
        lvRoot = new ListView(getActivity());
        lvRoot.setDivider(null);
        // The header is a vertical stack given list-item layout params, since it is added as a
        // ListView header: a 48dp title bar, a 300dp pager and a grid that wraps its content.
        LinearLayout header = new LinearLayout(getActivity());
        header.setOrientation(LinearLayout.VERTICAL);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mHeadView = new RelativeLayout(getActivity());
        mHeadLeftTv = new TextView(getActivity());
        mHeadLeftTv.setText("我的");
        mHeadLeftTv.setTextSize(18);
        mHeadLeftTv.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mHeadView.addView(mHeadLeftTv, leftParams);
        // Starts hidden and sits centred in the title bar; the page adapter passes it on to each
        // card page.
        mSmallImage = new ImageView(getActivity());
        mSmallImage.setVisibility(View.GONE);
        RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(ScreenUtil.dp2px(30), ScreenUtil.dp2px(30));
        smallParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mHeadView.addView(mSmallImage, smallParams);
        tvCancel = new TextView(getActivity());
        tvCancel.setText("取消");
        tvCancel.setVisibility(View.GONE);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mHeadView.addView(tvCancel, cancelParams);
        mHeadView.setPadding(ScreenUtil.dp2px(15), 0, ScreenUtil.dp2px(15), 0);
        header.addView(mHeadView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(48)));

        mViewPager = new CustomViewPager(getActivity());
        // A generated id lets the pager save and restore its state, which Android keys by view id.
        mViewPager.setId(View.generateViewId());
        header.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(300)));
        mAppGridView = new NoScrollGridView(getActivity());
        mAppGridView.setNumColumns(4);
        mAppGridView.setGravity(Gravity.CENTER);
        header.addView(mAppGridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Passing false keeps the header out of selection and row clicks. It still counts as
        // position 0, so personal row i reaches onItemClick at position i + 1.
        lvRoot.addHeaderView(header, null, false);

        // getUserFunction is read once here, so WorkBenchConfig must be set before the view is
        // created.
        mFunctionAdapter = SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(WorkBenchUserFunctionAdapter.class);
        mFunctionAdapter.setParams(getActivity(), getUserFunction());
        lvRoot.setAdapter(mFunctionAdapter);
        lvRoot.setOnItemClickListener(this);

        // initParams runs before setAdapter so the adapter has the shared views when the pager
        // first asks for pages.
        mPageAdapter = SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(WorkBenchViewPageAdapter.class);
        mPageAdapter.initParams(getActivity(), this, mAppGridView, mViewPager, mHeadLeftTv, mHeadView, mSmallImage);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The shared grid shows the plug-ins of the card in view.
                mAppGridView.setAdapter(null);
                // The page is looked up by the card's feed id. A position whose page is not built
                // yet gives null and is skipped; instantiateItem loads it when it is made.
                String feedId = getCurrentFeedId();
                BasePageView page = mPageAdapter.getPage(feedId);
                if (page != null) {
                    page.loadData(feedId, null, false);
                }
            }
        });
        initData();
        return lvRoot;
    }

    /** Loads the user's cards (feedCardProvider) into the pager; the pages load their cards. */
    protected void initData() {
        Observable.fromCallable(() -> {
                    Map<String, Object> params = new HashMap<>();
                    params.put("includeStaff", true);
                    Object cards = AndroidRouter.open("toon", "feedCardProvider", "/getAllMyCards", params).getValue();
                    // A result that is not a List becomes an empty list, so the pager ends up with
                    // no pages rather than failing.
                    return cards instanceof List ? (List<?>) cards : new ArrayList<>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<?>>() {
                    @Override
                    public void call(List<?> cards) {
                        // Results that arrive after the fragment has left its activity are
                        // dropped.
                        if (mPageAdapter == null || getActivity() == null) {
                            return;
                        }
                        // setData replaces every page, so each card is built and loaded anew.
                        mPageAdapter.setData(cards);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(TAG, "cards: " + throwable);
                    }
                });
    }

    /** The feed id of the card page in view; null with no cards. */
    public String getCurrentFeedId() {
        if (mPageAdapter == null || mViewPager == null) {
            return null;
        }
        // getPageData bounds-checks the position, so an empty pager at item 0 gives null here.
        Object page = mPageAdapter.getPageData(mViewPager.getCurrentItem());
        return page instanceof TNPFeed ? ((TNPFeed) page).getFeedId() : null;
    }

    /** The personal rows, from WorkBenchConfig. */
    protected List<WorkBenchUserFunctionBean> getUserFunction() {
        List<WorkBenchUserFunctionBean> list = new ArrayList<>();
        // Each name needs an icon at the same index: an icon array shorter than the name array
        // throws ArrayIndexOutOfBoundsException here, and extra icons are ignored.
        for (int i = 0; i < WorkBenchConfig.WorkBenchPersonalName.length; i++) {
            WorkBenchUserFunctionBean bean = new WorkBenchUserFunctionBean();
            bean.setName(WorkBenchConfig.WorkBenchPersonalName[i]);
            bean.setIcon(WorkBenchConfig.WorkBenchPersonalIcon[i]);
            list.add(bean);
        }
        return list;
    }

    /**
     * Row clicks on the personal list arrive here and are not handled.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
