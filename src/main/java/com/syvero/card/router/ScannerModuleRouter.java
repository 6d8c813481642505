package com.syvero.card.router;

import android.content.Context;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;

/**
 * Calls into the QR module (scanProvider) from the card screens.
 */
public class ScannerModuleRouter {

    /** Opens the QR code of one of the user's own cards; onlyCode hides the text under the code. */
    public void openQRCodeOfSelf(Context context, String feedId, boolean onlyCode) {
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("context", context);
        map.put("feedId", feedId);
        map.put("onlyCode", onlyCode);
        AndroidRouter.open("toon", "scanProvider", "/openQRCodeOfSelf", map).call();
    }
}
