/*
 * Presents registration in steps: getImageVerCode loads the picture code, getNumVerCode asks for
 * the SMS code, and getPubKey fetches the key the view uses to encrypt before it calls regiest.
 * Each request runs on io, reports on the main thread and is kept in one CompositeSubscription.
 * onDestroyPresenter clears that composite and then drops the view. For regiest and getNumVerCode,
 * the view gets a false flag plus a message, chosen through messageOf.
 */
package com.syvero.user.login.presenter;

import android.text.TextUtils;

import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.exception.RxError;
import com.syvero.user.login.bean.ImageVerCodeResponseBean;
import com.syvero.user.login.bean.NumVerCodeRequestBean;
import com.syvero.user.login.bean.PubKeyResponseBean;
import com.syvero.user.login.bean.RegiestRequestBean;
import com.syvero.user.login.contract.HFRegiestContract;
import com.syvero.user.login.model.HFRegiestModel;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs the registration requests of HFRegiestModel on the io scheduler and reports to the view on
 * the main thread. Failures reach the view with the server's message (RxError.getMessage()); the
 * loading dialog the view shows before the key request is dismissed when the flow ends.
 */
public class HFRegiestPresenter implements HFRegiestContract.Presenter {

    private static final String TAG = "HFRegiestPresenter";
    /**
     * Fallback text when registration fails without a usable message, and when the server answers
     * false.
     */
    private static final String REGIEST_FAILED = "注册失败，请重新尝试";
    /**
     * Fallback text when the SMS code request fails or is answered false.
     */
    private static final String SEND_CODE_FAILED = "短信验证码发送失败，请重新获取";

    private HFRegiestContract.View mView;
    private final HFRegiestContract.Model mModel;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public HFRegiestPresenter(HFRegiestContract.View view) {
        mView = view;
        mModel = new HFRegiestModel();
    }

    @Override
    public void regiest(RegiestRequestBean regiestRequestBean) {
        mSubscriptions.add(mModel.regiest(regiestRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_e(TAG, "regiest failed: " + e);
                        if (mView != null) {
                            // The dialog is dismissed on both outcomes; the flag and message then
                            // tell the view which outcome happened.
                            mView.dismissLoadingDialog();
                            mView.regiestSuccess(false, messageOf(e, REGIEST_FAILED));
                        }
                    }

                    @Override
                    public void onNext(Boolean success) {
                        if (mView != null) {
                            mView.dismissLoadingDialog();
                            // A null Boolean counts as failure. Success goes with an empty message
                            // and a false reply with the fallback, so a reply of false gives
                            // regiestSuccess(false, REGIEST_FAILED).
                            boolean ok = success != null && success;
                            mView.regiestSuccess(ok, ok ? "" : REGIEST_FAILED);
                        }
                    }
                }));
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
                            mView.getPubKeyFaild();
                        }
                    }

                    @Override
                    public void onNext(PubKeyResponseBean bean) {
                        if (mView == null) {
                            return;
                        }
                        // A reply without a key goes down the error path, so the dialog closes and
                        // getPubKeyFaild runs.
                        if (bean == null || bean.getPublicKey() == null) {
                            onError(RxError.create(RxError.TYPE_UNKNOWN, -1, "no public key"));
                            return;
                        }
                        // The view encrypts password and ID number with the key and calls regiest.
                        mView.setPubKey(bean);
                    }
                }));
    }

    @Override
    public void getImageVerCode() {
        mSubscriptions.add(mModel.getImageVerCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ImageVerCodeResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure is only logged: the view gets no callback and keeps whatever
                        // picture it already shows.
                        ToonLog.log_e(TAG, "getImageVerCode failed: " + e);
                    }

                    @Override
                    public void onNext(ImageVerCodeResponseBean bean) {
                        // A null reply is dropped without a callback, just like a failure.
                        if (mView != null && bean != null) {
                            mView.setImageCode(bean);
                        }
                    }
                }));
    }

    @Override
    public void getNumVerCode(NumVerCodeRequestBean numVerCodeRequestBean) {
        mSubscriptions.add(mModel.getNumVerCode(numVerCodeRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_e(TAG, "getNumVerCode failed: " + e);
                        if (mView != null) {
                            // Unlike regiest and getPubKey, this path does not dismiss the loading
                            // dialog.
                            mView.setNumCode(false, messageOf(e, SEND_CODE_FAILED));
                        }
                    }

                    @Override
                    public void onNext(Boolean sent) {
                        if (mView != null) {
                            // Uses the same rule as regiest, where null counts as false; a reply
                            // of true gives setNumCode(true, "").
                            boolean ok = sent != null && sent;
                            mView.setNumCode(ok, ok ? "" : SEND_CODE_FAILED);
                        }
                    }
                }));
    }

    @Override
    public void onDestroyPresenter() {
        // Clearing before nulling stops pending requests from calling back into the view.
        mSubscriptions.clear();
        mView = null;
    }

    /**
     * The exception's own message is used only for an RxError with non-empty text. Any other
     * Throwable, or an RxError whose message is null or empty, yields the fallback, so an I/O
     * exception's text is not shown to the user.
     */
    private static String messageOf(Throwable e, String fallback) {
        return e instanceof RxError && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : fallback;
    }
}
