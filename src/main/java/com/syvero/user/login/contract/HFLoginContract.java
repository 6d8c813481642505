/*
 * Defines the login screen's MVP roles. The presenter starts either a login or a public key fetch,
 * and the model returns each request as an RxJava Observable. The view gets one callback with the
 * parsed result and one failure callback for each request.
 */
package com.syvero.user.login.contract;

import com.syvero.toon.common.base.IBaseExtraView;
import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.user.login.bean.LoginRequestBean;
import com.syvero.user.login.bean.LoginResponseBean;
import com.syvero.user.login.bean.PubKeyResponseBean;

import rx.Observable;

public interface HFLoginContract {
    interface View extends IBaseExtraView<Presenter> {
        void loginSuccess(LoginResponseBean loginResponseBean);

        void loginFaild(Throwable throwable);

        void setPubKey(PubKeyResponseBean upResponseBean);

        void getPubKeyFeild();

    }

    interface Presenter extends IBasePresenter {
        void login(LoginRequestBean loginRequestBean);

        void getPubKey();

    }

    interface Model {
        Observable<LoginResponseBean> login(LoginRequestBean loginRequestBean);

        Observable<PubKeyResponseBean> getPubKey();
    }

}
