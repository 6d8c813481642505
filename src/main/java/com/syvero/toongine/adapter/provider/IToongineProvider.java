/*
 * Opens apps in the toongine H5 container, from an OpenAppInfo or from a params or scan-info
 * string for the back variants.
 */
package com.syvero.toongine.adapter.provider;

import android.app.Activity;

import com.syvero.toon.router.provider.app.OpenAppInfo;

/**
 * Opens apps in the toongine H5 container.
 */
public interface IToongineProvider {

    void openAppAtToongine(Activity activity, OpenAppInfo info);

    void openBackAppAtToongine(Activity activity, String params);

    void openScanQRCodeBackAppAtToongine(Activity activity, String info);
}
