package com.solbeto.router.module;

import com.syvero.collection.provider.CollectProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for CollectProvider (toon://collectprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_collectprovider implements IMirror{


  private final Object original;
  private final HashMap mapping;

  public Mirror_toon_collectprovider() throws Exception  {
    original = CollectProvider.class.newInstance();
    mapping = new HashMap();

          mapping.put("/openmycollectionactivity_METHOD", original.getClass().getMethod("openMyCollectionActivity", android.app.Activity.class, int.class));
        String openMyCollectionActivity_AGRS = "activity,type";
        mapping.put("/openmycollectionactivity_AGRS", openMyCollectionActivity_AGRS);
        String openMyCollectionActivity_TYPES = "android.app.Activity,int";
        mapping.put("/openmycollectionactivity_TYPES", openMyCollectionActivity_TYPES);
          // getMethod must list all seven String parameters; the seven _AGRS names below give them
          // in the same order, userId first and feedId last.
          mapping.put("/addcollection_METHOD", original.getClass().getMethod("addCollection", String.class, String.class, String.class, String.class, String.class, String.class, String.class));
        String addCollection_AGRS = "userId,sourceId,type,content,from,tag,feedId";
        mapping.put("/addcollection_AGRS", addCollection_AGRS);
        String addCollection_TYPES = "java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String";
        mapping.put("/addcollection_TYPES", addCollection_TYPES);
    }

  /**
   * module holds the lower-cased path that VPromise passes, such as /addcollection.
   */
  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
