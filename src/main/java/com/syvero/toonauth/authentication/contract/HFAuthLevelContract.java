/*
 * Declares the model, presenter and view roles for an auth level screen. The model emits the level
 * as a string through an RxJava Observable, and the presenter receives forwarded activity results.
 */
package com.syvero.toonauth.authentication.contract;

import android.content.Context;
import android.content.Intent;

import com.syvero.toon.common.base.IBaseExtraView;
import com.syvero.toon.common.base.IBasePresenter;

import rx.Observable;

public interface HFAuthLevelContract {

    interface Model {
        Observable<String> getAuthLevel(Context context);
    }

    interface Presenter extends IBasePresenter {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface View extends IBaseExtraView<Presenter> {

    }

}
