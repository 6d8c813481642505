/*
 * Builds a pull-to-refresh home page: a vertical app list inside a NestedScrollView, a banner
 * handled by BannerLayoutOperator, and a search bar that fades from transparent to opaque as the
 * banner scrolls off the top. A CustomHomePagePresenter fetches the data and calls back through
 * the contract methods. For example, setFirstPageInfo pulls the banner group out and hands the
 * rest to the adapter. Click handlers and onShow share the flags isFromH5ForAuth, isNormalClick,
 * isAllServerClick and isRefush, which decide whether returning to the page reloads data.
 * onCreateContentView must run first, because it creates the presenter and every view the other
 * methods use.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.log.TNLLogger;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.adapter.HomepageDataRAdapter;
import com.syvero.toonlib.business.homepageround.bean.AppGroupsBean;
import com.syvero.toonlib.business.homepageround.bean.BackgroundBean;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;
import com.syvero.toonlib.business.homepageround.bean.LifeBean;
import com.syvero.toonlib.business.homepageround.bean.ScrollContentBean;
import com.syvero.toonlib.business.homepageround.bean.ToplineBean;
import com.syvero.toonlib.business.homepageround.contract.CustomHomePageContract;
import com.syvero.toonlib.business.homepageround.listener.OnItemClickAPP;
import com.syvero.toonlib.business.homepageround.presenter.CustomHomePagePresenter;
import com.syvero.toonlib.business.homepageround.util.DensityUtil;
import com.syvero.toonlib.business.homepageround.util.VersionTransitionUtils;
import com.syvero.toonlib.business.homepageround.util.ViewUtil;
import com.syvero.toonlib.business.homepageround.widget.BetterRecyclerView;
import com.syvero.toonlib.business.homepageround.widget.HeaderAndFooterRecyclerViewAdapter;
import com.syvero.toonlib.db.FirstPageInfo;
import com.syvero.topline.widget.CusPtrClassicFrameLayout;
import com.syvero.topline.widget.ToplinePtrClassicHeader;
import com.syvero.topline.widget.banner.ToplineBanner;
import com.syvero.topline.widget.ptr.PtrDefaultHandler;
import com.syvero.topline.widget.ptr.PtrFrameLayout;

import java.util.Iterator;
import java.util.List;

/**
 * Acts as the contract's view and as the click listener for the search view.
 */
public class HefeiCustomHomePageFragment extends CustomHomePageFragment implements CustomHomePageContract.View, View.OnClickListener {
    private HomepageDataRAdapter hpAdapter;
    private LinearLayoutManager hpLayoutManager;
    private BetterRecyclerView mc_hplist;
    //顶部sreachview
    private TextView tv_Search;
    /**
     * Created in onCreateContentView rather than injected, because setPresenter ignores its
     * argument; it stays null until then, hence the null checks in onShow and onDestroy.
     */
    private CustomHomePageContract.Presenter presenter;
    private CusPtrClassicFrameLayout mPtrFrame;
    private View search_view;
    private View searchLineview;
    private View searchRlBg;
    private View searchRl;
    private View searchBarBg;
    private ImageView searchIcon;
    private ImageView ivBackground;
    private TextView cityText;
    private NestedScrollView scrollView;
    private ToplineBanner mBanner;
    private BannerLayoutOperator bannerLayoutOperator;
    private boolean isFromH5ForAuth = false; // 是否跳转认证成功，刷新首页状态栏
    private boolean isNormalClick = false; // 普通点击返回后不刷新数据
    private boolean isAllServerClick =false;// 点击全部跳转更多应用
    /**
     * Cleared by pull-to-refresh, item clicks and the search click; userRegister sets it back to
     * true.
     */
    private boolean isRefush = true;
    /**
     * Starts true so that onShow does nothing until onCreateContentView has built the views;
     * afterwards it mirrors onHiddenChanged.
     */
    private boolean isHideFragment = true;

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        // The page draws its own search bar, so the shared header container is hidden and no
        // Header is returned.
        container.setVisibility(View.GONE);
        return null;
    }

    @Override
    public View onCreateContentView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mDivideLine.setVisibility(View.GONE);
        }
        // The presenter is built before the views because refreshView's handlers and
        // setRefreshFrameReceiver call it.
        presenter = new CustomHomePagePresenter(this, getActivity());
        View view = View.inflate(getContext(), R.layout.activity_custom_hefeihomepage, null);
        mc_hplist = (BetterRecyclerView) view.findViewById(R.id.mc_hplist);
        hpLayoutManager = new LinearLayoutManager(getContext());
        hpLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mc_hplist.setLayoutManager(hpLayoutManager);
        hpAdapter = new HomepageDataRAdapter(getContext(), onItemClickAPP);
        // The list adapter is wrapped so the list can carry header and footer views; data still
        // goes to hpAdapter directly.
        HeaderAndFooterRecyclerViewAdapter headerAdapter = new HeaderAndFooterRecyclerViewAdapter(hpAdapter);
        mc_hplist.setAdapter(headerAdapter);
        // The list does not scroll by itself; the outer NestedScrollView does, which is what the
        // fade listener in refreshView watches.
        mc_hplist.setNestedScrollingEnabled(false);
        initView(view);
        initOnClick();
        // Must follow initView, since it attaches listeners to mPtrFrame and scrollView, which
        // initView looks up.
        refreshView();
        // 注册刷新广播接收
        presenter.setRefreshFrameReceiver();
        // From here on, onShow is allowed to request data.
        isHideFragment = false;
        return view;
    }

    /**
     * initview
     */
    private void initView(View view) {

        tv_Search = (TextView) view.findViewById(R.id.search_text);
        search_view = view.findViewById(R.id.search_view);
        searchLineview = view.findViewById(R.id.lineview);
        searchRlBg = view.findViewById(R.id.search_rl_bg);
        searchBarBg = view.findViewById(R.id.search_bar_bg);
        searchRl = view.findViewById(R.id.searh_rl);
        searchIcon = (ImageView) view.findViewById(R.id.search_icon);
        ivBackground = (ImageView) view.findViewById(R.id.iv_background);
        cityText = (TextView) view.findViewById(R.id.city_text);

        VersionTransitionUtils mUtils = (VersionTransitionUtils) SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(VersionTransitionUtils.class);
        // If no city name is available, the text already set in the layout stays.
        if (mUtils != null && !TextUtils.isEmpty(mUtils.getCityName(getContext()))) {
            cityText.setText(mUtils.getCityName(getContext()));
        }
        mPtrFrame = (CusPtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        mPtrFrame.setFocusable(true);
        mPtrFrame.setFocusableInTouchMode(true);
        mPtrFrame.requestFocus();
        mBanner = (ToplineBanner) view.findViewById(R.id.custom_banner);
        scrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);

        //状态栏高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchBarBg.getLayoutParams();
        // Sizing this view to the status bar height lets the fading bar cover the status bar area
        // too; both backgrounds start fully transparent over the banner.
        layoutParams.height = DensityUtil.getStatusBarHeight(getContext());
        searchBarBg.setLayoutParams(layoutParams);
        searchBarBg.setAlpha(0);
        searchRlBg.setAlpha(0);
        bannerLayoutOperator = new BannerLayoutOperator(getContext(), this, mBanner, mPtrFrame);
    }

    /**
     * 刷新视图
     */
    private void refreshView() {

        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing isRefush marks this load as user-driven; onShow(false, false) runs the
                // presenter's load with both of its switches off.
                isRefush = false;
                presenter.onShow(false, false);
            }
        });

        mPtrFrame.setRefreshState(new ToplinePtrClassicHeader.RefreshState() {
            @Override
            public void onUIRefreshPrepare() {
                // While the header is being pulled, the search view is hidden so it does not
                // overlap the refresh header; onUIReset shows it again.
                if (mPtrFrame.getPtrIndicator().isHeader()) {
                    search_view.setVisibility(View.GONE);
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
                if (mPtrFrame.getPtrIndicator().isHeader()) {
                    search_view.setVisibility(View.VISIBLE);
                }
            }
        });
        // The distance over which the bar fades in, converted from 67dp to pixels.
        int oldY = DensityUtil.dip2px(getContext(), 67);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //坐标在屏幕中的位置
                int[] location = new int[2];
                mBanner.getLocationOnScreen(location);
                // Positive when the banner's top has moved above the screen top, and negative
                // while it is still below it.
                int locY = -location[1];
                if (locY < 0) {
                    searchRl.setBackgroundResource(R.drawable.custom_notapprove_bg);
                    searchRlBg.setAlpha(0);
                    searchBarBg.setAlpha(0);
                    ViewUtil.turnWhiteToBlaceColor(cityText, searchLineview, tv_Search, searchIcon, 0);
                } else if (locY < 5) {
                    searchRl.setBackgroundResource(R.drawable.custom_notapprove_bg);
                    searchRlBg.setAlpha(0);
                    searchBarBg.setAlpha(0);
                    ViewUtil.turnWhiteToBlaceColor(cityText, searchLineview, tv_Search, searchIcon, 0);
                } else if (locY < oldY) {
                    // For example, with oldY at 201px (67dp at density 3), locY of 100 gives a
                    // progress of about 0.50 and keeps the plain drawable, while locY of 130 gives
                    // about 0.65, which is past 0.6 and switches drawables.
                    float progress = new Float(locY) / new Float(oldY);
                    searchRlBg.setAlpha(progress);
                    searchBarBg.setAlpha(progress);
                    ViewUtil.turnWhiteToBlaceColor(cityText, searchLineview, tv_Search, searchIcon, progress);

                    if (progress > 0.6F) {
                        searchRl.setBackgroundResource(R.drawable.custom_notapprove_move_bg);
                    } else {
                        searchRl.setBackgroundResource(R.drawable.custom_notapprove_bg);
                    }
                } else {
                    // Once the banner has moved at least oldY pixels up, the bar is fully opaque.
                    searchRl.setBackgroundResource(R.drawable.custom_notapprove_move_bg);
                    searchRlBg.setAlpha(1);
                    searchBarBg.setAlpha(1);
                    ViewUtil.turnWhiteToBlaceColor(cityText, searchLineview, tv_Search, searchIcon, 1);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        isHideFragment = hidden;
    }

    @Override
    protected void onShow() {
        super.onShow();
        //当显示隐藏
        if (isHideFragment) {
            //当界面隐藏是isHideFragment=true不运行当前判断
        } else {
            if (presenter != null) {
                // After a successful authentication, only the auth status and approve info are
                // refreshed, not the whole page.
                if (isFromH5ForAuth) { // 从认证页认证成功返回
                    isFromH5ForAuth = false;
                    isRefush = false;
                    presenter.updateAuthStatus();
                    //获取已认证种子信息
                    presenter.getUserApproveInfo();
                } else if (isNormalClick) {
                    // Returning from an ordinary item or search click consumes the flag without
                    // reloading.
                    isNormalClick = false;
                } else if (isAllServerClick) {
                    // The same reload as the default case; the flag is just cleared afterwards.
                    presenter.onShow(true, true);
                    isAllServerClick = false;
                } else {
                    presenter.onShow(true, true);
                }

            }
            // A page-view event is reported on every visible onShow, whether or not data was
            // reloaded.
            TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), null, "1", "ZY0001", null, null, "4");

            //神策数据采集
            SensorsDataUtils.track("HomePage");
        }
    }

    private void initOnClick() {

        search_view.setOnClickListener(this);

    }



    /**
     * 设置头部背景
     */
    @Override
    public void setHeadViewBack(BackgroundBean back) {
        // An empty URL keeps the current background.
        if (back != null && !TextUtils.isEmpty(back.getImageUrl())) {
            ToonImageLoader.getInstance().displayImage(back.getImageUrl(), ivBackground);
        }
    }

    @Override
    public void onTabClick() {
        super.onTabClick();
        SensorsDataUtils.track("HomePage");
    }

    /**
     * Left empty because this fragment creates its own presenter in onCreateContentView.
     */
    @Override
    public void setPresenter(CustomHomePageContract.Presenter presenter) {
    }

    @Override
    public void setUserApproveStatus(TNPUserNewAuditInfo approveinfo) {

    }

    @Override
    public void setUserApproveUpgrade(TNPUserNewAuditStatus userstatus) {

    }

    /**
     * 设置数据到查询listview
     */
    @Override
    public void setFirstPageInfo(HomePageResponse data) {
        // data must be non-null; a null or empty group list returns early, leaving the adapter and
        // the banner unchanged.
        List<AppGroupsBean> list = data.getAppGroups();
        if (list == null || list.size() <= 0) {
            return;
        }

        AppGroupsBean banner = null;
        // Only the first group with style "1010" is taken out of the list and sent to the banner;
        // if there is none, setBanner receives null.
        Iterator<AppGroupsBean> it = list.iterator();
        while (it.hasNext()) {
            AppGroupsBean bean = it.next();
            if (TextUtils.equals(bean.getStyle(), "1010")) {
                banner = bean;
                it.remove();
                break;
            }
        }

        // The list given here no longer contains the banner group, because the iterator removed
        // it.
        hpAdapter.setList(list, data.getSpecialGroups(), data.getToplinelist());
        setBanner(banner);
    }

    @Override
    public void setBanner(AppGroupsBean banner) {
        bannerLayoutOperator.setBannerUpdate(banner);
    }

    /**
     * 设置天气信息
     */
    @Override
    public void setWeatherInfo(LifeBean lifeBean) {

    }


    /**
     * Initialized when the fragment is constructed, so it already exists when onCreateContentView
     * passes it to the adapter.
     */
    OnItemClickAPP onItemClickAPP = new OnItemClickAPP() {
        @Override
        public void onitemClick(FirstPageInfo fpi) {
            if (fpi != null) {
                // Clearing isRefush marks the coming navigation as user-driven.
                isRefush = false;
                //点击全部跳转更多应用
                if (!TextUtils.isEmpty(fpi.getAppTitle())
                        && fpi.getAppTitle().equals("\u5168\u90e8")) {
                    // The fixed title opens the full app list with group 0 and sets
                    // isAllServerClick; any other title goes to the presenter's item handler and
                    // sets isNormalClick, so onShow skips the reload on return.
                    presenter.JumpmoreApp(0);
                    isAllServerClick = true;
                } else { //点击跳转详情页面或者第三方服务
                    presenter.ListViewItemClick(fpi);
                    isNormalClick = true;
                }
            }
        }

        @Override
        public void onitemLongClick() {

        }

        @Override
        public void OnClickMyCard() {
        }

        @Override
        public void scrollContentClick(ScrollContentBean item) {
            // The "" prefix turns a null URL into the text "null", while a null id is passed on as
            // null.
            presenter.jumpHtml("" + item.getUrl(), item.getId() != null ? "" + item.getId() : null, 0, item.getTitle());
        }

        @Override
        public void onItemMore(int groupId) {
            presenter.JumpmoreApp(groupId);
        }

        @Override
        public void onToplineClick(ToplineBean bean) {
            // The flag is set before jumping, so that returning from the topline page does not
            // reload.
            isNormalClick = true;
            presenter.jumpToplineClick(bean);
        }


    };

    @Override
    public void userRegister(String toonNum) {
        // Whatever its current value, isRefush ends up true here, re-arming it after a click or
        // pull cleared it.
        if (isRefush) {
        }
        isRefush = true;
    }


    @Override
    public void setFromH5ForAuth(boolean isAuth) {
        // Set from outside before navigating to authentication, so that the next onShow takes the
        // auth-refresh branch.
        isFromH5ForAuth = isAuth;
    }

    @Override
    public void setRefush(boolean isRefush) {
        this.isRefush = isRefush;
    }

    @Override
    public void setNormalClick(boolean normalClick) {
        isNormalClick = normalClick;
    }


    @Override
    public void showLoadingDialogs(boolean isshow) {
        // Thin wrappers that expose the base fragment's loading dialog through the contract.
        showLoadingDialog(isshow);
    }

    @Override
    public void dismissLoadingDialogs() {
        dismissLoadingDialog();
    }

    @Override
    public void ApproveingRemind() {
        // Both prompts show fixed string resources through the shared toast helper.
        ToastUtil.showTextViewPrompt(getString(R.string.statusb));
    }

    @Override
    public void ShownetStatus() {
        ToastUtil.showTextViewPrompt(getString(R.string.net_error));
    }

    @Override
    public void setNavSearchHint(String hint) {
        // An empty hint keeps the current search text.
        if (!TextUtils.isEmpty(hint)) {
            tv_Search.setText(hint);
        }
    }

    /**
     * 下拉刷新完成
     */
    @Override
    public void refreshComplete() {
        // Guarded because the presenter may finish a load before, or without, the frame having
        // been created.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void showToast(String message) {
        // Empty messages are dropped rather than shown as blank toasts.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showTextViewPrompt(message);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the search view is registered with this listener; the flags stop the return from
        // search from reloading the page.
        if (id == R.id.search_view) {
            presenter.JumpSearch();
            isNormalClick = true;
            isRefush = false;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null when no content view was ever created, so cleanup is skipped then.
        if (presenter != null) {
            presenter.onDestroyPresenter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
