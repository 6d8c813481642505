/*
 * Extends the workbench home screen with a three-entry personal menu (identity verification,
 * favourites, settings), whose first entry shows whether the user is real-name verified. The
 * verification status is fetched from HFAuthenticationModel on every resume and whenever an auth
 * event arrives on RxBus. It is saved through RealNameAuthUtil and read back by getUserFunction
 * when reFreshStatus rebuilds the list adapter. All Rx subscriptions live in one
 * CompositeSubscription that is created in onCreate and released in onDestroy, so the bus
 * listeners are registered before super.onCreate and stop with the fragment.
 */
package com.syvero.toon.business.workbench.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.syvero.toon.R;
import com.syvero.toon.business.workbench.adapter.WorkBenchUserFunctionAdapter;
import com.syvero.toon.business.workbench.bean.BJWorkBenchUserFunctionBean;
import com.syvero.toon.business.workbench.bean.WorkBenchUserFunctionBean;
import com.syvero.toon.business.workbench.config.WorkBenchConfig;
import com.syvero.toon.citycore.view.MyCommonWebActivity;
import com.syvero.toon.common.base.BaseSwitchActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.router.CollectionModuleRouterFrame;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.syvero.toonauth.authentication.model.HFAuthenticationModel;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthCardEvent;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthStatueEvent;
import com.syvero.toonauth.authentication.utils.BJSharedPreferencesUtil;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonlib.business.homepageround.util.VersionTransitionUtils;
import com.syvero.toonlib.business.homepageround.view.CustomHomePageFragment;
import com.solbeto.router.AndroidRouter;
import com.solvotec.logger.log.ToonLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BJWorkBenchHomeFragment extends WorkBenchHomeFragment {
    /**
     * Created in onCreate and used only by the favourites entry in onItemClick.
     */
    private CollectionModuleRouterFrame collectionModuleRouter;
    /**
     * Holds every Rx subscription of this fragment. After onDestroy unsubscribes it, RxJava 1
     * unsubscribes anything later added to it at once.
     */
    private CompositeSubscription mSubscription;
    /**
     * The latest auth-level request, kept so that the next getNewUserApproveInfo call can drop it
     * from mSubscription before starting a new one.
     */
    private Subscription mAuthLevelSubscription;
    /**
     * Menu labels, whose indexes must line up with mWorkBenchPersonalIcon. onItemClick tells
     * entries apart by comparing against these exact strings, so changing a label changes which
     * click branch matches.
     */
    public String[] mWorkBenchPersonalName = {
            "身份认证",
            "收藏",
            "设置"
    };

    public int[] mWorkBenchPersonalIcon = new int[]{
            R.drawable.workbench_personal_auth,
            R.drawable.workbench_personal_collect,
            R.drawable.workbench_personal_setting
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that WorkBenchConfig already holds this fragment's labels
        // and icons when the base class initialises.
        doCustomStyleFunction();
        collectionModuleRouter = new CollectionModuleRouterFrame();
        // Must exist before synchronousUserStatus and setRefreshFrameReceiver, both of which add
        // their bus subscriptions to it.
        mSubscription = new CompositeSubscription();
        synchronousUserStatus();
        setRefreshFrameReceiver();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        //所有情况都调用认证级别的接口
        getNewUserApproveInfo();//调用获取认证级别
    }

    @Override
    public void onDestroy() {
        // Cancels the bus listeners and any pending auth-level request, so no callback reaches the
        // list after the fragment is destroyed.
        mSubscription.unsubscribe();
        super.onDestroy();
    }

    private void getNewUserApproveInfo() {
        // RxJava 1's CompositeSubscription.remove also unsubscribes the removed item. A request
        // still in flight is therefore cancelled, and only the newest request can reach onNext.
        if (mAuthLevelSubscription != null) {
            mSubscription.remove(mAuthLevelSubscription);
        }
        // The request runs on the io scheduler and delivers its result on the main thread, where
        // the list adapter may be updated.
        Subscription subscribe = new HFAuthenticationModel().getAuthLevel(getActivity()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves both the stored status and the list unchanged.
                        RxError rxError = (RxError) e;
                    }

                    //认证成功后，返回认证结果
                    @Override
                    public void onNext(String userstatus) {//0未实名认证
                        // A null status is ignored. Any other value, 0 included, is saved first so
                        // that getUserFunction, which reFreshStatus calls, reads the new value.
                        if (userstatus != null) {
                            //保存实名认证数据
                            RealNameAuthUtil.getInstance().saveHFRealNameStatus(userstatus);
                            reFreshStatus(true);
                        }
                    }
                });
        // Each call replaces the previous auth-level subscription in the composite.
        mAuthLevelSubscription = subscribe;
        mSubscription.add(subscribe);
    }

    @Override
    protected View onCreateContentView() {
        return super.onCreateContentView();
    }

    @Override
    protected List<WorkBenchUserFunctionBean> getUserFunction() {
        List<WorkBenchUserFunctionBean> list = new ArrayList<>();
        String userInfo = RealNameAuthUtil.getInstance().readHFRealNameStatus();
        String authDec = "未认证";
        // Only null and "0" count as unverified. A stored "0" or no value gives 未认证, while any
        // other value, say "2", gives 已认证.
        if (userInfo != null && !"0".equals(userInfo)) {
            authDec = "已认证";
        }
        // Builds one bean per label, in label order. This needs mWorkBenchPersonalIcon to have at
        // least as many entries as there are labels; both arrays hold three.
        for (int i = 0; i < mWorkBenchPersonalName.length; i++) {
            WorkBenchUserFunctionBean bjWorkBenchUserFunctionBean;
            // Only the first entry uses the BJ bean subtype, because it alone carries the
            // verification text.
            if (i == 0) {
                bjWorkBenchUserFunctionBean = new BJWorkBenchUserFunctionBean();
                ((BJWorkBenchUserFunctionBean) bjWorkBenchUserFunctionBean).setAuthDec(authDec);
            } else {
                bjWorkBenchUserFunctionBean = new WorkBenchUserFunctionBean();
            }
            bjWorkBenchUserFunctionBean.setName(mWorkBenchPersonalName[i]);
            bjWorkBenchUserFunctionBean.setIcon(mWorkBenchPersonalIcon[i]);
            list.add(bjWorkBenchUserFunctionBean);
        }
        return list;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items that are not WorkBenchUserFunctionBean are ignored.
        if (parent.getItemAtPosition(position) instanceof WorkBenchUserFunctionBean) {
            WorkBenchUserFunctionBean bean = (WorkBenchUserFunctionBean) parent.getAdapter().getItem(position);
            // Entries are matched by label rather than by position.
            if (TextUtils.equals(mWorkBenchPersonalName[0], bean.getName())) {
                // The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK
                // is required; Android refuses a start from a non-activity context without it.
                Intent intent = new Intent(AppContextUtils.getAppContext(), MyCommonWebActivity.class);
                // The page address carries the current token from BJSharedPreferencesUtil as a
                // query parameter.
                intent.putExtra("uri", "https://sso.example/uccp-user/resources/appSystem/personal/homeIndex.html?passwordStrong=1&token="
                        + BJSharedPreferencesUtil.getInstance().getUiasToken());
                intent.putExtra("title", "");
                intent.putExtra("backLeft", "返回");
                intent.putExtra("is_hide_close", false);
                intent.putExtra("is_hide_share", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextUtils.getAppContext().startActivity(intent);
            } else if (TextUtils.equals(mWorkBenchPersonalName[1], bean.getName())) {
                SensorsDataUtils.track("MyCollection");
                collectionModuleRouter.openMyCollectionActivity(getActivity(), 0);
            } else if (TextUtils.equals(mWorkBenchPersonalName[2], bean.getName())) {
                SensorsDataUtils.track("MySetUp");
                // The settings screen is opened through the router, which receives the hosting
                // activity in the params map under the key activity.
                HashMap<String, Object> params = new HashMap<>();
                params.put("activity", getActivity());
                AndroidRouter.open("toon", "userProvider", "/openSetting", params)
                        .call();
            }
        }
    }

    private void doCustomStyleFunction() {
        // These are static fields, so every reader of WorkBenchConfig sees these arrays, not only
        // this fragment.
        WorkBenchConfig.WorkBenchPersonalName = mWorkBenchPersonalName;
        WorkBenchConfig.WorkBenchPersonalIcon = mWorkBenchPersonalIcon;
    }

    /**
     * Returns silently when there is no network connection. It also does nothing when
     * SpecialStartActivitiesUtil has no VersionTransitionUtils object; that object is only
     * checked, and the static jumpHtml does the navigation.
     */
    private void jumpHtml(String url, String appId, int isAuthentication, String title) {
        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        VersionTransitionUtils mUtils = (VersionTransitionUtils) SpecialStartActivitiesUtil.getInstance()
                .getCurrentVersionObj(VersionTransitionUtils.class);
        if (mUtils != null) {
            VersionTransitionUtils.jumpHtml(getActivity(), url, appId, isAuthentication, title);
        }
    }

    //frame认证状态 同步自己卡片状态
    private void synchronousUserStatus() {

        // Every non-null RefreshAuthCardEvent reloads the page through initData on the main
        // thread. Up to 100 events can wait in the buffer if the main thread falls behind. On
        // overflow, RxJava 1 signals an error, which is logged and ends this listener.
        Subscription bubbleRefreshSub = RxBus.getInstance().toObservable(RefreshAuthCardEvent.class)
                .filter(new Func1<RefreshAuthCardEvent, Boolean>() {
                    @Override
                    public Boolean call(RefreshAuthCardEvent intent) {
                        return intent != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(100)
                .subscribe(new Action1<RefreshAuthCardEvent>() {
                    @Override
                    public void call(RefreshAuthCardEvent intent) {
                        initData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Logs under the CustomHomePageFragment tag, with the stack frames
                        // flattened into one string.
                        ToonLog.log_e(CustomHomePageFragment.class.getSimpleName(), Arrays.toString(throwable.getStackTrace()));
                    }
                });
        mSubscription.add(bubbleRefreshSub);
    }

    //认证状态变化时重新获取认证级别
    public void setRefreshFrameReceiver() {

        // Passes only bus Intents whose action is refresh_auto_success; null and every other
        // Intent are dropped.
        Subscription subscribe = RxBus.getInstance().toObservable(Intent.class)
                .filter(new Func1<Intent, Boolean>() {
                    @Override
                    public Boolean call(Intent intent) {
                        if (intent != null) {
                            if (TextUtils.equals(intent.getAction(), "refresh_auto_success")) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        getNewUserApproveInfo();
                    }
                }, new Action1<Throwable>() {
                    // An empty error handler: an error ends this listener without a log, and
                    // supplying the handler keeps RxJava from throwing
                    // OnErrorNotImplementedException.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        mSubscription.add(subscribe);
        // Every RefreshAuthStatueEvent passes, because the filter always returns true. Both
        // listeners lead to getNewUserApproveInfo, which keeps only the latest request alive
        // however many events arrive.
        Subscription subscribeA = RxBus.getInstance().toObservable(RefreshAuthStatueEvent.class)
                .filter(new Func1<RefreshAuthStatueEvent, Boolean>() {
                    @Override
                    public Boolean call(RefreshAuthStatueEvent refreshAuthStatueEvent) {
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshAuthStatueEvent>() {
                    @Override
                    public void call(RefreshAuthStatueEvent refreshAuthStatueEvent) {
                        getNewUserApproveInfo();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        mSubscription.add(subscribeA);
    }

    private void reFreshStatus(boolean righNowNotify) {
        // The list adapter is either the function adapter itself or, when the list has header or
        // footer views, a HeaderViewListAdapter wrapping it, so both shapes are checked; any other
        // adapter is left untouched. In the wrapped case the update is skipped while tvCancel is
        // visible and BaseSwitchActivity.DEFAULT_INDEX is 4.
        if (lvRoot.getAdapter() instanceof WorkBenchUserFunctionAdapter) {
            ((WorkBenchUserFunctionAdapter) lvRoot.getAdapter()).updateData(getUserFunction());
        } else if (lvRoot.getAdapter() instanceof HeaderViewListAdapter) {
//                 空心页
            if (((HeaderViewListAdapter) lvRoot.getAdapter()).getWrappedAdapter() instanceof WorkBenchUserFunctionAdapter) {
//                    认证冒泡
                if (tvCancel != null && tvCancel.getVisibility() == View.VISIBLE && BaseSwitchActivity.DEFAULT_INDEX == 4) {
//                        不做任何处理
                } else {
                    ((WorkBenchUserFunctionAdapter) ((HeaderViewListAdapter) lvRoot.getAdapter()).getWrappedAdapter()).updateData(getUserFunction());
                    // Only the wrapped branch calls notifyDataSetChanged explicitly, and only when
                    // righNowNotify is true; the call from onNext always passes true.
                    if (righNowNotify) {
                        ((WorkBenchUserFunctionAdapter) ((HeaderViewListAdapter) lvRoot.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
