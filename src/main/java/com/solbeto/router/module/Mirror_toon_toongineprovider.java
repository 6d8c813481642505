/*
 * Creates one ToongineProvider and fills the mapping with six of its public methods, then forwards
 * every routed call to ModuleDelegater.invoke with that instance and map. Three of the path keys,
 * shareback, scanqrcodeback and setopenextraappinfo, differ from the method names they hold, so a
 * key cannot be derived from its method name.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Routes toongineProvider paths to one ToongineProvider instance. Each path stores a Method plus
 * matching argument-name and type-name strings, listed in the same order as the parameters.
 */
public final class Mirror_toon_toongineprovider implements IMirror {
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_toongineprovider() throws Exception {
        original = com.syvero.toongine.adapter.provider.ToongineProvider.class.newInstance();
        mapping = new HashMap();

        // OpenAppInfo is given by its full name in both the lookup and the type string because it
        // is not imported.
        mapping.put("/openappattoongine_METHOD", original.getClass().getMethod("openAppAtToongine", Activity.class, com.syvero.toon.router.provider.app.OpenAppInfo.class));
        mapping.put("/openappattoongine_AGRS", "activity,info");
        mapping.put("/openappattoongine_TYPES", "android.app.Activity,com.syvero.toon.router.provider.app.OpenAppInfo");
        // The path names the share-back page, the method openBackAppAtToongine.
        mapping.put("/shareback_METHOD", original.getClass().getMethod("openBackAppAtToongine", Activity.class, java.lang.String.class));
        mapping.put("/shareback_AGRS", "activity,params");
        mapping.put("/shareback_TYPES", "android.app.Activity,java.lang.String");
        // Same parameter classes as shareback, Activity and String, but here the string argument
        // is named info rather than params.
        mapping.put("/scanqrcodeback_METHOD", original.getClass().getMethod("openScanQRCodeBackAppAtToongine", Activity.class, java.lang.String.class));
        mapping.put("/scanqrcodeback_AGRS", "activity,info");
        mapping.put("/scanqrcodeback_TYPES", "android.app.Activity,java.lang.String");
        // gettoonginever and gettoonginebuild both take only the Activity.
        mapping.put("/gettoonginever_METHOD", original.getClass().getMethod("getToongineVer", Activity.class));
        mapping.put("/gettoonginever_AGRS", "activity");
        mapping.put("/gettoonginever_TYPES", "android.app.Activity");
        mapping.put("/gettoonginebuild_METHOD", original.getClass().getMethod("getToongineBuild", Activity.class));
        mapping.put("/gettoonginebuild_AGRS", "activity");
        mapping.put("/gettoonginebuild_TYPES", "android.app.Activity");
        // The lookup uses the raw Map class; the generic arguments are erased at runtime.
        mapping.put("/setopenextraappinfo_METHOD", original.getClass().getMethod("setOpenInsideAppInfo", java.util.Map.class));
        mapping.put("/setopenextraappinfo_AGRS", "openMap");
        // This generic form is the only record of the map's key and value types.
        mapping.put("/setopenextraappinfo_TYPES", "java.util.Map<java.lang.String,java.lang.Object>");

    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
