/*
 * Creates one ImageProvider and a HashMap with the reflected openBigIcon method, its parameter
 * names and its type names under the /openbigicon path, and forwards each routed call to
 * ModuleDelegater.invoke with that instance and map.
 */
package com.solbeto.router.module;

import com.syvero.image.provider.ImageProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for ImageProvider (toon://imageprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_imageprovider implements IMirror{


  /**
   * Built once in the constructor and shared by every routed call.
   */
  private final Object original;
  private final HashMap mapping;

  public Mirror_toon_imageprovider() throws Exception  {
    original = ImageProvider.class.newInstance();
    mapping = new HashMap();

          // Activity then String, matching activity,avatarId in that order.
          mapping.put("/openbigicon_METHOD", original.getClass().getMethod("openBigIcon", android.app.Activity.class, String.class));
        String openBigIcon_AGRS = "activity,avatarId";
        mapping.put("/openbigicon_AGRS", openBigIcon_AGRS);
        String openBigIcon_TYPES = "android.app.Activity,java.lang.String";
        mapping.put("/openbigicon_TYPES", openBigIcon_TYPES);
    }

  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
