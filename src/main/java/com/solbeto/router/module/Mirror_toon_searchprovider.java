/*
 * Creates one SearchProvider and a HashMap with the reflected openGreatSearchActivity method, its
 * parameter names and its type names under one path, and forwards each routed call to
 * ModuleDelegater.invoke with that instance and map.
 */
package com.solbeto.router.module;

import com.syvero.search.provider.SearchProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for SearchProvider (toon://searchprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_searchprovider implements IMirror{


  /**
   * Created once, and every routed call uses this instance.
   */
  private final Object original;
  private final HashMap mapping;

  public Mirror_toon_searchprovider() throws Exception  {
    original = SearchProvider.class.newInstance();
    mapping = new HashMap();

          // Four parameters, Activity, two Strings and primitive int, in the same order as
          // activity,feedId,scene,requestCode.
          mapping.put("/opengreatsearchactivity_METHOD", original.getClass().getMethod("openGreatSearchActivity", android.app.Activity.class, String.class, String.class, int.class));
        String openGreatSearchActivity_AGRS = "activity,feedId,scene,requestCode";
        mapping.put("/opengreatsearchactivity_AGRS", openGreatSearchActivity_AGRS);
        String openGreatSearchActivity_TYPES = "android.app.Activity,java.lang.String,java.lang.String,int";
        mapping.put("/opengreatsearchactivity_TYPES", openGreatSearchActivity_TYPES);
    }

  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
