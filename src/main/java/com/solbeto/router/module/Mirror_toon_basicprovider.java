package com.solbeto.router.module;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Routes the basicProvider paths to one BasicProvider instance (hand-written in the generated
 * format: _METHOD, _AGRS and _TYPES per path).
 */
public final class Mirror_toon_basicprovider implements IMirror {
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_basicprovider() throws Exception {
        original = com.syvero.contact.provider.BasicProvider.class.newInstance();
        mapping = new HashMap();

        mapping.put("/getallmycards_METHOD", original.getClass().getMethod("getAllMyCards", boolean.class));
        mapping.put("/getallmycards_AGRS", "isSort");
        mapping.put("/getallmycards_TYPES", "boolean");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
