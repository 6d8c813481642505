package com.syvero.toon.common.base;

import java.io.File;

/**
 * Callback of a file download, with empty defaults; runs on the main thread.
 */
public abstract class SimpleDownloadCallback {

    public void postSuccess(File localFile) {
    }

    /**
     * @param code the HTTP status, or -1 when the connection or the file failed
     */
    public void postFail(File localFile, int code) {
    }

    public void postDownloadProgress(long current, long total) {
    }
}
