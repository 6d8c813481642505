/*
 * Part of the stand-in server (see StandInServer): stands in for the auth server's face check
 * (auth.example /auth/face/*) that FaceCheckWithPersonInfoModel calls. State: the detection SDKs
 * the server accepts, the persons with their registered photo and the face-check chances left,
 * and the audit records (autoId) of the attempts. A captured face matches when its brightness,
 * scaled to 16x16, differs from the registered photo's by less than MATCH_THRESHOLD on average.
 * A passed check with person info raises the mobile's real-name audit (RealNameAudits) from L1
 * to L2.
 */
package com.syvero.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class FaceChecks {

    public static final int CODE_BAD_REQUEST = 160000;
    public static final int CODE_FACE_CHECK_DISABLED = 160001;
    public static final int CODE_PERSON_UNKNOWN = 160002;
    public static final int CODE_SDK_NOT_ACCEPTED = 160003;

    /** Largest mean brightness difference (0..255) at which two faces match. */
    public static final int MATCH_THRESHOLD = 24;
    private static final int GRID = 16;

    /** A person the auth server knows, with the registered photo. */
    public static class Person {
        public final String validateId;
        public final String personalId;
        public final String trueName;
        public final String toonNo;
        public final String idCard;
        public final String cardFlag;
        public final String pwdFlag;
        final int[] photo;
        volatile int chances;
        public final List<String> checkedWith = new CopyOnWriteArrayList<>();

        Person(String validateId, String personalId, String trueName, String toonNo, String idCard,
               String cardFlag, String pwdFlag, int[] photo, int chances) {
            this.validateId = validateId;
            this.personalId = personalId;
            this.trueName = trueName;
            this.toonNo = toonNo;
            this.idCard = idCard;
            this.cardFlag = cardFlag;
            this.pwdFlag = pwdFlag;
            this.photo = photo;
            this.chances = chances;
        }

        public int getChances() {
            return chances;
        }
    }

    private final List<String> sdkCodes = new CopyOnWriteArrayList<>();
    private final Map<String, Person> byValidateId = new ConcurrentHashMap<>();
    private final Map<String, Person> byPersonalId = new ConcurrentHashMap<>();
    private final Map<String, Person> audits = new ConcurrentHashMap<>();

    public FaceChecks() {
        sdkCodes.add("haixin");
    }

    public void registerOn(StandInServer server) {
        server.addEndpoint("/auth/face/sdkList", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) {
                JsonArray codes = new JsonArray();
                for (String code : sdkCodes) {
                    codes.add(code);
                }
                return codes;
            }
        });
        server.addEndpoint("/auth/face/check", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                return check(byValidateId.get(String.valueOf(request.field("validateId"))), request);
            }
        });
        server.addEndpoint("/auth/face/checkWithPersonInfo", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                JsonObject data = check(byPersonalId.get(String.valueOf(request.field("personalId"))), request);
                // A passed check of an authenticated (L1) user raises that user's audit to L2.
                String mobile = request.field("mobile");
                if (data.get("pass").getAsBoolean() && mobile != null
                        && "L1".equals(server.realNameAudits.audit(mobile).level)) {
                    server.realNameAudits.audit(mobile).level = "L2";
                }
                return data;
            }
        });
    }

    /** Sets the detection SDKs the server accepts, the preferred first. */
    public void setSdkCodes(String... codes) {
        sdkCodes.clear();
        for (String code : codes) {
            sdkCodes.add(code);
        }
    }

    /** Registers a person with the photo (JPEG or PNG bytes) that faces are compared with. */
    public Person addPerson(String validateId, String personalId, String trueName, String toonNo, String idCard,
                            String cardFlag, String pwdFlag, byte[] photo, int chances) throws IOException {
        Person person = new Person(validateId, personalId, trueName, toonNo, idCard, cardFlag, pwdFlag,
                grid(photo), chances);
        byValidateId.put(validateId, person);
        byPersonalId.put(personalId, person);
        return person;
    }

    /** The person registered under personalId, or null. */
    Person personOf(String personalId) {
        return personalId == null ? null : byPersonalId.get(personalId);
    }

    private JsonObject check(Person person, StandInServer.Request request) throws StandInServer.Failure {
        if (person == null) {
            throw new StandInServer.Failure(CODE_PERSON_UNKNOWN, "认证信息不存在");
        }
        String sdkCode = request.field("sdkCode");
        if (!sdkCodes.contains(sdkCode)) {
            throw new StandInServer.Failure(CODE_SDK_NOT_ACCEPTED, "不支持的人脸检测方式");
        }
        String face = request.field("face");
        if (face == null) {
            throw new StandInServer.Failure(CODE_BAD_REQUEST, "缺少人脸图像");
        }
        int[] captured;
        try {
            captured = grid(Base64.getDecoder().decode(face));
        } catch (IOException | IllegalArgumentException e) {
            throw new StandInServer.Failure(CODE_BAD_REQUEST, "人脸图像无法识别");
        }
        String autoId = request.field("autoId");
        synchronized (person) {
            if (person.chances <= 0) {
                throw new StandInServer.Failure(CODE_FACE_CHECK_DISABLED, "人脸比对次数已用完");
            }
            if (autoId == null || audits.get(autoId) != person) {
                autoId = UUID.randomUUID().toString();
                audits.put(autoId, person);
            }
            person.checkedWith.add(sdkCode);
            JsonObject data = new JsonObject();
            boolean pass = difference(captured, person.photo) < MATCH_THRESHOLD;
            if (!pass) {
                person.chances--;
            }
            data.addProperty("pass", pass);
            data.addProperty("count", person.chances);
            data.addProperty("autoId", autoId);
            if (pass) {
                data.addProperty("pwdFlag", person.pwdFlag);
                data.addProperty("trueName", person.trueName);
                data.addProperty("toonNo", person.toonNo);
                data.addProperty("idCard", person.idCard);
                data.addProperty("cardFlag", person.cardFlag);
            }
            return data;
        }
    }

    /** The image's mean brightness in GRID x GRID blocks. */
    private static int[] grid(byte[] image) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
        if (img == null) {
            throw new IOException("not an image");
        }
        long[] sums = new long[GRID * GRID];
        long[] counts = new long[GRID * GRID];
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int rgb = img.getRGB(x, y);
                int luma = (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
                int cell = (y * GRID / img.getHeight()) * GRID + x * GRID / img.getWidth();
                sums[cell] += luma;
                counts[cell]++;
            }
        }
        int[] grid = new int[GRID * GRID];
        for (int i = 0; i < grid.length; i++) {
            grid[i] = counts[i] == 0 ? 0 : (int) (sums[i] / counts[i]);
        }
        return grid;
    }

    private static int difference(int[] a, int[] b) {
        long total = 0;
        for (int i = 0; i < a.length; i++) {
            total += Math.abs(a[i] - b[i]);
        }
        return (int) (total / a.length);
    }
}
