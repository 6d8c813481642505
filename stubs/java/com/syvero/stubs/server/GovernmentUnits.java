/*
 * Part of the stand-in server (see StandInServer): stands in for the government contact server
 * that GovernmentModel calls (government/searchPrimaryUnits, government/addPrimaryUnit). State:
 * the directory of primary units (each one an organisation feed) and, per user, the units the user
 * has added to his government contacts.
 */
package com.syvero.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GovernmentUnits {

    public static final int CODE_BAD_REQUEST = 300001;
    public static final int CODE_NO_SUCH_UNIT = 300002;
    public static final int CODE_ALREADY_ADDED = 300003;

    /** A primary unit of the directory. */
    public static class Unit {
        public final String unitId;
        public final String feedId;
        public final String title;
        public final String subtitle;

        Unit(String unitId, String feedId, String title, String subtitle) {
            this.unitId = unitId;
            this.feedId = feedId;
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    private final Map<String, Unit> units = new LinkedHashMap<>();
    private final Map<String, Set<String>> addedByUser = new LinkedHashMap<>();
    private int nextId = 1;

    /** Each unit is an organisation feed with its card on the card server. */
    private final SceneCards sceneCards;

    public GovernmentUnits(SceneCards sceneCards) {
        this.sceneCards = sceneCards;
        addUnit("北京市东城区人民政府", "东城区");
        addUnit("北京市西城区人民政府", "西城区");
        addUnit("北京市海淀区教育委员会", "海淀区");
    }

    void registerOn(StandInServer server) {
        server.addEndpoint("/government/searchPrimaryUnits", this::search);
        server.addEndpoint("/government/addPrimaryUnit", this::add);
    }

    /** Adds a unit to the directory; returns its unitId. */
    public synchronized String addUnit(String title, String subtitle) {
        int n = nextId++;
        Unit unit = new Unit("u" + n, "o_" + (9000 + n), title, subtitle);
        units.put(unit.unitId, unit);
        sceneCards.addOrgCard(unit.feedId, title, subtitle);
        return unit.unitId;
    }

    /** The unitIds the user has added, in order. */
    public synchronized List<String> addedUnitsOf(String userId) {
        Set<String> added = addedByUser.get(userId);
        return added == null ? new ArrayList<String>() : new ArrayList<>(added);
    }

    private synchronized JsonElement search(StandInServer.Request request) throws StandInServer.Failure {
        String userId = request.field("userId");
        String keyword = request.field("keyword");
        if (userId == null || userId.isEmpty() || keyword == null || keyword.trim().isEmpty()) {
            throw new StandInServer.Failure(CODE_BAD_REQUEST, "userId and keyword are required");
        }
        JsonArray found = new JsonArray();
        for (Unit unit : units.values()) {
            if (unit.title.contains(keyword.trim())) {
                JsonObject json = new JsonObject();
                json.addProperty("unitId", unit.unitId);
                json.addProperty("feedId", unit.feedId);
                json.addProperty("title", unit.title);
                json.addProperty("subtitle", unit.subtitle);
                found.add(json);
            }
        }
        JsonObject data = new JsonObject();
        data.add("units", found);
        return data;
    }

    private synchronized JsonElement add(StandInServer.Request request) throws StandInServer.Failure {
        String userId = request.field("userId");
        String unitId = request.field("unitId");
        if (userId == null || userId.isEmpty() || unitId == null || unitId.isEmpty()) {
            throw new StandInServer.Failure(CODE_BAD_REQUEST, "userId and unitId are required");
        }
        if (!units.containsKey(unitId)) {
            throw new StandInServer.Failure(CODE_NO_SUCH_UNIT, "no such unit");
        }
        Set<String> added = addedByUser.get(userId);
        if (added == null) {
            added = new LinkedHashSet<>();
            addedByUser.put(userId, added);
        }
        if (!added.add(unitId)) {
            throw new StandInServer.Failure(CODE_ALREADY_ADDED, "unit already added");
        }
        JsonObject data = new JsonObject();
        data.addProperty("unitId", unitId);
        data.addProperty("count", added.size());
        return data;
    }
}
