/*
 * Creates one MessageProvider and a HashMap that records eight of its public methods by path, each
 * with the reflected Method and its parameter names and type names, and forwards every routed call
 * to ModuleDelegater.invoke with that instance and map. Five of the methods take no parameters and
 * have empty name and type strings; the other three take one, one and five.
 */
package com.solbeto.router.module;

import android.app.Application;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for MessageProvider (toon://messageProvider), in the format of the other mirrors.
 */
public final class Mirror_toon_messageprovider implements IMirror {
    /**
     * Shared target, created once in the constructor, so any state the provider keeps carries
     * across calls through this mirror.
     */
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_messageprovider() throws Exception {
        original = com.syvero.toon.message.provider.MessageProvider.class.newInstance();
        mapping = new HashMap();

        mapping.put("/destroytmtp_METHOD", original.getClass().getMethod("destroyTMTP"));
        mapping.put("/destroytmtp_AGRS", "");
        mapping.put("/destroytmtp_TYPES", "");
        // Looked up with no parameters, while the unregister counterpart below takes an
        // Application, so the two paths have different argument lists.
        mapping.put("/registeractivitylistener_METHOD", original.getClass().getMethod("registerActivityListener"));
        mapping.put("/registeractivitylistener_AGRS", "");
        mapping.put("/registeractivitylistener_TYPES", "");
        mapping.put("/unregisteractivitylistener_METHOD", original.getClass().getMethod("unregisterActivityListener", Application.class));
        mapping.put("/unregisteractivitylistener_AGRS", "application");
        mapping.put("/unregisteractivitylistener_TYPES", "android.app.Application");
        mapping.put("/getsessionunreadcount_METHOD", original.getClass().getMethod("getSessionUnReadCount"));
        mapping.put("/getsessionunreadcount_AGRS", "");
        mapping.put("/getsessionunreadcount_TYPES", "");
        mapping.put("/clearallunread_METHOD", original.getClass().getMethod("clearAllUnRead"));
        mapping.put("/clearallunread_AGRS", "");
        mapping.put("/clearallunread_TYPES", "");
        mapping.put("/isnotificationenabled_METHOD", original.getClass().getMethod("isNotificationEnabled"));
        mapping.put("/isnotificationenabled_AGRS", "");
        mapping.put("/isnotificationenabled_TYPES", "");
        mapping.put("/putnoticeprocessdata_METHOD", original.getClass().getMethod("putNoticeProcessData", String.class));
        mapping.put("/putnoticeprocessdata_AGRS", "data");
        mapping.put("/putnoticeprocessdata_TYPES", "java.lang.String");
        // Five parameters: Activity, int, two Strings and int; the names activity, chatType,
        // myFeedId, talker and operateType follow that order.
        mapping.put("/openchatactivity_METHOD", original.getClass().getMethod("openChatActivity", android.app.Activity.class, int.class, String.class, String.class, int.class));
        mapping.put("/openchatactivity_AGRS", "activity,chatType,myFeedId,talker,operateType");
        mapping.put("/openchatactivity_TYPES", "android.app.Activity,int,java.lang.String,java.lang.String,int");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
