/*
 * Creates one RelationshipProvider and a HashMap that records three of its public methods by path,
 * each with the reflected Method and its comma-separated parameter names and type names. invoke
 * passes the path, the parameters, the provider and the map to ModuleDelegater.invoke, so every
 * call routed through this mirror reaches the same provider object.
 */
package com.solbeto.router.module;

import com.syvero.contact.provider.RelationshipProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for RelationshipProvider (toon://relationshipprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_relationshipprovider implements IMirror{


  private final Object original;
  private final HashMap mapping;

  /**
   * Any failed lookup, such as a renamed method or a changed parameter type, throws
   * NoSuchMethodException and the mirror is not created.
   */
  public Mirror_toon_relationshipprovider() throws Exception  {
    original = RelationshipProvider.class.newInstance();
    mapping = new HashMap();

          mapping.put("/getunreadnewfriend_METHOD", original.getClass().getMethod("getUnReadNewFriend", String.class));
        String getUnReadNewFriend_AGRS = "myFeedId";
        mapping.put("/getunreadnewfriend_AGRS", getUnReadNewFriend_AGRS);
        String getUnReadNewFriend_TYPES = "java.lang.String";
        mapping.put("/getunreadnewfriend_TYPES", getUnReadNewFriend_TYPES);
          // openAddFriend and showRecommendCardDialog both take only an Activity, so their name
          // and type strings are identical.
          mapping.put("/openaddfriend_METHOD", original.getClass().getMethod("openAddFriend", android.app.Activity.class));
        String openAddFriend_AGRS = "activity";
        mapping.put("/openaddfriend_AGRS", openAddFriend_AGRS);
        String openAddFriend_TYPES = "android.app.Activity";
        mapping.put("/openaddfriend_TYPES", openAddFriend_TYPES);
          mapping.put("/showrecommendcarddialog_METHOD", original.getClass().getMethod("showRecommendCardDialog", android.app.Activity.class));
        String showRecommendCardDialog_AGRS = "activity";
        mapping.put("/showrecommendcarddialog_AGRS", showRecommendCardDialog_AGRS);
        String showRecommendCardDialog_TYPES = "android.app.Activity";
        mapping.put("/showrecommendcarddialog_TYPES", showRecommendCardDialog_TYPES);
    }

  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
