/*
 * Shows a virtual card's QR code in QrCodeDialog for a calling Activity. When HomePreferencesUtil
 * reports that the card SDK is ready, the dialog opens at once. Otherwise openBJTsc subscribes to
 * the next VirtualCardUserBean on RxBus, starts the user registration, and opens the dialog when
 * that event arrives. If no event comes within the timeout, an error toast is shown and the
 * listener is told that the load ended.
 */
package com.syvero.toonlib.business.homepageround.provider;

import android.app.Activity;

import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toonlib.business.homepageround.bean.VirtualCardUserBean;
import com.syvero.toonlib.business.homepageround.listener.OnClickServeItemListener;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;
import com.syvero.toonlib.business.homepageround.util.VirtualCardHelper;
import com.syvero.toonlib.business.homepageround.widget.QrCodeDialog;
import com.solvotec.logger.log.ToonLog;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Router provider toon://virtualcard: /generateQrCode shows the QR code of a virtual card (or
 * certificate) in QrCodeDialog. The card's SDK user (externalId) is registered and initialised
 * first when this device has not done so yet.
 */
public class TscBJProvider {
    private static final String TAG = "TscBJProvider";
    /**
     * Once this wait passes, the listener's onQrCodeClick is called so that the QR entry can be
     * tapped again.
     */
    private static final long USER_INIT_TIMEOUT_SECONDS = 15;

    public void openBJTsc(final Activity activity, String externalId, final String cardId, final String zcCardType,
                          final String certType, final String cardTitle, final OnClickServeItemListener listener) {
        // A finishing Activity cannot host the dialog, so nothing is started.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (HomePreferencesUtil.getInstance().isVirtualCardSuccess()) {
            showQrCode(activity, cardId, zcCardType, certType, cardTitle, listener);
            return;
        }
        // Subscribed before userRegister is called, so an event posted during registration is not
        // missed. first() takes a single event, and any success value, true or false, opens the
        // dialog.
        RxBus.getInstance().toObservable(VirtualCardUserBean.class)
                .first()
                .timeout(USER_INIT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VirtualCardUserBean>() {
                    @Override
                    public void call(VirtualCardUserBean bean) {
                        // Runs on the main thread because of observeOn, which the dialog needs.
                        showQrCode(activity, cardId, zcCardType, certType, cardTitle, listener);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(TAG, "virtual card user not initialised: " + throwable);
                        ToastUtil.showErrorToast("获取二维码失败");
                        // With a null listener, no one is told that the load ended.
                        if (listener != null) {
                            listener.onQrCodeClick();
                        }
                    }
                });
        // The result of the registration is awaited through the RxBus event above.
        new VirtualCardHelper().userRegister(externalId);
    }

    private void showQrCode(Activity activity, String cardId, String zcCardType, String certType, String cardTitle,
                            OnClickServeItemListener listener) {
        // Checked again because the Activity may have started finishing while the event was
        // awaited.
        if (activity.isFinishing()) {
            return;
        }
        // A null title becomes an empty one before it reaches the dialog.
        new QrCodeDialog(activity, cardId, cardTitle == null ? "" : cardTitle, zcCardType, certType, listener).show();
    }
}
