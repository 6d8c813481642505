/*
 * Drives the chat screen's input bar. Each input (text, voice, GIF, picture, app share, panel
 * entry) becomes a list of messages from the MessageSender that setInnerPresenter creates, and
 * that list goes to the inner presenter's sendChatMsgs so the message list shows it. Pickers are
 * started for a result with the REQUEST_* codes, and onActivityResult turns their answers into
 * messages, copying content Uris into the app's cache first; it hands codes it doesn't know to the
 * inner presenter. setInnerPresenter must run before anything is sent: until then mMessageSender
 * is null and the send paths check it and do nothing. Voice recording starts only in
 * onPermissionGranted and ends in onSendVoiceRequest.
 */
package com.syvero.toon.message.chat.presenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.solbeto.router.AndroidRouter;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.process.chat.MessageImageBean;
import com.solvotec.im.utils.log.IMLog;
import com.syvero.collection.view.MyCollectionActivity;
import com.syvero.content.router.FaceModuleRouter;
import com.syvero.content.widget.emoji.bean.Emojicon;
import com.syvero.map.view.LocationMapActivity;
import com.syvero.toon.bean.PluginMapLocationBean;
import com.syvero.toon.bean.TNPUserCollection;
import com.syvero.toon.bean.TNPUserCommonInfo;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.toon.message.chat.contract.ChatContract;
import com.syvero.toon.message.chat.interfaces.InnerChatPresenter;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;
import com.syvero.toon.message.chat.itembean.ItemApp;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.utils.ChatUtils;
import com.syvero.toon.message.chat.utils.MessageSender;
import com.syvero.toon.message.chat.utils.VoiceRecordHelper;
import com.syvero.toon.message.chat.view.ChatChooseContactActivity;
import com.syvero.toon.message.chat.view.ChatDocFileActivity;
import com.syvero.toon.message.chat.view.ChatMessageFragment;
import com.syvero.toon.message.chat.view.ChatRebotFragment;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.syvero.toon.message.moudle.bean.ShareContentBean;
import com.syvero.user.common.tnp.TNPUserCommonPosition;
import com.syvero.user.setting.view.SettingListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat screen's shell: the input bar sends through the conversation's MessageSender and the
 * message list (the InnerChatPresenter of ChatMessageFragment) shows what was sent.
 */
public class ChatPresenter implements ChatContract.Presenter {

    private static final String TAG = "ChatPresenter";
    /** Request codes of the pickers the input bar opens, and of the microphone permission. */
    public static final int REQUEST_PIC = 2001;
    public static final int REQUEST_VIDEO = 2002;
    public static final int REQUEST_CARD = 2003;
    public static final int REQUEST_LOCATION = 2004;
    public static final int REQUEST_FILE = 2005;
    public static final int REQUEST_COLLECT = 2006;
    public static final int REQUEST_PERMISSION_VOICE = 2007;
    public static final int REQUEST_COMMON_POSITION = 2008;
    public static final int REQUEST_COMMON_INFO = 2009;
    /** The type names of the panel's entries (stored by the main screen) that open a picker. */
    static final String FUNCTION_CARD = "名片";
    static final String FUNCTION_LOCATION = "位置";
    static final String FUNCTION_FILE = "文件";
    static final String FUNCTION_COLLECT = "收藏";
    static final String FUNCTION_COMMON_INFO = "常用信息";
    static final String FUNCTION_COMMON_POSITION = "常用地址";
    /**
     * Emoji type under which addCommonDefaultEmoji files every default emoji.
     */
    static final String DEFAULT_EMOJI_TYPE = "default";

    private ChatContract.View mView;
    /**
     * Set by setInnerPresenter; it is null before that call and after onDestroyPresenter, and
     * onBackPress returns true while it is null.
     */
    private InnerChatPresenter mInnerPresenter;
    /**
     * Created in setInnerPresenter and given to the inner presenter, so messages sent from the
     * input bar and from the list go through one instance.
     */
    private MessageSender mMessageSender;
    private final int mChatType;
    private final String mMyFeedId;
    private final String mTalker;
    private final long mSeqId;
    /**
     * Kept from OnChoosePic until the REQUEST_PIC result arrives, because the picker's answer
     * doesn't carry it.
     */
    private boolean mIsOriginalPic;
    /**
     * Length of the bar's text at the previous onAfterTextChanged, so a growth of exactly one
     * character can be told apart from a paste or a deletion.
     */
    private int mTextLength;
    /**
     * Created on the first granted microphone permission and reused for later recordings.
     */
    private VoiceRecordHelper mVoiceRecordHelper;

    /**
     * Registers itself with the view; the sender and the inner presenter arrive later through
     * setInnerPresenter.
     */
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
        // Each call makes a new sender, and the inner presenter gets that same instance.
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
        // Chat type 51 gets the robot fragment, a subclass of ChatMessageFragment, so it takes the
        // same arguments.
        ChatMessageFragment fragment = mChatType == 51 ? new ChatRebotFragment() : new ChatMessageFragment();
        fragment.setArguments(args);
        mView.addChatFragment(fragment);
    }

    /** msg is a ChatMessageBean (e.g. a forward), sent as it is. */
    @Override
    public void sendChatMsg(int chatType, Object msg) {
        // Objects other than a ChatMessageBean are ignored. mInnerPresenter needs no check here,
        // because the sender is only non-null while an inner presenter is set.
        if (msg instanceof ChatMessageBean && mMessageSender != null) {
            mInnerPresenter.sendChatMsgs(mMessageSender.sendMessage((ChatMessageBean) msg));
        }
    }

    @Override
    public boolean onSendTextRequest(String message) {
        // Blank text such as "   " is refused with false, so the view keeps its text; the same
        // happens without a sender or when sendText returns null.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(message.trim()) || mMessageSender == null) {
            return false;
        }
        // The members picked with @ for this text are passed along with it.
        List<ChatMessageBean> beans = mMessageSender.sendText(message, mInnerPresenter.getChatAtMembers());
        if (beans == null) {
            return false;
        }
        mInnerPresenter.sendChatMsgs(beans);
        // The mentions belong to this text only, so they are cleared after sending, and so is the
        // bar.
        mInnerPresenter.clearChatAtMembers();
        mView.clearControlBarText();
        return true;
    }

    /**
     * The recording ends: one of a second or more goes out as a voice message in the place of the
     * recording's row; a shorter one is dropped.
     */
    @Override
    public void onSendVoiceRequest(int seconds, long createTime) {
        // With no recording in progress (no permission granted yet, or already stopped) there is
        // nothing to send.
        if (mVoiceRecordHelper == null || !mVoiceRecordHelper.isRecording()) {
            return;
        }
        String voicePath = mVoiceRecordHelper.stopRecord();
        // A recording under one second, or a stop that gives no file, is cancelled and the user is
        // told it was too short.
        if (seconds < 1 || voicePath == null) {
            mVoiceRecordHelper.cancelRecord();
            mView.showTextViewPrompt(mView.getContext().getString(com.solvotec.im.R.string.chat_voice_too_short));
        } else {
            send(mMessageSender.sendVoice(voicePath, null, seconds));
        }
        // Runs whether the recording was sent or dropped, ending the list's recording state that
        // onPermissionGranted started.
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
            // The thumbnail goes out as one image message with zero width and height and the flag
            // false.
            mInnerPresenter.sendChatMsgs(mMessageSender.sendImg(cardThumbnailPath, null, null, 0, 0, false));
        }
    }

    /** Opens the gallery for several pictures; they go out as they are when isOriginalPic. */
    @Override
    public void OnChoosePic(boolean isOriginalPic) {
        // onActivityResult sends the picked pictures with this flag.
        mIsOriginalPic = isOriginalPic;
        // With EXTRA_ALLOW_MULTIPLE, several picks come back as ClipData and one pick may come
        // back only through getData; REQUEST_PIC handles both cases.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity().startActivityForResult(intent, REQUEST_PIC);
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
        // The settings screen needs an Activity to start from; any other context opens nothing.
        if (mView.getContext() instanceof Activity) {
            new ChatModel().openChatSettingActivity((Activity) mView.getContext(), mChatType, mMyFeedId, mTalker, 0);
        }
    }

    /** The view records a video (it comes back under REQUEST_VIDEO). */
    @Override
    public void onVideoRequest() {
        mView.showVideoView();
    }

    @Override
    public void onChatAtMember() {
        mInnerPresenter.onChatAtMember();
    }

    /** Sends the app as a share (its title, icon and address). */
    @Override
    public void onSendAppRequest(ItemApp appItem) {
        if (appItem != null && mMessageSender != null) {
            ShareContentBean share = new ShareContentBean();
            share.setShareTitle(appItem.getTitle());
            share.setShareImageUrl(appItem.getIcon());
            share.setShareUrl(appItem.getUrl());
            send(mMessageSender.sendShare(share));
        }
    }

    /** The default emoji (faceShopProvider) join the view's emoji panel. */
    @Override
    public void addCommonDefaultEmoji() {
        // The emoji arrive through the router's Resolve callback, possibly after the screen is
        // gone, so the callback checks mView first.
        new FaceModuleRouter().getDetaulstEmoji(new com.solbeto.router.Resolve<List<Emojicon>>() {
            @Override
            public void call(List<Emojicon> emojis) {
                if (mView == null || emojis == null) {
                    return;
                }
                // Each description is filed under the default type, and the adapter is refreshed
                // once, after the loop.
                for (Emojicon emoji : emojis) {
                    mView.refreshEmoji(DEFAULT_EMOJI_TYPE, emoji.getEmojiDesc());
                }
                mView.refreshEmojiAdapter();
            }
        });
    }

    /**
     * A panel entry (MessageInputExtensibleUtils) opens its picker for my card feedId: contact
     * card, location, document, collected item, common information or common position; each comes
     * back to onActivityResult.
     */
    @Override
    public void onFunctionRequest(String name, String feedId, ExtensibleMessageInputBean bean) {
        // activity() casts the view's context, so a panel entry only works when the view lives in
        // an Activity.
        Activity activity = activity();
        // The picker is chosen by the entry's type name; name only appears in the log line for a
        // type with no picker.
        String type = bean == null ? null : bean.getTypeName();
        if (FUNCTION_CARD.equals(type)) {
            // chooseOne limits the contact picker to one card; the chosen feed id comes back in
            // the "talker" extra that REQUEST_CARD reads.
            activity.startActivityForResult(new Intent(activity, ChatChooseContactActivity.class)
                    .putExtra("myFeedId", feedId).putExtra("chooseOne", true), REQUEST_CARD);
        } else if (FUNCTION_LOCATION.equals(type)) {
            openPicker("mapProvider", "/openLocationMap", REQUEST_LOCATION);
        } else if (FUNCTION_COMMON_POSITION.equals(type)) {
            openPicker("userProvider", "/openCommonPosition", REQUEST_COMMON_POSITION);
        } else if (FUNCTION_COMMON_INFO.equals(type)) {
            openPicker("userProvider", "/openCommonInformation", REQUEST_COMMON_INFO);
        } else if (FUNCTION_FILE.equals(type)) {
            activity.startActivityForResult(new Intent(activity, ChatDocFileActivity.class), REQUEST_FILE);
        } else if (FUNCTION_COLLECT.equals(type)) {
            activity.startActivityForResult(new Intent(activity, MyCollectionActivity.class)
                    .putExtra(MyCollectionActivity.EXTRA_CHOOSE, true), REQUEST_COLLECT);
        } else {
            IMLog.log_i(TAG, "no picker for " + name);
        }
    }

    /** A picker behind the router (toon://host/path with activity, enterType and requestCode). */
    private void openPicker(String host, String path, int requestCode) {
        // The routed screen receives the calling activity, the chat type as enterType and the
        // request code; onActivityResult handles the answer under that code.
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity());
        params.put("enterType", mChatType);
        params.put("requestCode", requestCode);
        AndroidRouter.open("toon", host, path, params).call();
    }

    /** An "@" just typed in a group chat asks for the member to mention. */
    @Override
    public void onAfterTextChanged(Editable editable) {
        int length = editable == null ? 0 : editable.length();
        // getSelectionEnd gives -1 when the text has no selection; in that case, and for a cursor
        // at 0, the end of the text is taken as the typing position.
        int cursor = editable == null ? -1 : Selection.getSelectionEnd(editable);
        int typed = cursor > 0 ? cursor : length;
        // The mention list opens only in a group chat (53), only when the text grew by exactly one
        // character, and only when the character before the cursor is '@'. Example: "hi" (length
        // 2) becomes "hi@" with the cursor at 3; 3 equals 2 + 1 and charAt(2) is '@', so the list
        // opens. Pasting "@ab" grows the text by 3 and opens nothing.
        boolean typedAt = mChatType == 53 && length == mTextLength + 1 && typed > 0 && editable.charAt(typed - 1) == '@';
        // Updated on every call and before the dialog opens, so the next change is compared
        // against this length.
        mTextLength = length;
        if (typedAt) {
            onChatAtMember();
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // The unsent draft is kept under "chat_draft", the key onRestoreInstanceState reads back.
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
        // Returns true while there is no inner presenter; otherwise the message list decides.
        return mInnerPresenter == null || mInnerPresenter.onBackPress();
    }

    /** What the input bar's pickers return goes out; other results go to the message list. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // One flag covers every picker case, so a cancelled picker, missing data or a destroyed
        // sender sends nothing.
        boolean picked = resultCode == Activity.RESULT_OK && data != null && mMessageSender != null;
        switch (requestCode) {
            case REQUEST_PIC:
                // The picture button's state is cleared for every REQUEST_PIC result, including
                // cancelled ones.
                mView.clearPicturOrCameraSelectStatus();
                if (picked) {
                    List<String> paths = new ArrayList<>();
                    ClipData clip = data.getClipData();
                    // Items that can't be read give null paths, and addPath skips them, so the
                    // other pictures still go out.
                    for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                        addPath(paths, localPath(clip.getItemAt(i).getUri(), CommonFilePathConfig.DIR_APP_CACHE_CAMERA, "jpg"));
                    }
                    // A single pick may arrive only as getData, with no ClipData.
                    if (clip == null) {
                        addPath(paths, localPath(data.getData(), CommonFilePathConfig.DIR_APP_CACHE_CAMERA, "jpg"));
                    }
                    send(mMessageSender.sendImgs(paths, mIsOriginalPic));
                }
                break;
            case REQUEST_VIDEO:
                if (picked) {
                    // A content Uri is first copied into the video cache with mp4 as the fallback
                    // suffix; a failed copy gives null and sendVideo sends nothing.
                    sendVideo(localPath(data.getData(), CommonFilePathConfig.DIR_APP_CACHE_VIDEO, "mp4"));
                }
                break;
            case REQUEST_CARD:
                if (picked) {
                    // The contact picker returns the chosen feed id in "talker"; that feed is
                    // looked up through MessageModel and sent as a card.
                    send(mMessageSender.sendCard(MessageModel.getInstance().getFeedByFeedId(data.getStringExtra("talker"))));
                }
                break;
            case REQUEST_LOCATION:
                if (picked) {
                    PluginMapLocationBean location = new PluginMapLocationBean();
                    // Missing coordinates default to 0, and the address serves as both the
                    // location and its content.
                    location.setLatitude(data.getDoubleExtra(LocationMapActivity.EXTRA_LATITUDE, 0));
                    location.setLongitude(data.getDoubleExtra(LocationMapActivity.EXTRA_LONGITUDE, 0));
                    location.setLocation(data.getStringExtra(LocationMapActivity.EXTRA_ADDRESS));
                    location.setContent(data.getStringExtra(LocationMapActivity.EXTRA_ADDRESS));
                    send(mMessageSender.sendLocation(location));
                }
                break;
            case REQUEST_COMMON_POSITION:
                if (picked) {
                    // The position's coordinate is "longitude,latitude".
                    TNPUserCommonPosition position = (TNPUserCommonPosition) data.getSerializableExtra(SettingListActivity.EXTRA_CHOSEN);
                    // Example: "116.4,39.9" splits into longitude 116.4 and latitude 39.9. An
                    // empty coordinate, or any other number of parts, leaves both unset, but the
                    // name and the detail are still sent.
                    String[] lonLat = TextUtils.isEmpty(position.getLocationCoordinate()) ? new String[0] : position.getLocationCoordinate().split(",");
                    PluginMapLocationBean location = new PluginMapLocationBean();
                    if (lonLat.length == 2) {
                        location.setLongitude(Double.parseDouble(lonLat[0]));
                        location.setLatitude(Double.parseDouble(lonLat[1]));
                    }
                    location.setLocation(position.getName());
                    location.setContent(position.getLocationDetail());
                    send(mMessageSender.sendLocation(location));
                }
                break;
            case REQUEST_COMMON_INFO:
                if (picked) {
                    // The chosen common information goes out as a plain text message through the
                    // one-argument sendText.
                    send(mMessageSender.sendText(((TNPUserCommonInfo) data.getSerializableExtra(SettingListActivity.EXTRA_CHOSEN)).getText()));
                }
                break;
            case REQUEST_FILE:
                if (picked) {
                    // ChatDocFileActivity returns the chosen files as a serializable list under
                    // EXTRA_FILES.
                    send(mMessageSender.sendFiles((List<MessageFileBean>) data.getSerializableExtra(ChatDocFileActivity.EXTRA_FILES)));
                }
                break;
            case REQUEST_COLLECT:
                if (picked) {
                    send(mMessageSender.sendCollect((TNPUserCollection) data.getSerializableExtra(MyCollectionActivity.EXTRA_COLLECTION)));
                }
                break;
            default:
                // Request codes not handled above go to the inner presenter, when there is one.
                if (mInnerPresenter != null) {
                    mInnerPresenter.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * The emoji the panel shows are the face shop's built-in set (faceShopProvider), which needs no
     * download: the panel is only drawn again.
     */
    @Override
    public void downLoadEmoji() {
        mView.refreshEmojiAdapter();
    }

    /**
     * Pasting into the control bar: a picture copied from the chat (its path) is offered for
     * sending; text is added to the bar.
     */
    @Override
    public void onChatEditCopy(String feedId, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The content counts as a picture only when it names an existing file whose first
        // image-size value is positive; any other text, including the path of a file that isn't an
        // image, is appended to the bar.
        if (new File(content).isFile() && ChatUtils.getInstance().getImageSize(content)[0] > 0) {
            MessageImageBean image = new MessageImageBean();
            image.setImagePath(content);
            mView.showTipImgDialog(0, image);
        } else {
            mView.setControlBarText(mView.getControlBarText() + content);
        }
    }

    /** The microphone may be used: the recording starts, shown as a voice row being recorded. */
    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Only the voice request starts a recording, and only once the sender exists.
        if (requestCode == REQUEST_PERMISSION_VOICE && mMessageSender != null) {
            if (mVoiceRecordHelper == null) {
                // The view's decibel callback is given to the helper when it is made, and the
                // helper keeps it for later recordings.
                mVoiceRecordHelper = new VoiceRecordHelper(mView.getCallBackSoundDecibel());
            }
            // A second grant during a recording, or a start that fails, leaves the list unchanged.
            if (!mVoiceRecordHelper.isRecording() && mVoiceRecordHelper.startRecord()) {
                mInnerPresenter.startSoundRecording();
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_VOICE) {
            mView.showTextViewPrompt(mView.getContext().getString(com.solvotec.im.R.string.chat_voice_no_permission));
        }
    }

    private Activity activity() {
        // Throws ClassCastException when the view's context isn't an Activity; every picker start
        // goes through this cast.
        return (Activity) mView.getContext();
    }

    private void send(List<ChatMessageBean> beans) {
        // Null lists from the sender, and lists arriving with no inner presenter, are dropped
        // without notice.
        if (beans != null && mInnerPresenter != null) {
            mInnerPresenter.sendChatMsgs(beans);
        }
    }

    private static void addPath(List<String> paths, String path) {
        if (path != null) {
            paths.add(path);
        }
    }

    /** The picked item as a file: a file Uri as it is, other content copied into dir. */
    private String localPath(Uri uri, String dir, String suffix) {
        if (uri == null) {
            return null;
        }
        // A file Uri already names a path, so it is used as it is, without a copy.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = mView.getContext().getContentResolver();
        // The extension comes from the resolver's MIME type (image/png gives png); when the type
        // is unknown, the caller's suffix is used.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        String name = new File(String.valueOf(uri.getLastPathSegment())).getName();
        // The name is the current time in milliseconds, an underscore, the Uri's last segment and
        // the extension; the time prefix keeps two picks with the same name apart.
        File file = new File(dir, System.currentTimeMillis() + "_" + name + "." + (extension == null ? suffix : extension));
        // The parent is dir itself, created here when it is missing.
        file.getParentFile().mkdirs();
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            IMLog.log_e(TAG, e, "can't read " + uri);
            return null;
        }
    }

    /** Sends the recorded video with its length, size and first frame as the cover. */
    private void sendVideo(String path) {
        if (path == null) {
            return;
        }
        int seconds = 0;
        int width = 0;
        int height = 0;
        String cover = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration is given in milliseconds, so 12500 becomes 12 seconds; missing or
            // unreadable values become 0 through number().
            seconds = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            width = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                // The cover is written beside the video as the path plus ".jpg", at JPEG quality
                // 80; when there is no frame, the cover stays null.
                cover = path + ".jpg";
                try (OutputStream out = new FileOutputStream(cover)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
            }
        } catch (Exception e) {
            // A metadata or cover failure still sends the video, with the values read so far and
            // zeros for the rest.
            IMLog.log_e(TAG, e, "can't read the video " + path);
        } finally {
            try {
                // release runs in finally, so the retriever is freed on both paths; a failure here
                // is only logged.
                retriever.release();
            } catch (Exception e) {
                IMLog.log_e(TAG, e, "release failed");
            }
        }
        // mMessageSender is non-null here, because sendVideo is only reached from a REQUEST_VIDEO
        // result that passed the picked check.
        send(mMessageSender.sendVideo(path, cover, null, seconds, width, height));
    }

    /**
     * A null or non-numeric metadata string gives 0 instead of an exception.
     */
    private static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onDestroyPresenter() {
        // A recording still running is cancelled, so it doesn't outlive the screen.
        if (mVoiceRecordHelper != null) {
            mVoiceRecordHelper.cancelRecord();
        }
        // After this the emoji callback stops at its mView check, and the send paths stop at their
        // sender checks.
        mView = null;
        mInnerPresenter = null;
        mMessageSender = null;
    }
}
