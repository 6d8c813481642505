package com.syvero.user.setting.contract;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.user.common.tnp.TNPUserCommonSettingItem;
import com.syvero.user.common.tnp.TNPUserLogoutInput;

import java.util.List;

import rx.Observable;

/**
 * MVP contract of the settings list: its rows, the screens they open, the support phone and
 * logout.
 */
public interface SettingContract {

    interface View extends IBaseView<Presenter> {
        void showLoadingDialog(boolean cancelable);

        void dismissLoadingDialog();

        /** Turns the list's and the logout button's clicks on or off. */
        void setViewIsClick(boolean isClick);

        void callPhone(String phoneNum);
    }

    interface Presenter extends IBasePresenter {
        List<TNPUserCommonSettingItem> getListData();

        void userQuit();

        void openPersonalAccount();

        void openPersonalFeedback();

        void openCommonSetting();

        void openAboutToon();

        void openNewMessageSet();

        void getPhoneNum();
    }

    interface Model {
        /** Ends the session on the server; emits the server's (empty) answer. */
        Observable<Object> userQuit(TNPUserLogoutInput input);
    }
}
