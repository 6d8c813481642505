/*
 * Part of the stand-in server (see StandInServer): stands in for the hefei (UIAS) account server
 * that HFLoginModel/HFRegiestModel call (hefei/getPubKey, login, pictureCode, sendPhoneCode,
 * register) and for the TNP user server's logout. State: one RSA key pair per keyPairToken, the
 * picture codes per tempToken, the SMS codes per mobile (the "SMS" is only logged and kept here),
 * the registered users and their sessions. It also answers the user server's
 * checkRegisterBeforeLogin.
 */
package com.syvero.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class HefeiAccounts {

    public static final int CODE_BAD_REQUEST = 100001;
    public static final int CODE_KEY_INVALID = 100002;
    public static final int CODE_PICTURE_EXPIRED = 100101;
    public static final int CODE_PICTURE_WRONG = 100102;
    public static final int CODE_MOBILE_INVALID = 100103;
    public static final int CODE_PHONE_CODE_WRONG = 100104;
    public static final int CODE_PHONE_CODE_EXPIRED = 100105;
    public static final int CODE_SEND_TOO_OFTEN = 100106;
    public static final int CODE_ACCOUNT_EXISTS = 100201;
    public static final int CODE_MOBILE_TAKEN = 100202;
    public static final int CODE_ID_EXISTS = 100203;
    public static final int CODE_ID_CHECK_FAILED = 100204;
    public static final int CODE_FORM_INVALID = 100205;
    public static final int CODE_LOGIN_FAILED = 100301;
    public static final int CODE_SESSION_INVALID = 100401;

    public static final long PICTURE_CODE_TTL = 5 * 60 * 1000L;
    public static final long PHONE_CODE_TTL = 5 * 60 * 1000L;
    public static final long PHONE_CODE_INTERVAL = 60 * 1000L;

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    private static class Code {
        final String value;
        final long expiresAt;
        final long sentAt;

        Code(String value, long sentAt, long ttl) {
            this.value = value;
            this.sentAt = sentAt;
            this.expiresAt = sentAt + ttl;
        }
    }

    /** A registered user. */
    public static class User {
        public final String userId;
        public final String account;
        public final String mobile;
        public final String name;
        public final String idNumber;
        public final String sex;
        public final String nation;
        final String salt;
        final String passwordHash;

        User(String userId, String account, String mobile, String name, String idNumber, String sex,
             String nation, String salt, String passwordHash) {
            this.userId = userId;
            this.account = account;
            this.mobile = mobile;
            this.name = name;
            this.idNumber = idNumber;
            this.sex = sex;
            this.nation = nation;
            this.salt = salt;
            this.passwordHash = passwordHash;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, KeyPair> keyPairs = new HashMap<>();
    private final Map<String, Code> pictureCodes = new HashMap<>();
    private final Map<String, Code> phoneCodes = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    /** authToken -> userId */
    private final Map<String, String> sessions = new HashMap<>();
    private long clockOffset;
    private int nextUserId = 10001;

    void registerOn(StandInServer server) {
        server.addEndpoint("/hefei/getPubKey", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                return getPubKey();
            }
        });
        server.addEndpoint("/hefei/pictureCode", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                return pictureCode();
            }
        });
        server.addEndpoint("/hefei/sendPhoneCode", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                return sendPhoneCode(request);
            }
        });
        server.addEndpoint("/hefei/register", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                return register(request);
            }
        });
        server.addEndpoint("/hefei/login", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                return login(request);
            }
        });
        server.addEndpoint("/user/logout", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                return logout(request);
            }
        });
        server.addEndpoint("/user/checkRegisterBeforeLogin", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                return checkRegisterBeforeLogin(request);
            }
        });
        server.addPage("/uccp-user/", "安徽政务服务网");
    }

    // ---- what tests and the start command may look at ----

    /** The digits drawn in the picture of tempToken, null if none. */
    public synchronized String pictureCodeOf(String tempToken) {
        Code code = pictureCodes.get(tempToken);
        return code == null ? null : code.value;
    }

    /** The last SMS code sent to mobile, null if none. */
    public synchronized String phoneCodeOf(String mobile) {
        Code code = phoneCodes.get(mobile);
        return code == null ? null : code.value;
    }

    public synchronized User findUser(String accountOrMobile) {
        for (User user : users) {
            if (user.account.equals(accountOrMobile) || user.mobile.equals(accountOrMobile)) {
                return user;
            }
        }
        return null;
    }

    public synchronized boolean hasSession(String authToken) {
        return sessions.containsKey(authToken);
    }

    /** Seeds a registered user (tests, the start command), as a finished registration would. */
    public synchronized User addUser(String account, String mobile, String password, String name, String idNumber) {
        String salt = UUID.randomUUID().toString();
        User user = new User(String.valueOf(nextUserId++), account, mobile, name, idNumber, "1", "01",
                salt, hash(salt, password));
        users.add(user);
        return user;
    }

    /** Moves the server's clock on, e.g. past a code's lifetime. */
    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    // ---- endpoints ----

    synchronized JsonElement getPubKey() throws StandInServer.Failure {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            KeyPair pair = generator.generateKeyPair();
            String token = UUID.randomUUID().toString().replace("-", "");
            keyPairs.put(token, pair);
            JsonObject data = new JsonObject();
            data.addProperty("keyPairToken", token);
            data.addProperty("publicKey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
            return data;
        } catch (GeneralSecurityException e) {
            throw new StandInServer.Failure(-1, "密钥生成失败");
        }
    }

    synchronized JsonElement pictureCode() {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            digits.append(random.nextInt(10));
        }
        String tempToken = UUID.randomUUID().toString().replace("-", "");
        pictureCodes.put(tempToken, new Code(digits.toString(), now(), PICTURE_CODE_TTL));
        JsonObject data = new JsonObject();
        data.addProperty("pictureBaseCode", Base64.getEncoder().encodeToString(CodeImage.png(digits.toString(), random)));
        data.addProperty("tempToken", tempToken);
        return data;
    }

    /** Checks the picture code (one try per picture), then "sends" a 6-digit SMS code. */
    synchronized JsonElement sendPhoneCode(StandInServer.Request request) throws StandInServer.Failure {
        String mobile = request.field("mobile");
        String pictureCode = request.field("pictureCode");
        String tempToken = request.field("tempToken");
        Code picture = tempToken == null ? null : pictureCodes.remove(tempToken);
        if (picture == null || picture.expiresAt < now()) {
            throw new StandInServer.Failure(CODE_PICTURE_EXPIRED, "图片验证码已失效，请刷新", new JsonPrimitive(false));
        }
        if (pictureCode == null || !picture.value.equalsIgnoreCase(pictureCode.trim())) {
            throw new StandInServer.Failure(CODE_PICTURE_WRONG, "图片验证码错误", new JsonPrimitive(false));
        }
        mobile = mobile == null ? "" : mobile.trim();
        if (!mobile.matches("^1\\d{10}$")) {
            throw new StandInServer.Failure(CODE_MOBILE_INVALID, "手机号格式不正确", new JsonPrimitive(false));
        }
        Code last = phoneCodes.get(mobile);
        if (last != null && now() - last.sentAt < PHONE_CODE_INTERVAL) {
            throw new StandInServer.Failure(CODE_SEND_TOO_OFTEN, "发送过于频繁，请稍后再试", new JsonPrimitive(false));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        phoneCodes.put(mobile, new Code(code, now(), PHONE_CODE_TTL));
        System.out.println("[stand-in server] SMS to " + mobile + ": " + code);
        return new JsonPrimitive(true);
    }

    synchronized JsonElement register(StandInServer.Request request) throws StandInServer.Failure {
        String account = require(request, "account");
        String mobile = require(request, "phoneNo");
        String name = require(request, "name");
        String smsCode = require(request, "mobileVerfiyCode");
        String sex = request.field("sex");
        String nation = request.field("nation");
        if (!"0".equals(request.field("credentType"))) {
            throw new StandInServer.Failure(CODE_FORM_INVALID, "证件类型不支持");
        }
        KeyPair pair = takeKeyPair(request.field("keyPairToken"));
        String password = decrypt(pair, request.field("acPwd"));
        String idNumber = decrypt(pair, request.field("credentNo")).toUpperCase();

        Code phoneCode = phoneCodes.get(mobile);
        if (phoneCode == null || !phoneCode.value.equals(smsCode.trim())) {
            throw new StandInServer.Failure(CODE_PHONE_CODE_WRONG, "手机验证码错误", new JsonPrimitive(false));
        }
        if (phoneCode.expiresAt < now()) {
            throw new StandInServer.Failure(CODE_PHONE_CODE_EXPIRED, "手机验证码已过期，请重新获取", new JsonPrimitive(false));
        }
        if (!account.matches("^[a-zA-Z][a-zA-Z0-9_]{4,20}$")) {
            throw new StandInServer.Failure(CODE_FORM_INVALID, "用户名格式不正确", new JsonPrimitive(false));
        }
        if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
            throw new StandInServer.Failure(CODE_FORM_INVALID, "密码格式不正确", new JsonPrimitive(false));
        }
        if (!name.replace("·", "").matches("^[\u4e00-\u9fa5]{2,15}$")) {
            throw new StandInServer.Failure(CODE_FORM_INVALID, "姓名格式不正确", new JsonPrimitive(false));
        }
        for (User user : users) {
            if (user.account.equalsIgnoreCase(account)) {
                throw new StandInServer.Failure(CODE_ACCOUNT_EXISTS, "用户名已存在", new JsonPrimitive(false));
            }
            if (user.mobile.equals(mobile)) {
                throw new StandInServer.Failure(CODE_MOBILE_TAKEN, "手机号已占用", new JsonPrimitive(false));
            }
            if (user.idNumber.equals(idNumber)) {
                throw new StandInServer.Failure(CODE_ID_EXISTS, "证件号码已存在", new JsonPrimitive(false));
            }
        }
        if (!isValidIdNumber(idNumber)) {
            throw new StandInServer.Failure(CODE_ID_CHECK_FAILED, "身份信息核查失败", new JsonPrimitive(false));
        }
        String salt = UUID.randomUUID().toString();
        users.add(new User(String.valueOf(nextUserId++), account, mobile, name, idNumber, sex, nation,
                salt, hash(salt, password)));
        phoneCodes.remove(mobile);
        return new JsonPrimitive(true);
    }

    synchronized JsonElement login(StandInServer.Request request) throws StandInServer.Failure {
        String username = require(request, "username");
        KeyPair pair = takeKeyPair(request.field("keyPairToken"));
        String password = decrypt(pair, request.field("password"));
        User user = findUser(username.trim());
        if (user == null || !user.passwordHash.equals(hash(user.salt, password))) {
            throw new StandInServer.Failure(CODE_LOGIN_FAILED, "用户名或密码错误");
        }
        String authToken = newToken();
        sessions.put(authToken, user.userId);
        JsonObject data = new JsonObject();
        data.addProperty("authToken", authToken);
        data.addProperty("personToken", newToken());
        data.addProperty("uiasToken", newToken());
        data.addProperty("toonUserId", user.userId);
        data.addProperty("ticket", newToken());
        return data;
    }

    /** Ends the session {userId, token}. */
    synchronized JsonElement logout(StandInServer.Request request) throws StandInServer.Failure {
        String userId = request.field("userId");
        String token = request.field("token");
        if (token == null || userId == null || !userId.equals(sessions.get(token))) {
            throw new StandInServer.Failure(CODE_SESSION_INVALID, "登录已失效");
        }
        sessions.remove(token);
        return new JsonObject();
    }

    /** Whether a phone is registered ("1") or not ("0"); no account here has login protection. */
    synchronized JsonElement checkRegisterBeforeLogin(StandInServer.Request request) throws StandInServer.Failure {
        String mobile = require(request, "mobile");
        JsonObject data = new JsonObject();
        data.addProperty("userStatus", findUser(mobile) == null ? "0" : "1");
        data.addProperty("loginProtectStatus", false);
        return data;
    }

    // ---- helpers ----

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private static String require(StandInServer.Request request, String name) throws StandInServer.Failure {
        String value = request.field(name);
        if (value == null || value.trim().isEmpty()) {
            throw new StandInServer.Failure(CODE_BAD_REQUEST, "缺少参数" + name);
        }
        return value.trim();
    }

    /** A key pair serves one request. */
    private KeyPair takeKeyPair(String token) throws StandInServer.Failure {
        KeyPair pair = token == null ? null : keyPairs.remove(token);
        if (pair == null) {
            throw new StandInServer.Failure(CODE_KEY_INVALID, "密钥已失效，请重新提交");
        }
        return pair;
    }

    private static String decrypt(KeyPair pair, String base64) throws StandInServer.Failure {
        if (base64 == null || base64.isEmpty()) {
            throw new StandInServer.Failure(CODE_BAD_REQUEST, "缺少加密参数");
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new StandInServer.Failure(CODE_KEY_INVALID, "解密失败");
        }
    }

    /** 18-character resident ID: digits, a real date and the GB 11643 check character. */
    static boolean isValidIdNumber(String id) {
        if (!id.matches("^[1-9]\\d{16}[0-9X]$")) {
            return false;
        }
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK.charAt(sum % 11) == id.charAt(17);
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
