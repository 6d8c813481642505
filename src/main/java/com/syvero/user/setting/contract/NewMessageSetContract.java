/*
 * Declares the contract for the message notification settings screen. The View reflects the sound,
 * vibration and message-detail switch states and shows toasts. The Presenter reacts to switch
 * changes and loads the current status. The Model exposes the fetch and update calls as RxJava
 * Observables.
 */
package com.syvero.user.setting.contract;

import com.syvero.toon.common.base.IBaseExtraView;
import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.user.common.tnp.TNPAPICommonSettingResult;
import com.syvero.user.common.tnp.TNPUserUpdateCommonSettingInput;

import rx.Observable;

/**
 * 用户配置 消息通知设置 页面接口
 */
public interface NewMessageSetContract {

    interface View extends IBaseExtraView<Presenter> {

        void setSwitchIconStatus(android.view.View v);

        void showToast(String content);

        void setSoundStatus(boolean isChecked);

        void setVibrationStatus(boolean isChecked);

        void setNotifyMessageDetailStatus(boolean isChecked);

    }

    interface Presenter extends IBasePresenter {

        /**
         * Receives the tapped view and its new checked state, so one method can serve several
         * switches.
         */
        void updateNotificationInfoSwitchStatus(android.view.View view, boolean b);

        void getNotificationStatus();

        void setSwitchData();

        void setAcceptIsSound(boolean b);

        void setVibrateSelected(boolean b);

        void setAcceptNotifyMessageDetail(boolean b);

    }

    interface Model {

        /**
         * The result is typed only as Object, so callers can act on completion or error but not on
         * a typed payload.
         */
        Observable<Object> updateNotificationInfoSwitchStatus(TNPUserUpdateCommonSettingInput input);

        Observable<TNPAPICommonSettingResult> getNotificationSwitchStatus();

    }
}
