/*
 * Creates one InteractProvider and a HashMap that records two of its public methods by path, each
 * with the reflected Method and comma-separated parameter names and type names, and forwards every
 * routed call to ModuleDelegater.invoke with that instance and map.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Routes the interactProvider paths to one InteractProvider instance (hand-written in the
 * generated format: _METHOD, _AGRS and _TYPES per path).
 */
public final class Mirror_toon_interactprovider implements IMirror {
    /**
     * Built once, so both paths reach the same provider object.
     */
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_interactprovider() throws Exception {
        original = com.syvero.interact.provider.InteractProvider.class.newInstance();
        mapping = new HashMap();

        mapping.put("/opennewsdetail_METHOD", original.getClass().getMethod("openNewsDetail", Activity.class, java.lang.String.class));
        mapping.put("/opennewsdetail_AGRS", "activity,contentId");
        mapping.put("/opennewsdetail_TYPES", "android.app.Activity,java.lang.String");
        // Three parameters found as Activity, String and primitive int; the names activity,
        // specialid and requestCode follow that order.
        mapping.put("/openspecialactivity_METHOD", original.getClass().getMethod("openSpecialActivity", Activity.class, java.lang.String.class, int.class));
        mapping.put("/openspecialactivity_AGRS", "activity,specialid,requestCode");
        mapping.put("/openspecialactivity_TYPES", "android.app.Activity,java.lang.String,int");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
