/*
 * Drives the face check for its view. getSdkList asks the server which detection SDK to use and
 * hands the view a living check to start. faceCheck and faceCheckWithPersonInfo send the captured
 * face for comparison and route the result to the view. Requests run on the io scheduler and
 * report on the main thread, and all of them sit in one CompositeSubscription. onDestroyPresenter
 * cancels them and drops the view, and each callback that reaches the view first checks it for
 * null, so results arriving after destruction are ignored.
 */
package com.syvero.toonauth.authentication.presenter;

import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toonauth.authentication.bean.TNPFaceCompareOutput;
import com.syvero.toonauth.authentication.contract.FaceCheckWithPersonInfoContract;
import com.syvero.toonauth.authentication.facecheck.AbstractLivingCheck;
import com.syvero.toonauth.authentication.facecheck.CheckFaceFactor;
import com.syvero.toonauth.authentication.model.FaceCheckWithPersonInfoModel;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthStatueEvent;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Asks the auth server which detection SDK to use and has it compare the captured face. The view
 * (FaceCheckLogic) has no context, so nothing here asks it for one.
 */
public class FaceCheckWithPersonInfoPresenter implements FaceCheckWithPersonInfoContract.Presenter {

    private static final String TAG = "FaceCheckPresenter";

    private FaceCheckWithPersonInfoContract.View mView;
    private final FaceCheckWithPersonInfoModel mModel = new FaceCheckWithPersonInfoModel();
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Registers itself with the view through setPresenter, so creating the presenter is enough to
     * wire both sides.
     */
    public FaceCheckWithPersonInfoPresenter(FaceCheckWithPersonInfoContract.View view) {
        mView = view;
        view.setPresenter(this);
    }

    /**
     * Uses the first SDK of the server's list that the app carries; with none, or when the list
     * cannot be had, one is picked at random.
     */
    @Override
    public void getSdkList() {
        mSubscriptions.add(mModel.getSdkList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_e(TAG, "sdk list failed: " + e);
                        // If the list cannot be fetched, the check still goes on with a randomly
                        // picked SDK, so a failed list request never blocks the user.
                        if (mView != null) {
                            mView.dismissLoadingDialog();
                            mView.invokeCheckFaceSdkWithRandom();
                        }
                    }

                    @Override
                    public void onNext(List<String> codes) {
                        if (mView == null) {
                            return;
                        }
                        mView.dismissLoadingDialog();
                        // Example: codes ["other","haixin"]. "other" gets null from
                        // CheckFaceFactor and is skipped, and "haixin" gives a HaiXinCheckFace
                        // that the view starts, so the server's order sets the preference. A null
                        // list, or one with no known code, falls through to the random pick below.
                        if (codes != null) {
                            for (String code : codes) {
                                AbstractLivingCheck check = CheckFaceFactor.createLivingCheck(code);
                                if (check != null) {
                                    mView.invokeCheckFaceSdkWithLivingCheck(check);
                                    return;
                                }
                            }
                        }
                        mView.invokeCheckFaceSdkWithRandom();
                    }
                }));
    }

    @Override
    public void faceCheck(String faceStr, String faceAutoIdStr, String validateId, String personalId, String sdkCode) {
        // The false flag makes compare use the plain success callback. Both request kinds share
        // the same error and failure handling.
        compare(mModel.faceCheck(faceStr, faceAutoIdStr, validateId, personalId, sdkCode), false);
    }

    @Override
    public void faceCheckWithPersonInfo(String faceBase64, String autoId, String personalId, String mobile, String toonNumber, String sdkCode) {
        compare(mModel.faceCheckWithPersonInfo(faceBase64, autoId, personalId, mobile, toonNumber, sdkCode), true);
    }

    private void compare(Observable<TNPFaceCompareOutput> request, final boolean withPersonInfo) {
        mSubscriptions.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TNPFaceCompareOutput>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        mView.dismissLoadingDialog();
                        // Server code 160001 means no chances are left and gets its own message.
                        // Every other error, whether from the network or the server, shows its
                        // message text.
                        if (e instanceof RxError && ((RxError) e).errorCode == FaceCheckWithPersonInfoModel.CODE_FACE_CHECK_DISABLED) {
                            mView.showDisableMsg();
                        } else {
                            mView.showErrorMsg(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(TNPFaceCompareOutput output) {
                        if (mView == null) {
                            return;
                        }
                        mView.dismissLoadingDialog();
                        if (output.isPass()) {
                            // The face check passed: the real-name status changed on the server.
                            RxBus.getInstance().send(new RefreshAuthStatueEvent());
                        }
                        // A failed comparison hands the view the count and autoId from the reply.
                        // A pass goes to the person-info callback or the plain one by the flag
                        // given to compare, and only the plain one also gets the name, toon
                        // number, ID card and card flag.
                        if (!output.isPass()) {
                            mView.compareFail(output.getCount(), output.getAutoId());
                        } else if (withPersonInfo) {
                            mView.faceCheckPersonInfoCompareSucc(output.getPwdFlag());
                        } else {
                            mView.compareSucc(output.getPwdFlag(), output.getTrueName(), output.getToonNo(),
                                    output.getIdCard(), output.getCardFlag());
                        }
                    }
                }));
    }

    @Override
    public void onDestroyPresenter() {
        // clear() unsubscribes every pending request but, unlike unsubscribe(), leaves the
        // composite usable. Nulling the view makes any result already queued on the main thread
        // return early.
        mSubscriptions.clear();
        mView = null;
    }
}
