package com.syvero.user.common.router;

import android.app.Application;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;

/**
 * Calls into the message module (messageProvider) from the user screens.
 */
public class MessageModuleRouter {

    /**
     * Drops the IM (TMTP) connection, e.g. on logout.
     */
    public void destroyTMTP() {
        AndroidRouter.open("toon", "messageProvider", "/destroyTMTP").call();
    }

    /**
     * Stops the message module watching the app's activities, e.g. on logout.
     */
    public void unregisterActivityListener(Application application) {
        HashMap<String, Object> map = new HashMap<>(1);
        map.put("application", application);
        AndroidRouter.open("toon", "messageProvider", "/unregisterActivityListener", map).call();
    }
}
