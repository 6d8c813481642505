package com.solbeto.router.module;

import android.app.Activity;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Hand-written mirror of the router host "bjrealname" (AuthenticationProvider), in the generated
 * mirrors' format: each path stores its Method, argument names and type names under three keys.
 */
public final class Mirror_toon_bjrealname implements IMirror {
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_bjrealname() throws Exception {
        original = com.syvero.toonauth.authentication.provider.AuthenticationProvider.class.newInstance();
        mapping = new HashMap();

        mapping.put("/bjrealnamegrade_METHOD", original.getClass().getMethod("openAuthenticationLevelPage", Activity.class));
        mapping.put("/bjrealnamegrade_AGRS", "activity");
        mapping.put("/bjrealnamegrade_TYPES", "android.app.Activity");
        // The int parameters are typed by the primitive name int, so getMethod matches int.class
        // and not Integer.
        mapping.put("/bjrealnametakephoto_METHOD", original.getClass().getMethod("openBJCameraActivity", Activity.class, String.class, int.class, int.class));
        mapping.put("/bjrealnametakephoto_AGRS", "activity,flagId,aspectX,aspectY");
        mapping.put("/bjrealnametakephoto_TYPES", "android.app.Activity,java.lang.String,int,int");
        // The _AGRS names line up one-to-one with the getMethod parameter types: five names for
        // five types, with activity first and filterMimeType last.
        mapping.put("/selectimage_METHOD", original.getClass().getMethod("openCheckPhoto", Activity.class, String.class, int.class, int.class, String.class));
        mapping.put("/selectimage_AGRS", "activity,flagId,aspectX,aspectY,filterMimeType");
        mapping.put("/selectimage_TYPES", "android.app.Activity,java.lang.String,int,int,java.lang.String");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
