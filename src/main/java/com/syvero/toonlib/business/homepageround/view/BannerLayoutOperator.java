/*
 * Sets up a banner carousel inside a pull-to-refresh layout and feeds it home-page items. The
 * constructor fixes the banner's style, image loader, animation and auto-switch delay, and
 * setBannerUpdate replaces the list the banner shows. A tap looks up the item at that position in
 * the same list last passed to the banner, and opens it through VersionTransitionUtils only when
 * its authentication flag is non-null.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.AppGroupsBean;
import com.syvero.toonlib.business.homepageround.contract.CustomHomePageContract;
import com.syvero.toonlib.business.homepageround.util.VersionTransitionUtils;
import com.syvero.toonlib.business.homepageround.widget.CustomBannerImageLoader;
import com.syvero.toonlib.db.FirstPageInfo;
import com.syvero.topline.widget.CusPtrClassicFrameLayout;
import com.syvero.topline.widget.banner.ToplineBanner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class BannerLayoutOperator implements View.OnClickListener {
    private ToplineBanner banner;
    private Context context;
    private  CustomHomePageContract.View view;
    private  CusPtrClassicFrameLayout mPtrfView;
    private List<FirstPageInfo> mDataList;

    public BannerLayoutOperator(Context context, CustomHomePageContract.View view,ToplineBanner mBanner,  CusPtrClassicFrameLayout mPtrfView) {
        this.view=view;
        this.context = context;
        this.mPtrfView = mPtrfView;
        this.banner = mBanner;
        initView();
        initOnClick();
    }

    /**
     * 初始化控件和运行动画
     */
    private void initView() {
        banner.setParentView(mPtrfView);
        banner.setBannerStyle(1);//设置banner样式（指示器样式）
        banner.setViewPagerIsScroll(true);
        banner.setImageLoader(new CustomBannerImageLoader());//设置图片加载器
        banner.setBannerAnimation(Transformer.Default);//设置banner动画效果
        // Pages switch automatically every 3000 ms, which is 3 seconds.
        banner.setDelayTime(3000);//设置自动切换时间
        banner.setIndicatorGravity(6);//设置指示器位置
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initOnClick() {
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The view's normal-click flag is set on every banner tap, even when the position
                // maps to no item.
                view.setNormalClick(true);
                // The bounds check covers taps that arrive before the first update and positions
                // past the end of the list.
                if (mDataList != null && position < mDataList.size()) {
                    FirstPageInfo item = mDataList.get(position);
                    if (item.getIsAuthentication() != null) {
                        VersionTransitionUtils.appItemClick((Activity) context, item);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    public void setBannerUpdate(AppGroupsBean bean) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (bean != null) {
            // The list is copied from the bean's list, so the placeholder and the trimming below
            // leave the bean's own list unchanged.
            mDataList = new ArrayList<>(bean.getAppInfoList());
        }
        // An empty result still gives the banner one page: a placeholder whose isNew field holds a
        // default drawable id.
        if (mDataList.size() == 0) {
            FirstPageInfo firstBean = new FirstPageInfo();
            firstBean.setIsNew(R.drawable.banner_report_defult);
            mDataList.add(firstBean);
        }
        if (mDataList.size() > 5) {
            // Caps the banner at five pages; with 8 items, positions 0 to 4 show and are the only
            // ones clicks can reach.
            mDataList = mDataList.subList(0, 5);
        }
        banner.update(mDataList);
    }
}
