/*
 * Drives the home page screen by first showing cached data and then, when the device is online,
 * fetching the search hint, header background, auth level and service categories from models,
 * pushing each result to the view on the main thread. Subscriptions it opens, including the
 * network and auth-refresh bus listeners registered in the constructor, are collected in one
 * CompositeSubscription that onDestroyPresenter unsubscribes before nulling the view, models and
 * context. Audit info feeds a chain: the response is cached, its fields feed an e-card cipher
 * request, and for status codes L1 or L2 a master e-card query stores a virtual number. Navigation
 * methods check connectivity first, then open activities, router paths or H5 pages.
 */
package com.syvero.toonlib.business.homepageround.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syvero.network.utils.errorcode.ErrorCodeUtil;
import com.syvero.toon.bean.rxevent.EventNetChange;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.contract.AuthenticationInfoContract;
import com.syvero.toonauth.authentication.contract.HFAuthLevelContract;
import com.syvero.toonauth.authentication.contract.IAuthenticationProvider;
import com.syvero.toonauth.authentication.model.AuthenticationModel;
import com.syvero.toonauth.authentication.model.HFAuthenticationModel;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthStatueEvent;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonauth.authentication.view.AuthenticationIntroduceActivity;
import com.syvero.toonlib.business.homepageround.bean.BackgroundBean;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;
import com.syvero.toonlib.business.homepageround.bean.LifeBean;
import com.syvero.toonlib.business.homepageround.bean.LocalDataBean;
import com.syvero.toonlib.business.homepageround.bean.MoreServiceResponse;
import com.syvero.toonlib.business.homepageround.bean.QueryMasterEcardBean;
import com.syvero.toonlib.business.homepageround.bean.QueryMasterEcardInput;
import com.syvero.toonlib.business.homepageround.bean.ToplineBean;
import com.syvero.toonlib.business.homepageround.bean.VirtualCardSuccessBean;
import com.syvero.toonlib.business.homepageround.bean.VirtualCardUserBean;
import com.syvero.toonlib.business.homepageround.contract.CustomHomePageContract;
import com.syvero.toonlib.business.homepageround.models.BJAppModel;
import com.syvero.toonlib.business.homepageround.models.CustomHomePageModel;
import com.syvero.toonlib.business.homepageround.util.HomeDataUtil;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;
import com.syvero.toonlib.business.homepageround.util.PublicProviderUtils;
import com.syvero.toonlib.business.homepageround.util.VersionTransitionUtils;
import com.syvero.toonlib.business.homepageround.view.CustomHomePageFragment;
import com.syvero.toonlib.business.homepageround.view.CustomManagerAppActivity;
import com.syvero.toonlib.business.homepageround.view.ServeSearchActivity;
import com.syvero.toonlib.db.FirstPageInfo;
import com.solbeto.router.AndroidRouter;
import com.solvotec.logger.log.ToonLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 主presenter
 */
public class CustomHomePagePresenter implements CustomHomePageContract.Presenter {
    private static final String TAG = "skun";//TAG
    private final int REQ_CODE_OPEN_NEXT = 12;  // 完成开通请求
    /**
     * Set to null in onDestroyPresenter, which is why most callbacks check it before touching the
     * UI.
     */
    private CustomHomePageContract.View view;//UIview
    private Activity activity;
    /**
     * Source of the search hint, header background, home page data, life info and master e-card
     * query used below.
     */
    private CustomHomePageContract.Model model;//数据模型
    private AuthenticationInfoContract.Model aModel;
    /**
     * Supplies the auth level string that getHFAuthLevel caches in TNPuserstatus.
     */
    private HFAuthLevelContract.Model mHFModel;
    private int requestCode = 100;
    /**
     * Holds the subscriptions this presenter opens. It is null after onDestroyPresenter, so no
     * request or listener method may be called after that.
     */
    private CompositeSubscription mSubscriptions;//订阅容器
    /**
     * Latest audit info, seeded from the cache in loadLocalData and replaced by each network
     * answer in getUserApproveInfo; updateAuthStatus, setVirtialCardSuccess and queryEcardStatus
     * read its data.
     */
    private TNPUserNewAuditInfo userInfo;//用户状态全局变量
    private Context context;//上下文
    private String timeStamp = "";
    private boolean isVirtialCardUserInitSuccess = false;//判断虚拟号是否初始化
    /**
     * Auth level string from getHFAuthLevel. JumpGoApprove opens the auth intro only once it is
     * non-null, and JumpSearch passes it as the "ApproveBean" extra, possibly null.
     */
    private String TNPuserstatus; //合富入口统一地址
    /**
     * Sum of the two preference counts, recomputed on each setVirtialCardSuccess call.
     */
    private int registerSuccess = 0;
    private int userInitSuccess = 0;
    private Subscription loadSubscription;
    private Subscription userInitSubscription;
    /**
     * Last known connectivity, written both by getnewStatus and by the network-change listener, so
     * the listener can spot an offline-to-online change.
     */
    private boolean netisOK;
    /**
     * Gate for QueryMasterEcard: cleared when a query starts and set back only when that query
     * fails, so after a success queryEcardStatus makes no further master query. onDestroyPresenter
     * clears it too.
     */
    private boolean isVirtualNumber = true; //是否查询虚拟号
    /**
     * Cipher text from queryEcardStatus, URL-encoded into the master e-card query.
     */
    private String toonCode;

    /**
     * Builds its own models and takes the context from the view. The network and auth-refresh
     * listeners go live here, before any onShow call.
     */
    public CustomHomePagePresenter(CustomHomePageContract.View view, Activity activity) {
        ToonLog.log_d("HomePageRoundPresenter"," HomePageRoundPresenter  初始化");
        this.view = view;
        this.activity = activity;
        this.model = new CustomHomePageModel();
        this.aModel = new AuthenticationModel();
        this.mHFModel = new HFAuthenticationModel();
        this.context = view.getContext();
        // Must exist before the two listener registrations that follow, since both add their
        // subscriptions to it.
        mSubscriptions = new CompositeSubscription();
        //监听网络状态
        NetStatusChange();
        synchronousUserStatus();
    }

    /**
     * 自动加载数据
     */
    @Override
    public void onShow(boolean isLoadingDialog, boolean isLocalData) {
        // The cache load is asynchronous, so its result may reach the view before or after the
        // network results started below.
        if (isLocalData) {
            loadLocalData();
        }
        // getnewStatus also shows the offline notice. When offline, only refreshComplete runs, so
        // a pull-to-refresh still ends.
        if (getnewStatus()) {
            // The dialog is dismissed later by the loadLocalData and getServiceInfo callbacks.
            if (isLoadingDialog)
                this.view.showLoadingDialogs(true);
            //获取导航栏提示内容
            getNavSearchContent();

            //获取轮播图背景
            getBackgroundImg();

            //获取用户合富等级
            getHFAuthLevel();

            //加载分类服务数据
            getServiceInfo();
        } else {
            view.refreshComplete();
        }
    }

    /**
     * 加载本地缓存数据
     */
    private void loadLocalData() {
        // All three reads run on the io thread before the bean is built, so if any read throws,
        // localData stays null and no partial data is kept. The null is still emitted so the
        // main-thread callback ends the loading and refresh state.
        Observable.create(new Observable.OnSubscribe<LocalDataBean>() {
            @Override
            public void call(Subscriber<? super LocalDataBean> subscriber) {
                LocalDataBean localData = null;
                try {
                    HomePageResponse homePageResponse = HomeDataUtil.updateHomepageAppsData();
                    TNPUserNewAuditInfo userNewAuditInfo = RealNameAuthUtil.getInstance().readRealNameInfo();
                    LifeBean lifeBean = HomePreferencesUtil.getInstance().getLifeInfo();
                    localData = new LocalDataBean();
                    localData.setHomePageResponse(homePageResponse);
                    localData.setLifeBean(lifeBean);
                    localData.setTnpUserNewAuditInfo(userNewAuditInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Emits a single item. The subscriber is added to mSubscriptions so
                // onDestroyPresenter can cancel it.
                subscriber.onNext(localData);
                mSubscriptions.add(subscriber);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LocalDataBean>() {
            @Override
            public void call(LocalDataBean localData) {
                // The presenter may have been destroyed while the cache was being read.
                if (view == null) {
                    return;
                }
                CustomHomePagePresenter.this.view.dismissLoadingDialogs();
                CustomHomePagePresenter.this.view.refreshComplete();
                // A null bean only ends the loading state. A bean without a home page response
                // clears the banner with setBanner(null).
                if (localData != null) {
                    if (localData.getHomePageResponse() != null) {
                        CustomHomePagePresenter.this.view.setFirstPageInfo(localData.getHomePageResponse());
                    } else {
                        CustomHomePagePresenter.this.view.setBanner(null);
                    }
                    // Cached audit info also seeds userInfo, so updateAuthStatus has data before
                    // the network answer arrives.
                    if (localData.getTnpUserNewAuditInfo() != null) {
                        CustomHomePagePresenter.this.userInfo = localData.getTnpUserNewAuditInfo();
                        CustomHomePagePresenter.this.view.setUserApproveStatus(localData.getTnpUserNewAuditInfo());
                    }
                    if (localData.getLifeBean() != null) {
                        CustomHomePagePresenter.this.view.setWeatherInfo(localData.getLifeBean());
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failure only resets the banner.
                if (view != null) {
                    CustomHomePagePresenter.this.view.setBanner(null);
                }
            }
        });
    }

    /**
     * 导航栏提示搜索内容
     */
    private void getNavSearchContent() {
        // Unlike most requests here there is no subscribeOn, so the model's observable decides
        // which thread the request runs on. Errors are ignored and the hint keeps its current
        // value.
        Subscription subscribe = model.getNavSearchContent()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                        if (CustomHomePagePresenter.this.view != null) {
                            CustomHomePagePresenter.this.view.setNavSearchHint(s);
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /***
     * 查询轮播图背景
     */
    private void getBackgroundImg() {
        // Errors and null backgrounds are ignored, leaving the current header background in place.
        Subscription subscribe = model.getBackgroudImg()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BackgroundBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BackgroundBean s) {
                        if (CustomHomePagePresenter.this.view != null && s != null) {
                            CustomHomePagePresenter.this.view.setHeadViewBack(s);
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * 定向更新认证状态
     */
    @Override
    public void updateAuthStatus() {
        // Reads userInfo, so audit info must already have been loaded from the cache or the
        // network.
        queryEcardStatus(userInfo.getData().getMyECardAppId(), userInfo.getData().getToonNo());
    }

    /**
     * 更新更多服务
     */
    @Override
    public void updateMoreServiceData() {
        loadLocalData();
    }

    /**
     * 更新回调获取
     */
    @Override
    public void setRefreshFrameReceiver() {

        // Each call registers two more bus listeners, so calling this twice makes every event
        // trigger twice. The first listener reacts only to Intents whose action is
        // "refresh_auto_success".
        Subscription subscription = RxBus.getInstance()
                .toObservable(Intent.class)
                .filter(new Func1<Intent, Boolean>() {
                    @Override
                    public Boolean call(Intent intent) {
                        if (intent == null) {
                            return false;
                        }
                        String action = intent.getAction();
                        if (TextUtils.equals(action, "refresh_auto_success")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        getHFAuthLevel();
                        getUserApproveInfo();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        mSubscriptions.add(subscription);
        // RefreshAuthStatueEvent is also heard by the listener from synchronousUserStatus. Once
        // this is registered, one event triggers getUserApproveInfo immediately and again after
        // the delay below.
        Subscription subscriptionAuth = RxBus.getInstance()
                .toObservable(RefreshAuthStatueEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshAuthStatueEvent>() {
                    @Override
                    public void call(RefreshAuthStatueEvent refreshAuthStatueEvent) {
                        // Waits 1000 ms before reloading. Observable.timer emits on RxJava's
                        // computation scheduler, and both reload methods switch to the main thread
                        // themselves.
                        Subscription timerSub = Observable
                                .timer(1000, TimeUnit.MILLISECONDS)
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        //加载用户认证信息
                                        getHFAuthLevel();
                                        getUserApproveInfo();
                                    }
                                });
                        mSubscriptions.add(timerSub);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        mSubscriptions.add(subscriptionAuth);
    }

    @Override
    /**
     * 获取用户审批状态
     */
    public void getUserApproveInfo() {
        // Queries by the mobile number held in SharedPreferencesUtil. Errors are ignored and the
        // previous status stays on screen.
        Subscription approveSub = aModel.newQueryUserAuditInfo(SharedPreferencesUtil.getInstance().getMobile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TNPUserNewAuditInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(TNPUserNewAuditInfo userNewAuditInfo) {
                        ToonLog.log_d( "skun", "用户认证状态onNext");
                        // A null answer or a destroyed view drops the result, leaving userInfo
                        // unchanged.
                        if (userNewAuditInfo != null && CustomHomePagePresenter.this.view != null) {
                            userInfo = userNewAuditInfo;
                            CustomHomePagePresenter.this.view.setUserApproveStatus(userNewAuditInfo);
                            // Saved so that the next loadLocalData shows this status straight
                            // away.
                            RealNameAuthUtil.getInstance().saveRealNameInfo(userNewAuditInfo);
                            if (userNewAuditInfo.getData().getStatusCode().equals("L1")
                                    || userNewAuditInfo.getData().getStatusCode().equals("L2")) {

                                // An L1 or L2 response stores 1, however often it is refreshed,
                                // beside the virtual card's 1. setVirtialCardSuccess then reads it
                                // back for its sum.
                                HomePreferencesUtil.getInstance().putVirtuaUserInitSuccessCount(1);
                                setVirtialCardSuccess();
                            }
                            // Runs for every accepted answer, whatever its status code. The L1/L2
                            // check that leads to QueryMasterEcard happens inside the cipher
                            // callback.
                            queryEcardStatus(userInfo.getData().getMyECardAppId(), userInfo.getData().getToonNo());
                        }
                    }
                });
        mSubscriptions.add(approveSub);
    }

    /**
     * Each count is stored as 1 by its own path: this one by the L1/L2 branch in
     * getUserApproveInfo, the other by setVirtualCardReceiverSuccess. For example, 1 + 1 = 2 calls
     * userRegister with the toon number, while 0 + 1 = 1 does nothing, so registration waits until
     * both have been recorded.
     */
    private void setVirtialCardSuccess() {
        int virtuaSuccessCount = HomePreferencesUtil.getInstance().getVirtuaSuccessCount();
        int userInitSuccessCount = HomePreferencesUtil.getInstance().getVirtuaUserInitSuccessCount();
        registerSuccess = virtuaSuccessCount + userInitSuccessCount;
        if (registerSuccess == 2 && userInfo != null && userInfo.getData().getToonNo() != null)
            view.userRegister(userInfo.getData().getToonNo());

    }

    /**
     * 生成电子卡密文，认证通过时查询是否有主卡
     */
    private void queryEcardStatus(final String ecardAppId, final String ecardPtcode) {
        PublicProviderUtils publicProviderUtils = (PublicProviderUtils) SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(PublicProviderUtils.class);
        // The e-card chain runs only when an IAuthenticationProvider can be obtained; otherwise
        // this method does nothing.
        IAuthenticationProvider ecardProvider = PublicProviderUtils.getProvider(IAuthenticationProvider.class);
        if (ecardProvider != null) {
            // Turns the e-card app id and toon number into cipher text. Errors are ignored, so the
            // master query is never reached on failure.
            Subscription s = new BJAppModel().generateCypherTextForAldaNo(ecardAppId, ecardPtcode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String data) {
                            // Kept both in preferences and in the field; QueryMasterEcard reads
                            // the field.
                            HomePreferencesUtil.getInstance().putToonCode(data);
                            toonCode = data;
                            //查询是否有主卡
                            if ((userInfo.getData().getStatusCode().equals("L1")
                                    || userInfo.getData().getStatusCode().equals("L2")) && isVirtualNumber) {
                                QueryMasterEcard();
                            }
                        }
                    });
            mSubscriptions.add(s);
        }

    }

    /**
     * 生活号天气信息
     */
    private void getLeftInfo() {
        // Null life data is filtered out, so onNext only receives real weather data.
        Subscription subscribeHomePage = model.getLifeInfo()
                .filter(new Func1<LifeBean, Boolean>() {
                    @Override
                    public Boolean call(LifeBean data) {
                        return data != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LifeBean>() {
                    @Override
                    public void onCompleted() {
                        ToonLog.log_d(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is cast to RxError, so the model must signal failures with
                        // that type; its errorCode is mapped to the toast text.
                        ToonLog.log_d(TAG, "error--->" + e.toString());
                        if (view != null) {
                            view.dismissLoadingDialogs();
                            RxError rxError = (RxError) e;
                            view.showToast(ErrorCodeUtil.getMessage(rxError.errorCode).userMessage);
                        }
                    }

                    @Override
                    public void onNext(LifeBean data) {
                        ToonLog.log_d(TAG, "生活数据返回onNext");
                        if (data != null) {
                            CustomHomePagePresenter.this.view.dismissLoadingDialogs();
                            CustomHomePagePresenter.this.view.setWeatherInfo(data);
                        }
                    }
                });
        mSubscriptions.add(subscribeHomePage);
    }

    @Override
    public void QueryMasterEcard() {
        // Cleared before the request so that queryEcardStatus callbacks arriving meanwhile do not
        // start a second query.
        isVirtualNumber = false;
        QueryMasterEcardInput queryMasterEcardInput = new QueryMasterEcardInput();
        // Java guarantees UTF-8 support, so the catch is not expected to run.
        try {
            queryMasterEcardInput.setToonCode(URLEncoder.encode(toonCode, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Subscription subscription = model.getQueryMasterEcard(queryMasterEcardInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryMasterEcardBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_e(TAG, e.toString());
                        // Reopens the gate so a later audit refresh can retry the query.
                        isVirtualNumber = true;
                    }

                    @Override
                    public void onNext(QueryMasterEcardBean queryMasterEcardBean) {
                        if (view != null) {
                            // The virtual number goes to preferences, where other code can read
                            // it.
                            isVirtialCardUserInitSuccess = true;
                            HomePreferencesUtil.getInstance().putVirtuaNumber(queryMasterEcardBean.getVirtuaNumber());
                            setUserInitSuccess(1);
                        }
                    }
                });
        mSubscriptions.add(subscription);

    }

    /**
     * 获取更多应用的数据
     */
    private void getMoreService() {
        // The -1 argument is passed as is. On success the response itself is not used; it triggers
        // a reload of the service categories instead.
        Subscription subscribeMoreService = model.getMoreServiceData(-1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MoreServiceResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same RxError assumption as getLeftInfo; loading and refresh are ended
                        // before the toast.
                        if (view != null) {
                            view.dismissLoadingDialogs();
                            view.refreshComplete();
                            RxError rxError = (RxError) e;
                            view.showToast(ErrorCodeUtil.getMessage(rxError.errorCode).userMessage);
                        }
                    }

                    @Override
                    public void onNext(MoreServiceResponse moreServiceResponse) {
                        if (view != null)
                            getServiceInfo();
                    }
                });
        mSubscriptions.add(subscribeMoreService);
    }

    /**
     * 服务分类数据
     */
    private void getServiceInfo() {
        // BJTimeStamp is null, so the model is always asked with timestamp "0".
        String BJTimeStamp = null;
        Subscription subscribeHomePage = model.getHomePageData(TextUtils.isEmpty(BJTimeStamp) ? "0" : BJTimeStamp)
                .filter(new Func1<HomePageResponse, Boolean>() {
                    @Override
                    public Boolean call(HomePageResponse data) {
                        return data != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomePageResponse>() {
                    @Override
                    public void onCompleted() {
                        ToonLog.log_d(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure ends loading and refresh silently, leaving whatever the cache
                        // put on screen.
                        ToonLog.log_d(TAG, "error--->" + e.toString());
                        if (view != null) {
                            view.dismissLoadingDialogs();
                            view.refreshComplete();
                        }
                    }

                    @Override
                    public void onNext(HomePageResponse data) {
                        view.dismissLoadingDialogs();
                        view.refreshComplete();
                        ToonLog.log_d(TAG, "分类数据返回onNext");
                        if (data != null) {
                            CustomHomePagePresenter.this.view.setFirstPageInfo(data);
                        }
                    }
                });
        mSubscriptions.add(subscribeHomePage);
    }

    /**
     * 搜索服务
     */
    @Override
    public void JumpSearch() {
        // The context from the view is used as the launching Activity.
        Intent intent = new Intent(context, ServeSearchActivity.class);
        intent.putExtra("ApproveBean", TNPuserstatus);
        ((Activity) context).startActivity(intent);

    }

    /**
     * 去认证
     */
    @Override
    public void JumpGoApprove() {
        // Tracked before the connectivity check, so offline taps are counted too.
        SensorsDataUtils.track("HRealAuthentication");
        if (getnewStatus()) {
            // The auth intro opens only once the auth level is known; until then the tap does
            // nothing.
            if (TNPuserstatus != null) {
                AuthenticationIntroduceActivity.startActivity(activity, 2);
            }
        }
    }

    /**
     * 用户审批用户信息界面
     */
    @Override
    public void JumpToApprove(TNPUserNewAuditInfo userinfo) {
        //神策埋点
        try {
            // A null userinfo throws inside this try and is swallowed, so the tracking failure
            // never blocks the code below. The null check that follows then skips the jump.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("my_card_id", userinfo.getData().getMyECardAppId());
            jsonObject.put("my_card_name", userinfo.getData().getUserName());
            SensorsDataUtils.track("HMyCardSee", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userinfo != null) {
            // Opens the e-card page with isAuthentication 1 and no title, through the connectivity
            // check in jumpHtml.
            jumpHtml(userinfo.getData().getMyECardUrl(), userinfo.getData().getMyECardAppId() != null ? userinfo.getData().getMyECardAppId() : null, 1, null);
        }
    }

    /**
     * 点击跳转对应的模块或webView
     */
    @Override
    public void ListViewItemClick(FirstPageInfo item) {
        if (getnewStatus()) {
            VersionTransitionUtils.appItemClick((Activity) context, item);
        }
    }

    /**
     * 头条信息跳转
     */
    @Override
    public void jumpToplineClick(ToplineBean bean) {
        // A missing bean or content id does nothing.
        if (bean == null || TextUtils.isEmpty(bean.getContentId())) {
            return;
        }
        int tagType = bean.getTagType();
        // Tag type 1 opens a special topic through the router with requestCode 1; any other value
        // opens the news detail for the same content id.
        if (tagType == 1) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("activity", (Activity) context);
            params.put("specialid", bean.getContentId());
            params.put("requestCode", 1);
            AndroidRouter.open("toon", "interactProvider", "/openSpecialActivity", params).call();
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("activity", (Activity) context);
            params.put("contentId", bean.getContentId());
            AndroidRouter.open("toon", "interactProvider", "/openNewsDetail", params).call();
        }
    }

    /**
     * 跳转到城市积分商城
     *
     * @param cityPointsAppId 城市积分AppId
     */
    @Override
    public void jumpCityPointsUrl(String cityPointsAppId, String cityPointsUrl, String userName) {
        // An empty URL returns before tracking, so nothing is recorded.
        if (TextUtils.isEmpty(cityPointsUrl))
            return;
        //神策：
        SensorsDataUtils.track("HMyCardCityScore");
        // Picks the separator from the URL. For example, "h/p" becomes "h/p?certifieName=a+b" for
        // user name "a b", while "h/p?x=1" gets "&certifieName=a+b". The one-argument
        // URLEncoder.encode uses the platform default charset.
        if (cityPointsUrl.contains("?")) {
            cityPointsUrl += "&certifieName=" + URLEncoder.encode(userName);
        } else {
            cityPointsUrl += "?certifieName=" + URLEncoder.encode(userName);
        }

        // An empty app id is passed on as null.
        jumpHtml(cityPointsUrl, TextUtils.isEmpty(cityPointsAppId) ? null : cityPointsAppId, 1, null);
    }

    /**
     * 更多模块信息
     */
    @Override
    public void JumpmoreApp(int GroupType) {
        SensorsDataUtils.track("HServiceMore");
        Intent intent = new Intent((Activity) context, CustomManagerAppActivity.class);
        // A GroupType of 0 adds no extra, so the activity sees the extra as absent.
        if (GroupType != 0) {
            intent.putExtra("GroupType", GroupType);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转所有证件
     */
    @Override
    public void jumpCardAllinOne(String appid, String url) {
        // Unlike jumpCityPointsUrl, the tap is tracked even when the URL is empty.
        SensorsDataUtils.track("HMyCardMore");
        if (TextUtils.isEmpty(url))
            return;
        jumpHtml(url, TextUtils.isEmpty(appid) ? null : appid, 1, null);
    }

    /**
     * 跳转H5页面
     */
    @Override
    public void jumpHtml(String url, String appId, int isAuthentication, String title) {
        // All H5 navigation in this class goes through here, so offline taps only show the network
        // notice.
        if (getnewStatus()) {
            VersionTransitionUtils.jumpHtml(activity, url, appId, isAuthentication, title);
        }

    }

    /**
     * 监听认证状态刷新事件
     */
    private void synchronousUserStatus() {
        // Lives from construction until onDestroyPresenter and reloads audit info on each refresh
        // event. Up to 100 events are buffered while waiting for the main thread; overflow ends
        // the stream with an error that is only logged, after which no further events arrive.
        Subscription bubbleRefreshSub = RxBus.getInstance().toObservable(RefreshAuthStatueEvent.class)
                .filter(new Func1<RefreshAuthStatueEvent, Boolean>() {
                    @Override
                    public Boolean call(RefreshAuthStatueEvent intent) {
                        return intent != null;
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(100)
                .subscribe(new Action1<RefreshAuthStatueEvent>() {
                    @Override
                    public void call(RefreshAuthStatueEvent intent) {
                        //去获取最新的数据
                        getUserApproveInfo();

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(CustomHomePageFragment.class.getSimpleName(), Arrays.toString(throwable.getStackTrace()));
                    }
                });
        mSubscriptions.add(bubbleRefreshSub);
    }

    /**
     * 监听网络状态变化------服务没连网里面数据都无法下载
     */
    private void NetStatusChange() {
        // Registered in the constructor. Only an offline-to-online change reloads the page. For
        // example, netisOK false with isConnect true calls onShow(true, false); true with true, or
        // any event with isConnect false, only stores the value.
        Subscription bubbleRefreshSub = RxBus.getInstance().toObservable(EventNetChange.class)
                .filter(new Func1<EventNetChange, Boolean>() {
                    @Override
                    public Boolean call(EventNetChange intent) {
                        return intent != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(100)
                .subscribe(new Action1<EventNetChange>() {
                    @Override
                    public void call(EventNetChange intent) {
                        if (!netisOK && intent.isConnect) {
                            netisOK = intent.isConnect;
                            //状态改变的时候 去请求最新的数据
                            onShow(true, false);
                        } else {
                            netisOK = intent.isConnect;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(CustomHomePageFragment.class.getSimpleName(), Arrays.toString(throwable.getStackTrace()));
                    }
                });
        mSubscriptions.add(bubbleRefreshSub);
    }

    /**
     * 判断是否连网 true为连接网络，false为未连接网络
     */
    private boolean getnewStatus() {
        // Also updates netisOK, so the network listener compares against the latest checked state
        // rather than only past events.
        netisOK = NetWorkUtils.isNetworkAvailable(this.view.getContext());
        if (!netisOK) {
            this.view.ShownetStatus();
        }
        return netisOK;
    }

    /**
     * Counterpart of the L1/L2 branch in getUserApproveInfo: a virtual-card success event stores
     * its 1 and re-checks the sum in setVirtialCardSuccess.
     */
    private void setVirtualCardReceiverSuccess() {
        Subscription s = RxBus.getInstance()
                .toObservable(VirtualCardSuccessBean.class)
                .filter(new Func1<VirtualCardSuccessBean, Boolean>() {
                    @Override
                    public Boolean call(VirtualCardSuccessBean intent) {
                        return intent != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(100)
                .subscribe(new Action1<VirtualCardSuccessBean>() {
                    @Override
                    public void call(VirtualCardSuccessBean data) {
                        HomePreferencesUtil.getInstance().putVirtuaSuccessCount(1);
                        setVirtialCardSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(CustomHomePageFragment.class.getSimpleName(), Arrays.toString(throwable.getStackTrace()));
                    }
                });
        mSubscriptions.add(s);

    }

    private void setUserInitSuccess(int count) {
    }

    /**
     * Reacts to each non-null VirtualCardUserBean on the main thread, with the same 100-event
     * buffer as the other bus listeners.
     */
    private void setVirtualCardUserRegisterSuccess() {
        Subscription s = RxBus.getInstance()
                .toObservable(VirtualCardUserBean.class)
                .filter(new Func1<VirtualCardUserBean, Boolean>() {
                    @Override
                    public Boolean call(VirtualCardUserBean intent) {
                        return intent != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(100)
                .subscribe(new Action1<VirtualCardUserBean>() {
                    @Override
                    public void call(VirtualCardUserBean data) {
                        setUserInitSuccess(1);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(CustomHomePageFragment.class.getSimpleName(), Arrays.toString(throwable.getStackTrace()));
                    }
                });
        mSubscriptions.add(s);

    }

    //取消订阅
    @Override
    public void onDestroyPresenter() {
        // Unsubscribing stops pending requests, timers and bus listeners. Nulling the view makes
        // any callback that checks it return early, and clearing isVirtualNumber blocks further
        // master e-card queries.
        if (this.mSubscriptions != null) {
            this.mSubscriptions.unsubscribe();
        }
        this.mSubscriptions = null;
        this.view = null;
        this.model = null;
        this.isVirtualNumber = false;
        this.isVirtialCardUserInitSuccess = false;
        this.context = null;
        this.mHFModel = null;
    }

    /**
     * 获取用户合富等级
     */
    private void getHFAuthLevel() {
        // Runs whenever onShow finds the network up and after auth refresh events, so
        // TNPuserstatus is refreshed often.
        Subscription sub = mHFModel.getAuthLevel(context).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        ToonLog.log_e(TAG, e.toString());
                        // Failures must be RxError; the toast uses the message mapped from its
                        // errorCode.
                        RxError rxError = (RxError) e;
                        view.showToast(ErrorCodeUtil.getMessage(rxError.errorCode).userMessage);
                    }

                    @Override
                    public void onNext(String userstatus) {
                        // Saved before the null check, so a null result is also handed to
                        // saveHFRealNameStatus. Only a non-null value with a live view updates
                        // TNPuserstatus.
                        RealNameAuthUtil.getInstance().saveHFRealNameStatus(userstatus);
                        if (userstatus == null)
                            return;
                        if (view != null) {
                            TNPuserstatus = userstatus;
                            RealNameAuthUtil.getInstance().saveHFRealNameStatus(userstatus);
                        }

                    }
                });
        mSubscriptions.add(sub);
    }
}
