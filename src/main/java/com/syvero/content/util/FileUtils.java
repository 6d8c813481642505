/*
 * Three independent file helpers. One reads a video's frame into a bitmap, one copies a picked
 * Uri's bytes into the cache directory and gives back the new path, and one wraps the cloud upload
 * callback as an Observable that emits the uploaded file's URL. None of them throws on failure:
 * they report it as null or as an error signal.
 */
package com.syvero.content.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.network.tooncloud.response.SCUploadResult;
import com.syvero.toon.common.utils.JsonConversionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

/**
 * File helpers of the content module.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * The first frame of a video (a local path or an http(s) URL); null when it can't be read.
     */
    public static Bitmap createVideoThumbnail(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network sources go through the overload that takes a headers map; anything else is
            // taken as a local path.
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            ContentLog.log_e(TAG, "no thumbnail for " + path + ": " + e);
            return null;
        } finally {
            // Release runs on every path, and any exception it throws is swallowed so the frame or
            // null still reaches the caller.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Copies a picked file (a content or file Uri) into the app's cache; null when it can't be read. */
    public static String copyToCache(Context context, Uri uri) {
        // The nanoTime part keeps two picks with the same name apart. getName keeps only the last
        // part of the segment, and a null segment becomes "null". For example, a Uri ending in
        // /media/42 gives picked_<nanos>_42.
        File file = new File(context.getCacheDir(), "picked_" + System.nanoTime() + "_"
                + new File(String.valueOf(uri.getLastPathSegment())).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            ContentLog.log_e(TAG, "cannot read " + uri + ": " + e);
            return null;
        }
    }

    /** Uploads a local file to the file cloud; gives its URL there. */
    public static Observable<String> upload(final String path) {
        // Nothing runs until subscription, and each subscriber starts its own upload.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                SysCloudManager.getInstance().uploadToonFile(path, new FileTransferCallback() {
                    @Override
                    public void onFinish(int referenceId, String data) {
                        // The reply text is parsed into an upload result, and its URL is emitted
                        // once before completion.
                        subscriber.onNext(SysCloudManager.getInstance().getUrlFromUploadResult(
                                JsonConversionUtil.fromJson(data, SCUploadResult.class)));
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFail(int referenceId) {
                        subscriber.onError(new IOException("upload of " + path + " failed"));
                    }
                });
            }
        });
    }
}
