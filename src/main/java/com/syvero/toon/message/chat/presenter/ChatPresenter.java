package com.syvero.toon.message.chat.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.toon.message.chat.contract.ChatContract;
import com.syvero.toon.message.chat.interfaces.InnerChatPresenter;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;
import com.syvero.toon.message.chat.itembean.ItemApp;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.utils.MessageSender;
import com.syvero.toon.message.chat.view.ChatMessageFragment;
import com.syvero.toon.message.chat.view.ChatRebotFragment;
import com.syvero.toon.message.moudle.bean.EmojiItem;

import java.util.List;

/**
 * The chat screen's shell: the input bar sends through the conversation's MessageSender and the
 * message list (the InnerChatPresenter of ChatMessageFragment) shows what was sent.
 */
public class ChatPresenter implements ChatContract.Presenter {

    private ChatContract.View mView;
    private InnerChatPresenter mInnerPresenter;
    private MessageSender mMessageSender;
    private final int mChatType;
    private final String mMyFeedId;
    private final String mTalker;
    private final long mSeqId;

    public ChatPresenter(ChatContract.View view, int chatType, String myFeedId, String talker, long seqId) {
        mView = view;
        mChatType = chatType;
        mMyFeedId = myFeedId;
        mTalker = talker;
        mSeqId = seqId;
        view.setPresenter(this);
    }

    /** The list's presenter; the conversation's sender is handed to it. */
    @Override
    public void setInnerPresenter(InnerChatPresenter innerPresenter) {
        mInnerPresenter = innerPresenter;
        mMessageSender = new MessageSender();
        innerPresenter.setChatMessageSender(mMessageSender);
    }

    /** The message list of the conversation, as a fragment of the screen. */
    @Override
    public void addChatFragment() {
        Bundle args = new Bundle();
        args.putString("myFeedId", mMyFeedId);
        args.putString("talker", mTalker);
        args.putInt("chatType", mChatType);
        args.putLong("chatSeqId", mSeqId);
        ChatMessageFragment fragment = mChatType == 51 ? new ChatRebotFragment() : new ChatMessageFragment();
        fragment.setArguments(args);
        mView.addChatFragment(fragment);
    }

    /** msg is a ChatMessageBean (e.g. a forward), sent as it is. */
    @Override
    public void sendChatMsg(int chatType, Object msg) {
        if (msg instanceof ChatMessageBean && mMessageSender != null) {
            mInnerPresenter.sendChatMsgs(mMessageSender.sendMessage((ChatMessageBean) msg));
        }
    }

    @Override
    public boolean onSendTextRequest(String message) {
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(message.trim()) || mMessageSender == null) {
            return false;
        }
        List<ChatMessageBean> beans = mMessageSender.sendText(message, mInnerPresenter.getChatAtMembers());
        if (beans == null) {
            return false;
        }
        mInnerPresenter.sendChatMsgs(beans);
        mInnerPresenter.clearChatAtMembers();
        mView.clearControlBarText();
        return true;
    }

    @Override
    public void onSendVoiceRequest(int seconds, long createTime) {
        mInnerPresenter.stopSoundRecording();
    }

    @Override
    public void onSendGifFaceRequest(EmojiItem emojiItem) {
        if (emojiItem != null && mMessageSender != null) {
            mInnerPresenter.sendChatMsgs(mMessageSender.sendGif(emojiItem));
        }
    }

    @Override
    public void onQuickSendPic(String cardThumbnailPath) {
        if (!TextUtils.isEmpty(cardThumbnailPath) && mMessageSender != null) {
            mInnerPresenter.sendChatMsgs(mMessageSender.sendImg(cardThumbnailPath, null, null, 0, 0, false));
        }
    }

    @Override
    public void OnChoosePic(boolean isOriginalPic) {
    }

    @Override
    public void onTagChanged(int tag) {
        mInnerPresenter.onTagChanged(tag);
    }

    /** The avatar of the title bar opens the chat's settings. */
    @Override
    public void onAvatarClick() {
        onNormalIconClick();
    }

    @Override
    public void onNormalIconClick() {
        if (mView.getContext() instanceof Activity) {
            new ChatModel().openChatSettingActivity((Activity) mView.getContext(), mChatType, mMyFeedId, mTalker, 0);
        }
    }

    @Override
    public void onVideoRequest() {
    }

    @Override
    public void onChatAtMember() {
        mInnerPresenter.onChatAtMember();
    }

    @Override
    public void onSendAppRequest(ItemApp appItem) {
    }

    @Override
    public void addCommonDefaultEmoji() {
    }

    @Override
    public void onFunctionRequest(String name, String feedId, ExtensibleMessageInputBean bean) {
    }

    @Override
    public void onAfterTextChanged(Editable editable) {
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        outState.putString("chat_draft", mView.getControlBarText());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("chat_draft")) {
            mView.setControlBarText(savedInstanceState.getString("chat_draft"));
        }
    }

    @Override
    public boolean onBackPress(int type) {
        return mInnerPresenter == null || mInnerPresenter.onBackPress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mInnerPresenter != null) {
            mInnerPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void downLoadEmoji() {
    }

    @Override
    public void onChatEditCopy(String feedId, String content) {
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onDestroyPresenter() {
        mView = null;
        mInnerPresenter = null;
        mMessageSender = null;
    }
}
