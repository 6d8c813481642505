/*
 * Declares the JNI entry points into the native chat store. Each method is static native with no
 * Java body, so storage behaviour and null handling live in native code. ChatDBManager calls these
 * after initDbInfo succeeds; initDbInfo is package-private, so only classes in this package can
 * open the store. Message methods take the session id under the name msgTo, and reads return
 * CTNMessage, CTNSession, CTNAppInfo or group beans built natively.
 */
package com.solvotec.tnim.chat;

import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;
import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.tnim.message.BaseMessage;
import com.solvotec.tnim.message.CTNMessage;
import com.solvotec.tnim.session.CTNAppInfo;
import com.solvotec.tnim.session.CTNSession;

import java.util.ArrayList;
import java.util.List;

public class DataProvider {
    /**
     * The only package-private entry. ChatDBManager sets its init flag from this boolean.
     */
    static native boolean initDbInfo(String userId, String dbLocalFilePath);

    // 添加/更新消息
    public static native boolean addMessage(CTNMessage message);

    public static native boolean addMessageList(List<CTNMessage> messageList);

    /**
     * Callers pass the session id as msgTo; ChatDBManager passes actionId first.
     */
    public static native boolean updateContent(String actionId, String msgTo, String content);

    public static native boolean updateSendStatus(String actionId, String msgTo, int status);

    public static native boolean clearMessages(String msgTo);

    /**
     * ChatDBManager passes its resetContent flag as realDel.
     */
    public static native boolean deleteMessage(String msgTo, String actionId, boolean realDel);

    public static native boolean updateAddition(String actionId, String msgTo, String addtion);

    public static native boolean deleteSession(String sessionId);

    /**
     * @param msgTo
     *            会话ID
     * @param seqId
     *            起始seqId
     * @param count
     *            消息数量
     */
    public static native List<CTNMessage> getMessages(String msgTo, long seqId, int count);

    public static native List<CTNMessage> getMessagesBetween(String msgTo, long minSeqId, long maxSeqId);

    public static native List<CTNMessage> getMessagesByType(String msgTo, int msgType, boolean isMySend);

    public static native List<CTNMessage> getMessageByContentType(String msgTo, int contentType);

    /**
     * ChatDBManager passes the same converted object it gives addMessage, so that object is
     * accepted here as a BaseMessage.
     */
    public static native void updateMessage(BaseMessage demo);

    public static native CTNMessage getMessage(String msgTo, String actionId);

    public static native void setDraft(String msgTo, String draft);

    /**
     * Returned unchanged by ChatDBManager.getMaxSeqAllMessage, which returns 0 instead when
     * uninitialized.
     */
    public static native long getMaxSeqAllMessage(String msgTo, int chatType);

    /**
     * 添加或更新会话
     */
    public static native boolean addSession(CTNSession msgSession);

    public native static boolean addSessionList(List<CTNSession> msgSessionList);

    public static native boolean updateSession(CTNSession msgSession);

    public native static boolean updateSessions(ArrayList<CTNSession> sessionList);

    /**
     * msgTime is in seconds when called from ChatDBManager.updateSessionContent.
     */
    public static native boolean updateSessionLastMsg(String sessionId, String content, long msgTime);

    public static native boolean updateSessionTitleAndImage(String sessionId, String title,
                                                            String image);

    /**
     * 获取会话
     */
    public static native CTNSession getSession(String sessionId);

    /**
     * ChatDBManager passes true for getSessionList and false for getSessionListWithoutNotice,
     * forwarding a null myFeedId unchanged.
     */
    public static native List<CTNSession> getSessionList(String myFeedId, boolean scale);

    /**
     * getUnreadCountWithFeed passes null as feedId, and getSessionUnreadCountByFeedId passes a
     * session id as myFeedId.
     */
    public native static int getUnreadCount(String myFeedId, String feedId);

    public native static int getSessionUnreadCount(String sessionId);

    public static native void clearAllUnreadCount();

    /**
     * 设置会话已/未读状态
     * 
     * @param readStatus
     *            已读：true 未读：false
     */
    public static native boolean setSessionReadStatus(String sessionId, boolean readStatus);

    /**
     * 设置会话免打扰状态
     *
     * @param disturbStatus
     *            免打扰状态值
     */
    public static native boolean setDisturbStatus(String feedId, String passiveFeedId, int disturbStatus);

    /**
     * app信息表
     */
    public static native boolean addAppInfo(ArrayList<CTNAppInfo> msgAppList);

    public static native CTNAppInfo getAppInfo(String feedId);

    public static native boolean addAppInfoVersion(String versionId);

    /**
     * 群信息
     */
    public static native boolean addGroupInfo(List<TNPFeedGroupChat> key);

    /**
     * Single-group read; ChatDBManager returns its result without conversion.
     */
    public static native TNPFeedGroupChat getGroupInfo(long groupChatId);

    public static native List<TNPFeedGroupChat> getGroupInfos(String myFeedId);

    /**
     * Takes a list even for one group; ChatDBManager wraps single groups in a one-element list.
     */
    public static native boolean updateGroupInfo(List<TNPFeedGroupChat> values);

    public static native void deleteGroupInfo(long groupId);

    /**
     * ChatDBManager.getGroupChatMemberCount forwards this count, falling back to 0 when
     * uninitialized.
     */
    public static native int getGroupMembersCount(long groupId);

    /**
     * 群成员
     */
    public static native boolean addGroupMember(List<TNPFeedGroupChatMember> key);

    public static native TNPFeedGroupChatMember getGroupMember(long groupId, String feedId);

    public static native List<TNPFeedGroupChatMember> getGroupMembers(long groupId);

    public static native List<TNPFeedGroupChatMember> getGroupMembersWithFeedId(String feedId);

    public static native boolean updateGroupMembers(List<TNPFeedGroupChatMember> values);

    /**
     * Called by ChatDBManager.deleteGroupMember with the group id and feed id unchanged.
     */
    public static native boolean deleteGroupMember(long groupId, String feedId);

    public static native String getMyFeedIdByGroupId(long groupId);

    /**
     * 黑名单
     */
    public static native boolean setBlackListStatus(String myFeedId, String otherFeedId);

    public static native boolean deleteBlackList(String myFeedId, String otherFeedId);

    public static native boolean addBlackList(String myFeedId, String otherFeedId);

    /**
     * 聊天背景
     */
    public static native boolean setChatBackground(String myFeedId, String chatBackground);

    public static native String getChatBackground(String myFeedId);

    public static native boolean deleteChatBackground(String myFeedId);
}
