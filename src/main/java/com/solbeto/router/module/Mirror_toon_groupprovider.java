/*
 * Creates one GroupProvider and a HashMap with the reflected openMyGroup method, its parameter
 * names and its type names under the /openmygroup path, and forwards each routed call to
 * ModuleDelegater.invoke with that instance and map.
 */
package com.solbeto.router.module;

import com.syvero.toon.message.provider.GroupProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for GroupProvider (toon://groupprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_groupprovider implements IMirror {

    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_groupprovider() throws Exception {
        original = GroupProvider.class.newInstance();
        mapping = new HashMap();
        // Context first, then the String feedId, in the same order as the names and types.
        mapping.put("/openmygroup_METHOD", original.getClass().getMethod("openMyGroup", android.content.Context.class, String.class));
        mapping.put("/openmygroup_AGRS", "context,feedId");
        mapping.put("/openmygroup_TYPES", "android.content.Context,java.lang.String");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
