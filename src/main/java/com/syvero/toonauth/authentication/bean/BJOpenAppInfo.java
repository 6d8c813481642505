package com.syvero.toonauth.authentication.bean;

import com.syvero.toon.router.provider.app.OpenAppInfo;

/**
 * An auth H5 app to open: the page and app (inherited), the user's toon number that the page's
 * code is made from, and the authentication level the page asks for (-1 when none is given).
 */
public class BJOpenAppInfo extends OpenAppInfo {

    private static final long serialVersionUID = 1L;

    public String toonNo;
    public int isAuthentication;
}
