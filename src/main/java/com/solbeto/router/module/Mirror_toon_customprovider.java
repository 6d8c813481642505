/*
 * Exposes two methods of a newly created CustomProvider, jumpApp and jumpHtml, each taking an
 * Activity and a Map, behind the IMirror interface. The constructor fills a table of reflected
 * methods and their parameter names and types. invoke passes the path, parameters, instance and
 * table to ModuleDelegater.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_customprovider implements IMirror {
    private final Object original;
    private final HashMap mapping;

    /**
     * Class.newInstance needs an accessible no-argument constructor, and getMethod throws
     * NoSuchMethodException unless a public method with exactly these parameter types exists, so a
     * signature change fails here at construction.
     */
    public Mirror_toon_customprovider() throws Exception {
        original =  com.syvero.toonlib.business.homepageround.provider.CustomProvider.class.newInstance();
        mapping = new HashMap();

        mapping.put("/jumpapp_METHOD", original.getClass().getMethod("jumpApp", Activity.class, java.util.Map.class));
        mapping.put("/jumpapp_AGRS", "activity,map");
        mapping.put("/jumpapp_TYPES", "android.app.Activity,java.util.Map");
        mapping.put("/jumphtml_METHOD", original.getClass().getMethod("jumpHtml", Activity.class, java.util.Map.class));
        mapping.put("/jumphtml_AGRS", "activity,map");
        mapping.put("/jumphtml_TYPES", "android.app.Activity,java.util.Map");

    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
