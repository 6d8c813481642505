/*
 * Stand-in for the TNP user server's side that userProvider talks to: the users' common positions
 * (a list per user with a version and an update time that change on every addition or edit), their
 * common information (a name and a text each, kept beside the positions), the version
 * check (it compares the app's version code with the newest release it holds) and the device
 * reports (the last report per user and device).
 */
package com.syvero.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserCommonData {

    public static final int CODE_BAD_REQUEST = 100001;

    private final Map<String, List<JsonObject>> positions = new HashMap<>();
    private final Map<String, List<JsonObject>> infos = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> devices = new HashMap<>();
    private long positionsVersion;
    private long positionsUpdateTime;
    private int nextPositionId = 1;

    private int latestVersionCode = 1;
    private String latestVersionName = "1.0";
    private String latestDescription = "";
    private String downloadUrl = "";

    public void registerOn(final StandInServer server) {
        server.addEndpoint("/user/getListCommonPosition", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                return listPositions(required(request, "userId"));
            }
        });
        server.addEndpoint("/user/addCommonPosition", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                return addPosition(required(request, "userId"), request.field("commonLocationId"), required(request, "name"),
                        required(request, "locationDetail"), request.field("locationCoordinate"), request.field("adCodes"));
            }
        });
        server.addEndpoint("/user/getListCommonInfo", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                JsonObject data = new JsonObject();
                data.add("list", list(infos, required(request, "userId")));
                return data;
            }
        });
        server.addEndpoint("/user/addCommonInfo", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                return addInfo(required(request, "userId"), request.field("oldName"), required(request, "name"), required(request, "text"));
            }
        });
        server.addEndpoint("/user/checkVersion", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String code = required(request, "versionCode");
                try {
                    return checkVersion(Integer.parseInt(code), server.getUrl());
                } catch (NumberFormatException e) {
                    throw new StandInServer.Failure(CODE_BAD_REQUEST, "版本号无效");
                }
            }
        });
        server.addEndpoint("/user/updateDeviceInfo", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                String userId = required(request, "userId");
                required(request, "deviceId");
                return updateDevice(userId, request.body);
            }
        });
    }

    /** Makes a newer release known: checkVersion offers it to older apps. */
    public synchronized void publishVersion(int versionCode, String versionName, String description) {
        latestVersionCode = versionCode;
        latestVersionName = versionName;
        latestDescription = description;
        downloadUrl = "/download/toon-" + versionName + ".apk";
    }

    /** The last report of a user's device, or null. */
    public synchronized JsonObject deviceOf(String userId, String deviceId) {
        Map<String, JsonObject> byDevice = devices.get(userId);
        return byDevice == null ? null : byDevice.get(deviceId);
    }

    private static String required(StandInServer.Request request, String name) throws StandInServer.Failure {
        String value = request.field(name);
        if (value == null || value.trim().isEmpty()) {
            throw new StandInServer.Failure(CODE_BAD_REQUEST, "缺少参数 " + name);
        }
        return value;
    }

    synchronized JsonElement listPositions(String userId) {
        JsonObject data = versionInfo();
        data.add("list", list(positions, userId));
        return data;
    }

    private synchronized JsonArray list(Map<String, List<JsonObject>> entries, String userId) {
        JsonArray list = new JsonArray();
        List<JsonObject> own = entries.get(userId);
        if (own != null) {
            for (JsonObject entry : own) {
                list.add(entry.deepCopy());
            }
        }
        return list;
    }

    /** Puts entry in the place of the one whose key is was, or at the end when none is. */
    private static void put(Map<String, List<JsonObject>> entries, String userId, String key, String was, JsonObject entry) {
        List<JsonObject> own = entries.computeIfAbsent(userId, k -> new ArrayList<>());
        for (int i = 0; i < own.size(); i++) {
            if (own.get(i).get(key).getAsString().equals(was)) {
                own.set(i, entry);
                return;
            }
        }
        own.add(entry);
    }

    /** A new position, or with id the user's position of that id edited. */
    synchronized JsonElement addPosition(String userId, String id, String name, String detail, String coordinate, String adCodes) {
        JsonObject position = new JsonObject();
        position.addProperty("commonLocationId", id == null || id.isEmpty() ? String.valueOf(nextPositionId++) : id);
        position.addProperty("name", name);
        position.addProperty("locationDetail", detail);
        position.addProperty("locationCoordinate", coordinate);
        position.addProperty("adCodes", adCodes);
        put(positions, userId, "commonLocationId", id, position);
        positionsVersion++;
        positionsUpdateTime = Math.max(System.currentTimeMillis(), positionsUpdateTime + 1);
        JsonObject data = versionInfo();
        data.add("position", position.deepCopy());
        return data;
    }

    /** A new entry, or the one named oldName (else the one named name) with its name and text changed. */
    synchronized JsonElement addInfo(String userId, String oldName, String name, String text) {
        JsonObject info = new JsonObject();
        info.addProperty("name", name);
        info.addProperty("text", text);
        put(infos, userId, "name", oldName == null || oldName.isEmpty() ? name : oldName, info);
        JsonObject data = new JsonObject();
        data.add("info", info.deepCopy());
        return data;
    }

    synchronized JsonElement checkVersion(int versionCode, String serverUrl) {
        JsonObject data = new JsonObject();
        boolean newer = latestVersionCode > versionCode;
        data.addProperty("hasNewVersion", newer);
        if (newer) {
            data.addProperty("versionCode", latestVersionCode);
            data.addProperty("versionName", latestVersionName);
            data.addProperty("description", latestDescription);
            data.addProperty("downloadUrl", serverUrl + downloadUrl);
        }
        return data;
    }

    synchronized JsonElement updateDevice(String userId, JsonObject report) {
        Map<String, JsonObject> byDevice = devices.get(userId);
        if (byDevice == null) {
            byDevice = new LinkedHashMap<>();
            devices.put(userId, byDevice);
        }
        byDevice.put(report.get("deviceId").getAsString(), report.deepCopy());
        return new JsonObject();
    }

    private JsonObject versionInfo() {
        JsonObject data = new JsonObject();
        data.addProperty("version", String.valueOf(positionsVersion));
        data.addProperty("updateTime", positionsUpdateTime);
        return data;
    }
}
