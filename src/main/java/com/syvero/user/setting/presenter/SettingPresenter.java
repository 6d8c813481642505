/*
 * Backs the settings screen. It builds the list of setting rows the view shows, opens the
 * sub-screen each row leads to, sends the logout request and fetches the customer-service phone
 * number. The view passed in supplies the Context that every navigation uses, and it also receives
 * the loading-dialog and click-state calls. The logout request runs through RxJava on an io thread
 * with results on the main thread, and its subscription joins a CompositeSubscription so
 * onDestroyPresenter can cancel it. Subclasses can reshape the row list through addOrDeleteData
 * and can use the protected view and item fields.
 */
package com.syvero.user.setting.presenter;

import android.app.Activity;
import android.content.Intent;

import com.syvero.network.utils.errorcode.ErrorCodeUtil;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.configs.CommonConfig;
import com.syvero.toon.log.TNLLogger;
import com.syvero.user.common.tnp.TNPUserCommonSettingItem;
import com.syvero.user.common.tnp.TNPUserLogoutInput;
import com.syvero.user.login.config.LoginConfigs;
import com.syvero.user.login.listener.AccountAndCustomConfigsListener;
import com.syvero.user.login.listener.DealResultListener;
import com.syvero.user.login.mutual.OpenLoginAssist;
import com.syvero.user.login.util.LoginUtils;
import com.syvero.user.setting.contract.SettingContract;
import com.syvero.user.setting.model.SettingModel;
import com.syvero.user.setting.mutual.OpenSettingAssist;
import com.syvero.user.setting.view.HelpAndBackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import syvero.com.user.R;

public class SettingPresenter implements SettingContract.Presenter {
    protected SettingContract.View mView;
    private OpenSettingAssist openSettingAssistant;
    /**
     * Holds the logout subscription, so unsubscribing in onDestroyPresenter drops a response that
     * arrives after the screen is gone.
     */
    private CompositeSubscription mSubscription;
    private SettingContract.Model mModel;
    /**
     * Reused list: getListData clears and refills this same instance on every call instead of
     * returning a new list.
     */
    protected List<TNPUserCommonSettingItem> items = new ArrayList<>();

    public SettingPresenter(IBaseView mView) {
        // The cast requires the given view to implement SettingContract.View; any other IBaseView
        // throws ClassCastException here.
        this.mView = (SettingContract.View) mView;
        this.mModel = new SettingModel();
        this.openSettingAssistant = new OpenSettingAssist();
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void onDestroyPresenter() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // After this the field is null, so getListData must not be called once the presenter is
        // destroyed.
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    @Override
    public void userQuit() {
        mView.showLoadingDialog(false);
        // Clicks are disabled before the request so quit cannot be triggered again while logout is
        // in flight; only the RxError path in logoutFailDeal turns them back on.
        mView.setViewIsClick(false);
        TNPUserLogoutInput tnpUserQuitInputForm = new TNPUserLogoutInput();
        // The logout input carries the user id and token currently stored in shared preferences.
        tnpUserQuitInputForm.setUserId(SharedPreferencesUtil.getInstance().getUserId());
        tnpUserQuitInputForm.setToken(SharedPreferencesUtil.getInstance().getToken());
        // The request runs on the io scheduler, and its callbacks come on the Android main thread,
        // where the view calls in the handlers must run.
        Subscription subscription = mModel.userQuit(tnpUserQuitInputForm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        logoutFailDeal(e);
                    }

                    @Override
                    public void onNext(Object tnpUserQuitBackForm) {
                        // Any emitted value counts as success; its content is not read.
                        logoutSuccessDeal();
                    }
                });
        mSubscription.add(subscription);
    }

    /**
     * Does nothing once the view is gone. Otherwise it dismisses the dialog and opens the login
     * screen with empty strings and 0, and the listener dismisses the dialog again if the login
     * screen reports true.
     */
    public void logoutSuccessDeal() {
        if (mView != null) {
            mView.dismissLoadingDialog();
            new OpenLoginAssist().openLoginActivity(mView.getContext(), "", "", "", 0, new DealResultListener() {
                @Override
                public void dealStatus(boolean boo) {
                    if (boo) {
                        mView.dismissLoadingDialog();
                    }
                }
            });
        }
    }

    public void logoutFailDeal(Throwable e) {
        if (mView != null) {
            mView.dismissLoadingDialog();
        }
        // Only an RxError carries a code that ErrorCodeUtil maps to a user message. For any other
        // Throwable the dialog is dismissed, no toast is shown and clicks stay disabled.
        if (e instanceof RxError) {
            RxError rxError = (RxError) e;
            if (mView != null) {
                ToastUtil.showTextViewPrompt(ErrorCodeUtil.getMessage(rxError.errorCode).userMessage);
                mView.setViewIsClick(true);
            }
        }
    }

    @Override
    public List<TNPUserCommonSettingItem> getListData() {
        // Rows are rebuilt in a fixed order: ids 5, 6, 7, 8, 13, 14, then a row without an id,
        // then 9. Every row gets item height 54.
        items.clear();
        TNPUserCommonSettingItem item;
        item = new TNPUserCommonSettingItem();
        item.setId(5);
        item.setName(mView.getContext().getString(R.string.account_setting));
        item.setShow(true);
        item.setItemHeight(54);
        items.add(item);

        item = new TNPUserCommonSettingItem();
        item.setId(6);
        item.setName(mView.getContext().getString(R.string.message_notify_setting));
        item.setShow(true);
        item.setItemHeight(54);
        items.add(item);

        item = new TNPUserCommonSettingItem();
        item.setId(7);
        item.setName(mView.getContext().getString(R.string.common_setting));
        // Unlike the rows around them, ids 7, 13 and 14 never call setShow(true), so their
        // visibility is whatever the item defaults to.
        item.setItemHeight(54);
        items.add(item);

        item = new TNPUserCommonSettingItem();
        item.setId(8);
        item.setName(mView.getContext().getString(R.string.help_feedback));
        item.setShow(true);
        item.setItemHeight(54);
        items.add(item);

        item = new TNPUserCommonSettingItem();
        item.setId(13);
        item.setName(mView.getContext().getString(R.string.user_contact_customer_service));
        item.setItemHeight(54);
        items.add(item);

        item = new TNPUserCommonSettingItem();
        item.setId(14);
        item.setName(mView.getContext().getString(R.string.user_call_customer_service));
        item.setItemHeight(54);
        items.add(item);

        item = new TNPUserCommonSettingItem();
        // This row has no id and works through its operator url and params. Its map holds the
        // view's Context, which SettingUtils.dealOtherOperator passes to the router as Map
        // parameters.
        item.setName(mView.getContext().getResources().getString(R.string.setting_beacon_manager));
        item.setShow(true);
        item.setItemHeight(54);
        item.setOperatorUrl("toon://beaconProvider/openBeacon");
        Map<String, Object> map = new HashMap<>();
        map.put("context", mView.getContext());
        item.setOperatorParams(map);
        items.add(item);

        item = new TNPUserCommonSettingItem();
        item.setId(9);
        // The title resource is a format string filled with CommonConfig.APP_NAME.
        item.setName(String.format(mView.getContext().getResources().getString(R.string.user_title_2),
                CommonConfig.APP_NAME));
        item.setShow(true);
        item.setItemHeight(54);
        items.add(item);

        // The hook runs last, so a subclass sees the complete default list and can add, remove or
        // reorder rows in place before it is returned.
        addOrDeleteData(items);

        return items;
    }

    protected void addOrDeleteData(List<TNPUserCommonSettingItem> items) {
    }

    @Override
    public void openPersonalAccount() {
        // This method and the other open methods cast the view's Context to Activity, so the view
        // must be hosted by an Activity or a ClassCastException follows.
        openSettingAssistant.openSafeAccount((Activity) mView.getContext());
    }

    private static final String FUNCTION_TYPE = "1";

    @Override
    public void openPersonalFeedback() {
        // Records an operation log entry with the application context before opening the help and
        // feedback screen.
        TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), null, FUNCTION_TYPE, "W0020", null, null, "4");
        Intent intent = new Intent(mView.getContext(), HelpAndBackActivity.class);
        mView.getContext().startActivity(intent);
    }

    @Override
    public void openCommonSetting() {
        openSettingAssistant.openSetUpSetting((Activity) mView.getContext());
    }

    @Override
    public void openAboutToon() {
        openSettingAssistant.openAboutToon((Activity) mView.getContext());
    }

    @Override
    public void openNewMessageSet() {
        openSettingAssistant.openNewMessageSet((Activity) mView.getContext());
    }

    @Override
    public void getPhoneNum() {
        mView.showLoadingDialog(true);
        // On success the number is read back from shared preferences under
        // LoginConfigs.CUSTOM_PHONE, so it relies on getListConfigs having stored it. On failure
        // only the dialog is dismissed.
        new LoginUtils().getListConfigs((Activity) mView.getContext(), new AccountAndCustomConfigsListener() {
            @Override
            public void loadSuccess() {
                String phoneNum = SharedPreferencesUtil.getInstance().getObject(LoginConfigs.CUSTOM_PHONE,
                        String.class);
                mView.dismissLoadingDialog();
                mView.callPhone(phoneNum);
            }

            @Override
            public void loadFail() {
                mView.dismissLoadingDialog();
            }
        });
    }
}
