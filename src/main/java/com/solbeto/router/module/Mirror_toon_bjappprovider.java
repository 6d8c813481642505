package com.solbeto.router.module;

import android.app.Activity;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Routes bjAppProvider paths to one BJAppDisplayProvider instance (path plus _METHOD, _AGRS and _TYPES).
 */
public final class Mirror_toon_bjappprovider implements IMirror {
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_bjappprovider() throws Exception {
        original = com.syvero.toon.hybrid.BJAppDisplayProvider.class.newInstance();
        mapping = new HashMap();

        mapping.put("/startappdisplay_METHOD", original.getClass().getMethod("startAppDisplay", Activity.class, com.syvero.toon.router.provider.app.OpenAppInfo.class));
        mapping.put("/startappdisplay_AGRS", "activity,info");
        // Type names are the Class.getName forms of the getMethod parameters, comma-separated with
        // no spaces and in the same order as the _AGRS names.
        mapping.put("/startappdisplay_TYPES", "android.app.Activity,com.syvero.toon.router.provider.app.OpenAppInfo");

    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
