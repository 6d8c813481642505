package com.syvero.toon.message.notification.model;

import android.text.TextUtils;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.session.CTNSession;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

/**
 * The sessions of the message list, read from and written to the chat store.
 */
public class BusinessNoticeModel {

    /**
     * Makes the message the last one of its session (creating the session when it is new); the
     * session keeps its unread count, title and settings.
     */
    public void addSession(ChatMessageBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getTalker())) {
            return;
        }
        int chatType = bean.getChatType();
        String talker = MsgUtils.rebuildId(chatType, bean.getTalker());
        String myFeedId = TextUtils.isEmpty(bean.getMyFeedId()) ? bean.getFeedId() : bean.getMyFeedId();
        String sessionId = ChatUtil.getSession(chatType, myFeedId, talker);
        CTNSession session = ChatDBManager.getSession(sessionId);
        if (session == null) {
            session = new CTNSession();
            session.setSessionId(sessionId);
            session.setMyFeedId(myFeedId);
            session.setTalker(talker);
            session.setType(chatType);
        }
        session.setLastMsg(bean.getPushInfo());
        session.setLastTime((bean.getTimestamp() > 0 ? bean.getTimestamp() : System.currentTimeMillis()) / 1000);
        ChatDBManager.addSession(session);
    }

    public List<CTNSession> getSessionByFeedId(String feedId) {
        return ChatDBManager.getSessionList(feedId);
    }

    /**
     * Unread messages of the feed's sessions; null: of every feed.
     */
    public int getSessionUnReadCount(String feedId) {
        return ChatDBManager.getUnreadCountWithFeed(feedId);
    }

    public int getUnReadMessageCount(String sessionId) {
        return ChatDBManager.getSessionUnreadCount(sessionId);
    }

    /**
     * The other feed as myFeedId sees it (the remark as title), or null when unknown.
     */
    public TNPFeed getFeedForRemark(String myFeedId, String otherFeedId) {
        return ChatDBManager.getFeedForRemark(otherFeedId, myFeedId);
    }

    public CTNSession getSession(String sessionId) {
        return TextUtils.isEmpty(sessionId) ? null : ChatDBManager.getSession(sessionId);
    }

    /**
     * Keeps the text being written in the session (empty: none).
     */
    public void updateSessionDraft(String sessionId, String draft) {
        if (!TextUtils.isEmpty(sessionId)) {
            ChatDBManager.setDraft(sessionId, draft == null ? "" : draft);
        }
    }

    public void deleteSession(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            ChatDBManager.deleteSession(sessionId);
        }
    }

    /**
     * Removes every session of the own feed.
     */
    public void deleteSessionByFeedId(String myFeedId) {
        if (!TextUtils.isEmpty(myFeedId)) {
            ChatDBManager.deleteAllSessionByFeedId(myFeedId);
        }
    }
}
