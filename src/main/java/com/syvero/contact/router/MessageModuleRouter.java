package com.syvero.contact.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;
import com.syvero.contact.model.ContactStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The contact module's calls into the message module (toon://messageProvider).
 */
public class MessageModuleRouter {

    /**
     * Opens the chat of my card myFeedId with talker (chatType 52: one-to-one). The friend counts
     * as opened once more, which orders the recent contacts.
     */
    public void openChatActivity(Activity activity, int chatType, String myFeedId, String talker, int operateType) {
        ContactStore.getInstance().addAccessTimes(myFeedId, talker);
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("chatType", chatType);
        params.put("myFeedId", myFeedId);
        params.put("talker", talker);
        params.put("operateType", operateType);
        AndroidRouter.open("toon", "messageProvider", "/openChatActivity", params).call();
    }
}
