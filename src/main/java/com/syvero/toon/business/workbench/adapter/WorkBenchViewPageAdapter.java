/*
 * Backs the workbench pager with one CompanyCardPageView per card of the user. setData swaps the
 * list and drops every cached page; because getItemPosition always answers POSITION_NONE, the
 * pager then destroys and re-instantiates each item, so each card page is built and loaded again.
 * instantiateItem builds a page on first use, starts its load and caches it in localMap by feed
 * id. destroyItem only detaches the view, so the page stays cached and getPage can find it again.
 * initParams must run before the first instantiateItem, since pages are built from the shared
 * views it stores.
 */
package com.syvero.toon.business.workbench.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toon.business.workbench.view.BasePageView;
import com.syvero.toon.business.workbench.view.CompanyCardPageView;
import com.syvero.toon.business.workbench.view.CustomViewPager;
import com.syvero.toon.business.workbench.view.WorkBenchHomeFragment;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "My" tab's pager: one card page per card of the user (TNPFeed), each made once and kept by
 * feed id.
 */
public class WorkBenchViewPageAdapter extends PagerAdapter {

    protected List<Object> mViewList = new ArrayList<>();
    protected Map<String, BasePageView> localMap = new HashMap<>();
    protected Context mContext;
    protected TextView mHeadLeftTv;
    protected View mHeadView;
    protected ImageView mSmallImage;
    protected WorkBenchHomeFragment workBenchView;
    protected GridView mAppList;
    protected CustomViewPager mViewPager;

    public void initParams(Context context, WorkBenchHomeFragment workBenchView, GridView appList, CustomViewPager viewPager,
                           TextView headLeftTv, View headView, ImageView smallImage) {
        mContext = context;
        this.workBenchView = workBenchView;
        mAppList = appList;
        mViewPager = viewPager;
        mHeadLeftTv = headLeftTv;
        mHeadView = headView;
        mSmallImage = smallImage;
    }

    /** Replaces the pages; each is made anew, so it loads its card again. */
    public void setData(List<?> pages) {
        localMap.clear();
        mViewList.clear();
        if (pages != null) {
            mViewList.addAll(pages);
        }
        notifyDataSetChanged();
    }

    /** The page made for the card of feedId; null if none was made yet. */
    public BasePageView getPage(String feedId) {
        return localMap.get(feedId);
    }

    /**
     * Bounds-checked, so a pager position with no entry, such as 0 on an empty list, yields null
     * instead of throwing.
     */
    public Object getPageData(int position) {
        return position >= 0 && position < mViewList.size() ? mViewList.get(position) : null;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns BasePageView objects rather than views, so the match compares
        // against the page's own view.
        return object instanceof BasePageView ? ((BasePageView) object).getView() == view : object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = mViewList.get(position);
        // Only TNPFeed entries get a page; any other entry yields no page object.
        if (!(page instanceof TNPFeed)) {
            return null;
        }
        String feedId = ((TNPFeed) page).getFeedId();
        // Swiping back to a cached card reuses the page without a second loadData.
        if (!localMap.containsKey(feedId)) {
            CompanyCardPageView view = new CompanyCardPageView(mContext, mAppList, mViewPager, feedId, mHeadLeftTv, mHeadView, mSmallImage);
            view.setWorkBenchHomeView(workBenchView);
            view.loadData(feedId, null, false);
            localMap.put(feedId, view);
        }
        container.addView(localMap.get(feedId).getView());
        return localMap.get(feedId);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof BasePageView) {
            container.removeView(((BasePageView) object).getView());
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
