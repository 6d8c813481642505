package com.syvero.trends.presenter;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.syvero.content.event.EventDispatcher;
import com.syvero.toon.common.exception.RxError;
import com.syvero.trends.bean.ContentBean;
import com.syvero.trends.bean.RichEditConfig;
import com.syvero.trends.contract.RichEditContract;
import com.syvero.trends.model.RichEditModel;
import com.syvero.trends.module.event.TrendsPublishedEvent;
import com.syvero.trends.util.KeyboardUtils;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The rich editor's presenter: passes the rows' reports (content present, focus, scrolling) on
 * to the editor screen, and publishes the post (the trends lists then reload).
 */
public class RichEditPresenter implements RichEditContract.Presenter {

    private final RichEditContract.View mView;
    private final RichEditConfig mConfig;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mEmojiOpen;
    private final RichEditContract.Model mModel = new RichEditModel();
    private Subscription mPublishing;

    public RichEditPresenter(RichEditContract.View view, RichEditConfig config) {
        mView = view;
        mConfig = config;
    }

    /** Publishes the rows as feedId (to the forum groupFeedId under the topic type classifyId, or none); a second tap while it runs does nothing. */
    public void publish(String feedId, String groupFeedId, String classifyId, List<ContentBean> rows) {
        if (mPublishing != null && !mPublishing.isUnsubscribed()) {
            return;
        }
        mPublishing = mModel.publish(feedId, groupFeedId, classifyId, rows)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onPublishFailed(e instanceof RxError ? e.getMessage() : null);
                    }

                    @Override
                    public void onNext(String rssId) {
                        TrendsPublishedEvent event = new TrendsPublishedEvent();
                        event.rssId = rssId;
                        EventDispatcher.post(event);
                        mView.onPublished();
                    }
                });
    }

    @Override
    public RichEditConfig getConfig() {
        return mConfig;
    }

    @Override
    public void setPublishEnable(boolean enable) {
        mView.setPublishEnable(enable);
    }

    @Override
    public void showBottonTool() {
        mView.showBottomTool(true);
    }

    @Override
    public void hideBottonTool() {
        mView.showBottomTool(false);
    }

    /** A body row was tapped: typing (not an emoji) closes the emoji panel and opens the keyboard. */
    @Override
    public void clickEdtBlock(EditText edit, boolean isEmoji) {
        if (!isEmoji) {
            mEmojiOpen = false;
            KeyboardUtils.openSoftKeyboard(edit);
        }
    }

    @Override
    public boolean getKeyboardPop() {
        return mView.isKeyboardShown();
    }

    /** Set by the screen when it opens or closes its emoji panel. */
    public void setEmojiOpen(boolean emojiOpen) {
        mEmojiOpen = emojiOpen;
    }

    @Override
    public boolean isEmojiOpen() {
        return mEmojiOpen;
    }

    @Override
    public void followScroll(final int position, int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.scrollToRow(position, 0);
            }
        }, delay);
    }

    @Override
    public void followScrollCurrent(int position, int cursorHeight) {
        mView.scrollToRow(position, cursorHeight);
    }

    @Override
    public void followScrollBotton() {
        mView.scrollToLastRow();
    }
}
