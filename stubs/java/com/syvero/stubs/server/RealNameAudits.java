/*
 * Part of the stand-in server (see StandInServer): stands in for the auth server's real-name
 * audit queries (auth.example /auth/user/auditStatus and /auth/user/auditInfo) that the toonauth
 * AuthenticationModel calls. State: per mobile the person's audit level and details, whether an
 * upgrade is under review, and the checks' chances left (the face check's from FaceChecks when the
 * audit's personalId is registered there). A mobile it does not know is level L0.
 */
package com.syvero.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RealNameAudits {

    public static final int CODE_BAD_REQUEST = 160100;

    /** One user's audit. */
    public static class Audit {
        public volatile String level = "L0";
        public volatile boolean underReview;
        public volatile String userName;
        public volatile String toonNo;
        public volatile String personalId;
        public volatile String genderCode;
        /** The e-card and city-points entries the home auth card shows and opens. */
        public volatile String passwordFlag;
        public volatile String myECardAppId;
        public volatile String myECardUrl;
        public volatile String cityPoints;
        public volatile String cityPointsAppId;
        public volatile String cityPointsUrl;
        public volatile int faceCheckNum = 3;
        public volatile int cardCheckNum = 3;
        public volatile int bankCheckNum = 3;
    }

    private final Map<String, Audit> audits = new ConcurrentHashMap<>();

    public void registerOn(final StandInServer server) {
        server.addEndpoint("/auth/user/auditStatus", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                Audit audit = auditOf(request.field("mobile"));
                JsonObject data = new JsonObject();
                data.addProperty("statusCode", audit.level);
                data.addProperty("auditStatus", audit.underReview ? "1" : "0");
                JsonObject chances = new JsonObject();
                // The face check's chances are those FaceChecks has left for the user's person, if registered.
                FaceChecks.Person person = server.faceChecks.personOf(audit.personalId);
                chances.addProperty("faceCheckNum", person != null ? person.chances : audit.faceCheckNum);
                chances.addProperty("cardCheckNum", audit.cardCheckNum);
                chances.addProperty("bankCheckNum", audit.bankCheckNum);
                data.add("advanceAuditStatus", chances);
                return data;
            }
        });
        server.addEndpoint("/auth/user/auditInfo", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                Audit audit = auditOf(request.field("mobile"));
                JsonObject data = new JsonObject();
                data.addProperty("statusCode", audit.level);
                data.addProperty("userName", audit.userName);
                data.addProperty("toonNo", audit.toonNo);
                data.addProperty("personalId", audit.personalId);
                data.addProperty("genderCode", audit.genderCode);
                data.addProperty("passwordFlag", audit.passwordFlag);
                data.addProperty("myECardAppId", audit.myECardAppId);
                data.addProperty("myECardUrl", audit.myECardUrl);
                data.addProperty("cityPoints", audit.cityPoints);
                data.addProperty("cityPointsAppId", audit.cityPointsAppId);
                data.addProperty("cityPointsUrl", audit.cityPointsUrl);
                return data;
            }
        });
    }

    /** The audit of a mobile, made (at L0) on first use. */
    public Audit audit(String mobile) {
        Audit audit = audits.get(mobile);
        if (audit == null) {
            audits.putIfAbsent(mobile, new Audit());
            audit = audits.get(mobile);
        }
        return audit;
    }

    private Audit auditOf(String mobile) throws StandInServer.Failure {
        if (mobile == null || mobile.isEmpty()) {
            throw new StandInServer.Failure(CODE_BAD_REQUEST, "mobile is required");
        }
        Audit known = audits.get(mobile);
        return known != null ? known : new Audit();
    }
}
