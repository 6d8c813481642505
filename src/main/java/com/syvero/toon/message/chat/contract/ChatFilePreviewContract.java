/*
 * Pairs a view with a presenter for a file message's preview screen. The presenter checks whether
 * a file can be shown in a web view and prepares an HTML page for it, answered by htmlPrepared or
 * htmlFailed. For transfers it registers a listener for a message and starts, resends or cancels
 * the download or upload. The view gets the start, progress, finish, cancel and fail callbacks.
 */
package com.syvero.toon.message.chat.contract;

import android.view.MotionEvent;
import android.webkit.WebView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.common.ui.view.Header;

/**
 * The file preview screen: a web-view preview of a prepared page, or the file's info page with its
 * transfer (download, continue, re-upload, cancel).
 */
public interface ChatFilePreviewContract {
    interface View extends IBaseView<Presenter> {
        boolean isFileAvailable(MessageFileBean fileBean);

        void htmlPrepared(String localPath);

        void htmlFailed();

        /**
         * Every transfer callback carries a referenceId and an isUpload flag, so uploads and
         * downloads share these five methods.
         */
        void onStart(int referenceId, boolean isUpload);

        /**
         * Gives progress and size as two longs rather than a percent, so the view works out any
         * percent itself, e.g. 512 of 2048 gives 25.
         */
        void onProcess(int referenceId, long progress, long size, boolean isUpload);

        void onFinish(int referenceId, String filePath, boolean isUpload);

        void onCancel(int referenceId, boolean isUpload);

        void onFail(int referenceId, boolean isUpload);
    }

    interface Presenter extends IBasePresenter<View> {
        /**
         * Uses android.view.View in full because the nested View interface shadows that name here.
         */
        void showSettingPop(android.view.View anchor, ChatMessageBean bean, String collectionId, int from);

        boolean canPreviewByWebview(MessageFileBean fileBean);

        void handleTitle(Header header, WebView webView, MotionEvent event);

        void preparedHtml(MessageFileBean fileBean);

        void registerListener(ChatMessageBean bean);

        void startFilePreview(MessageFileBean fileBean);

        void doReSendFile(ChatMessageBean bean);

        void startDownLoad(ChatMessageBean bean);

        void cancelTask(ChatMessageBean bean);
    }
}
