/*
 * Supplies a chat preview screen with the messages to show and the position to open at.
 * initUrlList must run first with a non-empty session and message id, because it is the only place
 * the resources model and the list are created. getPreviewList then loads that session's messages
 * of the stored type from ChatResourcesModel, and getIndex reads the list that call left behind.
 */
package com.syvero.toon.message.chat.model;

import android.text.TextUtils;

import com.syvero.toon.message.chat.contract.ChatPhotoPreviewContract;
import com.solvotec.im.process.chat.ChatMessageBean;

import java.util.ArrayList;
import java.util.List;

public class ChatPhotoPreviewModel implements ChatPhotoPreviewContract.Model {

    private ChatResourcesModel mModel;
    private List<ChatMessageBean> mPreviewList;
    private String mMsgId;
    private String mSessionId;
    private int mMsgType;

    @Override
    public void initUrlList(String sessionId, String msgId, int msgType) {
        if (TextUtils.isEmpty(sessionId)|| TextUtils.isEmpty(msgId)) {
            return;
        }
        this.mMsgId = msgId;
        this.mSessionId = sessionId;
        this.mMsgType = msgType;

        mModel = new ChatResourcesModel();
        mPreviewList = new ArrayList<>();
    }

    @Override
    public List<ChatMessageBean> getPreviewList() {
        mPreviewList = mModel.getTotalAdditionResources(mSessionId, mMsgType);
        // Type 3 shows every loaded message. Type 10 narrows the list to the one whose id matches
        // mMsgId. Any other type, like a type 10 miss, gets the full list.
        if (mMsgType == 3) {
            return mPreviewList;
        } else if (mMsgType == 10) {
            // Only the selected message is previewed; fall back to the whole list if it is missing
            for (ChatMessageBean message : mPreviewList) {
                if (TextUtils.equals(mMsgId, message.getMsgId())) {
                    List<ChatMessageBean> fileList = new ArrayList<>();
                    fileList.add(message);
                    return fileList;
                }
            }
        }
        return mPreviewList;
    }

    @Override
    public int getPreviewType() {
        return mMsgType;
    }

    /**
     * 根据消息ID获取下标，计算出第一次显示的图片
     */
    @Override
    public int getIndex() {
        int index = 0;
        // Keeps the last position whose id matches, so with no match, or before getPreviewList has
        // run, the result stays 0. Type 10 always opens at 0, which fits the single-item list
        // getPreviewList returns when the message is found.
        if (mMsgType == 3) {
            for (int i = 0; i < mPreviewList.size(); i++) {
                if (TextUtils.equals(mPreviewList.get(i).getMsgId(), mMsgId)) {
                    index = i;
                }
            }
        } else if (mMsgType == 10) {
            index = 0;
        }
        return index;
    }

}
