/*
 * Creates one FrameProvider and a HashMap with the reflected openFrameByObj method, its single
 * parameter name and its type name under the /openframebyobj path, and forwards each routed call
 * to ModuleDelegater.invoke with that instance and map.
 */
package com.solbeto.router.module;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;
import com.syvero.toon.bean.OpenFrameBean;
import com.syvero.toon.business.frame.provider.FrameProvider;

import java.util.HashMap;

/**
 * Router mirror for FrameProvider (hand-written in the generated format).
 */
public final class Mirror_toon_frameprovider implements IMirror {
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_frameprovider() throws Exception {
        original = FrameProvider.class.newInstance();
        mapping = new HashMap();
        // Needs a public openFrameByObj taking exactly an OpenFrameBean, otherwise the constructor
        // throws NoSuchMethodException.
        mapping.put("/openframebyobj_METHOD", original.getClass().getMethod("openFrameByObj", OpenFrameBean.class));
        mapping.put("/openframebyobj_AGRS", "openFrameBean");
        mapping.put("/openframebyobj_TYPES", "com.syvero.toon.bean.OpenFrameBean");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
