/*
 * Creates one ForumFeedProvider and a HashMap that records its toForumMainActivity_1 method by
 * path, with the method's four parameter names and type names, and forwards every routed call to
 * ModuleDelegater.invoke with that instance and map.
 */
package com.solbeto.router.module;

import com.syvero.forum.provider.ForumFeedProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for ForumFeedProvider (toon://forumfeedprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_forumfeedprovider implements IMirror{


  private final Object original;
  private final HashMap mapping;

  public Mirror_toon_forumfeedprovider() throws Exception  {
    original = ForumFeedProvider.class.newInstance();
    mapping = new HashMap();

          // The _1 is part of both the method name and the path key; the trailing int pairs with
          // the name requestCode.
          mapping.put("/toforummainactivity_1_METHOD", original.getClass().getMethod("toForumMainActivity_1", android.app.Activity.class, String.class, String.class, int.class));
        String toForumMainActivity_1_AGRS = "activity,visitFeedId,forumId,requestCode";
        mapping.put("/toforummainactivity_1_AGRS", toForumMainActivity_1_AGRS);
        String toForumMainActivity_1_TYPES = "android.app.Activity,java.lang.String,java.lang.String,int";
        mapping.put("/toforummainactivity_1_TYPES", toForumMainActivity_1_TYPES);
    }

  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
