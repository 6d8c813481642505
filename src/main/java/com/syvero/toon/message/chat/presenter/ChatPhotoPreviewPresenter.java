package com.syvero.toon.message.chat.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.syvero.toon.message.chat.contract.ChatPhotoPreviewContract;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.model.ChatPhotoPreviewModel;
import com.syvero.toon.message.chat.utils.ChatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo preview of a chat (session, message and its type 3 or 10) over ChatPhotoPreviewModel:
 * all pictures from the tapped one, or the tapped video. A tap on a picture closes the preview; a
 * tap on a video plays its file in the file preview.
 */
public class ChatPhotoPreviewPresenter implements ChatPhotoPreviewContract.Presenter {

    private ChatPhotoPreviewContract.View mView;
    private final ChatPhotoPreviewContract.Model mModel = new ChatPhotoPreviewModel();
    private List<ChatMessageBean> mPreviewList = new ArrayList<>();

    public ChatPhotoPreviewPresenter(ChatPhotoPreviewContract.View view, String sessionId, String msgId, int msgType) {
        mView = view;
        view.setPresenter(this);
        mModel.initUrlList(sessionId, msgId, msgType);
        // Without both ids the model stays unset and there is nothing to preview.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(msgId)) {
            List<ChatMessageBean> list = mModel.getPreviewList();
            if (list != null) {
                mPreviewList = list;
            }
        }
        view.setDataList(mPreviewList, getIndex());
    }

    @Override
    public void finishActivity() {
        if (mView != null) {
            mView.getContext().finish();
        }
    }

    @Override
    public void onDestroyPresenter() {
        mView = null;
    }

    @Override
    public int getIndex() {
        return mPreviewList.isEmpty() ? 0 : mModel.getIndex();
    }

    /** imgSrcType is the message type of the shown item: 10 plays the video, else the preview closes. */
    @Override
    public void tapPhoto(int imgSrcType, boolean isGif) {
        if (mView == null) {
            return;
        }
        if (imgSrcType == 10 && !mPreviewList.isEmpty() && mPreviewList.get(getIndex()).getVideoBean() != null) {
            String path = mPreviewList.get(getIndex()).getVideoBean().getVideoLocalPath();
            startFilePreview(path, path == null ? null : new File(path).getName());
        } else {
            mView.onBackPhoto();
        }
    }

    /** Opens a file of the device in the file preview; a missing file opens nothing. */
    @Override
    public void startFilePreview(String filePath, String fileName) {
        if (mView == null || TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return;
        }
        MessageFileBean file = new MessageFileBean();
        file.setLocalPath(filePath);
        file.setTitle(fileName);
        file.setSize(new File(filePath).length());
        file.setStatus(2);
        file.setMimeType(ChatUtils.getInstance().getMimeTypeBySuffix(
                fileName == null ? null : fileName.substring(fileName.lastIndexOf('.') + 1)));
        ChatMessageBean bean = new ChatMessageBean();
        bean.setMsgType(14);
        bean.setFileBean(file);
        Activity activity = mView.getContext();
        new ChatModel().openFilePreviewActivity(activity, bean);
    }
}
