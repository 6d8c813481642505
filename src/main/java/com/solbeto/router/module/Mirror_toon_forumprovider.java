/*
 * Creates one ForumProvider and a HashMap that records its toForumRelationActivity method by path,
 * with the parameter names and type names, and forwards every routed call to
 * ModuleDelegater.invoke with that instance and map.
 */
package com.solbeto.router.module;

import com.syvero.forum.provider.ForumProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for ForumProvider (toon://forumprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_forumprovider implements IMirror{


  /**
   * Created once in the constructor, so all calls through this mirror share one provider.
   */
  private final Object original;
  private final HashMap mapping;

  public Mirror_toon_forumprovider() throws Exception  {
    original = ForumProvider.class.newInstance();
    mapping = new HashMap();

          // Parameter order is Activity then String, matching activity,feedId and the two type
          // names.
          mapping.put("/toforumrelationactivity_METHOD", original.getClass().getMethod("toForumRelationActivity", android.app.Activity.class, String.class));
        String toForumRelationActivity_AGRS = "activity,feedId";
        mapping.put("/toforumrelationactivity_AGRS", toForumRelationActivity_AGRS);
        String toForumRelationActivity_TYPES = "android.app.Activity,java.lang.String";
        mapping.put("/toforumrelationactivity_TYPES", toForumRelationActivity_TYPES);
    }

  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
