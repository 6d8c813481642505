/*
 * Drives the settings list: it builds six rows, including a real-name row whose label depends on
 * the stored status. The constructor subscribes to auth-refresh events on RxBus. Each event starts
 * two independent network queries, and each stores its result in RealNameAuthUtil and asks the
 * fragment to redraw. onDestroyPresenter must run to drop that subscription before the parent
 * clears the list. Logout clears the stored tokens and restarts at the login screen in a fresh
 * task.
 */
package com.syvero.user.setting.presenter;

import android.app.Activity;
import android.content.Intent;

import com.syvero.toon.R;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.BJSharedPreferencesUtil;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.presenter.AuthenticationProvider;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthStatueEvent;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonlib.business.homepageround.view.CustomHomePageFragment;
import com.syvero.user.common.tnp.TNPUserCommonSettingItem;
import com.syvero.user.login.view.HFLoginActivity;
import com.syvero.user.setting.view.BJSetUpActivity;
import com.syvero.user.setting.view.BJSettingFragment;
import com.solvotec.logger.log.ToonLog;

import java.util.Arrays;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BJSettingPresenter extends SettingPresenter {
    /**
     * Holds the RxBus subscription so onDestroyPresenter can release it in one call.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    private AuthenticationProvider authenticationProvider ;
    public BJSettingPresenter(IBaseView view) {
        super(view);
        authenticationProvider = new AuthenticationProvider();
        // Subscribing in the constructor means every refresh event during the presenter's life
        // triggers updateListData, until onDestroyPresenter runs.
        synchronousUserStatus();
    }

    private void synchronousUserStatus() {

        // Null events are filtered out, up to 100 pending events are buffered, and delivery
        // happens on the main thread, so updateListData and the view calls run there.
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
                        updateListData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only logs the trace. Under RxJava an error ends the stream, so no later
                        // refresh events are handled.
                        ToonLog.log_e(CustomHomePageFragment.class.getSimpleName(), Arrays.toString(throwable.getStackTrace()));
                    }
                });
        mSubscription.add(bubbleRefreshSub);
    }

    @Override
    public void onDestroyPresenter() {
        // Unsubscribes first so that no event can reach updateListData after super nulls items.
        mSubscription.unsubscribe();
        super.onDestroyPresenter();
    }

    @Override
    public List<TNPUserCommonSettingItem> getListData() {
        // Six rows with ids 5, 15, 6, 7, 8 and 9 are added in that order; the real-name row alone
        // gets right-hand text instead of a show flag.
        items.clear();
        //安全账户
        TNPUserCommonSettingItem account = new TNPUserCommonSettingItem();
        account.setId(5);
        account.setName(mView.getContext().getString(R.string.account_setting));
        account.setShow(true);
        items.add(account);
        //实名认证
        TNPUserCommonSettingItem authentication = new TNPUserCommonSettingItem();
        authentication.setId(15);
        authentication.setName(mView.getContext().getString(R.string.setting_auth_title));
        String status = RealNameAuthUtil.getInstance().readHFRealNameStatus();
        String statusTitle = "未认证";
        // Only the stored values "1", "2" and "3" give the authenticated label, so "2" shows as
        // authenticated while null or any other value keeps the default.
        if (status != null && ("1".equals(status) || "2".equals(status) || "3".equals(status))){
            statusTitle = "已认证";
        }
        authentication.setRightText(statusTitle);
        items.add(authentication);
        //消息通知设置
        TNPUserCommonSettingItem newMessage = new TNPUserCommonSettingItem();
        newMessage.setId(6);
        newMessage.setName(mView.getContext().getString(R.string.message_notify_setting));
        newMessage.setShow(true);
        items.add(newMessage);
        //常用设置
        TNPUserCommonSettingItem commonSetting = new TNPUserCommonSettingItem();
        commonSetting.setId(7);
        commonSetting.setName(mView.getContext().getString(R.string.common_setting));
        items.add(commonSetting);
        //帮助与反馈
        TNPUserCommonSettingItem helpItem = new TNPUserCommonSettingItem();
        helpItem.setId(8);
        helpItem.setName(mView.getContext().getString(R.string.help_feedback));
        helpItem.setShow(true);
        items.add(helpItem);
        //关于合肥通
        TNPUserCommonSettingItem toon = new TNPUserCommonSettingItem();
        toon.setId(9);
        toon.setName(mView.getContext().getString(R.string.about_beijing_toon));
        items.add(toon);

        return items;
    }

    /**
     * Starts both queries without waiting, so they may finish in either order and each can redraw
     * the view on its own.
     */
    public void updateListData() {
        getNewUserApproveStatus();
        getNewAuthData();
    }

    private void getNewUserApproveStatus() {
        if (authenticationProvider != null) {
            // The mobile number read from SharedPreferencesUtil identifies the user. The request
            // runs on the io scheduler and its result returns on the main thread.
            authenticationProvider.newQueryUserAuditStatus(SharedPreferencesUtil.getInstance().getMobile())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<TNPUserNewAuditStatus>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The network-error toast is shown only while the view and its context
                            // still exist.
                            if (mView != null && mView.getContext() != null) {
                                ToastUtil.showTextViewPrompt(mView.getContext().getString(R.string.net_error));
                            }
                        }

                        @Override
                        public void onNext(TNPUserNewAuditStatus userstatus) {
                            // The status is saved before the redraw, so showSettingView reads the
                            // new value. The cast requires mView to be a BJSettingFragment, and
                            // the items check skips the redraw after destruction.
                            if (userstatus != null && mView != null) {
                                RealNameAuthUtil.getInstance().saveRealNameStatus(userstatus);
                                if (items != null) {
                                    ((BJSettingFragment)mView).showSettingView();
                                }
                            }
                        }
                    });
        }
    }

    public void getNewAuthData() {
        if (authenticationProvider != null) {
            authenticationProvider.newQueryUserAuditInfo(SharedPreferencesUtil.getInstance().getMobile())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<TNPUserNewAuditInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Failures of the info query are ignored, unlike the status query, which
                        // shows a toast.
                        @Override
                        public void onError(Throwable e) {


                        }

                        @Override
                        public void onNext(TNPUserNewAuditInfo tnpUserAuditInfo) {
                            if (tnpUserAuditInfo != null && mView != null) {
                                // The info is saved before the redraw, under the same view-type
                                // and items conditions as the status query.
                                RealNameAuthUtil.getInstance().saveRealNameInfo(tnpUserAuditInfo);
                                if (items != null) {
                                    ((BJSettingFragment)mView).showSettingView();
                                }
                            }
                        }
                    });
        }
    }
    @Override
    public void openCommonSetting() {
        Intent intent = new Intent();
        // The view's context must be an Activity for both casts.
        intent.setClass((Activity) mView.getContext(), BJSetUpActivity.class);
        ((Activity) mView.getContext()).startActivity(intent);
    }
    @Override
    public void logoutSuccessDeal() {
        // Nothing happens if the view is gone, so neither the tokens nor the login flag are
        // cleared.
        if (mView != null) {
            mView.dismissLoadingDialog();
            // All three tokens are overwritten with empty strings and the login flag is set false
            // before the login screen starts.
            BJSharedPreferencesUtil.getInstance().putUiasToken("");
            BJSharedPreferencesUtil.getInstance().putPersonToken("");
            BJSharedPreferencesUtil.getInstance().putAuthToken("");//个人中心token
            SharedPreferencesUtil.getInstance().putIsLoginSuccess(false);
            Intent intent = new Intent(mView.getContext(), HFLoginActivity.class);
            // NEW_TASK with CLEAR_TASK removes the existing back stack, so pressing back from the
            // login screen cannot return to the settings.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mView.getContext().startActivity(intent);
        }
    }
}
