/*
 * Loads a chat's image, file and other resource messages and deletes them in bulk. The
 * four-argument loader turns a chat id and chat type into a session id through MsgUtils.rebuildId
 * and ChatUtil.getSession, then hands it to the two-argument loader, which queries ChatDBManager
 * by content type. File records by MIME type come from RelationResourceDBMgr instead.
 */
package com.syvero.toon.message.chat.model;

import android.text.TextUtils;

import com.syvero.toon.message.chat.contract.ChatResourcesContract;
import com.syvero.toon.message.chat.dao.RelationResourceDBMgr;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;

import java.util.List;

public class ChatResourcesModel implements ChatResourcesContract.Model {

    /**
     * 对所有的图片、文件等资源文件进行加载
     *
     * @param chatId
     * @param feedId
     * @param chatType
     * @param contentType
     */
    @Override
    public List<ChatMessageBean> getTotalAdditionResources(String chatId, String feedId, int chatType, int contentType) {
        if (TextUtils.isEmpty(chatId)) {
            return null;
        }
        // The raw chat id is rebuilt for the chat type first. The rebuilt id, not chatId itself,
        // then goes into the session key together with feedId.
        String buildFeedId = MsgUtils.rebuildId(chatType,chatId);
        String sessionId = ChatUtil.getSession(chatType, feedId, buildFeedId);
        return getTotalAdditionResources(sessionId, contentType);
    }

    @Override
    public List<ChatMessageBean> getTotalAdditionResources(String sessionId, int contentType) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        return ChatDBManager.getMessageByContentType(sessionId, contentType);
    }

    /**
     * 根据资源文件集合进行批量删除
     *
     * @param resourcesBeanList
     */
    @Override
    public void deleteMessageByFile(List<ChatMessageBean> resourcesBeanList) {
        // One ChatBaseModel deletes every message in turn, and a null or empty list does nothing.
        ChatBaseModel baseModel = new ChatBaseModel();
        if (resourcesBeanList != null && !resourcesBeanList.isEmpty()) {
            for (ChatMessageBean chatMessageBean : resourcesBeanList) {
                baseModel.deleteChatMessage(chatMessageBean);
            }
        }
    }

    /**
     * 根据文件类型获得相关文件集合
     *
     * @param talker
     * @param feedId
     * @param chatType
     * @param mimeType
     */
    public List<MessageFileBean> getChatFileByMimeType(String talker, String feedId, int chatType, String... mimeType) {
        // The talker is rebuilt with the chat type, the same way the session loader rebuilds
        // chatId. Every given MIME type is passed on as one varargs array.
        return RelationResourceDBMgr.getInstance().getFileInfosByMimeType(MsgUtils.rebuildId(chatType,talker), feedId, mimeType);
    }
}
