/*
 * Wraps native chat storage for messages, sessions, app info and group chats behind one static
 * init flag, forwarding calls to DataProvider. initDbManger has to run first: it saves the
 * configuration with ChatManager, opens the store under the app's files directory, and on success
 * sets the flag and notifies MessageDocker. Most methods then check the flag. When it is unset
 * they log an error carrying a fresh RuntimeException for the stack trace and return a default
 * (null, false or 0) without touching native code. Message lists come back as CTNMessage and are
 * converted one by one to ChatMessageBean through BeanTransformUtil.
 */
package com.solvotec.tnim.chat;

import android.content.Context;
import android.text.TextUtils;

import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.im.utils.log.IMLog;
import com.solvotec.tnim.comm.TNConfiguration;
import com.solvotec.tnim.message.CTNMessage;
import com.solvotec.tnim.session.CTNAppInfo;
import com.solvotec.tnim.session.CTNSession;
import com.solvotec.tnim.util.BeanTransformUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * APP聊天模块-存储管理者
 */
public final class ChatDBManager {
    /**
     * Read by every guarded method. It is set only by a successful initDbInfo in initDbManger and
     * cleared by destroyInitData, so a failed init leaves it false and a later initDbManger call
     * tries again.
     */
    private static boolean inited = false;
    private static final String TAG = ChatDBManager.class.getSimpleName();

    /********************************** 数据库初始化  **********************************/

    /**
     * 初始化消息模块
     *
     * @param configuration 初始化配置
     */
    public static void initDbManger(Context context, TNConfiguration configuration) {
        // After a successful init, further calls are ignored until destroyInitData clears the
        // flag. A null configuration does nothing and leaves the store uninitialized.
        if(!inited && configuration != null) {
            // The configuration is saved before the store is opened, so it is kept even when
            // initDbInfo fails.
            ChatManager.getInstance().saveConfiguration(configuration, context);
            // The app-private files directory is handed to the native open together with the user
            // id from the configuration.
            String localPath = context.getFilesDir().getPath();
            inited = DataProvider.initDbInfo(configuration.getUserId(), localPath);
            // MessageDocker is told only when the native open reports success, so a failed open
            // never signals readiness.
            if (inited) {
                MessageDocker.getInstance().dbInitOK();
            }
        }
    }

    /**
     * Package-private reset that only clears the flag. Afterwards every guarded method fails fast
     * again until initDbManger succeeds anew.
     */
    static void destroyInitData() {
        inited = false;
    }

    /**
     * 返回数据库是否初始化好
     *
     * @return true:数据库已经初始化,false:数据库没有初始化
     */
    public static boolean isDbInit() {
        return inited;
    }

    /***************************** 消息数据库操作  ************************************/

    /**
     * 删除单条消息
     *
     * @param sessionId 会话ID
     * @param actionId  消息actionId
     * @return 是否成功
     */
    public static boolean deleteMessage(String sessionId, String actionId, boolean resetContent) {
        // False covers both an uninitialized store and a failed native delete, so callers cannot
        // tell the two apart from the result.
        boolean res = false;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "delete message failed");
        } else {
            // resetContent is passed as the native realDel argument, and sessionId fills the
            // native msgTo slot.
            res = DataProvider.deleteMessage(sessionId, actionId, resetContent);
        }
        return res;
    }

    /**
     * 获取会话下的消息<顺序排列>
     *
     * @param sessionId       会话ID
     * @param seqNo         起始seqId
     * @param messageCnt 消息数量
     * @return 消息列表（消息为空or其他为空）
     */
    public static List<ChatMessageBean> getMessages(String sessionId, long seqNo, int messageCnt) {
        // Stays null, not empty, when uninitialized or when the native query finds nothing, so
        // callers must null-check.
        List<ChatMessageBean> list = null;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "get messages failed");
        } else {
            List<CTNMessage> messageList = DataProvider.getMessages(sessionId, seqNo, messageCnt);
            // Each CTNMessage becomes one bean in native order, so the sizes match. For example,
            // asking for 20 from seqNo 100 and finding 7 gives 7 beans.
            if (messageList != null && messageList.size() > 0) {
                list = new ArrayList<>();
                for (CTNMessage message : messageList) {
                    ChatMessageBean bean = BeanTransformUtil.getChatMessageBean(message);
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * 获取会话下的消息<顺序排列>
     *
     * @param sessionId       会话ID
     * @param minSeqNo        最小seqId
     * @param maxSeqNo        最大seqId
     * @return 消息列表（消息为空or其他为空）
     */
    public static List<ChatMessageBean> getMessagesBetween(String sessionId, long minSeqNo,
                                                           long maxSeqNo) {
        // Same null-on-empty rule as getMessages. The seq bounds go to the native query exactly as
        // given.
        List<ChatMessageBean> list = null;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "getMessagesBetween failed");
        } else {
            List<CTNMessage> messageList = DataProvider.getMessagesBetween(sessionId,
                    minSeqNo, maxSeqNo);
            if (messageList != null && messageList.size() > 0) {
                list = new ArrayList<>();
                for (CTNMessage message : messageList) {
                    ChatMessageBean bean = BeanTransformUtil.getChatMessageBean(message);
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * 获取消息
     *
     * @param sessionId 会话ID
     * @param actionId  消息actionId
     * @return 消息实例（null则表示找不到）
     */
    public static ChatMessageBean getMessage(String sessionId, String actionId) {
        ChatMessageBean messageBean = null;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "get message failed");
        } else {
            // The native result goes straight to BeanTransformUtil with no null check here, so the
            // not-found result depends on how that converter treats a null message.
            CTNMessage demo = DataProvider.getMessage(sessionId, actionId);
            messageBean = BeanTransformUtil.getChatMessageBean(demo);
        }
        return messageBean;
    }

    /**
     * 根据消息类型获取消息列表
     *
     * @param sessionId      会话ID
     * @param msgType        消息类型
     * @param isMySend       是否为自己发送的消息
     * @return 消息列表（未初始化时为null）
     */
    public static List<ChatMessageBean> getMessagesByType(String sessionId, int msgType,
                                                          boolean isMySend) {
        // Unlike getMessages, a successful query with no matches gives an empty list. Null here
        // means only that the store is not initialized.
        List<ChatMessageBean> result;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"),
                    "get message list by type failed");
            result = null;
        } else {
            List<CTNMessage> list = DataProvider.getMessagesByType(sessionId, msgType, isMySend);
            result = new ArrayList<>();
            // A null native list is also mapped to the empty list.
            if (list == null || list.isEmpty()) {
                return result;
            }
            for (CTNMessage message : list) {
                result.add(BeanTransformUtil.getChatMessageBean(message));
            }
        }
        return result;
    }

    /**
     * 更新消息
     *
     * @param message 内容不能为空
     */
    public static void updateMessage(ChatMessageBean message) {
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "update message failed");
        } else {
            // The bean is first converted to the native message form. The native update returns
            // nothing, so no success is reported.
            DataProvider.updateMessage(BeanTransformUtil.getChatMessage(message));
        }
    }

    /**
     * 更新发送状态
     *
     * @param actionId  消息actionId
     * @param sessionId 需要指定会话
     * @param status    发送状态值
     * @return 是否成功
     */
    public static boolean updateSendStatus(String actionId, String sessionId, int status) {
        boolean res = false;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "update send status");
        } else {
            // The argument order is actionId then sessionId, the reverse of deleteMessage and
            // getMessage. sessionId fills the native msgTo slot.
            res = DataProvider.updateSendStatus(actionId, sessionId, status);
        }
        return res;
    }

    /**
     * 更新附加字段
     *
     * @param actionId      消息actionId
     * @param sessionId     需要指定会话
     * @param addition      附加字段
     * @return 是否成功
     */
    public static boolean updateAddition(String actionId, String sessionId, String addition) {
        boolean res = false;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "update addition failed");
        } else {
            // Returns the native result, or false when uninitialized. The addition string is
            // forwarded unchanged.
            res = DataProvider.updateAddition(actionId, sessionId, addition);
        }
        return res;
    }

    /**
     * 更新消息内容
     *
     * @param actionId  消息actionId
     * @param sessionId 需要指定会话
     * @param content   用于更新的消息内容
     * @return 是否成功
     */
    public static boolean updateContent(String actionId, String sessionId, String content) {
        boolean res = false;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "update content failed");
        } else {
            // Replaces stored content through the native call. Returns false when uninitialized.
            res = DataProvider.updateContent(actionId, sessionId, content);
        }
        return res;
    }

    /**
     * 添加消息
     *
     * @param message 内容不能为空
     * @return 是否成功
     */
    public static boolean addMessage(ChatMessageBean message) {
        boolean res = false;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "add message failed");
        } else {
            // Converted with BeanTransformUtil.getChatMessage before storing. The boolean is
            // whatever the native insert reports.
            res = DataProvider.addMessage(BeanTransformUtil.getChatMessage(message));
        }
        return res;
    }

    /**
     * 清空消息记录
     *
     * @param sessionId 会话ID
     * @return 是否成功
     */
    public static boolean clearMessages(String sessionId) {
        boolean res = false;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "clear messages failed");
        } else {
            // Forwards the session id as msgTo. Returns false when uninitialized.
            res = DataProvider.clearMessages(sessionId);
        }
        return res;
    }

    /**
     * 根据消息类型获取会话下的消息<顺序排列>
     *
     * @param sessionId       会话ID
     * @param contentType 消息类型
     * @return 消息列表（消息为空or其他为空）
     */
    public static List<ChatMessageBean> getMessageByContentType(String sessionId,
                                                                int contentType) {
        // Same null-on-empty rule as getMessages; contentType is forwarded to the native filter as
        // given.
        List<ChatMessageBean> list = null;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"),
                    "get message by content type failed");
        } else {
            List<CTNMessage> messageList = DataProvider.getMessageByContentType(sessionId,
                    contentType);
            if (messageList != null && messageList.size() > 0) {
                list = new ArrayList<>();
                for (CTNMessage message : messageList) {
                    ChatMessageBean bean = BeanTransformUtil.getChatMessageBean(message);
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * 设置草稿箱内容
     *
     * @param sessionId 对应的是会话ID
     * @param draft   草稿内容
     */
    public static void setDraft(String sessionId, String draft) {
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "set draft failed");
        } else {
            // The draft is stored per session through the native call, and nothing is returned to
            // report success.
            DataProvider.setDraft(sessionId, draft);
        }
    }

    /**
     * 根据sessionId获取本地的message最大seq值
     *
     * @param sessionId       会话唯一值
     * @param chatType        当前的会话类型
     * @return 当前会话下消息的最大的值
     */
    public static long getMaxSeqAllMessage(String sessionId, int chatType){
        // Returns 0 when uninitialized. chatType is passed to the native lookup alongside the
        // session id.
        long seqId = 0;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "getMaxSeqAllMessage is failed");
        } else {
            seqId = DataProvider.getMaxSeqAllMessage(sessionId, chatType);
        }
        return seqId;
    }

    /******************************* 账号管理相关  **********************************/
    public static boolean addAppInfos(ArrayList<CTNAppInfo> infos) {
        // A null list returns false without any native call, while an empty list is still
        // forwarded.
        boolean res = false;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "add app info list failed");
        } else if (infos != null) {
            res = DataProvider.addAppInfo(infos);
        }
        return res;
    }

    /**
     * 根据feedid获取appinfo
     */
    public static CTNAppInfo getAppInfo(String feedId) {
        // isAutoReplySession goes through here, so an uninitialized store makes it report false.
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "get app info list failed");
            return null;
        } else {
            return DataProvider.getAppInfo(feedId);
        }
    }

    /***************************** 账号会话管理 ************************************/

    /**
     * 添加或者覆盖会话
     */

    public static void addSession(CTNSession bean) {
        // Null beans are dropped with an info log instead of reaching native code. updateSession
        // below forwards its bean without that check.
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "add session failed");
        } else if (bean == null) {
            IMLog.log_i(TAG, "updateSession: bean is null, return...");
        } else {
            DataProvider.addSession(bean);
        }
    }

    /**
     * 更新会话
     */
    public static void updateSession(CTNSession bean) {
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "update session failed");
        } else {
            DataProvider.updateSession(bean);
        }
    }

    /**
     * 更新会话的最后一条消息内容，时间取当前时间（秒）
     */
    public static void updateSessionContent(String sessionId, String content) {
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "update session content failed");
        } else {
            // The timestamp is taken at call time in whole seconds, so 1234567 ms becomes 1234.
            DataProvider.updateSessionLastMsg(sessionId, content, System.currentTimeMillis() / 1000);
        }
    }

    /**
     * 更新会话的草稿状态（目前仅检查初始化状态）
     */
    public static void updateSessionDraft(String sessionId, String draftSataus) {
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "update session draft failed");
        }
    }

    /**
     * 更新会话的标题和头像
     */
    public static void updateSessionTitleAndImage(String sessionId, String title,
                                                  String avatarId) {
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "update session title and image failed");
        } else {
            DataProvider.updateSessionTitleAndImage(sessionId, title, avatarId);
        }
    }

    /**
     * 根据MyFeedId删除老用户的会话（目前仅检查初始化状态）
     */
    public static void deleteAllSessionByFeedId(String myFeedId, int... sessionType) {
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "delete session by feedId failed");
        }
    }


    /**
     * 获取会话列表
     *
     * myfeedid =null  展示全部feed的session
     *
     * @return 会话列表（null则表示找不到）
     */
    public static List<CTNSession> getSessionList(String feedId) {
        // Null when uninitialized. Otherwise the native list is returned as is, including a null
        // result.
        List<CTNSession> list;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "get session list failed");
            list = null;
        } else {
            // Differs from getSessionListWithoutNotice only in the boolean given to the native
            // query: true here, false there.
            list = DataProvider.getSessionList(feedId, true);
        }
        return list;
    }

    /**
     * 获取会话列表(是否显示为无提示会话)
     *
     * myfeedid =null  展示全部feed的session
     *
     * @return 会话列表（null则表示找不到）
     */
    public static List<CTNSession> getSessionListWithoutNotice(String feedId) {
        List<CTNSession> list;
        if (!inited) {
            // Unlike the other guards, this logs at info level and attaches no exception.
            IMLog.log_i(TAG, "initDbManger not called!!, return...");
            list = null;
        } else {
            list = DataProvider.getSessionList(feedId, false);
        }
        return list;
    }

    /**
     * 获取会话
     *
     * @param sessionId      实例唯一id
     * @return 会话实例（null则表示找不到）
     */
    public static CTNSession getSession(String sessionId) {
        CTNSession bean;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "get session by sessionId failed");
            bean = null;
        } else {
            bean = DataProvider.getSession(sessionId);
        }
        return bean;
    }

    /**
     * 获取会话未读数
     *
     * @return 未读数(包含at数)
     */
    public static int getSessionUnreadCount(String sessionId) {
        // Returns 0 when uninitialized, the same value as a session with nothing unread.
        int count = 0;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "get session unread count failed");
        } else {
            count = DataProvider.getSessionUnreadCount(sessionId);
        }
        return count;
    }

    /**
     * 获取会话未读数
     *
     * @return 未读数(包含at数)
     */
    public static int getSessionUnreadCountByFeedId(String sessionId, String feedId) {
        int count = 0;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "get session unread count by feedId failed");
        } else {
            // The session id fills the native method's first (myFeedId) slot.
            // getUnreadCountWithFeed uses the same native call with a null second argument.
            count = DataProvider.getUnreadCount(sessionId, feedId);
        }
        return count;
    }

    /**
     * 删除会话
     *
     * @return 是否成功
     */
    public static boolean deleteSession(String sessionId) {
        boolean res = false;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "delete session failed");
        } else {
            // Returns the native result, or false when uninitialized.
            res = DataProvider.deleteSession(sessionId);
        }
        return res;
    }

    /**
     * 设置会话已读未读状态
     *
     * @param sessionId
     *            会话ID(即account的聊天会话id)
     * @param readstatus
     *            已读状态
     * @return 是否成功
     */
    public static boolean setSessionReadStatus(String sessionId, boolean readstatus) {
        boolean res = false;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "set session read status failed");
        } else {
            // The boolean goes to native code as given, so true marks the session read.
            res = DataProvider.setSessionReadStatus(sessionId, readstatus);
        }
        return res;
    }

    /**
     * 设置会话免打扰状态
     *
     * @param feedId
     *            我方feedId
     * @param passiveFeedId
     *            对方feedId
     * @param disturbStatus
     *            免打扰状态
     */
    public static void updateDisturbStatus(String feedId, String passiveFeedId, int disturbStatus) {
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "update session disturb status failed");
        } else {
            // The native boolean is discarded, so callers get no success signal.
            DataProvider.setDisturbStatus(feedId, passiveFeedId, disturbStatus);
        }
    }

    /**
     * 获取该feed所有未读数
     *
     * @return 未读数
     */
    public static int getUnreadCountWithFeed(String feedId) {
        int count = 0;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "get unread count with feed failed");
        } else {
            // Passes null as the second native argument, whereas getSessionUnreadCountByFeedId
            // fills that slot.
            count = DataProvider.getUnreadCount(feedId, null);
        }
        return count;
    }

    /**
     * 清除所有会话的未读数
     */
    public static void clearAllUnreadCount() {
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "clear session unread count failed");
        } else {
            // Clears all sessions in one native call; no result is returned.
            DataProvider.clearAllUnreadCount();
        }
    }

    /**
     * 清除该会话未读数
     */
    public static void clearUnreadCountBySessionId(String sessionId) {
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "clear session unread count by sessionId failed");
        } else {
            // Reuses the read-status call with true instead of a separate clear call, and discards
            // its boolean result.
            DataProvider.setSessionReadStatus(sessionId, true);
        }
    }


    /**
     * 判断是否为自动回复会话
     *
     */
    public static boolean isAutoReplySession(String feedId, int sessionType) {
        // Stays false unless every check below passes.
        boolean isAutoReply = false;
        int chatFlag;
        // Only sessionType 51 with a non-empty feedId is examined. Every other input returns false
        // without a store lookup.
        if (sessionType == 51) {
            if (!TextUtils.isEmpty(feedId)) {
                // getAppInfo returns null when uninitialized and also when no record exists. Both
                // leave chatFlag at 0, so the result is false.
                CTNAppInfo bean = getAppInfo(feedId);
                chatFlag = 0;
                if (bean != null) {
                    chatFlag = bean.getChatFlag();
                }
                // Only a chatFlag of exactly 1 counts. A flag of 0 or 2 gives false.
                isAutoReply = chatFlag == 1;
            }
        }
        return isAutoReply;
    }

    /**
     * 新建会话时，获取对方Feed
     */
    public static TNPFeed getFeedForRemark(String otherFeedId, String myFeedId) {

        // Does not check the init flag, because it reads through MessageModel rather than
        // DataProvider. Returns null when otherFeedId is empty or both lookups find nothing.
        TNPFeed tnpFeed = null;
        // 获取对端Feed
        if (!TextUtils.isEmpty(otherFeedId)) {
            // A myFeedId of "-1" is handled like an empty one and skips the contact lookup.
            if (!TextUtils.isEmpty(myFeedId) && !TextUtils.equals(myFeedId, "-1")) {
                // 获取好友的备注
                ContactFeed contactFeed = MessageModel.getInstance().getContactFeed(myFeedId, otherFeedId);
                if (contactFeed != null && !TextUtils.isEmpty(contactFeed.getRemarkName())) {
                    // The contact entry itself serves as the feed, with its title set to the
                    // remark name so the remark is shown instead of the feed name.
                    tnpFeed = contactFeed;
                    tnpFeed.setTitle(contactFeed.getRemarkName());
                }
            }
            // 如果以上的方式没有取到备注，就取Feed表中的feedName
            if (tnpFeed == null) {
                tnpFeed = MessageModel.getInstance().getFeedByFeedId(otherFeedId);
            }
        }
        return tnpFeed;
    }


    /********************************* 群聊管理 **********************************/

    /**
     * 获取群信息
     */
    public static TNPFeedGroupChat getGroupChatInfo(long groupChatId) {
        // Returns null when uninitialized; otherwise the native lookup is returned unchanged.
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "get group chat info failed");
            return null;
        } else {
            return DataProvider.getGroupInfo(groupChatId);
        }
    }

    /**
     * getGroupInfo
     */
    public static List<TNPFeedGroupChat> getGroupInfos(String myFeedId) {
        // Null when uninitialized; otherwise the native result for this myFeedId is returned
        // unchanged.
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "get group info list failed");
            return null;
        } else {
            return DataProvider.getGroupInfos(myFeedId);
        }
    }

    /**
     * 插入群信息
     *
     * @param groupChat 群实体类
     * @return 是否成功
     */
    public static boolean addGroupChatDes(TNPFeedGroupChat groupChat) {
        boolean res = false;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "add group chat failed");
        } else if (groupChat != null) {
            // The single group goes into a one-element list because the native insert only takes
            // lists.
            List<TNPFeedGroupChat> list = new ArrayList<>();
            list.add(groupChat);
            res = DataProvider.addGroupInfo(list);
        }
        return res;
    }

    /**
     * 更新群信息
     *
     * @param bean 群实体类
     * @return 是否成功
     */
    public static boolean updateGroupChatDes(TNPFeedGroupChat bean) {
        boolean res = false;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "update group chat failed");
        } else if (bean != null) {
            // Wrapped in a one-element list for the list-based native update, the same as
            // addGroupChatDes.
            List<TNPFeedGroupChat> list = new ArrayList<>();
            list.add(bean);
            res = DataProvider.updateGroupInfo(list);
        }
        return res;
    }

    /**
     * Batch overload. Null or empty lists return false with no native call, while the single-bean
     * overload rejects only null.
     */
    public static boolean updateGroupChatDes(List<TNPFeedGroupChat> list) {
        boolean res = false;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "update group chat list failed");
        } else if (list != null && list.size() > 0) {
            res = DataProvider.updateGroupInfo(list);
        }
        return res;
    }

    /**
     * 删除群信息
     *
     */
    public static void deleteGroupChatDes(long groupChatId) {
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "update group chat by groupId failed");
        } else {
            // The native delete returns nothing, so no success is reported.
            DataProvider.deleteGroupInfo(groupChatId);
        }
    }

    /**
     * 得到群成员数量
     */
    public static int getGroupChatMemberCount(long groupChatId) {
        // Returns 0 when uninitialized, which looks the same as a group with no stored members.
        int count = 0;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "get group chat member count failed");
        } else {
            count = DataProvider.getGroupMembersCount(groupChatId);
        }
        return count;
    }

    /**
     * 获取所有群成员
     */
    public static List<TNPFeedGroupChatMember> getGroupChatMembers(long groupChatId) {
        List<TNPFeedGroupChatMember> list;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "get group member list failed");
            list = null;
        } else {
            // The native list is returned as is and may itself be null.
            list = DataProvider.getGroupMembers(groupChatId);
        }
        return list;
    }

    /**
     * 获取包含该feedId内的群列表
     *
     * @return 群成员实例（null则表示找不到）
     */
    public static List<TNPFeedGroupChatMember> getGroupMembersWithFeedId(String feedId) {
        List<TNPFeedGroupChatMember> list;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "get group member list by feedId failed");
            list = null;
        } else {
            // Looks up member rows by feed id across groups. Null when uninitialized, otherwise
            // the native list unchanged.
            list = DataProvider.getGroupMembersWithFeedId(feedId);
        }
        return list;
    }

    /**
     * 更新群成员信息
     */
    public static boolean updateGroupChatMembers(List<TNPFeedGroupChatMember> list) {
        boolean res = false;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "update group chat member list failed");
        } else if (list != null && list.size() > 0) {
            res = DataProvider.updateGroupMembers(list);
        }
        return res;
    }

    /**
     * 根据groupId/feedId删除群成员
     */
    public static boolean deleteGroupMember(long groupChatId, String feedId) {
        boolean res = false;
        if (!inited) {
            IMLog.log_e(TAG, new RuntimeException("initDbManger not called!!"), "delete group member by groupId and feedId failed");
        } else {
            // Returns the native result, or false when uninitialized.
            res = DataProvider.deleteGroupMember(groupChatId, feedId);
        }
        return res;
    }

}
