package com.syvero.toon.message.chat.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvotec.im.R;
import com.solvotec.im.process.chat.MessageImageBean;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;
import com.syvero.toon.message.chat.contract.ChatContract;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.presenter.ChatMessagePresenter;
import com.syvero.toon.message.chat.presenter.ChatPresenter;
import com.syvero.toon.message.chat.utils.MessageInputExtensibleUtils;
import com.syvero.toon.message.chat.utils.VoiceRecordHelper;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat screen of one conversation, opened with the extras myFeedId, talker, chatType,
 * chatBackType and (to jump to a message) chatSeqId: the message list (ChatMessageFragment) above
 * the input bar; ChatPresenter drives the input bar: text, hold to talk, emoji, pictures (original or
 * not), video, @ in a group, and the panel's entries (MessageInputExtensibleUtils).
 */
public class ChatActivity extends FragmentActivity implements ChatContract.View {

    private static final int LIST_ID = android.R.id.content + 2;
    private String mSessionId;
    private ChatContract.Presenter mPresenter;
    private String mMyFeedId;
    private String mTalker;
    private EditText mControlBar;
    private Button mVoiceButton;
    private Button mPicButton;
    private CheckBox mOriginal;
    private LinearLayout mEmojiRow;
    private long mVoiceDownTime;
    private ChatMessageFragment mChatFragment;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int chatType = intent.getIntExtra("chatType", 52);
        String myFeedId = intent.getStringExtra("myFeedId");
        String talker = intent.getStringExtra("talker");
        mMyFeedId = myFeedId;
        mTalker = talker;
        mSessionId = ChatUtil.getSession(chatType, myFeedId, MsgUtils.rebuildId(chatType, talker));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout list = new FrameLayout(this);
        list.setId(LIST_ID);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        mControlBar = new EditText(this) {
            @Override
            public boolean onTextContextMenuItem(int id) {
                if (id != android.R.id.paste) {
                    return super.onTextContextMenuItem(id);
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    mPresenter.onChatEditCopy(mMyFeedId, String.valueOf(clip.getItemAt(0).coerceToText(ChatActivity.this)));
                }
                return true;
            }
        };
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
        LinearLayout panel = new LinearLayout(this);
        root.addView(scroll(panel));
        mEmojiRow = new LinearLayout(this);
        View emojis = scroll(mEmojiRow);
        emojis.setVisibility(View.GONE);
        root.addView(emojis);
        setContentView(root);
        setTitle(chatTitle(chatType, myFeedId, talker));

        new ChatPresenter(this, chatType, myFeedId, talker, intent.getLongExtra("chatSeqId", 0));
        addPanel(panel, emojis, chatType);
        mControlBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.onAfterTextChanged(s);
            }
        });
        mPresenter.addChatFragment();
        mPresenter.addCommonDefaultEmoji();
        if (savedInstanceState != null) {
            mPresenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    private HorizontalScrollView scroll(View content) {
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.addView(content);
        return scroll;
    }

    private Button button(LinearLayout row, CharSequence text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        row.addView(button);
        return button;
    }

    /**
     * The input bar's panel: hold to talk, emoji, pictures with the original flag, video, @ in a
     * group, then the entries the main screen stored (card, location, file, collection, ...).
     */
    private void addPanel(LinearLayout panel, final View emojis, int chatType) {
        mVoiceButton = button(panel, getString(R.string.chat_input_voice), null);
        mVoiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mVoiceDownTime = System.currentTimeMillis();
                    String[] perms = {Manifest.permission.RECORD_AUDIO};
                    if (ContextCompat.checkSelfPermission(ChatActivity.this, perms[0]) == PackageManager.PERMISSION_GRANTED) {
                        mPresenter.onPermissionGranted(ChatPresenter.REQUEST_PERMISSION_VOICE, Collections.singletonList(perms[0]));
                    } else {
                        ActivityCompat.requestPermissions(ChatActivity.this, perms, ChatPresenter.REQUEST_PERMISSION_VOICE);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    mVoiceButton.setText(R.string.chat_input_voice);
                    mPresenter.onSendVoiceRequest((int) ((event.getEventTime() - event.getDownTime()) / 1000), mVoiceDownTime);
                }
                return true;
            }
        });
        button(panel, getString(R.string.chat_input_emoji), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojis.setVisibility(emojis.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (emojis.getVisibility() == View.VISIBLE) {
                    mPresenter.downLoadEmoji();
                }
            }
        });
        mPicButton = button(panel, getString(R.string.chat_input_pic), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                mPresenter.OnChoosePic(mOriginal.isChecked());
            }
        });
        mOriginal = new CheckBox(this);
        mOriginal.setText(R.string.chat_input_original);
        panel.addView(mOriginal);
        button(panel, getString(R.string.chat_input_video), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onVideoRequest();
            }
        });
        if (chatType == 53) {
            button(panel, "@", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    insertText("@");
                }
            });
        }
        for (final ExtensibleMessageInputBean entry : MessageInputExtensibleUtils.getExtensibleMessageInputDataListFromSp(chatType != 53)) {
            button(panel, entry.getTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onFunctionRequest(entry.getTitle(), mMyFeedId, entry);
                }
            });
        }
    }

    /** Text goes in at the cursor (at the end without one). */
    private void insertText(String text) {
        int cursor = mControlBar.getSelectionEnd();
        mControlBar.getText().insert(cursor < 0 ? mControlBar.length() : cursor, text);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!denied.isEmpty()) {
            mPresenter.onPermissionDenied(requestCode, denied);
        } else if (!granted.isEmpty()) {
            mPresenter.onPermissionGranted(requestCode, granted);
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

    /** Records a video with the camera app; it comes back to the presenter. */
    @Override
    public void showVideoView() {
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), ChatPresenter.REQUEST_VIDEO);
    }

    /** Shows the picture and offers to send it. */
    @Override
    public void showTipImgDialog(int state, final MessageImageBean imageBean) {
        ImageView image = new ImageView(this);
        image.setImageBitmap(BitmapFactory.decodeFile(imageBean.getImagePath()));
        new AlertDialog.Builder(this).setTitle(R.string.chat_input_send_pic).setView(image)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.chat_send_button_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.onQuickSendPic(imageBean.getImagePath());
                    }
                }).show();
    }

    /** The member's name goes in at the cursor, after the "@" typed. */
    @Override
    public void insertAtFeed(String feedId) {
        String name = feedId;
        for (TNPFeedGroupChatMember member : new ChatGroupMemberModel().getChatGroupMembersFromDB(mTalker)) {
            if (TextUtils.equals(feedId, member.getFeedId())) {
                name = member.getTitle();
            }
        }
        insertText(name + " ");
    }

    @Override
    public void showTextViewPrompt(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** The emoji joins the emoji panel (once); a tap sends it. */
    @Override
    public void refreshEmoji(final String emojiType, final String emojiId) {
        if (mEmojiRow.findViewWithTag(emojiId) != null) {
            return;
        }
        button(mEmojiRow, emojiId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmojiItem emoji = new EmojiItem();
                emoji.setEmojiPackId(emojiType);
                emoji.setEmojiId(emojiId);
                emoji.setEmojiIcon(emojiId);
                emoji.setEmojiDesc(emojiId);
                mPresenter.onSendGifFaceRequest(emoji);
            }
        }).setTag(emojiId);
    }

    @Override
    public void refreshEmojiAdapter() {
        mEmojiRow.requestLayout();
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
        mPicButton.setSelected(false);
    }

    /** The sound level shows on the hold-to-talk button while recording. */
    @Override
    public VoiceRecordHelper.OnCallBackSoundDecibel getCallBackSoundDecibel() {
        return new VoiceRecordHelper.OnCallBackSoundDecibel() {
            @Override
            public void callBackSoundDecibel(float decibel) {
                mVoiceButton.setText(getString(R.string.chat_input_voice_recording, (int) decibel));
            }
        };
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }
}
