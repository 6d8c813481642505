package com.solbeto.router.module;

import android.app.Activity;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Routes appProvider paths to one AppProvider instance (path plus _METHOD, _AGRS and _TYPES).
 */
public final class Mirror_toon_appprovider implements IMirror {
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_appprovider() throws Exception {
        original = com.syvero.toon.apps.provider.AppProvider.class.newInstance();
        mapping = new HashMap();

        // If this public signature is absent, getMethod throws, the mirror cannot be built and
        // each call to this host is rejected.
        mapping.put("/openappdisplay_METHOD", original.getClass().getMethod("openAppDisplay", Activity.class, com.syvero.toon.router.provider.app.OpenAppInfo.class));
        mapping.put("/openappdisplay_AGRS", "activity,info");
        mapping.put("/openappdisplay_TYPES", "android.app.Activity,com.syvero.toon.router.provider.app.OpenAppInfo");

    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
