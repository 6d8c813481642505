/*
 * Posts one chat notification per call through a single app-wide instance. On Android 8 and later
 * it first makes sure the one chat channel exists, then wraps the caller's intent in a
 * PendingIntent keyed by the notification id, and posts under that id, so a later call with the
 * same id replaces the earlier one.
 */
package com.syvero.toon.message.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.syvero.toon.common.utils.AppContextUtils;

/**
 * Shows the chat notifications (one channel, one notification per id).
 */
public final class NotificationUtils {

    static final String CHANNEL_ID = "toon_chat";
    private static final NotificationUtils INSTANCE = new NotificationUtils();

    private NotificationUtils() {
    }

    public static NotificationUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Shows (or replaces) notification id: title, text, the unread count as its number; a tap
     * starts intent. avatarId names the sender's picture (not loaded here).
     */
    public void showChatNotify(String title, String avatarId, String text, Intent intent, int id, int count) {
        Context context = AppContextUtils.getAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // From API 26 a notification needs a channel; it is created only when absent, so an
        // existing channel keeps the user's settings.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat",
                    NotificationManager.IMPORTANCE_HIGH));
        }
        // This changes the caller's Intent object itself; the flag lets it start an activity from
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using id as the request code keeps a separate PendingIntent per notification;
        // FLAG_UPDATE_CURRENT refreshes its extras when the id repeats.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setNumber(count)
                .setAutoCancel(true)
                .setContentIntent(pending);
        // Reusing an id replaces the shown notification instead of adding one.
        manager.notify(id, builder.build());
    }
}
