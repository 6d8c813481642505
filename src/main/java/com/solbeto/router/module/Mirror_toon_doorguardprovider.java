/*
 * Exposes three DoorGuardUserProvider methods through IMirror. The constructor creates the
 * provider and stores one reflected Method and two descriptor strings for each path key. invoke
 * then hands the path, parameters, provider and table to ModuleDelegater.
 */
package com.solbeto.router.module;

import android.app.Activity;
import android.content.Context;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_doorguardprovider implements IMirror {
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_doorguardprovider() throws Exception {
        original =  com.syvero.doorguard.provider.DoorGuardUserProvider.class.newInstance();
        mapping = new HashMap();

        // Each path has three entries: "_METHOD" holds the Method, and "_AGRS" and "_TYPES" hold
        // comma-separated parameter names and type names. Both lists keep the Java parameter
        // order.
        mapping.put("/opendoorguardmainactivity_METHOD", original.getClass().getMethod("openDoorGuardMainActivity", Context.class));
        mapping.put("/opendoorguardmainactivity_AGRS", "context");
        mapping.put("/opendoorguardmainactivity_TYPES", "android.content.Context");
        mapping.put("/opendoorguard_METHOD", original.getClass().getMethod("openDoorGuard", Context.class));
        mapping.put("/opendoorguard_AGRS", "context");
        mapping.put("/opendoorguard_TYPES", "android.content.Context");
        // Unlike the two entries above, which take a Context, openDigitalSign is looked up with
        // Activity, so its descriptor strings name an Activity.
        mapping.put("/opendigitalsign_METHOD", original.getClass().getMethod("openDigitalSign", Activity.class));
        mapping.put("/opendigitalsign_AGRS", "activity");
        mapping.put("/opendigitalsign_TYPES", "android.app.Activity");

    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
