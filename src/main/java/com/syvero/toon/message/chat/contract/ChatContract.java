/*
 * Declares the View, Presenter and Model for the input and navigation side of a chat screen. The
 * Presenter takes input events such as text, voice, pictures, emoji, app items, back presses,
 * activity results and permission results. It is linked to the list side through an
 * InnerChatPresenter set by setInnerPresenter. The View exposes control bar text, dialogs, emoji
 * refresh and a Handler; the Model opens other activities from an Activity and ids, and sends or
 * deletes messages.
 */
package com.syvero.toon.message.chat.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.message.chat.interfaces.InnerChatPresenter;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;
import com.syvero.toon.message.chat.itembean.ItemApp;
import com.syvero.toon.message.chat.utils.VoiceRecordHelper;
import com.syvero.toon.message.chat.utils.dialog.ChatDialogListener;
import com.syvero.toon.message.moudle.bean.EmojiItem;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageImageBean;

import java.util.List;

public interface ChatContract {
    interface View extends IBaseView<Presenter> {
        void addChatFragment(Fragment fragment);

        void showVideoView();

        void showTipImgDialog(int state, MessageImageBean imageBean);

        void insertAtFeed(String feedId);

        void showTextViewPrompt(String message);

        void refreshEmoji(String emojiType, String emojiId);

        void refreshEmojiAdapter();

        //控制是否可以切换状态
        void setSwitchAllow(boolean isAllow);

        /**
         * The control bar text can be read, set and cleared through these three methods;
         * ChatBaseContract.View also declares setControlBarText.
         */
        String getControlBarText();

        void setControlBarText(String text);

        void clearControlBarText();

        void showNoTitleDialog(String message, int type, Object param);

        /**
         * Both dialog methods carry an int type and an Object param, so how param is read depends
         * on the type value the implementation receives.
         */
        void showTitleDialog(String title, String content, String backButtonName, String okButtonName, int type, Object param);

        //取消图片和相机的选中状态表示状态
        void clearPicturOrCameraSelectStatus();

        /**
         * Returns a callback typed by VoiceRecordHelper, letting other code reach the View through
         * that interface.
         */
        VoiceRecordHelper.OnCallBackSoundDecibel getCallBackSoundDecibel();

        Handler getHandler();
    }

    interface Presenter extends IBasePresenter<View> {

        /**
         * ChatBaseContract.Presenter returns an InnerChatPresenter from getInnerChatPresenter, and
         * this setter lets that object be given to the input presenter.
         */
        void setInnerPresenter(InnerChatPresenter innerPresenter);

        /**
         * msg is typed Object, so any payload can be passed alongside the int chat type.
         */
        void sendChatMsg(int chatType,Object msg);

        void OnChoosePic(boolean isOriginalPic);

        void onTagChanged(int tag);

        boolean onSendTextRequest(final String message);

        void onAvatarClick();

        void onNormalIconClick();

        /**
         * A voice message is described by its duration in seconds and a long creation time, not by
         * a file.
         */
        void onSendVoiceRequest(int seconds,long createTime);

        void onVideoRequest();

        void onChatAtMember();

        void onSendAppRequest(ItemApp appItem);

        void addChatFragment();

        void addCommonDefaultEmoji();

        void onSendGifFaceRequest(EmojiItem emojiItem);

        void onFunctionRequest(String name, String feedId, ExtensibleMessageInputBean bean);

        void onAfterTextChanged(Editable editable);

        void saveInstanceState(Bundle outState);

        void onRestoreInstanceState(Bundle savedInstanceState);

        void onQuickSendPic(String cardThumbnailPath);

        boolean onBackPress(int type);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void downLoadEmoji();

        void onChatEditCopy(String feedId,String content);

        /**
         * Permission results come split into granted and denied calls, each with the request code
         * and the list of permission names.
         */
        void onPermissionGranted(int requestCode, List<String> perms);

        void onPermissionDenied(int requestCode, List<String> perms);
    }

    interface Model {

        void openChatSettingActivity(Activity activity, int type, String chatId, String feedId, int backgroundResource);

        /**
         * Returns a List of ChatMessageBean for one sent bean, keyed by type, feed id and chat id.
         */
        List<ChatMessageBean> sendMessage(int type, String feedId,String chatId, ChatMessageBean messageBean);

        void deleteChatInfo(int chatType,String chatId,String feedId);

        void openFilePreviewActivity(Activity activity, ChatMessageBean message);

        void openGroupDynamicsActivity(Activity activity, String feedId, String feedName);

        void openChatSingleActivity(Activity mContext, String chatId,String feedName, int backgroundId);

        void openTotalChatGroupActivity(Activity activity, String feedId);

        void joinAndOpenChatGroupActivity(Activity mContext, String chatId,String feedName, int backgroundId);

        void openChatGroupActivity(Activity mContext, String chatId,String feedName, int backgroundId);

        /**
         * The BySeqId variants add a long seqId to the plain open calls for single and group
         * chats.
         */
        void openChatSingleActivityBySeqId(Activity mContext, String chatId,String feedName, long seqId,int backgroundId);

        void openChatGroupActivityBySeqId(Activity mContext, String chatId,String feedName, long seqId,int backgroundId);

        void openChatFilesActivity(Activity mContext, String chatId,String feedName, int backgroundId);

        void openChatSendList(Activity activity, String chatId, ChatMessageBean chatMessageBean, boolean isSingle, int mType);

        void openChatRebotActivity(Activity activity, String chatId,String feedName);

        void openChatReportActivity(Activity activity, String chatId,String feedName, int type, int backgroundId);

        void openChatActivity(Activity activity, int type, String chatId,String feedName, int backgroundResource);

        /**
         * The trailing String varargs lets a caller pass zero or more extra strings after the
         * ChatDialogListener.
         */
        void showSendMessageDialog(Activity activity, String ownFeedId,
                                   int sendType, String sendId, String sendName, ChatMessageBean message, ChatDialogListener listener, String... s);
    }
}
