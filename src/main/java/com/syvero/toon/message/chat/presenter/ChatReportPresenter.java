/*
 * Loads pages of the chat's messages from the model under the session key built by session(), and
 * keeps the chosen messages in mChosen as check boxes change. reportFinish sends a copy of the
 * chosen messages through the model on an io thread and handles the result on the main thread.
 * onDestroyPresenter cancels pending reports and drops the view, so a result that still arrives
 * closes nothing.
 */
package com.syvero.toon.message.chat.presenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.solvotec.im.R;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.chat.DataProvider;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.message.chat.contract.ChatReportContract;
import com.syvero.toon.message.chat.model.ChatReportModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The report screen of a chat (myFeedId, talker, chatType): its latest messages, older pages on
 * pull-down, in choose mode; the chosen ones go to the report server with the reason, and the
 * screen answers RESULT_OK with their ids ("reportMsgIds") and count ("reportCount").
 */
public class ChatReportPresenter implements ChatReportContract.Presenter {

    /**
     * Page size for both the first load and each pull-down load: 15 messages per model call.
     */
    private static final int PAGE = 15;
    /**
     * Set to null in onDestroyPresenter; the report's onNext checks for that.
     */
    private ChatReportContract.View mView;
    private final ChatReportModel mModel = new ChatReportModel();
    /**
     * Holds at most one entry per msgId, because chooseChatMessage removes matches before it adds.
     */
    private final List<ChatMessageBean> mChosen = new ArrayList<>();
    /**
     * Collects the report requests so onDestroyPresenter can cancel them all at once.
     */
    private final CompositeSubscription mSubscription = new CompositeSubscription();
    /**
     * The reported chat comes from the constructor, while message loading uses the ids passed to
     * each getter.
     */
    private final String mMyFeedId;
    private final String mTalker;
    private final int mChatType;

    public ChatReportPresenter(ChatReportContract.View view, String myFeedId, String talker, int chatType) {
        mView = view;
        mMyFeedId = myFeedId;
        mTalker = talker;
        mChatType = chatType;
        view.setPresenter(this);
    }

    /** state is the chat type. */
    @Override
    public void getChatMessages(String chatId, String feedid, int state) {
        // A start seq id of 0L asks for the newest page; chatId is used as the talker in
        // session().
        List<ChatMessageBean> messages = mModel.getChatMsgList(session(chatId, feedid, state), 0L, PAGE);
        // A null from the model becomes an empty list, so the view never gets null.
        mView.showChatMessages(messages == null ? new ArrayList<ChatMessageBean>() : messages);
    }

    @Override
    public void initHeader(String state, int chatType) {
        // Neither argument changes the title.
        mView.showHeaderTitle(mView.getContext().getString(R.string.chat_alarm_report));
    }

    @Override
    public void reportFinish(int reportCount, String reason) {
        // Both must hold: for example, reportCount 2 with an empty mChosen still shows the choose
        // toast and sends nothing.
        if (reportCount <= 0 || mChosen.isEmpty()) {
            mView.showChooseToast(mView.getContext().getString(R.string.chat_report_choose_message));
            return;
        }
        // A copy, so check-box changes during the request change neither what is sent nor the ids
        // returned.
        final List<ChatMessageBean> chosen = new ArrayList<>(mChosen);
        mSubscription.add(mModel.reportChatMessages(mMyFeedId, mTalker, mChatType, reason, chosen)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the screen stays open and the choices are kept, so the user can
                        // report again.
                        ToastUtil.showTextViewPrompt(e.getMessage());
                    }

                    @Override
                    public void onNext(Object data) {
                        if (mView == null) {
                            return;
                        }
                        ToastUtil.showTextViewPrompt(R.string.chat_report_success);
                        ArrayList<String> ids = new ArrayList<>();
                        for (ChatMessageBean bean : chosen) {
                            ids.add(bean.getMsgId());
                        }
                        // The view's context must be an Activity for this cast to work.
                        Activity activity = (Activity) mView.getContext();
                        activity.setResult(Activity.RESULT_OK, new Intent()
                                .putStringArrayListExtra("reportMsgIds", ids).putExtra("reportCount", ids.size()));
                        activity.finish();
                    }
                }));
    }

    @Override
    public void chooseChatMessage(CheckBox checkBox, ChatMessageBean chatMessageBean, boolean isChecked) {
        // Walks backward so removing by index skips no entry; every entry with the same msgId
        // goes.
        for (int i = mChosen.size() - 1; i >= 0; i--) {
            if (mChosen.get(i).getMsgId().equals(chatMessageBean.getMsgId())) {
                mChosen.remove(i);
            }
        }
        // Unchecking only removes; checking the same message twice still leaves one entry.
        if (isChecked) {
            mChosen.add(chatMessageBean);
        }
    }

    /** isCheck puts the list in choose mode. */
    @Override
    public boolean changeListMode(boolean isCheck) {
        mView.setChatListMode(isCheck);
        return isCheck;
    }

    @Override
    public void getPullDownChatMessages(String chatId, String myFeedId, int messageType, long startSeqId, int showMessageNum) {
        // startSeqId marks where the older page begins; showMessageNum goes to the view unchanged.
        List<ChatMessageBean> messages = mModel.getChatMsgList(session(chatId, myFeedId, messageType), startSeqId, PAGE);
        mView.showPullDownMessages(messages == null ? new ArrayList<ChatMessageBean>() : messages, showMessageNum);
    }

    /** The background kept for my card feedId. */
    @Override
    public void getChatBackground(String feedId, String chatId, int chatType) {
        // Only feedId is used; chatId and chatType are ignored.
        mView.setChatBackground(DataProvider.getChatBackground(feedId));
    }

    @Override
    public void onDestroyPresenter() {
        mSubscription.unsubscribe();
        mView = null;
    }

    /**
     * Rebuilds the talker id for the chat type, then builds the session key from the type, my feed
     * id and that id.
     */
    private static String session(String talker, String myFeedId, int chatType) {
        return ChatUtil.getSession(chatType, myFeedId, MsgUtils.rebuildId(chatType, talker));
    }
}
