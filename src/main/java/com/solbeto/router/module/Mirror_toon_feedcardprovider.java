/*
 * Creates one FeedCardProvider and a HashMap describing five of its public methods. Each
 * lower-case path key gets three entries: the reflected Method, the comma-separated parameter
 * names and the type names, kept in parameter order. invoke passes the path, the parameters, the
 * provider and the map to ModuleDelegater.invoke, so one provider instance serves all calls routed
 * through this mirror.
 */
package com.solbeto.router.module;

import com.syvero.contact.provider.FeedCardProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for FeedCardProvider (toon://feedcardprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_feedcardprovider implements IMirror{


  private final Object original;
  private final HashMap mapping;

  public Mirror_toon_feedcardprovider() throws Exception  {
    original = FeedCardProvider.class.newInstance();
    mapping = new HashMap();

          // The parameter is a String array, so the lookup uses String[].class and the type string
          // is java.lang.String[]; a varargs String... method also matches, since varargs compile
          // to an array.
          mapping.put("/iscardexistbytypes_METHOD", original.getClass().getMethod("isCardExistByTypes", String[].class));
        String isCardExistByTypes_AGRS = "types";
        mapping.put("/iscardexistbytypes_AGRS", isCardExistByTypes_AGRS);
        String isCardExistByTypes_TYPES = "java.lang.String[]";
        mapping.put("/iscardexistbytypes_TYPES", isCardExistByTypes_TYPES);
          // Primitive boolean.class, not Boolean.class, and the type string says boolean to match.
          mapping.put("/getallmycards_METHOD", original.getClass().getMethod("getAllMyCards", boolean.class));
        String getAllMyCards_AGRS = "includeStaff";
        mapping.put("/getallmycards_AGRS", getAllMyCards_AGRS);
        String getAllMyCards_TYPES = "boolean";
        mapping.put("/getallmycards_TYPES", getAllMyCards_TYPES);
          mapping.put("/getcardtype_METHOD", original.getClass().getMethod("getCardType", String.class));
        String getCardType_AGRS = "feedId";
        mapping.put("/getcardtype_AGRS", getCardType_AGRS);
        String getCardType_TYPES = "java.lang.String";
        mapping.put("/getcardtype_TYPES", getCardType_TYPES);
        mapping.put("/getmycardsbytype_METHOD", original.getClass().getMethod("getMyCardsByType", String.class));
        mapping.put("/getmycardsbytype_AGRS", "type");
        mapping.put("/getmycardsbytype_TYPES", "java.lang.String");
        mapping.put("/getaspect_METHOD", original.getClass().getMethod("getAspect", String.class, String.class));
        mapping.put("/getaspect_AGRS", "feedId,beVisitFeedId");
        mapping.put("/getaspect_TYPES", "java.lang.String,java.lang.String");
    }

  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
