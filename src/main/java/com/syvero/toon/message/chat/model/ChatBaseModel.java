/*
 * Stores, reads, updates and deletes chat messages through ChatDBManager, and keeps the full-text
 * search index and the session read state in step with those changes. Most operations derive the
 * session id from chat type, own feed id and a talker id rebuilt with MsgUtils.rebuildId, so a
 * message's stored talker and its session key agree. Deleting or clearing messages also removes
 * the matching full-text entries. Paged reads fall back to a first page of 15 messages when no
 * usable lower sequence is given. Cached media paths are gathered from image, video and file
 * messages so that callers can locate local files.
 */
package com.syvero.toon.message.chat.model;

import android.text.TextUtils;

import com.syvero.toon.message.chat.contract.ChatBaseContract;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageImageBean;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.im.utils.log.IMLog;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.session.CTNSession;
import com.solvotec.tnim.util.BeanTransformUtil;
import com.solvotec.tnim.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatBaseModel implements ChatBaseContract.Model {

    @Override
    public void deleteChatMessage(ChatMessageBean mChatMsg) {
        deleteMessage(mChatMsg, false);
    }

    @Override
    public void realDeleteChatMessage(ChatMessageBean mChatMsg) {
        deleteMessage(mChatMsg, true);
    }

    /**
     * A null message or one with no id is ignored. realDeleteMessage is passed straight to
     * ChatDBManager, so both public delete calls share the same session lookup.
     */
    private void deleteMessage(ChatMessageBean mChatMsg, boolean realDeleteMessage){
        if(mChatMsg == null || TextUtils.isEmpty(mChatMsg.getMsgId())){
            return;
        }
        String sessionId = ChatUtil.getSession(mChatMsg.getChatType(), mChatMsg.getMyFeedId(),
                MsgUtils.rebuildId(mChatMsg.getChatType(), mChatMsg.getTalker()));
        ChatDBManager.deleteMessage(sessionId, mChatMsg.getMsgId(), realDeleteMessage);
        //文字消息同时从全文检索数据库中删除
        if (mChatMsg.getMsgType() == 1) {
            FullTextSearchModel fullTextSearchModel = new FullTextSearchModel();
            fullTextSearchModel.deleteMessage(mChatMsg.getMsgId());
        }
    }

    @Override
    public void clearChatMessageByFeedId(String feedId) {
        FullTextSearchModel fullTextSearchModel = new FullTextSearchModel();
        fullTextSearchModel.deleteMessageBySession("1", null, feedId);
        BusinessNoticeModel businessNoticeModel = new BusinessNoticeModel();
        List<CTNSession> ctnSessions = businessNoticeModel.getSessionByFeedId(feedId);
        if (ctnSessions != null && ctnSessions.size() > 0) {
            for (CTNSession session : ctnSessions) {
                ChatDBManager.clearMessages(session.getSessionId());
            }
        }
    }

    @Override
    public boolean clearChatMessage(String session, String talker, String myFeedId, int chatType) {
        FullTextSearchModel fullTextSearchModel = new FullTextSearchModel();
        // Chat type 53 uses search scope "2" and all other types use "1".
        fullTextSearchModel.deleteMessageBySession(chatType == 53 ? "2" : "1",
                MsgUtils.rebuildId(chatType, talker), myFeedId);
        // An explicit session id takes precedence; an empty one is rebuilt from chat type, feed
        // and talker. The result reflects only the database clear, not the full-text delete.
        return ChatDBManager.clearMessages(TextUtils.isEmpty(session) ? ChatUtil.getSession(chatType, myFeedId, MsgUtils.rebuildId(chatType, talker)) : session);
    }

    @Override
    public boolean updateAddition(ChatMessageBean mChatMsg) {
        if(mChatMsg == null){
            return false;
        }
        String sessionId = ChatUtil.getSession(mChatMsg.getChatType(), mChatMsg.getMyFeedId(),
                MsgUtils.rebuildId(mChatMsg.getChatType(), mChatMsg.getTalker()));
        // The stored addition is rebuilt from the whole bean by BeanTransformUtil, so every field
        // it covers is written, not only the changed one.
        return ChatDBManager.updateAddition(mChatMsg.getMsgId(), sessionId,
                BeanTransformUtil.buildAddition(mChatMsg));
    }

    @Override
    public boolean updateContent(String messageId, String sessionId, String content) {
        // An empty message or session id returns false without touching the database; content
        // itself may be empty.
        if(TextUtils.isEmpty(messageId) || TextUtils.isEmpty(sessionId)){
            return false;
        }
        return ChatDBManager.updateContent(messageId, sessionId, content);
    }

    @Override
    public boolean updateMessageSendStatus(String sessionId, String msgId, int status) {
        boolean ret = false;
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(msgId)) {
            ret = ChatDBManager.updateSendStatus(msgId, sessionId, status);
        }
        return ret;
    }

    @Override
    public ChatMessageBean getChatMsgByMsgId(String sessionId, String msgId) {
        return ChatDBManager.getMessage(sessionId, msgId);
    }

    @Override
    public void syncSessionStatus(String sessionId) {
        MessageDocker.getInstance().syncSessionStatus(sessionId);
    }

    @Override
    public List<ChatMessageBean> getChatMsgList(String sessionId, long startSeq, int count) {
        // Returns null, not an empty list, when the session id is empty.
        List<ChatMessageBean> ret = null;
        if (!TextUtils.isEmpty(sessionId)) {
            ret = ChatDBManager.getMessages(sessionId, startSeq, count);
        }
        return ret;
    }

    @Override
    public List<ChatMessageBean> getMessagesBetween(String sessionId, long minSeq) {
        List<ChatMessageBean> ret = null;
        if (TextUtils.isEmpty(sessionId)) {
            IMLog.log_d("ChatBaseModel", "getMessagesBetween sessionId is null");
        } else if (minSeq <= 0) {
            ret = getChatMsgList(sessionId, 0, 15);
        } else {
            long maxSeq = getMaxSeqAllMessage(sessionId);
            if (maxSeq < minSeq) {
                ret = getChatMsgList(sessionId, 0, 15);
            } else {
                ret = ChatDBManager.getMessagesBetween(sessionId, minSeq, maxSeq);
            }
        }
        return ret;
    }

    @Override
    public boolean addChatMsg(ChatMessageBean mChatMsg) {
        boolean ret = false;
        if (mChatMsg != null && !TextUtils.isEmpty(mChatMsg.getTalker())) {
            String talker = mChatMsg.getTalker();
            // The talker is rewritten on the caller's own bean before saving, so the caller sees
            // the rebuilt id afterwards.
            mChatMsg.setTalker(MsgUtils.rebuildId(mChatMsg.getChatType(), talker));
            ret = ChatDBManager.addMessage(mChatMsg);
        }
        return ret;
    }

    @Override
    public void updateSessionRead(String sessionId) {
        // The read flag is set before the refresh so that the unread count is recomputed from the
        // updated session.
        ChatDBManager.setSessionReadStatus(sessionId, true);
        MessageDocker.getInstance().refreshUnreadCount();
    }

    public String getLocalPathByUrl(int type, String url) {
        return null;
    }

    @Override
    public List<String> getCacheResourcesPath(int... msgTypes) {
        // Returns null for no types; otherwise it returns a list, which can be empty. Types other
        // than 3, 10 and 14 add nothing.
        if (msgTypes == null || msgTypes.length == 0) {
            return null;
        }

        List<String> result = new ArrayList<>();
        for (int type : msgTypes) {
            if (type == 3) {
                List<ChatMessageBean> data = new ArrayList<>();
                // Image messages are fetched with both values of the flag and merged, so both
                // groups are scanned; the other types use only false.
                data.addAll(ChatDBManager.getMessagesByType(null, type, true));
                data.addAll(ChatDBManager.getMessagesByType(null, type, false));
                List<String> imagesPath = getImagesPath(data);
                if (imagesPath != null && !imagesPath.isEmpty()) {
                    result.addAll(imagesPath);
                }
            } else if (type == 10) {
                List<ChatMessageBean> data = ChatDBManager.getMessagesByType(null, type, false);
                if (data != null && !data.isEmpty()) {
                    List<String> videosPath = getVideosPath(data);
                    if (videosPath != null && !videosPath.isEmpty()) {
                        result.addAll(videosPath);
                    }
                }
            } else if (type == 14) {
                List<ChatMessageBean> data = ChatDBManager.getMessagesByType(null, type, false);
                if (data != null && !data.isEmpty()) {
                    List<String> files = getFilesPath(data);
                    if (files != null && !files.isEmpty()) {
                        result.addAll(files);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public long getMaxSeqAllMessage(String sessionId) {
        // An empty session id yields 0, which getMessagesBetween treats as no usable upper bound.
        return TextUtils.isEmpty(sessionId) ? 0 : ChatDBManager.getMaxSeqAllMessage(sessionId, 2);
    }

    private List<String> getImagesPath(List<ChatMessageBean> data) {
        List<String> filePathList = new ArrayList<>();
        for (ChatMessageBean chatMessageBean : data) {
            if (chatMessageBean != null) {
                MessageImageBean messageImageBean = chatMessageBean.getImageBean();
                // Only images that are not marked original and that have a big image path are
                // collected.
                if (messageImageBean != null
                        && !TextUtils.isEmpty(messageImageBean.getBigImagePath())
                        && !messageImageBean.isOriginal()) {
                    filePathList.add(messageImageBean.getBigImagePath());
                }
            }
        }
        return filePathList;
    }

    private List<String> getVideosPath(List<ChatMessageBean> data) {
        List<String> filePathList = new ArrayList<>();
        for (ChatMessageBean chatMessageBean : data) {
            if (chatMessageBean != null && chatMessageBean.getVideoBean() != null
                    && !TextUtils.isEmpty(chatMessageBean.getVideoBean().getVideoLocalPath())) {
                filePathList.add(chatMessageBean.getVideoBean().getVideoLocalPath());
            }
        }
        return filePathList;
    }

    private List<String> getFilesPath(List<ChatMessageBean> data) {
        List<String> filePathList = new ArrayList<>();
        for (ChatMessageBean chatMessageBean : data) {
            if (chatMessageBean != null
                    && chatMessageBean.getFileBean() != null
                    && !TextUtils.isEmpty(chatMessageBean.getFileBean().getLocalPath())) {
                filePathList.add(chatMessageBean.getFileBean().getLocalPath());
            }
        }
        return filePathList;
    }
}
