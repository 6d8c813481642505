package com.solvotec.im.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvotec.im.R;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.process.operate.MessageOperateContentBean;
import com.solvotec.im.process.utils.MessageDescUtils;
import com.solvotec.im.utils.log.IMLog;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.chat.ChatManager;
import com.solvotec.tnim.comm.TNConfiguration;
import com.solvotec.tnim.message.CTNMessage;
import com.solvotec.tnim.session.CTNSession;
import com.solvotec.tnim.util.BeanTransformUtil;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.syvero.toon.message.utils.MsgSendModel;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.rxevent.RefreshMSGEvent;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hub of the IM layer between the chat store, the IM link and the screens. The link ("TMTP") is
 * the IM server at {@link #IM_DOMAIN}: /tmtp/send hands it one message and answers with the seq
 * it gave it; /tmtp/sync, polled while the user is logged in, returns the messages addressed to
 * the user since the last acknowledged one. A received message is stored with its session and
 * broadcast as the IM push (the action of R.string.im_push_msg_action, extra "pushChatMsg").
 */
public final class MessageDocker {

    private static final String TAG = MessageDocker.class.getSimpleName();
    /** Host of the IM server. */
    public static final String IM_DOMAIN = "im.tmtp.example";
    public static final String PATH_SEND = "/tmtp/send";
    public static final String PATH_SYNC = "/tmtp/sync";
    /** Pause between two polls of the link. */
    static final long SYNC_INTERVAL = 300;
    private static volatile MessageDocker sInstance;

    private Context mContext;
    private String mUserId;
    private volatile Thread mLinkThread;
    private long mAckSeq;
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();
    private int mStartedActivities;
    private Application.ActivityLifecycleCallbacks mActivityListener;
    private final List<OnChatMsgReceiveListener> mReceiveListeners = new CopyOnWriteArrayList<>();
    private final List<OnNoticeEventListener> mSessionListeners = new CopyOnWriteArrayList<>();
    /** Notice catalog id, then sub-catalog id, to the broadcast action sent when such a notice arrives. */
    private final Map<Integer, Map<Integer, String>> mNoticeProcess = new ConcurrentHashMap<>();

    private MessageDocker() {
    }

    public static MessageDocker getInstance() {
        if (sInstance == null) {
            synchronized (MessageDocker.class) {
                if (sInstance == null) {
                    sInstance = new MessageDocker();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts the IM layer for the logged-in user: opens the user's chat store and connects the
     * link. Returns whether the store is open.
     */
    public synchronized boolean initTMTP(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            IMLog.log_i(TAG, "initTMTP: no user");
            return false;
        }
        if (userId.equals(mUserId) && mLinkThread != null && ChatDBManager.isDbInit()) {
            return true;
        }
        destroyTMTP();
        TNConfiguration configuration = new TNConfiguration();
        configuration.setUserId(userId);
        if (!ChatManager.getInstance().initChat(context, configuration)) {
            return false;
        }
        mContext = context.getApplicationContext();
        mUserId = userId;
        mAckSeq = 0;
        Thread link = new Thread(new Runnable() {
            @Override
            public void run() {
                syncLoop(Thread.currentThread());
            }
        }, "tmtp-link");
        link.setDaemon(true);
        mLinkThread = link;
        link.start();
        return true;
    }

    /**
     * On logout: disconnects the link and closes the chat store.
     */
    public synchronized void destroyTMTP() {
        Thread link = mLinkThread;
        mLinkThread = null;
        if (link != null) {
            link.interrupt();
        }
        mUserId = null;
        ChatManager.getInstance().destroy();
    }

    /**
     * Told by ChatDBManager once the user's chat store is open.
     */
    public void dbInitOK() {
        IMLog.log_i(TAG, "chat db is ready");
    }

    /**
     * The logged-in user of the link, or null.
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * Counts the app's started activities, so that isAppForeground can tell.
     */
    public synchronized void registerActivityListener(Application application) {
        if (application == null || mActivityListener != null) {
            return;
        }
        mActivityListener = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mStartedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedActivities = Math.max(0, mStartedActivities - 1);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        application.registerActivityLifecycleCallbacks(mActivityListener);
    }

    public synchronized void unregisterActivityListener(Application application) {
        if (application != null && mActivityListener != null) {
            application.unregisterActivityLifecycleCallbacks(mActivityListener);
        }
        mActivityListener = null;
        mStartedActivities = 0;
    }

    /**
     * Whether an activity of the app is started (visible).
     */
    public boolean isAppForeground() {
        return mStartedActivities > 0;
    }

    /**
     * Sends one message over the link (in the background): it is stored as sending (1), then the
     * link's ack stores its seq and time and marks it sent (2); a refused or failed send marks it
     * failed (3). Either way the session shows it and the send listeners of MsgSendModel are told.
     * An operation (62/63, a revoke) is not stored: once the link acks it, it is applied to the
     * message it names, and the send listeners get onOperateMsgResp.
     */
    public void sendMessage(final ChatMessageBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getMsgId())) {
            return;
        }
        bean.setIsMySend(1);
        bean.setSendStatus(1);
        if (bean.getTimestamp() <= 0) {
            bean.setTimestamp(System.currentTimeMillis() / 1000);
        }
        final CTNMessage message = BeanTransformUtil.getChatMessage(bean);
        if (TextUtils.isEmpty(message.getFromClientId())) {
            message.setFromClientId(mUserId);
        }
        final MessageOperateContentBean operate = bean.getOperateContentBean();
        if (operate == null) {
            ChatDBManager.addMessage(bean);
            new BusinessNoticeModel().addSession(bean);
        }
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                if (operate != null) {
                    boolean acked = false;
                    try {
                        post(PATH_SEND, toJson(message));
                        acked = true;
                        applyRevoke(message.getSessionId(), operate.getMsgId());
                    } catch (Exception e) {
                        IMLog.log_e(TAG, "operate " + operate.getMsgId() + " failed: " + e);
                    }
                    notifyOperated(message.getSessionId(), operate.getMsgId(), message.getType(), acked);
                    return;
                }
                long seq = 0;
                int result;
                try {
                    JsonObject ack = post(PATH_SEND, toJson(message)).getAsJsonObject();
                    seq = ack.get("seqId").getAsLong();
                    bean.setSeqId(seq);
                    bean.setTimestamp(ack.get("timestamp").getAsLong());
                    bean.setSendStatus(2);
                    ChatDBManager.updateMessage(bean);
                    ChatDBManager.updateSendStatus(bean.getMsgId(), message.getSessionId(), 2);
                    result = 0;
                } catch (Exception e) {
                    IMLog.log_e(TAG, "send " + bean.getMsgId() + " failed: " + e);
                    bean.setSendStatus(3);
                    ChatDBManager.updateSendStatus(bean.getMsgId(), message.getSessionId(), 3);
                    result = -1;
                }
                new BusinessNoticeModel().addSession(bean);
                MsgSendModel.getInstance().dispatchMsgAck(message.getSessionId(), bean.getMsgId(), seq, result);
            }
        });
    }

    public void registerMessageReceiveListener(OnChatMsgReceiveListener listener) {
        if (listener != null && !mReceiveListeners.contains(listener)) {
            mReceiveListeners.add(listener);
        }
    }

    public void unRegisterMessageReceiveListener(OnChatMsgReceiveListener listener) {
        mReceiveListeners.remove(listener);
    }

    public void registerSessionListener(OnNoticeEventListener listener) {
        if (listener != null && !mSessionListeners.contains(listener)) {
            mSessionListeners.add(listener);
        }
    }

    public void unRegisterSessionListener(OnNoticeEventListener listener) {
        mSessionListeners.remove(listener);
    }

    /**
     * Tells the receive and session listeners (on the main thread) of a stored arriving message.
     */
    private void notifyArrived(final CTNMessage message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnChatMsgReceiveListener listener : mReceiveListeners) {
                    listener.onMessageArrived(message);
                }
                for (OnNoticeEventListener listener : mSessionListeners) {
                    listener.onSessionChanged(message.getSessionId());
                    listener.onUnreadChanged(message.getSessionId());
                }
            }
        });
    }

    /**
     * Tells the send listeners (onOperateMsgResp) and the session listeners, on the main thread,
     * that an operation on the message msgId of the session was answered or arrived.
     */
    private void notifyOperated(final String sessionId, final String msgId, final int opType, final boolean isSuccess) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MsgSendModel.getInstance().dispatchOperateResp(sessionId, msgId, opType, isSuccess);
                for (OnNoticeEventListener listener : mSessionListeners) {
                    listener.onSessionChanged(sessionId);
                    listener.onUnreadChanged(sessionId);
                }
            }
        });
        refreshUnreadCount();
    }

    /**
     * Applies a revoke to the message msgId of the session: the message is marked revoked
     * (operateStatus 1), the session shows the revoke when it was its last message, and a
     * received message that was still unread leaves the unread count. False when the store has
     * no such message.
     */
    boolean applyRevoke(String sessionId, String msgId) {
        ChatMessageBean target = ChatDBManager.getMessage(sessionId, msgId);
        CTNSession session = ChatDBManager.getSession(sessionId);
        if (target == null || session == null || target.getOperateStatus() == 1) {
            return false;
        }
        if (target.getIsMySend() != 1 && session.getUnreadCount() > 0) {
            // The unread ones are the newest received messages that are not revoked.
            int newer = 0;
            List<ChatMessageBean> later = ChatDBManager.getMessagesBetween(sessionId, target.getSeqId(), Long.MAX_VALUE);
            for (ChatMessageBean bean : later == null ? new java.util.ArrayList<ChatMessageBean>() : later) {
                if (bean.getIsMySend() != 1 && bean.getOperateStatus() != 1) {
                    newer++;
                }
            }
            if (newer <= session.getUnreadCount()) {
                session.setUnreadCount(session.getUnreadCount() - 1);
            }
        }
        target.setOperateStatus(1);
        ChatDBManager.updateMessage(target);
        if (target.getSeqId() >= ChatDBManager.getMaxSeqAllMessage(sessionId, target.getChatType())) {
            session.setLastMsg(MessageDescUtils.getMessageDes(target));
        }
        ChatDBManager.updateSession(session);
        return true;
    }

    /**
     * Posts the total unread count of the chat store (RefreshMSGEvent "broadcast_bubble_refresh",
     * which the main screen shows on the notices tab); called wherever it may have changed.
     */
    public void refreshUnreadCount() {
        if (ChatDBManager.isDbInit()) {
            RxBus.getInstance().send(new RefreshMSGEvent("broadcast_bubble_refresh",
                    ChatDBManager.getUnreadCountWithFeed(null)));
        }
    }

    /**
     * Marks the session read (its messages have been seen).
     */
    public void syncSessionStatus(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            ChatDBManager.setSessionReadStatus(sessionId, true);
            refreshUnreadCount();
        }
    }

    /**
     * Takes the notice processing table, a JSON array of {catalogId, subCatalogId: [...],
     * broadcast}: a notice of that catalog and sub-catalog arriving later is also broadcast with
     * that action. Malformed data is logged and ignored.
     */
    public void putNoticeProcessData(String data) {
        try {
            for (JsonElement element : JsonParser.parseString(data).getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                Map<Integer, String> subs = mNoticeProcess.computeIfAbsent(item.get("catalogId").getAsInt(),
                        k -> new ConcurrentHashMap<>());
                for (JsonElement sub : item.getAsJsonArray("subCatalogId")) {
                    subs.put(sub.getAsInt(), item.get("broadcast").getAsString());
                }
            }
        } catch (RuntimeException e) {
            IMLog.log_e(TAG, "putNoticeProcessData: " + e);
        }
    }

    private static JsonObject toJson(CTNMessage message) {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", message.getMsgId());
        json.addProperty("type", message.getType());
        json.addProperty("from", message.getFrom());
        json.addProperty("to", message.getTo());
        json.addProperty("fromClientId", message.getFromClientId());
        json.addProperty("toClientId", message.getToClientId());
        json.addProperty("contentType", message.getContentType());
        json.addProperty("content", message.getContent());
        json.addProperty("pushInfo", message.getPushInfo());
        json.addProperty("senderName", message.getSenderName());
        json.addProperty("atType", message.getAtType());
        json.addProperty("atFeeds", message.getAtFeedsJson());
        return json;
    }

    private void syncLoop(Thread self) {
        while (mLinkThread == self) {
            try {
                syncOnce();
                Thread.sleep(SYNC_INTERVAL);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                IMLog.log_e(TAG, "sync failed: " + e);
                try {
                    Thread.sleep(SYNC_INTERVAL * 3);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private void syncOnce() {
        String userId = mUserId;
        if (userId == null) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("userId", userId);
        body.put("ackSeq", mAckSeq);
        JsonElement data = post(PATH_SYNC, body);
        JsonArray messages = data.getAsJsonObject().getAsJsonArray("messages");
        for (JsonElement element : messages) {
            JsonObject item = element.getAsJsonObject();
            if (!userId.equals(mUserId)) {
                return;
            }
            onMessageReceived(toMessage(item));
            mAckSeq = Math.max(mAckSeq, item.get("inboxSeq").getAsLong());
        }
    }

    /**
     * Stores a message that came over the link (its session first, so the unread count grows)
     * and broadcasts it as the IM push. A revoke (62/63) is not stored: it is applied to the
     * message it names.
     */
    void onMessageReceived(CTNMessage message) {
        if (message == null || TextUtils.isEmpty(message.getMsgId())) {
            return;
        }
        if (message.getType() == 62 || message.getType() == 63) {
            MessageOperateContentBean operate = BeanTransformUtil.getChatMessageBean(message).getOperateContentBean();
            if (operate != null && applyRevoke(message.getSessionId(), operate.getMsgId())) {
                notifyOperated(message.getSessionId(), operate.getMsgId(), message.getType(), true);
            }
            return;
        }
        boolean isGroup = message.getType() == 53;
        String myFeedId = isGroup ? groupMyFeedId(message.getTo()) : message.getTo();
        String talker = isGroup ? message.getTo() : message.getFrom();
        CTNSession session = ChatDBManager.getSession(message.getSessionId());
        if (session == null) {
            session = new CTNSession();
            session.setSessionId(message.getSessionId());
            session.setMyFeedId(myFeedId);
            session.setTalker(talker);
            session.setType(message.getType());
            session.setTitle(isGroup ? null : message.getSenderName());
        }
        session.setLastMsg(message.getPushInfo());
        session.setLastTime(message.getTimestamp() / 1000);
        ChatDBManager.addSession(session);
        ChatDBManager.addMessage(BeanTransformUtil.getChatMessageBean(message));
        notifyArrived(message);
        refreshUnreadCount();
        if (mContext != null) {
            Intent intent = new Intent(String.format(mContext.getString(R.string.im_push_msg_action),
                    mContext.getPackageName()));
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("pushChatMsg", message);
            mContext.sendBroadcast(intent);
            Map<Integer, String> subs = mNoticeProcess.get(message.getCatalogId());
            String action = subs == null ? null : subs.get(message.getSubCatalogId());
            if (action != null) {
                mContext.sendBroadcast(new Intent(action).putExtra("pushChatMsg", message));
            }
        }
    }

    /**
     * My card in the group: the stored group's; for a group that another member put me in, the
     * group and its members are fetched from the group server and stored, with my user's member
     * as my card. Null when the server does not tell.
     */
    private String groupMyFeedId(String groupId) {
        String myFeedId = BeanTransformUtil.getGroupMyFeedId(groupId);
        if (myFeedId != null) {
            return myFeedId;
        }
        ChatGroupMemberModel model = new ChatGroupMemberModel();
        try {
            TNPFeedGroupChat group = model.getChatGroupDesByIdFromServer(groupId).toBlocking().single();
            for (TNPFeedGroupChatMember member : model.updateChatGroupMembers(groupId).toBlocking().single()) {
                if (TextUtils.equals(mUserId, member.getUserId())) {
                    group.setMyFeedId(member.getFeedId());
                    model.addOrUpdateGroupChat(group);
                    return member.getFeedId();
                }
            }
        } catch (RuntimeException e) {
            IMLog.log_e(TAG, "group " + groupId + " not fetched: " + e);
        }
        return null;
    }

    private static CTNMessage toMessage(JsonObject item) {
        CTNMessage message = new CTNMessage();
        message.setMsgId(string(item, "msgId"));
        message.setType(item.get("type").getAsInt());
        message.setFrom(string(item, "from"));
        message.setTo(string(item, "to"));
        message.setFromClientId(string(item, "fromClientId"));
        message.setToClientId(string(item, "toClientId"));
        message.setContentType(item.has("contentType") ? item.get("contentType").getAsInt() : 0);
        message.setContent(string(item, "content"));
        message.setPushInfo(string(item, "pushInfo"));
        message.setSenderName(string(item, "senderName"));
        message.setAtType(item.has("atType") ? item.get("atType").getAsInt() : 0);
        message.setAtFeeds(string(item, "atFeeds"));
        message.setSeqId(item.get("seqId").getAsLong());
        message.setTimestamp(item.get("timestamp").getAsLong());
        if (item.has("catalogId")) {
            message.setCatalogId(item.get("catalogId").getAsInt());
        }
        if (item.has("subCatalogId")) {
            message.setSubCatalogId(item.get("subCatalogId").getAsInt());
        }
        message.setIsMyself(0);
        message.setSendStatus(2);
        // A group (and a revoke in it) is the session of the group (to), an app chat that of the app (from).
        boolean isGroup = message.getType() == 53 || message.getType() == 63;
        message.setSessionId(ChatUtil.getSession(message.getType(), isGroup ? null : message.getTo(),
                isGroup ? message.getTo() : message.getFrom()));
        return message;
    }

    private static String string(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static JsonElement post(String path, Object body) {
        Pair<MetaBean, Object> reply = ToonServiceRxWrapper.getInstance()
                .addPostJsonRequest(IM_DOMAIN, path, body).toBlocking().single();
        if (reply.first == null || reply.first.getCode() != 0) {
            throw new IllegalStateException(path + " refused: " + (reply.first == null ? "no meta" : reply.first.getMessage()));
        }
        return JsonParser.parseString(reply.second.toString());
    }
}
