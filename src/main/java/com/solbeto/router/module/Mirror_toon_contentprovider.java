/*
 * Creates one ContentProvider and a HashMap that lists two of its public methods by path, then
 * forwards every routed call with that instance and map to ModuleDelegater.invoke. Each path owns
 * a _METHOD entry with the reflected Method and _AGRS and _TYPES entries naming its parameters.
 */
package com.solbeto.router.module;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for ContentProvider (hand-written in the format of the generated mirrors): one
 * fixed instance plus path-keyed Method, argument-name and type-string entries.
 */
public final class Mirror_toon_contentprovider implements IMirror {
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_contentprovider() throws Exception {
        original = com.syvero.content.provider.ContentProvider.class.newInstance();
        mapping = new HashMap();

        // getMethod gets no parameter classes, so it only finds a zero-parameter
        // enableCreateTopic, and both name strings for this path are empty to match.
        mapping.put("/enablecreatetopic_METHOD", original.getClass().getMethod("enableCreateTopic"));
        mapping.put("/enablecreatetopic_AGRS", "");
        mapping.put("/enablecreatetopic_TYPES", "");
        mapping.put("/enablecreategroup_METHOD", original.getClass().getMethod("enableCreateGroup"));
        mapping.put("/enablecreategroup_AGRS", "");
        mapping.put("/enablecreategroup_TYPES", "");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
