/*
 * Pairs a document-file View and Presenter with a Model whose two queries return RxJava 1
 * Observables: one emits file beans matched by String varargs, the other emits a String for recent
 * pictures limited by an int.
 */
package com.syvero.toon.message.chat.contract;

import android.content.Context;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.message.chat.presenter.ChatDocFilePresenter;
import com.solvotec.im.process.chat.MessageFileBean;

import java.util.List;

import rx.Observable;

public interface ChatDocFileContact {
    interface View extends IBaseView<Presenter>{

        void showDocFiles(List<ChatDocFilePresenter.FileDocListBean> fileDocListBeens);

        void refreshAdapter();
    }

    interface Presenter extends IBasePresenter<View>{

        void getDocFiles();

        void chooseDocFile(MessageFileBean item);
    }

    interface Model{

        /**
         * Results arrive only by subscribing to the returned Observable.
         */
        Observable<List<MessageFileBean>> getDocFiles(Context context, String... doc);

        Observable<String> getRecentPic(Context context, int limit);
    }
}
