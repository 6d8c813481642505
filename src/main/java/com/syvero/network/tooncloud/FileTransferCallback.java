package com.syvero.network.tooncloud;

/**
 * Events of one file transfer of the tooncloud file server. Every event does nothing unless
 * overridden.
 */
public abstract class FileTransferCallback {

    public void onStart(int referenceId) {
    }

    public void onProgress(int referenceId, long transferredSize, long totalSize) {
    }

    public void onPause(int referenceId) {
    }

    public void onFinish(int referenceId, String data) {
    }

    public void onFail(int referenceId) {
    }

    public void onDetailFail(int referenceId, int serverType, String message) {
    }

    public void onCancel(int referenceId) {
    }
}
