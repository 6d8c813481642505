/*
 * Creates one CustomizationProvider and a HashMap that records two of its public methods by path,
 * each with the reflected Method and its parameter names and type names, and forwards every routed
 * call to ModuleDelegater.invoke with that instance and map.
 */
package com.solbeto.router.module;

import com.syvero.customization.provider.CustomizationProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for CustomizationProvider (toon://customizationprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_customizationprovider implements IMirror {

    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_customizationprovider() throws Exception {
        original = CustomizationProvider.class.newInstance();
        mapping = new HashMap();
        // Names and types follow the parameter order given to getMethod: context is the Context
        // and requestCode is the primitive int.
        mapping.put("/updatereschoosefile_METHOD", original.getClass().getMethod("updateResChooseFile", android.content.Context.class, int.class));
        mapping.put("/updatereschoosefile_AGRS", "context,requestCode");
        mapping.put("/updatereschoosefile_TYPES", "android.content.Context,int");
        // resultCode sits between context and data, matching the int in the middle of the lookup.
        mapping.put("/updateresfile_METHOD", original.getClass().getMethod("updateResFile", android.content.Context.class, int.class, android.content.Intent.class));
        mapping.put("/updateresfile_AGRS", "context,resultCode,data");
        mapping.put("/updateresfile_TYPES", "android.content.Context,int,android.content.Intent");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
