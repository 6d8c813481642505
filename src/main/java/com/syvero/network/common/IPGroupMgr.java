package com.syvero.network.common;

import android.text.TextUtils;

/**
 * Tells where the requests for a domain go. The code names its hosts as they are
 * (BJLoginConfigs.BASE_URL, "api.search.example", ...); the one setting that points them all at
 * another server is the Java system property {@value #SERVER_PROPERTY}, e.g.
 * "http://127.0.0.1:8080". When it is set, every request URL keeps its path and gets that
 * scheme, host and port; when it is not set, the URLs go out as the code names them.
 */
public class IPGroupMgr {

    public static final String SERVER_PROPERTY = "toon.server";

    private static volatile IPGroupMgr instance;

    public static IPGroupMgr getInstance() {
        if (instance == null) {
            synchronized (IPGroupMgr.class) {
                if (instance == null) {
                    instance = new IPGroupMgr();
                }
            }
        }
        return instance;
    }

    private IPGroupMgr() {
    }

    /**
     * The host (and port) that serves the domain: the set server's, else the domain itself.
     */
    public String getIPByDomain(String domain) {
        String server = getServer();
        if (server == null) {
            return domain;
        }
        int start = server.indexOf("://");
        return start < 0 ? server : server.substring(start + 3);
    }

    /**
     * The URL a request really goes to: scheme and host replaced by the set server, path and
     * query kept. A URL without a scheme starts with its host.
     */
    public String toServerUrl(String url) {
        String server = getServer();
        if (server == null || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        int hostStart = schemeEnd < 0 ? 0 : schemeEnd + 3;
        int pathStart = url.indexOf('/', hostStart);
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        return server + rest;
    }

    private String getServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }
}
