package com.syvero.toongine.adapter.view.lister;

/**
 * Told whether the container's page loaded.
 */
public interface LoadStateListener {
    void onLoadSucsess();

    void onLoadFailed();
}
