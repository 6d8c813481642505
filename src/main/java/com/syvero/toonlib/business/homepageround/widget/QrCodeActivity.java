/*
 * Shows a card-payment or certificate QR code full-screen and regenerates it every 60 seconds
 * while the screen is open. The launch extras are read in initDataFromFront before the header and
 * content are built. onCreateContentView then creates mSubscriptions and starts the refresh timer
 * and the RxBus scan listener. Each refresh picks a chain from cardType and enterType: certificate
 * then signature, card then payment init, or payment init directly, and each successful chain
 * draws "102" plus the returned string as a bitmap into qrCode. Window brightness is forced to
 * maximum shortly after start and set back to the saved system value when the user leaves by
 * either back path.
 */
package com.syvero.toonlib.business.homepageround.widget;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ThreadPool;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.core.qrcode.QRCodeUtil;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toonauth.authentication.view.AuthErrorDialog;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.QrCodeScanSuccessBean;
import com.syvero.toonlib.business.homepageround.view.CustomHomePageFragment;
import com.solbeto.router.AndroidRouter;
import com.solvotec.logger.log.ToonLog;
import com.zcsmart.virtualcard.QrCodeResult;
import com.zcsmart.virtualcard.SignResult;
import com.zcsmart.virtualcard.User;
import com.zcsmart.virtualcard.VirtualCard;
import com.zcsmart.virtualcard.VirtualCert;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class QrCodeActivity extends BaseTitleActivity {

    private final static String TITLE = "title";
    private final static String CARD_ID = "card_id";
    private final static String CARD_TYPE = "card_type";
    private final static String ENTER_TYPE = "enter_type";
    private final static String CERT_TYPE = "cert_type";
    /**
     * Result code of a successful scan in setScanCodeResult; any other code shows an error dialog
     * with the event's message instead.
     */
    private final static String SCAN_CODE_RESUSS = "0";

    /**
     * The 60-second interval is held here rather than in mSubscriptions and is unsubscribed on its
     * own in onDestroy.
     */
    private Subscription subscription;
    private String title;
    private String cardId;
    private String cardType;
    /**
     * "virtualcert" selects the certificate chain (loadCert then getCertificateSign); any other
     * value, including null, selects the card chain.
     */
    private String certType;
    /**
     * Read only by the timed refresh: "0" makes it call qrCodePayInit directly instead of
     * loadCard, while the manual refresh in RefushQrCode ignores it.
     */
    private String enterType;
    private RelativeLayout qrCodeBg;
    private ImageView qrCode;
    /**
     * Collects the scan listener and every request subscription; it is created in
     * onCreateContentView, so no request method may run before that, and it is null after
     * onDestroy.
     */
    private CompositeSubscription mSubscriptions;
    private QrCodeRefushPopupWindow qrCodeRefushPopupWindow;
    /**
     * System brightness on the 0–255 scale, saved so the exit paths can restore it; it stays 0
     * until the delayed read in initDataForActivity succeeds.
     */
    private int screenBrightness;

    /**
     * All five values travel as string extras under the keys above and are read back in
     * initDataFromFront.
     */
    public static void openQrCodeActivity(Activity activity, String enterType, String cardId, String title, String cardType, String certType) {
        Intent intent = new Intent(activity, QrCodeActivity.class);
        intent.putExtra(ENTER_TYPE, enterType);
        intent.putExtra(TITLE, title);
        intent.putExtra(CARD_ID, cardId);
        intent.putExtra(CARD_TYPE, cardType);
        intent.putExtra(CERT_TYPE, certType);
        activity.startActivity(intent);
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // Without extras every field stays null, so the header gets no title, the background is
        // gray and the certificate chain is never chosen.
        if (getIntent() != null && getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString(TITLE);
            cardId = getIntent().getExtras().getString(CARD_ID);
            cardType = getIntent().getExtras().getString(CARD_TYPE);
            certType = getIntent().getExtras().getString(CERT_TYPE);
            enterType = getIntent().getExtras().getString(ENTER_TYPE);
        }
    }

    @Override
    public Header onCreateHeader(RelativeLayout rootView) {
        Header.Builder builder = new Header.Builder(this, rootView);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the saved brightness before finishing so the window does not keep the
                // forced maximum.
                changeAppBrightness(screenBrightness);
                finish();
            }
        })
                .setIcon(R.drawable.qr_code_head_more, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header icon opens the popup that offers a manual refresh.
                        RefushQrCode();
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(this, R.layout.activity_qr_code, null);
        qrCode = (ImageView) view.findViewById(R.id.iv_qr_code);
        qrCodeBg = (RelativeLayout) view.findViewById(R.id.rl_qr_code_bg);
        // Only this exact title gets the red background; every other title, or none, gets the gray
        // one.
        if (!TextUtils.isEmpty(title) && title.equals("北京通卡二维码")) {
            qrCodeBg.setBackgroundResource(R.drawable.qr_code_red_bg);
        } else {
            qrCodeBg.setBackgroundResource(R.drawable.qr_code_gray_bg);
        }
        // Must be created before the two calls below, because the scan listener and every request
        // started by the timer are added to it.
        mSubscriptions = new CompositeSubscription();
        setRrfushQrCode();
        setScanCodeResult();
        return view;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        // After 500 ms on the main thread, saves the current system brightness and raises this
        // window to full brightness (255 becomes 1.0 in changeAppBrightness); if the setting is
        // missing, brightness is left as it was.
        ThreadPool.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    screenBrightness = Settings.System.getInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS);
                    changeAppBrightness(255);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * 加载二维码
     */
    public void qrCodePayInit() {
        // The request runs on a new thread and its result is delivered on the main thread, where
        // qrCode may be changed; on an error or an unsuccessful result only a toast appears and
        // the previous code stays on screen.
        Observable<QrCodeResult> observable = VirtualCard.getSingleton().qrCodePayInit(cardId);
        mSubscriptions.add(observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QrCodeResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showErrorToast("获取二维码失败");
                        ToonLog.log_v("wen", "获取失败" + e);
                    }

                    @Override
                    public void onNext(QrCodeResult qrCodeResult) {
                        if (qrCodeResult.isSuccess()) {
                            ToonLog.log_v("wen", "获取成功" + qrCodeResult.getQrCodeStr());
                            // The payload is the literal "102" followed by the returned string;
                            // the other two arguments are passed through as given.
                            qrCode.setImageDrawable(QRCodeUtil.getQrcodeBitmap("102" + qrCodeResult.getQrCodeStr(), 0, null));
                        } else {
                            ToastUtil.showErrorToast("获取二维码失败");
                        }
                    }
                }));
    }

    /**
     * 刷新二维码
     */
    private void RefushQrCode() {
        // Option 1 only closes the popup; option 2 closes it and reloads the same way as the
        // timer, except that enterType is not consulted, so non-certificate cards always go
        // through loadCard.
        qrCodeRefushPopupWindow = new QrCodeRefushPopupWindow(QrCodeActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.rv_option_1) {
                    qrCodeRefushPopupWindow.dismiss();
                } else if (i == R.id.rv_option_2) {
                    qrCodeRefushPopupWindow.dismiss();
                    if (!TextUtils.isEmpty(cardType) && cardType.equals("virtualcert")) {
                        loadCert();
                    } else {
                        loadCard();
                    }
                }
            }
        });
        // The popup window is stretched to full width with no decor padding and wraps its height;
        // the attributes are applied before show().
        Window win = qrCodeRefushPopupWindow.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        qrCodeRefushPopupWindow.show();
    }


    /**
     * 获取签名
     *
     * @param virtualCert
     */
    public void getCertificateSign(VirtualCert virtualCert) {
        // The signature is requested with the cardId and certType from the extras and is drawn
        // with the same "102" prefix as a payment code.
        Observable<SignResult> observable = virtualCert.getCertificateSign(cardId, certType);
        mSubscriptions.add(observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SignResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showErrorToast("获取二维码失败");
                        ToonLog.log_v("wen", "获取失败" + e);
                    }

                    @Override
                    public void onNext(SignResult signResult) {
                        if (signResult.isSuccess()) {
                            ToonLog.log_v("wen", "获取成功" + signResult.getCertificateSign());
                            qrCode.setImageDrawable(QRCodeUtil.getQrcodeBitmap("102" + signResult.getCertificateSign(), 0, null));
                        } else {
                            ToastUtil.showErrorToast("获取二维码失败");
                        }
                    }
                }));
    }


    /**
     * 加载卡
     */
    private void loadCard() {
        // On success this chains into qrCodePayInit, which asks VirtualCard.getSingleton() rather
        // than using the emitted card.
        Observable<VirtualCard> observable = User.getSingleton().loadCard(cardId);
        mSubscriptions.add(observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VirtualCard>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showErrorToast("获取二维码失败");
                        ToonLog.log_v("wen", "加载失败" + e);
                    }

                    @Override
                    public void onNext(VirtualCard virtualCard) {
                        if (virtualCard.isSuccess()) {
                            qrCodePayInit();
                        } else {
                            ToastUtil.showErrorToast("获取二维码失败");
                        }
                    }
                }));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Restores the saved brightness as the activity closes through the system back key.
        changeAppBrightness(screenBrightness);
        finish();
    }

    /**
     * 加载证书
     */
    private void loadCert() {
        // On success the loaded certificate is passed on to getCertificateSign; both failure paths
        // show the same toast.
        Observable<VirtualCert> observable = User.getSingleton().loadCert(cardId);
        mSubscriptions.add(observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VirtualCert>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showErrorToast("获取二维码失败");
                        ToonLog.log_v("wen", "加载失败" + e);
                    }

                    @Override
                    public void onNext(VirtualCert virtualCert) {
                        if (virtualCert.isSuccess()) {
                            getCertificateSign(virtualCert);
                        } else {
                            ToastUtil.showErrorToast("获取二维码失败");
                        }
                    }
                }));
    }

    /**
     * 动态设置屏幕亮度
     *
     * @param brightness
     */
    public void changeAppBrightness(float brightness) {
        // Converts the 0–255 value to the window's 0.0–1.0 scale, for example 255 gives 1.0 and
        // 128 about 0.502; it changes only this window's brightness, not the system setting.
        Window mWindow = getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        float f = brightness / 255.0f;
        mParams.screenBrightness = f;
        mWindow.setAttributes(mParams);
    }

    /**
     * 扫一扫的二维码扫码结果
     */
    private void setScanCodeResult() {
        // Receives QrCodeScanSuccessBean events posted on RxBus, drops null events, delivers on
        // the main thread and buffers up to 100 pending events.
        Subscription subscribe1 = RxBus.getInstance()
                .toObservable(QrCodeScanSuccessBean.class)
                .filter(new Func1<QrCodeScanSuccessBean, Boolean>() {
                    @Override
                    public Boolean call(QrCodeScanSuccessBean intent) {
                        return intent != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(100)
                .subscribe(new Action1<QrCodeScanSuccessBean>() {
                    @Override
                    public void call(QrCodeScanSuccessBean data) {
                        // On success code "0", the redirect URL is opened through the router route
                        // "/openAppDisplay", with this activity and an OpenAppInfo carrying the
                        // URL and a true flag, and then this screen finishes.
                        if (data.getResultCode().equals(SCAN_CODE_RESUSS)) {
                            OpenAppInfo info = new OpenAppInfo(null, null, null, null,
                                    data.getRedirectUrl(), null, null, true, 0);
                            Map<String, Object> map = new HashMap<>();
                            map.put("activity", QrCodeActivity.this);
                            map.put("info", info);
                            AndroidRouter.open("toon", "appProvider", "/openAppDisplay", map).call();
                            QrCodeActivity.this.finish();
                        } else {
                            // For any other code, a non-cancelable dialog shows the event's result
                            // message, and its OK callback adds no extra action.
                            AuthErrorDialog authErrorDialog = new AuthErrorDialog.Builder()
                                    .setContext(QrCodeActivity.this)
                                    .setTitleStr(data.getResultMsg())
                                    .setBtnStr("确定")
                                    .setOnClickListener(new AuthErrorDialog.OnDialogClickListener() {
                                        @Override
                                        public void doOk() {

                                        }
                                    }).build();
                            authErrorDialog.setCancelable(false);
                            authErrorDialog.show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // In RxJava an error ends the subscription, so after this log no more scan
                        // results reach this screen.
                        ToonLog.log_e(CustomHomePageFragment.class.getSimpleName(), Arrays.toString(throwable.getStackTrace()));
                    }
                });

        mSubscriptions.add(subscribe1);
    }


    /**
     * 定时加载二维码
     */
    private void setRrfushQrCode() {
        // Ticks at once and then every 60 seconds (0 s, 60 s, 120 s, ...); each tick reloads by
        // cardType, then enterType, and errors from the interval are ignored.
        subscription = Observable.interval(0, 60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (!TextUtils.isEmpty(cardType) && cardType.equals("virtualcert")) {
                            loadCert();
                        } else {
                            if (enterType.equals("0")) {
                                qrCodePayInit();
                            } else {
                                loadCard();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timed refresh, the scan listener and pending requests so that no callback
        // draws into a destroyed screen.
        subscription.unsubscribe();
        // Guards the case where the content view, and with it mSubscriptions, was never created.
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        mSubscriptions = null;
    }
}
