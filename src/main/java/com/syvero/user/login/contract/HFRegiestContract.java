/*
 * Defines the registration screen's MVP roles for four requests: registering, fetching a public
 * key, loading an image verification code and sending a numeric code. The model returns each
 * request as an RxJava Observable and the presenter triggers them. The view has one result
 * callback per request, and the public key request also has a failure callback.
 */
package com.syvero.user.login.contract;

import com.syvero.toon.common.base.IBaseExtraView;
import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.user.login.bean.ImageVerCodeResponseBean;
import com.syvero.user.login.bean.NumVerCodeRequestBean;
import com.syvero.user.login.bean.PubKeyResponseBean;
import com.syvero.user.login.bean.RegiestRequestBean;

import rx.Observable;

public interface HFRegiestContract {

    interface View extends IBaseExtraView<Presenter> {
        /**
         * Reports the registration outcome as a boolean together with a message string.
         */
        void regiestSuccess(boolean data, String message);

        void setPubKey(PubKeyResponseBean upResponseBean);

        void getPubKeyFaild();

        void setImageCode(ImageVerCodeResponseBean imageVerCodeResponseBean);

        void setNumCode(Boolean numVerCodeResponseBean, String errorMsg);
    }

    interface Presenter extends IBasePresenter {
        void regiest(RegiestRequestBean regiestRequestBean);

        void getPubKey();

        void getImageVerCode();

        void getNumVerCode(NumVerCodeRequestBean numVerCodeRequestBean);
    }

    interface Model {
        Observable<Boolean> regiest(RegiestRequestBean requestBean);

        Observable<PubKeyResponseBean> getPubKey();

        Observable<ImageVerCodeResponseBean> getImageVerCode();

        Observable<Boolean> getNumVerCode(NumVerCodeRequestBean requestBean);

    }

}
