package com.syvero.toon.business.qrcode.provider;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;

/**
 * The QR module's router face (toon://scanProvider). Keeps what the app's QR screen shows and
 * shares, as the start-up hands it over.
 */
@RouterModule(host = "scanProvider", scheme = "toon")
public class ScanProvider implements IRouter {

    private static volatile String sAppQRCodeUrl;
    private static volatile String sAppName;
    private static volatile int sAppLogoResId;
    private static volatile String sDownUrl;

    /**
     * Stores the content of the app's QR code: the link it encodes, the app's name and logo, and
     * the download link.
     */
    @RouterPath("/appQRCodeShowContent")
    public void appQRCodeShowContent(String appQRCodeUrl, String appName, int appLogoResId, String downUrl) {
        sAppQRCodeUrl = appQRCodeUrl;
        sAppName = appName;
        sAppLogoResId = appLogoResId;
        sDownUrl = downUrl;
    }

    public static String getAppQRCodeUrl() {
        return sAppQRCodeUrl;
    }

    public static String getAppName() {
        return sAppName;
    }

    public static int getAppLogoResId() {
        return sAppLogoResId;
    }

    public static String getDownUrl() {
        return sDownUrl;
    }
}
