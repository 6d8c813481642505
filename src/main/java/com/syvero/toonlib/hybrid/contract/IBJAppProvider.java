package com.syvero.toonlib.hybrid.contract;

import android.app.Activity;

import com.syvero.toonlib.hybrid.bean.BJOpenAppInfo;

import rx.Observable;

/**
 * Opens H5 services behind the auth-level gate.
 */
public interface IBJAppProvider {

    void openAppDisplay(Activity activity, BJOpenAppInfo info);

    void openH5(Activity activity, BJOpenAppInfo info);

    /** The server's cipher text of a Toon number for an app (e.g. the e-card's toonCode). */
    Observable<String> generateCypherTextForAldaNo(String appId, String toonNo);
}
