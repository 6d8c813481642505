package com.syvero.toon.message.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.message.chat.model.ChatModel;

/**
 * toon://groupProvider: the group chats of a card.
 */
@RouterModule(host = "groupProvider", scheme = "toon")
public class GroupProvider implements IRouter {

    private static final String TAG = "GroupProvider";

    /**
     * Opens the group chats of the card feedId (ChatTotalGroupActivity), over the given screen or
     * else the one in front.
     */
    @RouterPath("/openMyGroup")
    public void openMyGroup(Context context, String feedId) {
        Activity activity = context instanceof Activity ? (Activity) context : AppContextUtils.getCurrentActivity();
        if (TextUtils.isEmpty(feedId) || activity == null) {
            ToonLog.log_e(TAG, "openMyGroup without card or screen");
            return;
        }
        new ChatModel().openTotalChatGroupActivity(activity, feedId);
    }
}
