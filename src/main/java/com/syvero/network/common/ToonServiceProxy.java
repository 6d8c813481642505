/*
 * Each download runs on a two-thread pool. The URL is rewritten by IPGroupMgr, and a 200 reply is
 * streamed into a file under dir named by the URL's MD5. Progress, success and failure are all
 * posted to the main-thread handler, in the order the worker produces them. Only status 200 counts
 * as success; other statuses come back as their code, and an I/O failure as -1 with the partial
 * file deleted.
 */
package com.syvero.network.common;

import android.os.Handler;
import android.os.Looper;

import com.syvero.toon.common.base.SimpleDownloadCallback;
import com.solvotec.logger.log.ToonLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * File downloads. The URL goes through IPGroupMgr like every request; the file is named after the
 * URL's hash plus the suffix given. Callbacks run on the main thread.
 */
public class ToonServiceProxy {

    private static final String TAG = ToonServiceProxy.class.getSimpleName();
    private static final int TIMEOUT = 15000;
    private static volatile ToonServiceProxy instance;

    /**
     * Two threads means at most two downloads run at once; further requests queue in the pool.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ToonServiceProxy getInstance() {
        if (instance == null) {
            synchronized (ToonServiceProxy.class) {
                if (instance == null) {
                    instance = new ToonServiceProxy();
                }
            }
        }
        return instance;
    }

    private ToonServiceProxy() {
    }

    public void addDownloadRequest(final String url, final String dir, final String suffix,
                                   final SimpleDownloadCallback callback) {
        // The name depends only on the URL and the suffix, so the same URL into the same dir
        // writes the same file again; for example suffix ".apk" gives a 32-hex-digit name plus
        // ".apk", and a null suffix gives no extension.
        final File file = new File(dir, hash(url) + (suffix == null ? "" : suffix));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code = download(url, file, callback);
                // Only 200 is a success; any other status, such as 206 or 304, reaches postFail
                // with that code, and an I/O failure with -1.
                if (code == HttpURLConnection.HTTP_OK) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.postSuccess(file);
                        }
                    });
                } else {
                    // The code is copied into a final local for the anonymous Runnable to capture.
                    final int failCode = code;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.postFail(file, failCode);
                        }
                    });
                }
            }
        });
    }

    /** Downloads into the file; the HTTP status, or -1 on an I/O failure. */
    private int download(String url, File file, final SimpleDownloadCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(IPGroupMgr.getInstance().toServerUrl(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int status = connection.getResponseCode();
            // A non-200 status returns before the directory or the file are touched, so no file is
            // created or deleted.
            if (status != HttpURLConnection.HTTP_OK) {
                return status;
            }
            File parent = file.getParentFile();
            // A missing parent directory is created; if that fails, the IOException path below
            // reports -1.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            // getContentLength gives -1 when the server sends no length, so postDownloadProgress
            // may get a total of -1.
            final long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] chunk = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                    done += n;
                    // A final copy of the running count per chunk, so each progress post reports
                    // the bytes written up to that chunk.
                    final long current = done;
                    // Every 8192-byte chunk posts one progress callback; they are queued before
                    // the success post on the same handler, so they reach the callback first.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.postDownloadProgress(current, total);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            return status;
        } catch (IOException e) {
            ToonLog.log_e(TAG, "download failed " + url + ": " + e.getMessage());
            // The partial file is deleted so a failed download never leaves a truncated file under
            // the expected name.
            file.delete();
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(Runnable runnable) {
        // Posting through the main handler is what puts every callback on the main thread.
        mainHandler.post(runnable);
    }

    private static String hash(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            // The "%02x" format writes each byte, including negative ones, as exactly two
            // lowercase hex digits, so the name is always 32 characters.
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // If hashing fails, the decimal String.hashCode is used instead, which may start with
            // a minus sign.
            return String.valueOf(url.hashCode());
        }
    }
}
