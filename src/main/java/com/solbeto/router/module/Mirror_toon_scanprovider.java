/*
 * Creates one ScanProvider and a HashMap that records two of its public methods by path, each with
 * the reflected Method and its parameter names and type names, and forwards every routed call to
 * ModuleDelegater.invoke with that instance and map.
 */
package com.solbeto.router.module;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;
import com.syvero.toon.business.qrcode.provider.ScanProvider;

import java.util.HashMap;

/**
 * Router mirror for ScanProvider (hand-written in the generated format).
 */
public final class Mirror_toon_scanprovider implements IMirror {
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_scanprovider() throws Exception {
        original = ScanProvider.class.newInstance();
        mapping = new HashMap();
        // The third parameter is the primitive int appLogoResId; the other three are Strings, in
        // the order the names list them.
        mapping.put("/appqrcodeshowcontent_METHOD", original.getClass().getMethod("appQRCodeShowContent", String.class, String.class, int.class, String.class));
        mapping.put("/appqrcodeshowcontent_AGRS", "appQRCodeUrl,appName,appLogoResId,downUrl");
        mapping.put("/appqrcodeshowcontent_TYPES", "java.lang.String,java.lang.String,int,java.lang.String");
        // The last parameter is the primitive boolean onlyCode.
        mapping.put("/openqrcodeofself_METHOD", original.getClass().getMethod("openQRCodeOfSelf", android.content.Context.class, String.class, boolean.class));
        mapping.put("/openqrcodeofself_AGRS", "context,feedId,onlyCode");
        mapping.put("/openqrcodeofself_TYPES", "android.content.Context,java.lang.String,boolean");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
