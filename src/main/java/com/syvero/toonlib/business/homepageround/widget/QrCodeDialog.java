/*
 * Shows a card-payment or certificate QR code in a dialog and reloads it at once and then every 60
 * seconds until the dialog is closed through onDismiss or cancel. A java.util.Timer task posts
 * message 1 to a Handler, and the Handler starts either the certificate chain (loadCert then
 * getCertificateSign) or the card chain (loadCard then qrCodePayInit). Observables are subscribed
 * without schedulers, so callbacks run on whichever thread the library emits on. Every chain end,
 * whether success, failure result or error, calls listener.onQrCodeClick when a listener is set.
 */
package com.syvero.toonlib.business.homepageround.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.core.qrcode.QRCodeUtil;
import com.syvero.toonauth.R;
import com.syvero.toonlib.business.homepageround.listener.OnClickServeItemListener;
import com.solvotec.logger.log.ToonLog;
import com.zcsmart.virtualcard.QrCodeResult;
import com.zcsmart.virtualcard.Result;
import com.zcsmart.virtualcard.SignResult;
import com.zcsmart.virtualcard.User;
import com.zcsmart.virtualcard.VirtualCard;
import com.zcsmart.virtualcard.VirtualCert;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

/**
 * The field initializers for handler and task run right after the super call and before
 * createDialog, so task already exists when the timer schedules it.
 */
public class QrCodeDialog extends Dialog {

    private Context mContext;
    private ImageView qrCode;
    private RelativeLayout qrCodeBg;
    private RelativeLayout rlDilogbg;
    private TextView qrTitle;
    private String cardId;
    private String cardType;
    private String certType;
    private Timer mTimer;
    private OnClickServeItemListener listener;

    public QrCodeDialog(Context context, String cardId, String title, String cardType, String certType, OnClickServeItemListener listener) {
        // The dialog_normal style comes from the toonauth resource package imported above.
        super(context, R.style.dialog_normal);
        this.listener = listener;
        createDialog(context, cardId, title, cardType, certType);
    }

    private void createDialog(Context context, String cardId, String title, String cardType, String certType) {
        mContext = context;
        setContentView(R.layout.qr_code_pop_window);
        qrCode = (ImageView) findViewById(R.id.iv_qr_code);
        qrTitle = (TextView) findViewById(R.id.tv_qr_title);
        qrCodeBg = (RelativeLayout) findViewById(R.id.rl_qr_code_bg);
        rlDilogbg = (RelativeLayout) findViewById(R.id.rl_dialog_bg);
        qrTitle.setText(title);
        // title must not be null, since equals is called on it; only this exact title gets the
        // non-gray background.
        if (title.equals("合肥通卡二维码")) {
            qrCodeBg.setBackgroundResource(R.drawable.bj_qr_code_bg);
        } else {
            qrCodeBg.setBackgroundResource(R.drawable.bj_qr_code_gray_bg);
        }
        // Tapping the code area closes the dialog through onDismiss, which also stops the reload
        // timer.
        qrCodeBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDismiss();
            }
        });
        this.cardId = cardId;
        this.cardType = cardType;
        this.certType = certType;
        // The Timer runs its task on its own background thread, so the task only posts a message
        // and the loading starts on the handler's thread.
        mTimer = new Timer();
        mTimer.schedule(task, 0, 60 * 1000);//立即执行task,之后每60s执行一次
    }

    /**
     * 关闭弹窗并停止计时器
     */
    public void onDismiss() {
        // This method and cancel() stop the timer; calling dismiss() alone leaves the reloads running.
        dismiss();
        stopTimer();
    }

    @Override
    public void cancel() {
        super.cancel();
        stopTimer();
    }

    /**
     * Nulling mTimer makes repeated calls a no-op, since onDismiss and cancel can both reach this.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    //定义一个Handler对象
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1, sent by the timer task, triggers a reload; cardId and cardType are
            // the values stored in createDialog.
            switch (msg.what) {
                case 1:
                    if (!TextUtils.isEmpty(cardType) && cardType.equals("virtualcert")) {
                        loadCert(cardId);
                    } else {
                        loadCard(cardId);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //定义了一个计时器的任务
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onDismiss();
        return true;
    }

    /**
     * 初始化二维码
     */
    public void qrCodePayInit(VirtualCard virtualCard, String cardId) {
        // Uses the card emitted by loadCard, and draws "102" plus the returned string with the
        // same arguments as QrCodeActivity.
        Observable<QrCodeResult> observable = virtualCard.qrCodePayInit(cardId);
        observable.subscribe(new Subscriber<QrCodeResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showErrorToast("获取二维码失败");
                ToonLog.log_v("wen", "获取失败" + e);
                if (listener != null) {
                    listener.onQrCodeClick();
                }
            }

            @Override
            public void onNext(QrCodeResult qrCodeResult) {
                if (qrCodeResult.isSuccess()) {
                    ToonLog.log_v("wen", "获取成功" + qrCodeResult.getQrCodeStr());
                    qrCode.setImageDrawable(QRCodeUtil.getQrcodeBitmap("102" + qrCodeResult.getQrCodeStr(), 0, null));
                } else {
                    ToastUtil.showErrorToast("获取二维码失败");
                }
                // The listener is notified after both the success branch and the failure branch,
                // so it hears about every completed attempt.
                if (listener != null) {
                    listener.onQrCodeClick();
                }
            }
        });
    }

    /**
     * 获取签名
     *
     * @param virtualCert
     * @param cardId
     */
    public void getCertificateSign(VirtualCert virtualCert, String cardId) {
        // certType is the value passed to the constructor; success draws "102" plus the signature.
        Observable<SignResult> observable = virtualCert.getCertificateSign(cardId, certType);
        observable.subscribe(new Subscriber<SignResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showErrorToast("获取二维码失败");
                if (listener != null) {
                    listener.onQrCodeClick();
                }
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
                if (listener != null) {
                    listener.onQrCodeClick();
                }
            }
        });
    }


    /**
     * 加载卡
     *
     * @param cardId
     */
    private void loadCard(String cardId) {
        // The cardId parameter shadows the field; the handler passes the field's value.
        Observable<VirtualCard> observable = User.getSingleton().loadCard(cardId);
        observable.subscribe(new Subscriber<VirtualCard>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showErrorToast("获取二维码失败");
                if (listener != null) {
                    listener.onQrCodeClick();
                }
                ToonLog.log_v("wen", "加载失败" + e);
            }

            @Override
            public void onNext(VirtualCard virtualCard) {
                if (virtualCard.isSuccess()) {
                    qrCodePayInit(virtualCard, cardId);
                } else {
                    ToastUtil.showErrorToast("获取二维码失败");
                    if (listener != null) {
                        listener.onQrCodeClick();
                    }
                }
            }
        });
    }

    /**
     * 证书签约
     */
    private void signCert(String cardId) {
        Observable<Result> observable = User.getSingleton().signCert();
        observable.subscribe(new Observer<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showErrorToast("获取二维码失败");
                ToonLog.log_v("wen", "签约失败" + e);
                if (listener != null) {
                    listener.onQrCodeClick();
                }
            }

            @Override
            public void onNext(Result result) {
                if (result.isSuccess()) {
                    ToonLog.log_v("wen", "签约成功");
                    loadCert(cardId);
                } else {
                    ToastUtil.showErrorToast("获取二维码失败");
                    if (listener != null) {
                        listener.onQrCodeClick();
                    }
                }
            }
        });
    }

    /**
     * 加载证书
     */
    private void loadCert(String cardId) {
        // On success the loaded certificate goes on to getCertificateSign with the same cardId; a
        // failure result or an error shows a toast and notifies the listener.
        Observable<VirtualCert> observable = User.getSingleton().loadCert(cardId);
        observable.subscribe(new Observer<VirtualCert>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showErrorToast("获取二维码失败");
                ToonLog.log_v("wen", "加载失败" + e);
                if (listener != null) {
                    listener.onQrCodeClick();
                }
            }

            @Override
            public void onNext(VirtualCert virtualCert) {
                if (virtualCert.isSuccess()) {
                    getCertificateSign(virtualCert, cardId);
                } else {
                    ToastUtil.showErrorToast("获取二维码失败");
                    if (listener != null) {
                        listener.onQrCodeClick();
                    }
                }
            }
        });
    }
}
