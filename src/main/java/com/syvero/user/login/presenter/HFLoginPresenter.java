/*
 * Presents a two-step login. getPubKey fetches the server's public key and hands it to the view,
 * which encrypts the password and calls login; login posts the request and reports success or
 * failure. Both requests run on the io scheduler and report on the main thread. Every subscription
 * goes into one CompositeSubscription. onDestroyPresenter clears it and drops the view, so any
 * callback that still arrives skips the view.
 */
package com.syvero.user.login.presenter;

import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.exception.RxError;
import com.syvero.user.login.bean.LoginRequestBean;
import com.syvero.user.login.bean.LoginResponseBean;
import com.syvero.user.login.bean.PubKeyResponseBean;
import com.syvero.user.login.contract.HFLoginContract;
import com.syvero.user.login.model.HFLoginModel;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs the login requests of HFLoginModel on the io scheduler and reports to the view on the main
 * thread. The view's loading dialog (shown on the login tap) is dismissed here when the flow ends:
 * after a failed key request, and after the login itself.
 */
public class HFLoginPresenter implements HFLoginContract.Presenter {

    private static final String TAG = "HFLoginPresenter";

    /**
     * Not final, because onDestroyPresenter sets it to null; that is why every callback checks it
     * first.
     */
    private HFLoginContract.View mView;
    private final HFLoginContract.Model mModel;
    /**
     * Collects every subscription so onDestroyPresenter can unsubscribe them all at once. clear()
     * leaves the composite usable, so later subscriptions can still be added.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public HFLoginPresenter(HFLoginContract.View view) {
        mView = view;
        mModel = new HFLoginModel();
    }

    @Override
    public void getPubKey() {
        mSubscriptions.add(mModel.getPubKey()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PubKeyResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_e(TAG, "getPubKey failed: " + e);
                        if (mView != null) {
                            mView.dismissLoadingDialog();
                            mView.getPubKeyFeild();
                        }
                    }

                    @Override
                    public void onNext(PubKeyResponseBean bean) {
                        if (mView == null) {
                            return;
                        }
                        // A reply without a key goes down the failure path, so the view still gets
                        // its dialog dismissed and getPubKeyFeild called.
                        if (bean == null || bean.getPublicKey() == null) {
                            onError(RxError.create(RxError.TYPE_UNKNOWN, -1, "no public key"));
                            return;
                        }
                        // The view encrypts the password with the key and calls login.
                        mView.setPubKey(bean);
                    }
                }));
    }

    @Override
    public void login(LoginRequestBean loginRequestBean) {
        mSubscriptions.add(mModel.login(loginRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_e(TAG, "login failed: " + e);
                        if (mView != null) {
                            mView.dismissLoadingDialog();
                            mView.loginFaild(e);
                        }
                    }

                    @Override
                    public void onNext(LoginResponseBean bean) {
                        if (mView == null) {
                            return;
                        }
                        // A null reply goes through onError, so the view gets loginFaild instead
                        // of a success carrying nothing.
                        if (bean == null) {
                            onError(RxError.create(RxError.TYPE_UNKNOWN, -1, "empty login reply"));
                            return;
                        }
                        // The dialog is dismissed before loginSuccess, so the view handles the
                        // result with no dialog over it.
                        mView.dismissLoadingDialog();
                        mView.loginSuccess(bean);
                    }
                }));
    }

    @Override
    public void onDestroyPresenter() {
        // Unsubscribing first stops pending requests from reaching the view; nulling the view then
        // releases it.
        mSubscriptions.clear();
        mView = null;
    }
}
