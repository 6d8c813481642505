package com.syvero.network.common;

import com.solvotec.logger.log.ToonLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends the app's HTTP requests (HttpURLConnection) and keeps the ones in flight, so that
 * cancelAllRequest (logout) can drop them all. Every URL passes IPGroupMgr first.
 */
public class ToonService {

    private static final String TAG = "ToonService";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static volatile ToonService instance;

    private final Set<HttpURLConnection> runningRequests = new HashSet<>();

    public static ToonService getInstance() {
        if (instance == null) {
            synchronized (ToonService.class) {
                if (instance == null) {
                    instance = new ToonService();
                }
            }
        }
        return instance;
    }

    private ToonService() {
    }

    /**
     * Sends one request and returns the reply body. A failed connection, a cancel or an HTTP
     * status outside 2xx throws IOException.
     *
     * @param method   "GET" or "POST"
     * @param url      the URL as the code names it
     * @param jsonBody the JSON body of a POST, or null
     */
    public String request(String method, String url, String jsonBody) throws IOException {
        String realUrl = IPGroupMgr.getInstance().toServerUrl(url);
        ToonLog.log_d(TAG, method + " " + realUrl);
        HttpURLConnection connection = (HttpURLConnection) new URL(realUrl).openConnection();
        synchronized (runningRequests) {
            runningRequests.add(connection);
        }
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            if (jsonBody != null) {
                byte[] bytes = jsonBody.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " " + realUrl);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            synchronized (runningRequests) {
                runningRequests.remove(connection);
            }
            connection.disconnect();
        }
    }

    /**
     * Drops every request in flight; their callers get an IOException.
     */
    public void cancelAllRequest() {
        List<HttpURLConnection> running;
        synchronized (runningRequests) {
            running = new ArrayList<>(runningRequests);
            runningRequests.clear();
        }
        ToonLog.log_d(TAG, "cancelAllRequest " + running.size());
        for (HttpURLConnection connection : running) {
            connection.disconnect();
        }
    }
}
