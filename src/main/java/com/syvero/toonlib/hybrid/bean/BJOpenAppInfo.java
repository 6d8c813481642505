package com.syvero.toonlib.hybrid.bean;

import com.syvero.toon.router.provider.app.OpenAppInfo;

/**
 * An H5 service to open, with the auth level it requires: 0 none, 1 a real-name level 1 or 2,
 * 2 more than the primary level.
 */
public class BJOpenAppInfo extends OpenAppInfo {

    public int isAuthentication;
}
