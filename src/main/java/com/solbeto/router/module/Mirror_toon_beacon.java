package com.solbeto.router.module;

import com.syvero.beacon.provider.BeaconProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for BeaconProvider (toon://beacon), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_beacon implements IMirror {

    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_beacon() throws Exception {
        // Class.newInstance needs an accessible no-argument constructor; an exception here rejects
        // the call.
        original = BeaconProvider.class.newInstance();
        mapping = new HashMap();
        mapping.put("/openbeaconbrowser_METHOD", original.getClass().getMethod("openBeaconBrowser", String.class));
        mapping.put("/openbeaconbrowser_AGRS", "url");
        mapping.put("/openbeaconbrowser_TYPES", "java.lang.String");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
