package com.solbeto.router.module;

import com.syvero.toon.common.provider.CommonProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for CommonProvider (toon://commonprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_commonprovider implements IMirror {

    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_commonprovider() throws Exception {
        original = CommonProvider.class.newInstance();
        mapping = new HashMap();
        // Keys use the path as VPromise passes it: in lower case, with the leading slash that
        // Uri.getPath keeps.
        mapping.put("/opensystemsetting_METHOD", original.getClass().getMethod("openSystemSetting", android.app.Activity.class));
        mapping.put("/opensystemsetting_AGRS", "activity");
        mapping.put("/opensystemsetting_TYPES", "android.app.Activity");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
