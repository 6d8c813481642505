/*
 * Defines the three roles of the home tab's MVP split. The View takes results, dialogs and toasts
 * from the presenter, and the Presenter takes calls from the view on show, refresh and taps. Each
 * Model call returns an rx Observable of one server reply. CustomHomePageModel implements the
 * Model, mapping each method to one GET path and caching the weather and the page data.
 */
package com.syvero.toonlib.business.homepageround.contract;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonlib.business.homepageround.bean.AppGroupsBean;
import com.syvero.toonlib.business.homepageround.bean.BackgroundBean;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;
import com.syvero.toonlib.business.homepageround.bean.LifeBean;
import com.syvero.toonlib.business.homepageround.bean.MoreServiceResponse;
import com.syvero.toonlib.business.homepageround.bean.QueryMasterEcardBean;
import com.syvero.toonlib.business.homepageround.bean.QueryMasterEcardInput;
import com.syvero.toonlib.business.homepageround.bean.ToplineBean;
import com.syvero.toonlib.db.FirstPageInfo;

import rx.Observable;

/**
 * The home tab: cached then online page data, the search hint, the auth card and the jumps from
 * the page.
 */
public interface CustomHomePageContract {

    /**
     * IBaseView binds the view to this contract's Presenter type.
     */
    interface View extends IBaseView<Presenter> {

        void setHeadViewBack(BackgroundBean back);

        void setUserApproveStatus(TNPUserNewAuditInfo approveinfo);

        void setUserApproveUpgrade(TNPUserNewAuditStatus userstatus);

        void setFirstPageInfo(HomePageResponse data);

        void setBanner(AppGroupsBean banner);

        void setWeatherInfo(LifeBean lifeBean);

        void userRegister(String toonNum);

        void setFromH5ForAuth(boolean isAuth);

        void setRefush(boolean isRefush);

        void setNormalClick(boolean normalClick);

        void showLoadingDialogs(boolean isshow);

        void dismissLoadingDialogs();

        void ApproveingRemind();

        void ShownetStatus();

        void setNavSearchHint(String hint);

        void refreshComplete();

        void showToast(String message);
    }

    interface Presenter extends IBasePresenter<View> {

        void onShow(boolean isLoadingDialog, boolean isLocalData);

        void updateAuthStatus();

        void updateMoreServiceData();

        void setRefreshFrameReceiver();

        void getUserApproveInfo();

        void QueryMasterEcard();

        void JumpSearch();

        void JumpGoApprove();

        void JumpToApprove(TNPUserNewAuditInfo userinfo);

        void ListViewItemClick(FirstPageInfo item);

        void jumpToplineClick(ToplineBean bean);

        void jumpCityPointsUrl(String cityPointsAppId, String cityPointsUrl, String userName);

        void JumpmoreApp(int GroupType);

        void jumpCardAllinOne(String appid, String url);

        void jumpHtml(String url, String appId, int isAuthentication, String title);
    }

    /**
     * In CustomHomePageModel every call fails its stream when the reply's meta is missing or its
     * code is not 0, and emits null when the reply's data is JSON null.
     */
    interface Model {

        /**
         * Emits the search hint text parsed from the navSearchContent reply.
         */
        Observable<String> getNavSearchContent();

        Observable<BackgroundBean> getBackgroudImg();

        /**
         * The implementation stores each emitted LifeBean through HomePreferencesUtil before the
         * subscriber receives it.
         */
        Observable<LifeBean> getLifeInfo();

        Observable<QueryMasterEcardBean> getQueryMasterEcard(QueryMasterEcardInput input);

        /**
         * groupType is sent as the groupType query value in decimal text, e.g. 3 goes as "3".
         */
        Observable<MoreServiceResponse> getMoreServiceData(int groupType);

        /**
         * timeStamp is sent unchanged as the timeStamp query value; the raw JSON is saved through
         * HomeDataUtil before parsing, and empty data emits null without saving.
         */
        Observable<HomePageResponse> getHomePageData(String timeStamp);
    }
}
