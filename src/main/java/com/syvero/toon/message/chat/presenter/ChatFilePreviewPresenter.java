/*
 * Drives a chat file preview screen: it decides whether a file can show in a web view, opens a
 * local file in another app through a FileProvider URI, and starts, watches, cancels and resends
 * the file's transfers. Transfer events reach the presenter through FileTransferCallback objects
 * built by callback, and each event is posted to the main looper and dropped if the view has been
 * released by then. registerListener has to run before onDestroyPresenter can remove the upload
 * listener, because the id and callback it stores are what the unregister call uses; doReSendFile
 * reports that same stored id.
 */
package com.syvero.toon.message.chat.presenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.utils.log.IMLog;
import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.message.chat.bean.ContinueUpLoadEvent;
import com.syvero.toon.message.chat.contract.ChatFilePreviewContract;
import com.syvero.toon.message.utils.ChatAttachmentManager;

import java.io.File;

/**
 * The file preview's transfers: downloads through ChatAttachmentManager, cancel through the
 * cloud, a re-upload as a resend of the message; the results reach the view on the main thread.
 */
public class ChatFilePreviewPresenter implements ChatFilePreviewContract.Presenter {

    /**
     * Log tag for IMLog when no app can open a file.
     */
    private static final String TAG = ChatFilePreviewPresenter.class.getSimpleName();
    private ChatFilePreviewContract.View mView;
    /**
     * Bound to the main looper, so view updates run on the UI thread whatever thread a transfer
     * callback arrives on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Key of the registered upload listener; it stays 0 until registerListener passes its checks,
     * and doReSendFile reports it to the view either way.
     */
    private int mUploadId;
    /**
     * Kept so onDestroyPresenter can unregister this exact instance; null means there is nothing
     * to unregister.
     */
    private FileTransferCallback mUploadCallback;

    public ChatFilePreviewPresenter(ChatFilePreviewContract.View view) {
        mView = view;
        view.setPresenter(this);
    }

    @Override
    public void showSettingPop(android.view.View anchor, ChatMessageBean bean, String collectionId, int from) {
        // The one action: open the downloaded file with another app.
        if (bean != null && mView != null && mView.isFileAvailable(bean.getFileBean())) {
            startFilePreview(bean.getFileBean());
        }
    }

    /** Text and HTML files are shown in the web view. */
    @Override
    public boolean canPreviewByWebview(MessageFileBean fileBean) {
        // Exact string matches only, so a type such as "text/html; charset=utf-8" returns false,
        // as do a null bean and a null type.
        String mime = fileBean == null ? null : fileBean.getMimeType();
        return mime != null && (mime.equals("text/html") || mime.equals("text/plain"));
    }

    @Override
    public void handleTitle(Header header, WebView webView, MotionEvent event) {
        // The header changes only when the page has a non-empty title; otherwise it keeps what it
        // showed.
        if (header != null && webView != null && !TextUtils.isEmpty(webView.getTitle())) {
            header.setTitle(webView.getTitle());
        }
    }

    @Override
    public void preparedHtml(MessageFileBean fileBean) {
        // The view was released by onDestroyPresenter, so there is nothing to report to.
        if (mView == null) {
            return;
        }
        if (mView.isFileAvailable(fileBean)) {
            mView.htmlPrepared(fileBean.getLocalPath());
        } else {
            mView.htmlFailed();
        }
    }

    /** The view hears of the upload of the message's file. */
    @Override
    public void registerListener(ChatMessageBean bean) {
        // Without a file or a message id no listener is registered, and mUploadId keeps its
        // previous value.
        if (bean == null || bean.getFileBean() == null || TextUtils.isEmpty(bean.getMsgId())) {
            return;
        }
        // Plain int addition, so the sum wraps on overflow instead of failing; registering and
        // unregistering both use this stored value.
        mUploadId = bean.getMsgId().hashCode()
                + SysCloudManager.getInstance().getUploadReferenceId(bean.getFileBean().getLocalPath());
        // true tags every event from this callback as an upload when the view handles it.
        mUploadCallback = callback(true);
        ChatAttachmentManager.peekInstance().registerListener(mUploadId, mUploadCallback);
    }

    /** Opens the downloaded file with an app of the device. */
    @Override
    public void startFilePreview(MessageFileBean fileBean) {
        // Nothing is launched for a file the view does not report as available locally.
        if (mView == null || !mView.isFileAvailable(fileBean)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(mView.getContext(),
                mView.getContext().getPackageName() + ".fileprovider", new File(fileBean.getLocalPath())),
                TextUtils.isEmpty(fileBean.getMimeType()) ? "*/*" : fileBean.getMimeType());
        // The receiving app can read the content URI only with this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // When no installed app handles the type, the exception is only logged and the user
            // gets no message.
            mView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            IMLog.log_i(TAG, "no app for " + fileBean.getMimeType());
        }
    }

    /** The open chat sends the message again (ContinueUpLoadEvent). */
    @Override
    public void doReSendFile(ChatMessageBean bean) {
        if (bean != null) {
            ContinueUpLoadEvent event = new ContinueUpLoadEvent();
            event.setMsgBean(bean);
            // The resend happens wherever this event is received; this presenter only reports the
            // start to the view.
            RxBus.getInstance().send(event);
            if (mView != null) {
                // With registerListener never run, the id reported here is 0.
                mView.onStart(mUploadId, true);
            }
        }
    }

    @Override
    public void startDownLoad(ChatMessageBean bean) {
        // A download needs a URL; a bean without one is ignored.
        if (bean == null || bean.getFileBean() == null || TextUtils.isEmpty(bean.getFileBean().getUrl())) {
            return;
        }
        // The status is written on the bean itself, so any holder of the same bean sees the 1
        // before the request starts.
        bean.getFileBean().setStatus(1);
        // This callback is not stored, so onDestroyPresenter cannot unregister it; its later
        // events are dropped by post once the view is null.
        ChatAttachmentManager.peekInstance().downloadFile(bean, callback(false));
    }

    /** Cancels the message's upload or download. */
    @Override
    public void cancelTask(ChatMessageBean bean) {
        if (bean == null || bean.getFileBean() == null) {
            return;
        }
        MessageFileBean file = bean.getFileBean();
        // When both flags equal 1 the upload reference, keyed by local path, is cancelled; in
        // every other case the download reference, keyed by URL and local path.
        if (bean.getIsMySend() == 1 && bean.getSendStatus() == 1) {
            SysCloudManager.getInstance().cancel(SysCloudManager.getInstance().getUploadReferenceId(file.getLocalPath()));
        } else {
            SysCloudManager.getInstance().cancel(SysCloudManager.getInstance().getDownloadReferenceId(file.getUrl(), file.getLocalPath()));
        }
    }

    @Override
    public void onDestroyPresenter() {
        if (mUploadCallback != null) {
            // Same id and instance as registerListener used, so the manager can match the pair.
            ChatAttachmentManager.peekInstance().unRegisterListener(mUploadId, mUploadCallback);
            mUploadCallback = null;
        }
        // A null view makes post drop every event still queued or yet to come.
        mView = null;
    }

    /**
     * Each of the five events wraps its view call in a Runnable and goes through post; isUpload is
     * fixed per callback so the view can tell the two transfer kinds apart.
     */
    private FileTransferCallback callback(final boolean isUpload) {
        return new FileTransferCallback() {
            @Override
            public void onStart(final int referenceId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mView.onStart(referenceId, isUpload);
                    }
                });
            }

            @Override
            public void onProgress(final int referenceId, final long transferredSize, final long totalSize) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mView.onProcess(referenceId, transferredSize, totalSize, isUpload);
                    }
                });
            }

            @Override
            public void onFinish(final int referenceId, final String data) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mView.onFinish(referenceId, data, isUpload);
                    }
                });
            }

            @Override
            public void onFail(final int referenceId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mView.onFail(referenceId, isUpload);
                    }
                });
            }

            @Override
            public void onCancel(final int referenceId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mView.onCancel(referenceId, isUpload);
                    }
                });
            }
        };
    }

    /**
     * The view is checked when the Runnable runs, not when it is posted, so an event queued just
     * before onDestroyPresenter is dropped too.
     */
    private void post(final Runnable runnable) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    runnable.run();
                }
            }
        });
    }
}
