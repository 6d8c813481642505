/*
 * Creates one FaceShopProvider and a HashMap that records two of its public methods by path, with
 * each method's parameter names and type names, and sends every routed call to
 * ModuleDelegater.invoke with that instance and map.
 */
package com.solbeto.router.module;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for FaceShopProvider (hand-written in the format of the generated mirrors): one
 * fixed instance plus path-keyed Method, argument-name and type-string entries.
 */
public final class Mirror_toon_faceshopprovider implements IMirror {
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_faceshopprovider() throws Exception {
        original = com.syvero.content.provider.FaceShopProvider.class.newInstance();
        mapping = new HashMap();

        mapping.put("/getemojires_METHOD", original.getClass().getMethod("getEmojiRes", java.lang.String.class));
        mapping.put("/getemojires_AGRS", "key");
        mapping.put("/getemojires_TYPES", "java.lang.String");
        // Looked up with no parameter classes, so only a zero-parameter getDefaultEmoji matches;
        // the name and type strings are empty to agree.
        mapping.put("/getdefaultemoji_METHOD", original.getClass().getMethod("getDefaultEmoji"));
        mapping.put("/getdefaultemoji_AGRS", "");
        mapping.put("/getdefaultemoji_TYPES", "");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
