package com.syvero.toon.message.provider;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.message.chat.model.ChatModel;

/**
 * The message module's router host (toon://messageProvider), served by
 * Mirror_toon_messageprovider: the IM link's life, the unread counts of the chat store and the
 * notification setting.
 */
public class MessageProvider {

    /**
     * Drops the IM link and closes the user's chat store (logout).
     */
    public void destroyTMTP() {
        MessageDocker.getInstance().destroyTMTP();
    }

    /**
     * Lets the message module tell whether the app is in the foreground (no notification then).
     */
    public void registerActivityListener() {
        MessageDocker.getInstance().registerActivityListener((Application) AppContextUtils.getAppContext());
    }

    public void unregisterActivityListener(Application application) {
        MessageDocker.getInstance().unregisterActivityListener(application);
    }

    /**
     * Unread messages of every session of every feed.
     */
    public long getSessionUnReadCount() {
        return ChatDBManager.getUnreadCountWithFeed(null);
    }

    public void clearAllUnRead() {
        ChatDBManager.clearAllUnreadCount();
        MessageDocker.getInstance().refreshUnreadCount();
    }

    /**
     * The notice processing table (JSON): notices of the listed catalogs are also broadcast with
     * the given action.
     */
    public void putNoticeProcessData(String data) {
        MessageDocker.getInstance().putNoticeProcessData(data);
    }

    /**
     * Whether the user lets the app show notifications.
     */
    public boolean isNotificationEnabled() {
        NotificationManager manager = (NotificationManager) AppContextUtils.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    /**
     * Opens the chat of the type (52 single, 53 group, 50 group dynamics, 51 robot) between the
     * own feed and the talker; operateType is the chat's back type.
     */
    public void openChatActivity(Activity activity, int chatType, String myFeedId, String talker, int operateType) {
        new ChatModel().openChatActivity(activity, chatType, myFeedId, talker, operateType);
    }
}
