/*
 * Creates one MainProvider and a HashMap that records three of its public methods by path, with
 * each method's parameter names and type names, and forwards every routed call to
 * ModuleDelegater.invoke with that instance and map. All three methods take a Context first.
 */
package com.solbeto.router.module;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;
import com.syvero.toon.business.main.presenter.MainProvider;

import java.util.HashMap;

/**
 * Router mirror for MainProvider (toon://mainprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_mainprovider implements IMirror {
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_mainprovider() throws Exception {
        original = MainProvider.class.newInstance();
        mapping = new HashMap();
        // The second parameter is android.os.Bundle, named by its full package in the lookup and
        // in the type string.
        mapping.put("/openmainactivityforanim_METHOD", original.getClass().getMethod("openMainActivityForAnim", android.content.Context.class, android.os.Bundle.class));
        mapping.put("/openmainactivityforanim_AGRS", "context,bundle");
        mapping.put("/openmainactivityforanim_TYPES", "android.content.Context,android.os.Bundle");
        mapping.put("/startloaddataservice_METHOD", original.getClass().getMethod("startLoadDataService", android.content.Context.class, String.class));
        mapping.put("/startloaddataservice_AGRS", "context,type");
        mapping.put("/startloaddataservice_TYPES", "android.content.Context,java.lang.String");
        // Takes only the Context, so the name and type lists each hold one entry.
        mapping.put("/stoploaddataservice_METHOD", original.getClass().getMethod("stopLoadDataService", android.content.Context.class));
        mapping.put("/stoploaddataservice_AGRS", "context");
        mapping.put("/stoploaddataservice_TYPES", "android.content.Context");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
