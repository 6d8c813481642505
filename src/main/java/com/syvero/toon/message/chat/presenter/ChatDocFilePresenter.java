/*
 * Builds the document picker's list and returns the chosen document to the chat. The constructor
 * binds the presenter to its view. getDocFiles asks the model for files matching DOC_SUFFIXES on
 * an IO thread, buckets them by upper-cased suffix, and hands the groups to the view on the main
 * thread. chooseDocFile fills in the file's MIME type, puts it in the activity result as a
 * one-item list, and finishes the activity. onDestroyPresenter cancels the pending load and clears
 * the view, so any later result or choice is dropped.
 */
package com.syvero.toon.message.chat.presenter;

import android.app.Activity;
import android.content.Intent;

import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.utils.log.IMLog;
import com.syvero.toon.message.chat.contract.ChatDocFileContact;
import com.syvero.toon.message.chat.model.ChatDocFileModel;
import com.syvero.toon.message.chat.utils.ChatUtils;
import com.syvero.toon.message.chat.view.ChatDocFileActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The document picker (ChatDocFileContact): the device's documents from ChatDocFileModel, grouped
 * by kind; the chosen one goes back to the chat as a local file to send.
 */
public class ChatDocFilePresenter implements ChatDocFileContact.Presenter {

    private static final String TAG = "ChatDocFilePresenter";
    /** The suffixes of the documents listed. */
    static final String[] DOC_SUFFIXES = {".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt"};

    private ChatDocFileContact.View mView;
    private final ChatDocFileContact.Model mModel = new ChatDocFileModel();
    /**
     * Holds only the latest load; a second getDocFiles call overwrites it, so teardown cancels
     * just that one.
     */
    private Subscription mSubscription;

    public ChatDocFilePresenter(ChatDocFileContact.View view) {
        mView = view;
        // Registers this presenter with the view, which calls back through the
        // ChatDocFileContact.Presenter methods.
        view.setPresenter(this);
    }

    /**
     * One group of local documents as the picker lists them: a heading and its files.
     */
    public static class FileDocListBean {
        private String title;
        private List<MessageFileBean> files;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<MessageFileBean> getFiles() {
            return files;
        }

        public void setFiles(List<MessageFileBean> files) {
            this.files = files;
        }
    }

    /** The documents, newest first, in one group per suffix ("PDF", "DOCX", ...). */
    @Override
    public void getDocFiles() {
        mSubscription = mModel.getDocFiles(mView.getContext(), DOC_SUFFIXES)
                .map(new Func1<List<MessageFileBean>, List<FileDocListBean>>() {
                    @Override
                    public List<FileDocListBean> call(List<MessageFileBean> files) {
                        // LinkedHashMap keeps the groups in the order their suffix first appears,
                        // and each group's files in list order: a.pdf, b.doc, c.pdf give PDF [a,
                        // c] then DOC [b].
                        Map<String, FileDocListBean> groups = new LinkedHashMap<>();
                        // A null list from the model yields an empty group list instead of a
                        // NullPointerException.
                        for (MessageFileBean file : files == null ? new ArrayList<MessageFileBean>() : files) {
                            // Locale.ROOT keeps upper-casing independent of the device language; a
                            // path without a dot lands under the empty heading.
                            String kind = suffix(file.getLocalPath()).toUpperCase(Locale.ROOT);
                            FileDocListBean group = groups.get(kind);
                            if (group == null) {
                                group = new FileDocListBean();
                                group.setTitle(kind);
                                group.setFiles(new ArrayList<MessageFileBean>());
                                groups.put(kind, group);
                            }
                            group.getFiles().add(file);
                        }
                        return new ArrayList<>(groups.values());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FileDocListBean>>() {
                    @Override
                    public void call(List<FileDocListBean> groups) {
                        // The view may have been cleared by onDestroyPresenter before the result
                        // arrives.
                        if (mView != null) {
                            mView.showDocFiles(groups);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // On failure the view is not told; the error is only logged.
                        IMLog.log_e(TAG, e, "get doc files failed");
                    }
                });
    }

    /** The chosen document goes back to the chat, as a file that is here (status 2). */
    @Override
    public void chooseDocFile(MessageFileBean item) {
        if (item == null || mView == null) {
            return;
        }
        item.setStatus(2);
        item.setMimeType(ChatUtils.getInstance().getMimeTypeBySuffix(suffix(item.getLocalPath())));
        ArrayList<MessageFileBean> files = new ArrayList<>();
        files.add(item);
        // The view's context must be an Activity, otherwise this cast throws ClassCastException.
        Activity activity = (Activity) mView.getContext();
        // The list goes out as a Serializable extra, which the chat screen reads back under
        // EXTRA_FILES.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(ChatDocFileActivity.EXTRA_FILES, files));
        activity.finish();
    }

    private static String suffix(String path) {
        // The last dot wins, so "/sd/a.tar.pdf" gives "pdf"; a null path or one with no dot gives
        // "".
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    @Override
    public void onDestroyPresenter() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // Clearing the view releases the activity and makes the null checks in the subscriber and
        // chooseDocFile ignore late work.
        mView = null;
    }
}
