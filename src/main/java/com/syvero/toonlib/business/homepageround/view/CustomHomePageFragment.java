/*
 * Shows the home page: a pull-to-refresh list whose header view holds the auth and life sections,
 * under a search bar that fades in as that header scrolls up. onCreateContentView creates the
 * presenter, list, header and both layout operators, and the presenter then pushes results back
 * through the contract's View methods, which this fragment forwards to the adapter,
 * AuthLayoutOperator or LifeLayoutOperator. Boolean flags set by clicks and callbacks decide what
 * onShow reloads on return and whether userRegister acts. Views exist only after
 * onCreateContentView has run, so later callbacks depend on that order.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.common.base.BaseFragment;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.common.utils.ToastUtil;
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
import com.syvero.toonlib.business.homepageround.util.VirtualCardHelper;
import com.syvero.toonlib.business.homepageround.widget.BetterRecyclerView;
import com.syvero.toonlib.business.homepageround.widget.HeaderAndFooterRecyclerViewAdapter;
import com.syvero.toonlib.business.homepageround.widget.HomePtrClassicFrameLayout;
import com.syvero.toonlib.db.FirstPageInfo;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class CustomHomePageFragment extends BaseFragment implements CustomHomePageContract.View, View.OnClickListener {
    private BetterRecyclerView mc_hplist;
    private TextView cityText, tv_Search;
    private ImageView searchIcon, iv_background, ivLightBar;
    private View search_view, searchLineview, topview, searchBarBg, searchRlBg, searchRl;

    private LinearLayoutManager hpLayoutManager;
    private HomepageDataRAdapter hpAdapter;
    private AuthLayoutOperator authLayoutOperator;
    private LifeLayoutOperator lifeLayoutOperator;

    private CustomHomePageContract.Presenter presenter;
    /**
     * Each flag records why the page is about to be shown again; onShow reads it and clears it, so
     * a flag affects a single return only.
     */
    private boolean isFromH5ForAuth = false, isNormalClick = false, isAllServerClick = false;
    private HomePtrClassicFrameLayout mPtrFrame;
    /**
     * Starts true and is set false by refresh, item clicks, search and the H5 auth return;
     * userRegister skips its work once while false, then sets it back to true.
     */
    private boolean isRefush = true;
    /**
     * Starts true so that an onShow arriving before onCreateContentView does nothing; at that
     * point authLayoutOperator and the other views are still null.
     */
    private boolean isHideFragment = true;

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        // The fragment draws its own search bar inside the content view, so the base header
        // container is hidden and no Header is returned.
        container.setVisibility(View.GONE);
        return null;
    }

    @Override
    public View onCreateContentView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mDivideLine.setVisibility(View.GONE);
        }

        // The presenter is created here rather than in setPresenter, which ignores its argument,
        // so every presenter call depends on this method having run.
        presenter = new CustomHomePagePresenter(this, getActivity());
        View view = View.inflate(getContext(), R.layout.activity_custom_newhomepage, null);
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.item_custom_header, mc_hplist, false);

        mc_hplist = (BetterRecyclerView) view.findViewById(R.id.mc_hplist);
        hpLayoutManager = new LinearLayoutManager(getContext());
        hpLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mc_hplist.setLayoutManager(hpLayoutManager);
        // onItemClickAPP is a field initializer, so it already exists when it is handed to the
        // adapter here.
        hpAdapter = new HomepageDataRAdapter(getContext(), onItemClickAPP);
        HeaderAndFooterRecyclerViewAdapter headerAdapter = new HeaderAndFooterRecyclerViewAdapter(hpAdapter);
        mc_hplist.setAdapter(headerAdapter);
        // The header scrolls with the list as its first row; its topview is the element whose
        // screen position drives the search-bar fade in refreshView.
        headerAdapter.addHeaderView(headView);
        initView(view, headView);
        initOnClick();
        refreshView();
        presenter.setRefreshFrameReceiver();
        isHideFragment = false;
        return view;
    }

    private void initView(View view, View headView) {
        tv_Search = (TextView) view.findViewById(R.id.search_text);
        search_view = view.findViewById(R.id.search_view);
        searchLineview = view.findViewById(R.id.lineview);
        searchRlBg = view.findViewById(R.id.search_rl_bg);
        searchBarBg = view.findViewById(R.id.search_bar_bg);
        searchRl = view.findViewById(R.id.searh_rl);
        searchIcon = (ImageView) view.findViewById(R.id.search_icon);
        cityText = (TextView) view.findViewById(R.id.city_text);
        VersionTransitionUtils mUtils = (VersionTransitionUtils) SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(VersionTransitionUtils.class);
        if (mUtils != null && !TextUtils.isEmpty(mUtils.getCityName(getContext()))) {
            cityText.setText(mUtils.getCityName(getContext()));
        }
        iv_background = (ImageView) view.findViewById(R.id.iv_background);
        mPtrFrame = (HomePtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        topview = headView.findViewById(R.id.topview);
        topview.setFocusable(true);
        topview.setFocusableInTouchMode(true);
        topview.requestFocus();

        ivLightBar = (ImageView) view.findViewById(R.id.auth_lightbar);
        authLayoutOperator = new AuthLayoutOperator(getActivity(), presenter, this, headView, ivLightBar);
        lifeLayoutOperator = new LifeLayoutOperator(getActivity(), view, headView, mPtrFrame, iv_background);
        // The status-bar strip is sized to the status bar height, and both backgrounds start fully
        // transparent; the scroll listener raises their alpha later.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchBarBg.getLayoutParams();
        layoutParams.height = DensityUtil.getStatusBarHeight(getContext());
        searchBarBg.setLayoutParams(layoutParams);
        searchBarBg.setAlpha(0);
        searchRlBg.setAlpha(0);

    }

    private void refreshView() {
        // 273dp is the lower bound of the header range the scroll listener reacts to: positions
        // above -bgHeight are ignored.
        final int bgHeight = DensityUtil.dip2px(getContext(), 273f);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks mc_hplist rather than the content argument, so a pull starts a refresh
                // only when the list itself is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mc_hplist, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing isRefush keeps the userRegister callback that may follow this reload
                // from registering again.
                isRefush = false;
                presenter.onShow(false,false);
            }
        });

        // oldY is the resting screen Y of topview; the fade is measured from here toward the top
        // of the screen.
        final int oldY = DensityUtil.dip2px(getContext(), 67f);
        mc_hplist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Acts as a one-shot flag: 1 means the bar may still need resetting at oldY, 0 means
            // it was already reset, so the reset runs once per return to the rest position.
            int alpha=1;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int locY;
                int[] location = new int[2];
                topview.getLocationOnScreen(location);
                locY = location[1];
                // Taken together, this passes only for a non-zero locY between -bgHeight and oldY
                // inclusive; positions below the rest point or further up than bgHeight are
                // skipped.
                if (locY != 0 && locY <= oldY && (locY>=oldY||locY>=-bgHeight)) {
                    if (locY<oldY) {
                        // Progress grows linearly as the header rises: with oldY = 134px and locY
                        // = 67px, progress = 67 / 134 = 0.5; at locY = 0 it would reach 1, and
                        // negative locY gives values above 1.
                        float progress = new Float(oldY - locY) / new Float(oldY);
                        searchRlBg.setAlpha(progress);
                        searchBarBg.setAlpha(progress);
                        ViewUtil.turnWhiteToBlaceColor(cityText, searchLineview, tv_Search,
                                searchIcon, progress);
                        if(alpha==0)alpha=1;
                        // The search box switches background once the bar is more than half faded
                        // in.
                        if (progress>0.5f) {
                            searchRl.setBackgroundResource(R.drawable.custom_notapprove_move_bg);
                        } else {
                            searchRl.setBackgroundResource(R.drawable.custom_notapprove_bg);
                        }
                    }else if(alpha==1){
                        alpha=0;
                        searchRl.setBackgroundResource(R.drawable.custom_notapprove_bg);
                        searchRlBg.setAlpha(0);
                        searchBarBg.setAlpha(0);
                        ViewUtil.turnWhiteToBlaceColor(cityText, searchLineview, tv_Search,
                                searchIcon, 0);
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_background.getLayoutParams();
                    // At rest the margin is 0; with locY = 67 and oldY = 134 the background is
                    // pulled up by 67px.
                    params.setMargins(0, locY - oldY, 0, 0); //背景图跟随头部位置上下移动
                    iv_background.setLayoutParams(params);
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
        // onShow is ignored while the fragment is hidden or before its content view exists.
        if (!isHideFragment) {
            if (presenter != null) {
                // After the H5 auth flow only the auth status and approval info are reloaded, not
                // the full page.
                if (isFromH5ForAuth) {//刷新返回的认证应用和 未审核的状态
                    isFromH5ForAuth = false;
                    isRefush = false;
                    presenter.updateAuthStatus();
                    presenter.getUserApproveInfo();
                } else if (isNormalClick) {
                    isNormalClick = false;
                } else if (isAllServerClick) {
                    // This branch and the default both reload through presenter.onShow(true,
                    // true); the only difference is that this one clears the flag.
                    presenter.onShow(true, true);
                    isAllServerClick = false;
                } else {
                    presenter.onShow(true, true);
                }
            }
            // Runs on every visible onShow, whatever branch was taken above.
            TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), null, "1", "ZY0001", null, null, "4");
            SensorsDataUtils.track("HomePage");
            authLayoutOperator.isQrCodeClick(true);
        }
    }

    @Override
    public void setPresenter(CustomHomePageContract.Presenter presenter) {

    }

    @Override
    public void setHeadViewBack(BackgroundBean back) {
        lifeLayoutOperator.setHeadViewBack(back);
    }

    @Override
    public void onTabClick() {
        super.onTabClick();
        SensorsDataUtils.track("HomePage");
    }

    @Override
    public void setUserApproveStatus(TNPUserNewAuditInfo approveinfo) {
        authLayoutOperator.setUserApproveStatus(approveinfo);
    }

    @Override
    public void setUserApproveUpgrade(TNPUserNewAuditStatus userstatus) {
        authLayoutOperator.setUserApproveUpgrade(userstatus);
    }

    @Override
    public void setFirstPageInfo(HomePageResponse data) {
        // Only a non-empty group list reaches the adapter; an empty or null list leaves the
        // current content as it is.
        List<AppGroupsBean> list = data.getAppGroups();
        if (list != null && list.size() > 0) {
            for (AppGroupsBean agb : list) {
                // Removes the first group whose style is "1000"; the break ends the for-each right
                // after the removal, which iterating and removing from the same list requires.
                if (agb.getStyle().equals("1000")) {
                    list.remove(agb);
                    break;
                }
            }
            hpAdapter.setList(list, data.getSpecialGroups(), data.getToplinelist());
        }
    }

    @Override
    public void setBanner(AppGroupsBean banner) {

    }

    @Override
    public void setWeatherInfo(LifeBean lifeBean) {
        lifeLayoutOperator.setWeatherInfo(lifeBean);
    }

    private void initOnClick() {
        search_view.setOnClickListener(this);
    }

    @Override
    public void userRegister(String toonNum) {
        // Registration runs only if no refresh or click cleared the flag since the last call;
        // either way the flag is reset to true for the next call.
        if(isRefush) {
            new VirtualCardHelper().userRegister(toonNum);
        }
        isRefush = true;
    }

    @Override
    public void setFromH5ForAuth(boolean isAuth) {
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
        showLoadingDialog(isshow);
    }

    @Override
    public void dismissLoadingDialogs() {
        dismissLoadingDialog();
    }

    @Override
    public void ApproveingRemind() {
        ToastUtil.showTextViewPrompt(getString(R.string.statusb));
    }

    @Override
    public void ShownetStatus() {
        ToastUtil.showTextViewPrompt(getString(R.string.net_error));
    }

    @Override
    public void setNavSearchHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            tv_Search.setText(hint);
        }
    }

    @Override
    public void refreshComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showTextViewPrompt(message);
        }
    }

    OnItemClickAPP onItemClickAPP = new OnItemClickAPP() {

        @Override
        public void onitemLongClick() {

        }

        @Override
        public void onitemClick(FirstPageInfo fpi) {
            if (fpi != null) {
                // Cleared for both branches so the following userRegister callback is skipped.
                isRefush = false;
                // An item whose title is not "全部" (or has no title) opens that app; the "全部" item
                // opens the app list with group 0 and marks the return as an all-server click,
                // which triggers a full reload in onShow.
                if (TextUtils.isEmpty(fpi.getAppTitle()) || !fpi.getAppTitle().equals("全部")) {
                    presenter.ListViewItemClick(fpi);
                    isNormalClick = true;
                } else {
                    presenter.JumpmoreApp(0);
                    isAllServerClick = true;
                }
            }
        }

        @Override
        public void scrollContentClick(ScrollContentBean item) {
            // Concatenation turns the id into a String; a null id is passed on as null.
            presenter.jumpHtml("" + item.getUrl(), item.getId() != null ? "" + item.getId() : null, 0, item.getTitle());
        }

        @Override
        public void OnClickMyCard() {

        }

        @Override
        public void onItemMore(int groupId) {
            presenter.JumpmoreApp(groupId);
        }

        @Override
        public void onToplineClick(ToplineBean bean) {
            // Marks the return from the topline page so onShow skips its reload.
            isNormalClick = true;
            presenter.jumpToplineClick(bean);
        }
    };

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // search_view is the only view registered with this listener in initOnClick.
        if (i == R.id.search_view) {
            presenter.JumpSearch();
            // Opening search marks the return as a normal click (no reload) and suppresses the
            // next userRegister.
            isNormalClick = true;
            isRefush = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is only created in onCreateContentView, so it can be null if the content view
        // was never built.
        if (presenter != null) {
            presenter.onDestroyPresenter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
