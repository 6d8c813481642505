/*
 * Declares a photo preview screen: the Model's initUrlList takes a chat id, message id and int
 * permission, and its getters return the preview list, an index and a type for the Presenter and
 * View.
 */
package com.syvero.toon.message.chat.contract;

import android.app.Activity;

import com.syvero.toon.common.base.IBasePresenter;
import com.syvero.toon.common.base.IBaseView;
import com.solvotec.im.process.chat.ChatMessageBean;

import java.util.List;

public interface ChatPhotoPreviewContract {
    interface View extends IBaseView<Presenter>{
        /**
         * The list and the starting position arrive together, so the position indexes into that
         * list.
         */
        void setDataList(List<ChatMessageBean> images, int currentPosition);

        void onBackPhoto();

        Activity getContext();
    }

    interface Presenter extends IBasePresenter<View> {

        void finishActivity();

        int getIndex();

        void tapPhoto(int imgSrcType, boolean isGif);

        void startFilePreview(String filePath, String fileName);

    }

    interface Model{
        int getIndex();
        void initUrlList(String chatId, String msgId, int permission);
        List<ChatMessageBean> getPreviewList();
        int getPreviewType();
    }
}
