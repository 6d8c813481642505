/*
 * Stand-in for the TNP user server's settings side (the account and custom configs the settings
 * list reads: customer service phone, account closure phone and tip) and for the operation log
 * server (da.logserver.example) that TNLLogger reports to. The configs can be changed by the
 * tests; the log keeps every record it was sent.
 */
package com.syvero.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class UserSettings {

    private String customPhone = "0551-12345";
    private String accountClosurePhone = "0551-12345";
    private String accountClosureTip = "注销账号请拨打客服电话";
    private final List<JsonObject> optLog = new ArrayList<>();

    public void registerOn(StandInServer server) {
        server.addEndpoint("/user/getListConfigs", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) {
                return listConfigs();
            }
        });
        server.addEndpoint("/log/optInfo", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) {
                return logOptInfo(request);
            }
        });
    }

    public synchronized void setCustomPhone(String phone) {
        customPhone = phone;
    }

    /** The operation records received so far, oldest first. */
    public synchronized List<JsonObject> optLog() {
        return new ArrayList<>(optLog);
    }

    synchronized JsonElement listConfigs() {
        JsonObject data = new JsonObject();
        data.addProperty("customPhone", customPhone);
        data.addProperty("accountClosurePhone", accountClosurePhone);
        data.addProperty("accountClosureTip", accountClosureTip);
        return data;
    }

    synchronized JsonElement logOptInfo(StandInServer.Request request) {
        optLog.add(request.body == null ? new JsonObject() : request.body);
        return new JsonObject();
    }
}
