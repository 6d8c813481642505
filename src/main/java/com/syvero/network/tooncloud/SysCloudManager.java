package com.syvero.network.tooncloud;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvotec.logger.log.ToonLog;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.network.tooncloud.response.SCUploadResult;
import com.syvero.toon.common.toontnp.common.MetaBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the tooncloud file server ({@link #CLOUD_DOMAIN}): uploads a local file and hands
 * back the server's upload result (JSON of SCUploadResult) in onFinish; downloads a file URL
 * into a local file. Transfers run on a background thread and their events reach the callback on
 * the main thread (the chat rows listening draw them); each has a reference id (the upload's local
 * path, the download's URL) that every event carries.
 */
public final class SysCloudManager {

    private static final String TAG = "SysCloudManager";
    /** Host of the file server. */
    public static final String CLOUD_DOMAIN = "file.tooncloud.example";
    public static final String PATH_UPLOAD = "/cloud/upload";
    private static final int CHUNK = 8192;
    private static volatile SysCloudManager sInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The callbacks of the transfers under way, by reference id; cancel takes one out. */
    private final java.util.Map<Integer, FileTransferCallback> mRunning = new java.util.concurrent.ConcurrentHashMap<>();

    private SysCloudManager() {
    }

    public static SysCloudManager getInstance() {
        if (sInstance == null) {
            synchronized (SysCloudManager.class) {
                if (sInstance == null) {
                    sInstance = new SysCloudManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The reference id an upload of the path gets; -1 for no path.
     */
    public int getUploadReferenceId(String path) {
        return path == null ? -1 : ("up:" + path).hashCode() & 0x7fffffff;
    }

    /**
     * The reference id a download of the url gets, whatever file it goes to (the chat rows and
     * the cancel look it up by url alone); -1 for no url.
     */
    public int getDownloadReferenceId(String url, String path) {
        return url == null ? -1 : ("down:" + url).hashCode() & 0x7fffffff;
    }

    /**
     * Whether the url is a file of the tooncloud (downloaded through this manager).
     */
    public boolean isSyswinUrl(String url) {
        return url != null && url.contains(CLOUD_DOMAIN);
    }

    /**
     * The url to load a tooncloud picture with; the cloud here needs no token, so it is the url
     * itself and the callback is not called.
     */
    public String getSysUrl(String url, RequestTokenCallBack callBack) {
        return url;
    }

    /**
     * Stops the transfer of the reference id: its callback gets onCancel and no later result.
     */
    public void cancel(int referenceId) {
        FileTransferCallback callback = mRunning.remove(referenceId);
        if (callback != null) {
            callback.onCancel(referenceId);
        }
    }

    /** Told when the token for a tooncloud url is ready (or could not be had). */
    public interface RequestTokenCallBack {
        void success();

        void fail();
    }

    /**
     * The URL of the file an upload stored.
     */
    public String getUrlFromUploadResult(SCUploadResult result) {
        return result == null ? null : result.getUrl();
    }

    /**
     * Uploads the file at path; onFinish gets the upload result as JSON.
     */
    public void uploadToonFile(final String path, final FileTransferCallback callback) {
        final int referenceId = getUploadReferenceId(path);
        track(referenceId, callback);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(path);
                    final long total = file.length();
                    onMain(() -> callback.onStart(referenceId));
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] chunk = new byte[CHUNK];
                        int n;
                        while ((n = in.read(chunk)) > 0) {
                            if (mRunning.get(referenceId) != callback) {
                                return;
                            }
                            bytes.write(chunk, 0, n);
                            final long done = bytes.size();
                            onMain(() -> callback.onProgress(referenceId, done, total));
                        }
                    }
                    Map<String, Object> body = new HashMap<>();
                    body.put("name", file.getName());
                    body.put("data", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
                    final JsonObject result = request(ToonServiceRxWrapper.getInstance()
                            .addPostJsonRequest(CLOUD_DOMAIN, PATH_UPLOAD, body).toBlocking().single());
                    if (mRunning.remove(referenceId, callback)) {
                        onMain(() -> callback.onFinish(referenceId, result.toString()));
                    }
                } catch (Exception e) {
                    ToonLog.log_e(TAG, "upload of " + path + " failed: " + e);
                    if (mRunning.remove(referenceId, callback)) {
                        onMain(() -> callback.onFail(referenceId));
                    }
                }
            }
        });
    }

    /**
     * Downloads url into file; onFinish gets the local path.
     */
    public void downloadToonFile(final String url, final File file, final FileTransferCallback callback) {
        final int referenceId = getDownloadReferenceId(url, file.getAbsolutePath());
        track(referenceId, callback);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File part = new File(file.getAbsolutePath() + ".part");
                try {
                    onMain(() -> callback.onStart(referenceId));
                    JsonObject result = request(ToonServiceRxWrapper.getInstance()
                            .addGetStringRequest(url, null, null).toBlocking().single());
                    byte[] data = Base64.decode(result.get("data").getAsString(), Base64.NO_WRAP);
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(part)) {
                        for (int off = 0; off < data.length; off += CHUNK) {
                            int n = Math.min(CHUNK, data.length - off);
                            if (mRunning.get(referenceId) != callback) {
                                throw new IOException("cancelled");
                            }
                            out.write(data, off, n);
                            final long done = off + n;
                            onMain(() -> callback.onProgress(referenceId, done, data.length));
                        }
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                    if (mRunning.remove(referenceId, callback)) {
                        onMain(() -> callback.onFinish(referenceId, file.getAbsolutePath()));
                    }
                } catch (Exception e) {
                    part.delete();
                    ToonLog.log_e(TAG, "download of " + url + " failed: " + e);
                    if (mRunning.remove(referenceId, callback)) {
                        onMain(() -> callback.onFail(referenceId));
                    }
                }
            }
        });
    }

    /** Makes callback the running transfer of referenceId; a transfer it replaces gets onCancel. */
    private void track(final int referenceId, FileTransferCallback callback) {
        final FileTransferCallback previous = mRunning.put(referenceId, callback);
        if (previous != null && previous != callback) {
            onMain(() -> previous.onCancel(referenceId));
        }
    }

    private void onMain(Runnable event) {
        mMainHandler.post(event);
    }

    private static JsonObject request(Pair<MetaBean, Object> reply) throws IOException {
        if (reply.first == null || reply.first.getCode() != 0) {
            throw new IOException(reply.first == null ? "no answer" : reply.first.getMessage());
        }
        return JsonParser.parseString(reply.second.toString()).getAsJsonObject();
    }
}
