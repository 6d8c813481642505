/*
 * Drives a virtual-card SDK through RxJava observables and records the outcome of each step as a
 * boolean in HomePreferencesUtil, with SDK and user setup also announced on RxBus. Results are
 * never returned to callers, who read those flags or listen on the bus instead. userRegister
 * continues into userInit when the SDK reports success or the return code C013. userInit calls
 * userChangeDevice on return code C012, which calls userInit again after success or C013, so that
 * pair repeats for as long as userInit keeps answering C012. signCert and loadCard go through
 * User.getSingleton() rather than the field.
 */
package com.syvero.toonlib.business.homepageround.util;

import android.content.Context;

import com.syvero.toon.common.base.RxBus;
import com.syvero.toonlib.business.homepageround.bean.VirtualCardSuccessBean;
import com.syvero.toonlib.business.homepageround.bean.VirtualCardUserBean;
import com.solvotec.logger.log.ToonLog;
import com.zcsmart.virtualcard.Result;
import com.zcsmart.virtualcard.SDKFactory;
import com.zcsmart.virtualcard.SDKUser;
import com.zcsmart.virtualcard.User;
import com.zcsmart.virtualcard.UserInfo;
import com.zcsmart.virtualcard.VirtualCard;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VirtualCardHelper {
    /**
     * Taken once in the constructor and used for registration, user setup and device change.
     */
    private SDKUser sdkInitUser;

    public VirtualCardHelper() {
        sdkInitUser = SDKUser.getSingleton();
    }

    /**
     * 初始化SDK
     *
     * @param applicationContext
     */
    public void init(Context applicationContext) {
        Observable<SDKUser> initObservable = SDKFactory.getSingleton().sdkInit(applicationContext, "2001", "1.0");
        // Unlike the other methods, no schedulers are set here, so subscription and callbacks run
        // on whatever threads the returned observable itself uses.
        initObservable.subscribe(new Subscriber<SDKUser>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                HomePreferencesUtil.getInstance().setIsVirtualCardSDKInitSuccess(false);
            }

            @Override
            public void onNext(SDKUser sdkUser) {
                // A result that is not successful changes no flag and sends no event; only onError
                // stores false.
                if (sdkUser.isSuccess()) {
                    HomePreferencesUtil.getInstance().setIsVirtualCardSDKInitSuccess(true);
                    VirtualCardSuccessBean virtualCardSuccessBean = new VirtualCardSuccessBean();
                    virtualCardSuccessBean.setSuccess(sdkUser.isSuccess());
                    // RxBus subscribers learn of completion through this bean; its success value
                    // is always true here because of the check above.
                    RxBus.getInstance().send(virtualCardSuccessBean);
                }
            }
        });
    }

    /**
     * 注册
     *
     * @param externalUserId
     */
    public void userRegister(final String externalUserId) {
        UserInfo userInfo = new UserInfo();
        // Fixed identity-type and phone values are sent, and the external user id serves both as
        // the id number and as the external user id.
        userInfo.setPidType("1");
        userInfo.setCell("11111111111");
        userInfo.setPidCd(externalUserId);
        userInfo.setExtUserId(externalUserId);
        Observable<SDKUser> userObservable = sdkInitUser.userRegister(externalUserId, userInfo);
        // The SDK call runs on a new thread while results are delivered on the main thread, so the
        // preference writes and bus sends happen there.
        userObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SDKUser>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Registration failures are dropped: no flag is written and userInit is not
                    // attempted.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SDKUser sdkUser) {
                        // Return code C013 is handled like success and leads to user setup.
                        if (sdkUser.isSuccess() || sdkUser.getRetCode().equals("C013")) {//初始化
                            userInit(externalUserId);
                        }
                    }
                });
    }


    /**
     * 初始化用户，获取用户SDK对象
     *
     * @param externalUserId 用户id
     */
    public void userInit(final String externalUserId) {
        Observable<User> userObservable = sdkInitUser.userInit(externalUserId);
        userObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HomePreferencesUtil.getInstance().setIsVirtualCardSuccess(false);
                    }

                    @Override
                    public void onNext(User user) {
                        // C013 counts as success here too: the flag is set true, while the bean
                        // carries isSuccess, which is false when only C013 matched. Any code other
                        // than C013 or C012 writes nothing.
                        if (user.isSuccess() || user.getRetCode().equals("C013")) {
                            VirtualCardUserBean virtualCardUserBean = new VirtualCardUserBean();
                            virtualCardUserBean.setSuccess(user.isSuccess());
                            RxBus.getInstance().send(virtualCardUserBean);
                            HomePreferencesUtil.getInstance().setIsVirtualCardSuccess(true);
                        } else if (user.getRetCode().equals("C012")) {//更新设备
                            userChangeDevice(externalUserId);
                        }
                    }
                });
    }

    /**
     * 更新设备
     *
     * @param externalUserId
     */
    public void userChangeDevice(final String externalUserId) {
        // The device change is given an empty string; externalUserId is kept only for the userInit
        // that follows.
        Observable<SDKUser> sdkUserObservable = sdkInitUser.changeDevice("");
        // Runs on the io scheduler instead of a new thread; errors are ignored, as in
        // registration.
        sdkUserObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SDKUser>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SDKUser sdkUser) {
                        if (sdkUser.isSuccess() || sdkUser.getRetCode().equals("C013")) {//初始化
                            userInit(externalUserId);
                        }
                    }
                });
    }

    /**
     * 开通钱包（证书申请）
     */
    public void signCert() {
        // Uses the User singleton directly, not the field set in the constructor.
        Observable<Result> resultObservable = User.getSingleton().signCert();
        resultObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_v("VirtualCardHelper", "签约失败" + e);
                        HomePreferencesUtil.getInstance().setIsVirtualCardSignCertSuccess(false);
                    }

                    @Override
                    public void onNext(Result result) {
                        // An unsuccessful result leaves the flag as it was; false is written only
                        // from onError.
                        if (result.isSuccess()) {
                            ToonLog.log_v("VirtualCardHelper", "签约成功");
                            HomePreferencesUtil.getInstance().setIsVirtualCardSignCertSuccess(true);
                        }
                    }
                });
    }

    /**
     * 加载卡片
     */
    public void loadCard(String cardID) {
        Observable<VirtualCard> virtualCardObservable = User.getSingleton().loadCard(cardID);
        virtualCardObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VirtualCard>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HomePreferencesUtil.getInstance().setIsVirtualLoadCardSuccess(false);
                    }

                    @Override
                    public void onNext(VirtualCard virtualCard) {
                        // Any emitted card counts as success; its contents are not inspected.
                        HomePreferencesUtil.getInstance().setIsVirtualLoadCardSuccess(true);
                    }
                });
    }

}
