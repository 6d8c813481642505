package com.syvero.network.utils.scould;

import com.syvero.network.common.ToonServiceProxy;
import com.syvero.toon.common.base.SimpleDownloadCallback;

/**
 * Plain HTTP downloads (files not kept in the tooncloud) into a cache directory.
 */
public final class UpDownManager {

    private static volatile UpDownManager sInstance;

    private UpDownManager() {
    }

    public static UpDownManager getInstance() {
        if (sInstance == null) {
            synchronized (UpDownManager.class) {
                if (sInstance == null) {
                    sInstance = new UpDownManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Downloads url into dir (the file is named after the url, with the suffix); the callback runs
     * on the main thread.
     */
    public void downloadFile(String url, String dir, String suffix, SimpleDownloadCallback callback) {
        ToonServiceProxy.getInstance().addDownloadRequest(url, dir, suffix, callback);
    }
}
