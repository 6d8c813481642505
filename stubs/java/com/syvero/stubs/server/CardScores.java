/*
 * Stand-in for the card server's level side (api.card.example /user/getCardScoreInfo): it keeps
 * the score records of each user's cards and computes from them the card's total score, its
 * level and the scores at which this level and the next one start.
 */
package com.syvero.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardScores {

    public static final int CODE_MISSING_FIELD = 120001;

    /** Score at which each level starts: level 1 at 0, level 2 at 100, ... */
    static final int[] LEVEL_STARTS = {0, 100, 300, 600, 1000};

    private final Map<String, List<String[]>> records = new HashMap<>();

    public void registerOn(StandInServer server) {
        server.addEndpoint("/user/getCardScoreInfo", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                return scoreInfo(request);
            }
        });
    }

    /** Adds a score record (what earned it, points) to a user's card. */
    public synchronized void addScore(String userId, String feedId, String title, int points) {
        String key = userId + "/" + feedId;
        if (!records.containsKey(key)) {
            records.put(key, new ArrayList<String[]>());
        }
        records.get(key).add(new String[]{title, String.valueOf(points)});
    }

    /** The sum of a user's card's score records. */
    public synchronized int totalScore(String userId, String feedId) {
        int total = 0;
        List<String[]> list = records.get(userId + "/" + feedId);
        if (list != null) {
            for (String[] record : list) {
                total += Integer.parseInt(record[1]);
            }
        }
        return total;
    }

    synchronized JsonElement scoreInfo(StandInServer.Request request) throws StandInServer.Failure {
        String userId = request.field("userId");
        String feedId = request.field("feedId");
        if (userId == null || feedId == null) {
            throw new StandInServer.Failure(CODE_MISSING_FIELD, "缺少参数");
        }
        List<String[]> list = records.get(userId + "/" + feedId);
        int total = 0;
        JsonArray integralList = new JsonArray();
        if (list != null) {
            for (String[] record : list) {
                total += Integer.parseInt(record[1]);
                JsonObject item = new JsonObject();
                item.addProperty("title", record[0]);
                item.addProperty("score", record[1]);
                integralList.add(item);
            }
        }
        int level = 1;
        while (level < LEVEL_STARTS.length && total >= LEVEL_STARTS[level]) {
            level++;
        }
        int levelScore = LEVEL_STARTS[level - 1];
        // At the top level there is no further threshold: the next level score equals this one.
        int nextLevelScore = level < LEVEL_STARTS.length ? LEVEL_STARTS[level] : levelScore;
        JsonObject data = new JsonObject();
        data.addProperty("level", String.valueOf(level));
        data.add("integralList", integralList);
        data.addProperty("cardTotalScore", String.valueOf(total));
        data.addProperty("levelScore", String.valueOf(levelScore));
        data.addProperty("nextLevelScore", String.valueOf(nextLevelScore));
        return data;
    }
}
