package com.syvero.toon.message.chat.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvotec.im.process.chat.MessageImageBean;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.toon.message.chat.contract.ChatContract;
import com.syvero.toon.message.chat.presenter.ChatMessagePresenter;
import com.syvero.toon.message.chat.presenter.ChatPresenter;
import com.syvero.toon.message.chat.utils.VoiceRecordHelper;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;

/**
 * The chat screen of one conversation, opened with the extras myFeedId, talker, chatType,
 * chatBackType and (to jump to a message) chatSeqId: the message list (ChatMessageFragment) above
 * the input bar; ChatPresenter drives the input bar.
 */
public class ChatActivity extends FragmentActivity implements ChatContract.View {

    private static final int LIST_ID = android.R.id.content + 2;
    private String mSessionId;
    private ChatContract.Presenter mPresenter;
    private EditText mControlBar;
    private ChatMessageFragment mChatFragment;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int chatType = intent.getIntExtra("chatType", 52);
        String myFeedId = intent.getStringExtra("myFeedId");
        String talker = intent.getStringExtra("talker");
        mSessionId = ChatUtil.getSession(chatType, myFeedId, MsgUtils.rebuildId(chatType, talker));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout list = new FrameLayout(this);
        list.setId(LIST_ID);
        // The title's avatar (top right, over the list) opens the chat's settings.
        ImageView avatar = new ImageView(this);
        avatar.setImageResource(chatType == 53 ? com.solvotec.im.R.drawable.default_head_chatgroup
                : com.solvotec.im.R.drawable.default_head_person132);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onAvatarClick();
            }
        });
        FrameLayout listAndAvatar = new FrameLayout(this);
        listAndAvatar.addView(list);
        listAndAvatar.addView(avatar, new FrameLayout.LayoutParams(96, 96, Gravity.TOP | Gravity.END));
        root.addView(listAndAvatar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        mControlBar = new EditText(this);
        bar.addView(mControlBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText(com.solvotec.im.R.string.chat_send_button_title);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onSendTextRequest(getControlBarText());
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
        setTitle(chatTitle(chatType, myFeedId, talker));

        new ChatPresenter(this, chatType, myFeedId, talker, intent.getLongExtra("chatSeqId", 0));
        mPresenter.addChatFragment();
        if (savedInstanceState != null) {
            mPresenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    /** The talker's name as this feed knows it, or the group's name. */
    private String chatTitle(int chatType, String myFeedId, String talker) {
        String title = null;
        if (chatType == 53) {
            com.solvotec.im.process.chat.TNPFeedGroupChat group =
                    new com.syvero.toon.message.chat.model.ChatGroupMemberModel().getGroupChatInfoFromDB(talker);
            title = group == null ? null : group.getGroupName();
        } else if (ChatDBManager.isDbInit()) {
            com.syvero.toon.router.provider.feed.TNPFeed feed = new BusinessNoticeModel().getFeedForRemark(myFeedId, talker);
            title = feed == null ? null : feed.getTitle();
        }
        return TextUtils.isEmpty(title) ? (talker == null ? "" : talker) : title;
    }

    /** The list's presenter exists: the input bar sends through it. */
    void onMessagePresenterReady(ChatMessagePresenter presenter) {
        mPresenter.setInnerPresenter(presenter.getInnerChatPresenter());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.saveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
        // Back from the settings (request 0): the title follows a rename; a group left closes.
        Intent intent = getIntent();
        int chatType = intent.getIntExtra("chatType", 52);
        if (requestCode == 0 && chatType == 53 && new com.syvero.toon.message.chat.model.ChatGroupMemberModel()
                .getGroupChatInfoFromDB(intent.getStringExtra("talker")) == null) {
            finish();
        } else if (requestCode == 0) {
            setTitle(chatTitle(chatType, intent.getStringExtra("myFeedId"), intent.getStringExtra("talker")));
        }
    }

    @Override
    public void onBackPressed() {
        if (mPresenter.onBackPress(0)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroyPresenter();
        }
    }

    /** The chat store's session of this conversation. */
    public String getSessionId() {
        return mSessionId;
    }

    /** The message list. */
    public ChatMessageFragment getChatFragment() {
        return mChatFragment;
    }

    @Override
    public void setPresenter(ChatContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }

    @Override
    public void addChatFragment(Fragment fragment) {
        mChatFragment = (ChatMessageFragment) fragment;
        getSupportFragmentManager().beginTransaction().replace(LIST_ID, fragment).commitNow();
    }

    @Override
    public void showVideoView() {
    }

    @Override
    public void showTipImgDialog(int state, MessageImageBean imageBean) {
    }

    @Override
    public void insertAtFeed(String feedId) {
        mControlBar.append("@" + feedId + " ");
    }

    @Override
    public void showTextViewPrompt(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshEmoji(String emojiType, String emojiId) {
    }

    @Override
    public void refreshEmojiAdapter() {
    }

    @Override
    public void setSwitchAllow(boolean isAllow) {
    }

    @Override
    public String getControlBarText() {
        return mControlBar == null ? "" : mControlBar.getText().toString();
    }

    @Override
    public void setControlBarText(String text) {
        if (mControlBar != null) {
            mControlBar.setText(text == null ? "" : text);
        }
    }

    @Override
    public void clearControlBarText() {
        setControlBarText("");
    }

    @Override
    public void showNoTitleDialog(String message, int type, Object param) {
        showTextViewPrompt(message);
    }

    @Override
    public void showTitleDialog(String title, String content, String backButtonName, String okButtonName, int type, Object param) {
        showTextViewPrompt(content);
    }

    @Override
    public void clearPicturOrCameraSelectStatus() {
    }

    @Override
    public VoiceRecordHelper.OnCallBackSoundDecibel getCallBackSoundDecibel() {
        return null;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }
}
