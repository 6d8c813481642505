/*
 * Part of the stand-in server (see StandInServer): stands in for the report server behind
 * com.syvero.toon.message.chat.model.ChatReportModel. /chat/report {feedId, talker, chatType,
 * reason, messages [{msgId, feedId, msgType, content}]} keeps the report, which needs the reporting
 * feed, the reported chat and at least one message, and answers {reportId}.
 */
package com.syvero.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ChatReports {

    public static final int CODE_BAD_REPORT = 200301;

    private final List<JsonObject> reports = new ArrayList<>();

    public void registerOn(StandInServer server) {
        server.addEndpoint("/chat/report", request -> report(request.body));
    }

    private synchronized JsonObject report(JsonObject body) throws StandInServer.Failure {
        JsonArray messages = body == null || !body.has("messages") ? null : body.getAsJsonArray("messages");
        if (messages == null || messages.size() == 0 || !body.has("feedId") || !body.has("talker")) {
            throw new StandInServer.Failure(CODE_BAD_REPORT, "a report needs its feed, chat and messages");
        }
        JsonObject report = body.deepCopy();
        report.addProperty("reportId", reports.size() + 1);
        reports.add(report);
        JsonObject answer = new JsonObject();
        answer.addProperty("reportId", reports.size());
        return answer;
    }

    /** The reports kept, oldest first. */
    public synchronized List<JsonObject> reports() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject report : reports) {
            copy.add(report.deepCopy());
        }
        return copy;
    }
}
