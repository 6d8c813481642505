/*
 * Creates one MapProvider and a HashMap with the reflected openLocationMap method, its parameter
 * names and its type names under the /openlocationmap path, and forwards each routed call to
 * ModuleDelegater.invoke with that instance and map.
 */
package com.solbeto.router.module;

import com.syvero.map.provider.MapProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for MapProvider (toon://mapprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_mapprovider implements IMirror{


  private final Object original;
  private final HashMap mapping;

  public Mirror_toon_mapprovider() throws Exception  {
    original = MapProvider.class.newInstance();
    mapping = new HashMap();

          // Both trailing parameters are primitive int: enterType first, then requestCode.
          mapping.put("/openlocationmap_METHOD", original.getClass().getMethod("openLocationMap", android.app.Activity.class, int.class, int.class));
        String openLocationMap_AGRS = "activity,enterType,requestCode";
        mapping.put("/openlocationmap_AGRS", openLocationMap_AGRS);
        String openLocationMap_TYPES = "android.app.Activity,int,int";
        mapping.put("/openlocationmap_TYPES", openLocationMap_TYPES);
    }

  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
