/*
 * Stand-in for the TNP user server's settings side (the account and custom configs the settings
 * list reads: customer service phone, account closure phone and tip). The configs can be changed
 * by the tests.
 */
package com.syvero.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UserSettings {

    private String customPhone = "0551-12345";
    private String accountClosurePhone = "0551-12345";
    private String accountClosureTip = "注销账号请拨打客服电话";

    public void registerOn(StandInServer server) {
        server.addEndpoint("/user/getListConfigs", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) {
                return listConfigs();
            }
        });
    }

    public synchronized void setCustomPhone(String phone) {
        customPhone = phone;
    }

    synchronized JsonElement listConfigs() {
        JsonObject data = new JsonObject();
        data.addProperty("customPhone", customPhone);
        data.addProperty("accountClosurePhone", accountClosurePhone);
        data.addProperty("accountClosureTip", accountClosureTip);
        return data;
    }
}
