/*
 * Stand-in for the app's backend servers (the hefei/UIAS account server, the TNP user server and
 * those later issues add). It runs in-process on 127.0.0.1 on a free port; the app reaches it
 * through the system property "toon.server" (see com.syvero.network.common.IPGroupMgr). It keeps
 * real state and computes its answers. Replies use the app's envelope
 * {"meta":{"code":0,"message":""},"data":...}.
 */
package com.syvero.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** The system property the app reads (IPGroupMgr.SERVER_PROPERTY). */
    public static final String SERVER_PROPERTY = "toon.server";

    /** One endpoint: gets the request, returns the envelope's data or throws Failure. */
    public interface Endpoint {
        JsonElement handle(Request request) throws Failure;
    }

    /** A request as the endpoints see it: path, query parameters and the JSON body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final JsonObject body;

        Request(String method, String path, Map<String, String> query, JsonObject body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** A body field (or, for GET, a query parameter) as a string; null if absent. */
        public String field(String name) {
            if (body != null && body.has(name) && !body.get(name).isJsonNull()) {
                JsonElement value = body.get(name);
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            return query.get(name);
        }
    }

    /** A refused request: goes out as meta {code, message} with the given data. */
    public static class Failure extends Exception {
        public final int code;
        public final JsonElement data;

        public Failure(int code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }

        public Failure(int code, String message) {
            this(code, message, JsonNull.INSTANCE);
        }
    }

    private static final Gson GSON = new Gson();

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    private final Map<String, Object[]> files = new ConcurrentHashMap<>();
    private HttpServer httpServer;
    private ExecutorService executor;

    /** The account server's state and endpoints (hefei/*, logout). */
    public final HefeiAccounts accounts = new HefeiAccounts();

    /** The settings configs (user/getListConfigs). */
    public final UserSettings settings = new UserSettings();

    /** The card level scores (user/getCardScoreInfo). */
    public final CardScores cardScores = new CardScores();

    /** The IM link and the file cloud (tmtp/*, cloud/*). */
    public final ImServer im = new ImServer();

    /** The card, contact and company contact servers' state and endpoints. */
    public final ContactRelations contacts = new ContactRelations();

    /** The content server's configuration (/user/contentConfig). */
    public final ContentConfigServer contentConfig = new ContentConfigServer();

    /** The auth server's face check (auth/face/*). */
    public final FaceChecks faceChecks = new FaceChecks();

    /** The auth server's real-name audit queries (auth/user/*). */
    public final RealNameAudits realNameAudits = new RealNameAudits();

    /** The user server's common positions, version check and device reports (userProvider). */
    public final UserCommonData userCommon = new UserCommonData();

    /** The collection server's items per user (collection/*). */
    public final CollectionServer collections = new CollectionServer();

    /** The forum server's forums and members. */
    public final ForumServer forums = new ForumServer(collections);

    /** The card scenes, the cards made in them and card creation (user/getListScene, createCard, ...). */
    public final SceneCards sceneCards = new SceneCards(contacts, cardScores, accounts);

    /** The government contact server's units (government/*). */
    public final GovernmentUnits government = new GovernmentUnits(sceneCards);

    /** The home page server and the Hefei auth level. */
    public final HomePages homePages = new HomePages(realNameAudits);

    /** The content server's trends list. */
    public final TrendsServer trends = new TrendsServer(forums, contacts);

    /** The report server's chat reports (chat/report). */
    public final ChatReports chatReports = new ChatReports();


    public StandInServer() {
        accounts.registerOn(this);
        new ToonginePages().registerOn(this);
        government.registerOn(this);
        contacts.registerOn(this);
        contentConfig.registerOn(this);
        im.registerOn(this);
        new HomeServices().registerOn(this);
        settings.registerOn(this);
        cardScores.registerOn(this);
        faceChecks.registerOn(this);
        realNameAudits.registerOn(this);
        userCommon.registerOn(this);
        forums.registerOn(this);
        sceneCards.registerOn(this);
        homePages.registerOn(this);
        trends.registerOn(this);
        collections.registerOn(this);
        chatReports.registerOn(this);
    }

    /** Starts a server on 127.0.0.1 on a free port. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.listen();
        return server;
    }

    /** Starts a server and points the app at it (system property toon.server). */
    public static StandInServer startForApp() throws IOException {
        StandInServer server = start();
        System.setProperty(SERVER_PROPERTY, server.getUrl());
        return server;
    }

    private void listen() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool();
        httpServer.setExecutor(executor);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        httpServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    public void stop() {
        if (httpServer == null) {
            return;
        }
        if (getUrl().equals(System.getProperty(SERVER_PROPERTY))) {
            System.clearProperty(SERVER_PROPERTY);
        }
        httpServer.stop(0);
        executor.shutdownNow();
        httpServer = null;
    }

    /** Adds (or replaces) the endpoint answering a path, e.g. "/hefei/login". */
    public void addEndpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Serves a small HTML page under a path prefix (web pages the app opens). */
    public void addPage(String pathPrefix, String title) {
        pages.put(pathPrefix, title);
    }

    /** Serves fixed bytes (images and other files the app downloads) under a path. */
    public void addFile(String path, String contentType, byte[] bytes) {
        files.put(path, new Object[]{contentType, bytes});
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Object[] file = files.get(path);
            if (file != null) {
                sendBytes(exchange, (String) file[0], (byte[]) file[1]);
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                for (Map.Entry<String, String> page : pages.entrySet()) {
                    if (path.startsWith(page.getKey())) {
                        String html = "<html><head><title>" + page.getValue() + "</title></head><body><h1>"
                                + page.getValue() + "</h1></body></html>";
                        send(exchange, 200, "text/html;charset=utf-8", html);
                        return;
                    }
                }
                send(exchange, 404, "text/plain", "no endpoint " + path);
                return;
            }
            JsonObject body = null;
            String text = readBody(exchange.getRequestBody());
            if (!text.trim().isEmpty()) {
                JsonElement parsed = JsonParser.parseString(text);
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            }
            Request request = new Request(exchange.getRequestMethod(), path,
                    parseQuery(exchange.getRequestURI().getRawQuery()), body);
            JsonObject meta = new JsonObject();
            JsonElement data;
            try {
                data = endpoint.handle(request);
                meta.addProperty("code", 0);
                meta.addProperty("message", "");
            } catch (Failure failure) {
                meta.addProperty("code", failure.code);
                meta.addProperty("message", failure.getMessage());
                data = failure.data;
            }
            JsonObject envelope = new JsonObject();
            envelope.add("meta", meta);
            envelope.add("data", data == null ? JsonNull.INSTANCE : data);
            send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(envelope));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static void sendBytes(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
