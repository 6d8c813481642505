/*
 * Part of the stand-in server (see StandInServer): stands in for the content (trends) server's
 * configuration, GET /user/contentConfig (TrendsConfig.DOMAIN). State: the one configuration the
 * server hands out; an operator changes it with set(key, value).
 */
package com.syvero.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ContentConfigServer {

    private final JsonObject config = new JsonObject();

    public ContentConfigServer() {
        config.addProperty("staffCardCutDown", "1");
        config.addProperty("staffCssEnable", "0");
        config.addProperty("pushMsgHaltTime", 0);
        config.addProperty("draftSupport", 1);
        // the content server spells this key so
        config.addProperty("enabelCreateGroup", "1");
        config.addProperty("enableCreateTopic", "1");
    }

    public void registerOn(StandInServer server) {
        server.addEndpoint("/user/contentConfig", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) {
                synchronized (config) {
                    return config.deepCopy();
                }
            }
        });
    }

    /** Changes one setting of the configuration handed out (a string or a number). */
    public void set(String key, Object value) {
        synchronized (config) {
            if (value instanceof Number) {
                config.addProperty(key, (Number) value);
            } else {
                config.addProperty(key, value == null ? null : String.valueOf(value));
            }
        }
    }
}
