/*
 * Keeps the shown chat messages in an in-memory list and draws them in a ChatRecyclerView, acting
 * as the view side of the presenter that createPresenter supplies in onCreate. That presenter
 * drives the list through the ChatBaseContract.View callbacks (show, add, replace, delete, change
 * status). Each of these edits mMessages and then hands the whole list to the list helper again.
 * Taps and long presses on rows come back through a ChatActionListener and become presenter calls,
 * chosen by message type or by the menu action picked. The presenter is created and handed to
 * ChatActivity before any view exists, and onDestroy releases it and clears the field.
 */
package com.syvero.toon.message.chat.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.tnim.chat.DataProvider;
import com.syvero.toon.message.chat.contract.ChatBaseContract;
import com.syvero.toon.message.chat.customviews.ChatRecyclerView;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;
import com.syvero.toon.message.chat.presenter.ChatMessagePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of a chat screen (arguments myFeedId, talker, chatType, chatSeqId), oldest
 * first, in a ChatRecyclerView; its presenter is a ChatMessagePresenter, which the screen's
 * ChatPresenter sends through.
 */
public class ChatMessageFragment extends Fragment implements ChatBaseContract.View {

    /**
     * The menu labels are also the action keys: the dialog's click handler compares the chosen
     * label with these constants, so a label and its handling change together.
     */
    static final String ACTION_COPY = "复制";
    static final String ACTION_DELETE = "删除";
    static final String ACTION_REVOKE = "撤回";
    static final String ACTION_RESEND = "重发";
    static final String ACTION_CANCEL = "取消发送";
    static final String ACTION_FORWARD = "转发";
    static final String ACTION_COLLECT = "收藏";
    static final String ACTION_DETAIL = "详情";

    private ChatBaseContract.Presenter mPresenter;
    /**
     * Index 0 is the oldest message, the one loadOlderMessages pages back from; this list is what
     * the list helper receives on every refresh.
     */
    private final List<ChatMessageBean> mMessages = new ArrayList<>();
    private ChatRecyclerView mListView;
    /**
     * Set only through setOfflineView and read back by getOffline.
     */
    private int mOffline;
    /**
     * Incremented by receiveChatMessage and set back to zero by showNewMessageCount.
     */
    private int mNewMessageCount;
    private boolean mListMode = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because createPresenter can be overridden, a subclass can supply its own presenter; it
        // is linked to this view and stored before the activity is told about it.
        ChatMessagePresenter presenter = createPresenter();
        presenter.setChatBaseView(this);
        setPresenter(presenter);
        ((ChatActivity) getActivity()).onMessagePresenterReady(presenter);
        // Needs the arguments bundle to be set; a missing chatType falls back to 52.
        Bundle args = getArguments();
        presenter.setChatInfo(args.getString("myFeedId"), args.getString("talker"), args.getInt("chatType", 52));
    }

    /** The list's presenter; a robot chat's list has its own. */
    protected ChatMessagePresenter createPresenter() {
        return new ChatMessagePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view exists only from here on, which is why refresh, listViewToBottom and
        // dismissKeyBoard check mListView for null.
        mListView = new ChatRecyclerView(getContext());
        // Set before the first layout: the rows' panels keep the listener they are built with.
        mListView.setItemListener(new ChatActionListener() {
            @Override
            public void onFileDisplay(ChatMessageBean bean) {
                openContent(null, bean);
            }

            @Override
            public void onPlayVoiceListener(ChatMessageBean bean) {
                mPresenter.onPlayVoice(bean);
            }

            @Override
            public void onMessageLongClick(ChatMessageBean bean, List<String> itemActions) {
                showActions(bean, itemActions);
            }

            @Override
            public void onMessageClick(View view, ChatMessageBean bean) {
                openContent(view, bean);
            }
        }, null);
        // Messages added before the view existed stayed only in mMessages, because refresh skipped
        // the missing list; this pushes them into the new list.
        refresh();
        // The background path is looked up by the user's own feed id. Drawable.createFromPath
        // returns null for a path it can't read, and setBackground(null) leaves the list with no
        // background.
        setChatBackground(DataProvider.getChatBackground(getArguments().getString("myFeedId")));
        return mListView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.setOnPause();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment's own teardown and the field is cleared,
        // so a later updateView redraws the current list instead of calling into a released
        // presenter.
        if (mPresenter != null) {
            mPresenter.onDestroyPresenter();
            mPresenter = null;
        }
        super.onDestroy();
    }

    /** The messages shown, oldest first. */
    public List<ChatMessageBean> getMessages() {
        return mMessages;
    }

    /** The unread count the session had when the chat opened. */
    public int getOffline() {
        return mOffline;
    }

    /** Loads the page of 15 messages before the oldest one shown. */
    public void loadOlderMessages() {
        // With nothing shown there is no oldest seq id to page from, so nothing is requested.
        // Otherwise the oldest seq id and the current count go along; with 30 shown, it passes
        // messages[0]'s seq id and 30.
        if (!mMessages.isEmpty()) {
            mPresenter.getPullDownChatMessages(mMessages.get(0).getSeqId(), mMessages.size());
        }
    }

    /** A tap on a message opens what it carries. */
    private void openContent(View view, ChatMessageBean bean) {
        // Each handled type goes to one presenter call, and any other type does nothing on a tap.
        // view is null when the tap arrives through onFileDisplay.
        switch (bean.getMsgType()) {
            case 2:
                mPresenter.onPlayVoice(bean);
                break;
            case 3:
                mPresenter.onGoBigImg(view, bean);
                break;
            case 5:
                mPresenter.onGoLocation(bean);
                break;
            case 10:
                mPresenter.onGoVideoPlay(bean, view, false);
                break;
            case 14:
                mPresenter.onGoFileShow(bean);
                break;
            case 15:
                mPresenter.onGoUrl(bean);
                break;
            default:
                break;
        }
    }

    /**
     * The actions of a long-pressed message: copy, delete, revoke, resend, forward, collect, detail,
     * cancel, and those its bubble adds (cancel a download).
     */
    private void showActions(final ChatMessageBean bean, List<String> itemActions) {
        // The presenter hears of the long press before the menu is built.
        mPresenter.onMessageLongClick(bean);
        // The order of this list is the order of the menu, and the dialog's which is an index into
        // it.
        final List<String> actions = new ArrayList<>();
        // Copy appears only for types 1 and 3. Revoke, resend and cancel appear only for the
        // user's own messages in the send statuses checked, and cancel also needs a file bean.
        if (bean.getMsgType() == 1 || bean.getMsgType() == 3) {
            actions.add(ACTION_COPY);
        }
        actions.add(ACTION_DELETE);
        if (bean.getIsMySend() == 1 && bean.getSendStatus() == 2) {
            actions.add(ACTION_REVOKE);
        }
        if (bean.getIsMySend() == 1 && (bean.getSendStatus() == 3 || bean.getSendStatus() == 5)) {
            actions.add(ACTION_RESEND);
        }
        if (bean.getIsMySend() == 1 && bean.getSendStatus() == 1 && bean.getFileBean() != null) {
            actions.add(ACTION_CANCEL);
        }
        actions.add(ACTION_FORWARD);
        actions.add(ACTION_COLLECT);
        actions.add(ACTION_DETAIL);
        // Actions from the bubble are appended after the fixed ones, and a label already present
        // is skipped, so a duplicate shows once and runs the fixed handling.
        if (itemActions != null) {
            for (String action : itemActions) {
                if (!actions.contains(action)) {
                    actions.add(action);
                }
            }
        }
        // The download-cancel label comes from resources and is matched as a string. A bubble
        // action runs it only when its text equals this label; any other added label does nothing
        // when picked.
        final String cancelDownload = getString(com.solvotec.im.R.string.message_file_download_cancel);
        new AlertDialog.Builder(getActivity())
                .setItems(actions.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String action = actions.get(which);
                        if (ACTION_COPY.equals(action)) {
                            mPresenter.onCopyChatMessage(bean);
                        } else if (ACTION_DELETE.equals(action)) {
                            mPresenter.onDeleteMessage(bean);
                        } else if (ACTION_REVOKE.equals(action)) {
                            mPresenter.onRevokeMessage(bean);
                        } else if (ACTION_RESEND.equals(action)) {
                            mPresenter.onReSendChatMessage(bean);
                        } else if (ACTION_CANCEL.equals(action)) {
                            mPresenter.onCancelSendFile(bean);
                        } else if (ACTION_FORWARD.equals(action)) {
                            mPresenter.onRelayMessage(bean);
                        } else if (ACTION_COLLECT.equals(action)) {
                            mPresenter.onCollectMessage(bean);
                        } else if (ACTION_DETAIL.equals(action)) {
                            mPresenter.onMessageManyClick(bean);
                        } else if (cancelDownload.equals(action)) {
                            mPresenter.onCancelDownloadFile(bean);
                        }
                    }
                }).show();
    }

    private int indexOf(String msgId) {
        // A linear scan by msgId that returns -1 when no message matches; TextUtils.equals treats
        // two null ids as equal.
        for (int i = 0; i < mMessages.size(); i++) {
            if (TextUtils.equals(mMessages.get(i).getMsgId(), msgId)) {
                return i;
            }
        }
        return -1;
    }

    /** The list shows the messages again and scrolls to the newest. */
    private void refresh() {
        if (mListView != null) {
            // The helper always receives the whole list, never a single changed row.
            mListView.getMessageListHelper().setListData(mMessages);
        }
    }

    @Override
    public void setPresenter(ChatBaseContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public android.content.Context getContext() {
        return getActivity();
    }

    @Override
    public void addChatMessages(List<ChatMessageBean> messages) {
        // Each message goes through addChatMessage, so a msgId already shown is replaced in place
        // and the list refreshes once per message.
        if (messages != null) {
            for (ChatMessageBean bean : messages) {
                addChatMessage(bean);
            }
        }
    }

    /** A message already shown (same msgId) is replaced. */
    @Override
    public void addChatMessage(ChatMessageBean message) {
        if (message == null) {
            return;
        }
        // If msgId "a" sits at index 4, the new bean takes index 4 and the order is kept; an id
        // not shown goes to the end as the newest.
        int index = indexOf(message.getMsgId());
        if (index >= 0) {
            mMessages.set(index, message);
        } else {
            mMessages.add(message);
        }
        refresh();
    }

    @Override
    public void addChatMessages(int position, List<ChatMessageBean> messages) {
        if (messages != null) {
            // position is clamped to [0, size]: -3 inserts at the front, and 99 on a 10-item list
            // appends. Unlike addChatMessage, no msgId check is done here.
            mMessages.addAll(Math.max(0, Math.min(position, mMessages.size())), messages);
            refresh();
        }
    }

    @Override
    public void showMessages(List<ChatMessageBean> messages) {
        // Clearing first makes the new page replace everything. addChatMessages refreshes per
        // message, so this last refresh is what redraws an empty or null page.
        mMessages.clear();
        addChatMessages(messages);
        refresh();
    }

    @Override
    public void showPullDownMessages(List<ChatMessageBean> messages, int size) {
        // An older page goes in at index 0, ahead of the messages already shown.
        addChatMessages(0, messages);
    }

    @Override
    public void receiveChatMessage(ChatMessageBean message) {
        addChatMessage(message);
        mNewMessageCount++;
    }

    /** The chat list asked to refresh (refresh_chat_list): the latest page again from the store. */
    @Override
    public void updateView() {
        // With a presenter, the latest page is reloaded starting from 0; after onDestroy, only the
        // current list is redrawn.
        if (mPresenter != null) {
            mPresenter.initChatMessages(0);
        } else {
            refresh();
        }
    }

    @Override
    public void updateChatMessage(final ChatMessageBean message) {
        // When called off the main thread, the call reposts itself to the main looper and returns,
        // so the list is changed on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateChatMessage(message);
                }
            });
            return;
        }
        if (message != null) {
            // Only a message already shown is replaced; unlike addChatMessage, an unknown id is
            // ignored.
            int index = indexOf(message.getMsgId());
            if (index >= 0) {
                mMessages.set(index, message);
                refresh();
            }
        }
    }

    @Override
    public void listViewToBottom() {
        if (mListView != null && !mMessages.isEmpty()) {
            // The last index is the newest message.
            mListView.scrollToPosition(mMessages.size() - 1);
        }
    }

    @Override
    public void setOfflineView(int offline) {
        mOffline = offline;
    }

    @Override
    public void cancelDialog() {
    }

    @Override
    public void showDialog(boolean showSwitch) {
    }

    @Override
    public void deleteChatMessage(ChatMessageBean message) {
        if (message != null) {
            int index = indexOf(message.getMsgId());
            if (index >= 0) {
                // Removes the first message with that msgId, if any.
                mMessages.remove(index);
                refresh();
            }
        }
    }

    @Override
    public void removeMessages(List<ChatMessageBean> messages) {
        if (messages != null) {
            for (ChatMessageBean bean : messages) {
                deleteChatMessage(bean);
            }
        }
    }

    @Override
    public void clearChatMessages() {
        mMessages.clear();
        refresh();
    }

    @Override
    public void dismissKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null && mListView != null) {
            imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
        }
    }

    @Override
    public void hideControl() {
        dismissKeyBoard();
    }

    @Override
    public void setControlBarText(String text) {
        ((ChatActivity) getActivity()).setControlBarText(text);
    }

    @Override
    public int getCurrentLastPosition() {
        // Without a view it returns the last data index, which is -1 when empty. With a view it
        // returns the last visible row, and the cast requires the layout manager to be a
        // LinearLayoutManager.
        return mListView == null ? mMessages.size() - 1
                : ((LinearLayoutManager) mListView.getLayoutManager()).findLastVisibleItemPosition();
    }

    @Override
    public void setListViewMode(boolean isListModel) {
        mListMode = isListModel;
    }

    @Override
    public void showLocationMessages(List<ChatMessageBean> messages, long seqId) {
        showMessages(messages);
        // Every match scrolls, so if seq ids repeat, the last match is where the list ends up.
        for (int i = 0; i < mMessages.size(); i++) {
            if (mMessages.get(i).getSeqId() == seqId && mListView != null) {
                mListView.scrollToPosition(i);
            }
        }
    }

    @Override
    public long getLocationSeqId() {
        // Returns 0 when there is no arguments bundle or no chatSeqId in it.
        return getArguments() == null ? 0 : getArguments().getLong("chatSeqId", 0);
    }

    @Override
    public void scrollUnReadMessages(List<ChatMessageBean> unreads) {
        if (unreads != null && !unreads.isEmpty()) {
            // Replaces the list with the unread page and scrolls to its first entry.
            showLocationMessages(unreads, unreads.get(0).getSeqId());
        }
    }

    @Override
    public void showNewMessageCount() {
        mNewMessageCount = 0;
    }

    /**
     * Send results come from the IM link's thread: the list changes on the main thread.
     */
    @Override
    public void changeChatMessageStatus(final String msgId, final int status) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    changeChatMessageStatus(msgId, status);
                }
            });
            return;
        }
        // An unknown msgId changes nothing. The stored bean itself gets the new status before the
        // list is redrawn.
        int index = indexOf(msgId);
        if (index >= 0) {
            mMessages.get(index).setSendStatus(status);
            refresh();
        }
    }

    @Override
    public void setChatViewHeader(String title, String backTitle, String feedId) {
        setChatViewHeadTitle(title);
    }

    @Override
    public void setChatViewHeadTitle(String title) {
        getActivity().setTitle(title);
    }

    @Override
    public void setChatBackground(String background) {
        mListView.setBackground(Drawable.createFromPath(background));
    }

    @Override
    public void cancelVoicePlay() {
    }

    @Override
    public void deleteEmptyVoice() {
        // Walking from the end keeps removals from shifting entries not yet checked. getStatus
        // returns a boxed value, so the null check must come before the comparison with 2.
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            ChatMessageBean bean = mMessages.get(i);
            if (bean.getMsgType() == 2 && bean.getVoiceBean() != null && bean.getVoiceBean().getStatus() != null
                    && bean.getVoiceBean().getStatus() == 2) {
                mMessages.remove(i);
            }
        }
        refresh();
    }

    @Override
    public void stopVoicePlay() {
        cancelVoicePlay();
    }

    @Override
    public void getVoiceMessageMsgId(String msgId) {
    }

    @Override
    public void showOperateMessageDialog() {
        // Shown when a revoke is refused; the text says messages sent more than two minutes ago
        // cannot be revoked.
        android.widget.Toast.makeText(getActivity(), "发送时间超过2分钟的消息，不能被撤回", android.widget.Toast.LENGTH_SHORT).show();
    }
}
