package com.syvero.toongine.adapter.view.lister;

/**
 * Told when the container's page has finished loading.
 */
public interface LoadFinishListener {
    void onLoadFinish();
}
