package com.syvero.toon.business.qrcode.provider;

import android.content.Context;
import android.content.Intent;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.toon.business.qrcode.view.CardQRCodeActivity;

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

    /** Opens the QR code of one of the user's cards; onlyCode hides the text under the code. */
    @RouterPath("/openQRCodeOfSelf")
    public void openQRCodeOfSelf(Context context, String feedId, boolean onlyCode) {
        Intent intent = new Intent(context, CardQRCodeActivity.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("onlyCode", onlyCode);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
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
