/*
 * Creates one ContactProvider and a HashMap that holds, for four of its public methods, the
 * reflected Method plus comma-separated parameter names and type names under keys built from a
 * lower-case path. invoke forwards the path, the parameters, the provider and the map to
 * ModuleDelegater.invoke, so every call through one mirror reaches the same provider object.
 */
package com.solbeto.router.module;

import com.syvero.contact.provider.ContactProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for ContactProvider (toon://contactprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_contactprovider implements IMirror{


  private final Object original;
  private final HashMap mapping;

  public Mirror_toon_contactprovider() throws Exception  {
    // Class.newInstance needs a public no-argument constructor, and any exception that constructor
    // throws propagates out of this one.
    original = ContactProvider.class.newInstance();
    mapping = new HashMap();

          mapping.put("/getcontactfeed_METHOD", original.getClass().getMethod("getContactFeed", String.class, String.class));
        String getContactFeed_AGRS = "myFeedId,friendFeedId";
        mapping.put("/getcontactfeed_AGRS", getContactFeed_AGRS);
        String getContactFeed_TYPES = "java.lang.String,java.lang.String";
        mapping.put("/getcontactfeed_TYPES", getContactFeed_TYPES);
        mapping.put("/getfriendbymyfeedid_METHOD", original.getClass().getMethod("getFriendByMyFeedId", String.class));
        mapping.put("/getfriendbymyfeedid_AGRS", "myFeedId");
        mapping.put("/getfriendbymyfeedid_TYPES", "java.lang.String");
        // The third parameter is found as primitive int.class, so the type string says int; a
        // declaration using Integer would not match and would throw NoSuchMethodException here.
        mapping.put("/getrelationbyfeedidandtype_METHOD", original.getClass().getMethod("getRelationByFeedIdAndType", String.class, String.class, int.class));
        mapping.put("/getrelationbyfeedidandtype_AGRS", "feedId,passiveFeedId,type");
        mapping.put("/getrelationbyfeedidandtype_TYPES", "java.lang.String,java.lang.String,int");
        mapping.put("/deletecontact_METHOD", original.getClass().getMethod("deleteContact", String.class, String.class));
        mapping.put("/deletecontact_AGRS", "myFeedId,friendFeedId");
        mapping.put("/deletecontact_TYPES", "java.lang.String,java.lang.String");
    }

  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
