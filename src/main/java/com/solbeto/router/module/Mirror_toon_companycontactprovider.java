package com.solbeto.router.module;

import com.syvero.contact.provider.CompanyContactProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for CompanyContactProvider (toon://companycontactprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_companycontactprovider implements IMirror{


  private final Object original;
  private final HashMap mapping;

  public Mirror_toon_companycontactprovider() throws Exception  {
    original = CompanyContactProvider.class.newInstance();
    mapping = new HashMap();

          // Every getMethod here runs in the constructor, so one missing signature fails the whole
          // mirror: the exception rejects the call, nothing is cached, and the next call to this
          // host tries again.
          mapping.put("/isshowcustomerlist_METHOD", original.getClass().getMethod("isShowCustomerList", String.class));
        String isShowCustomerList_AGRS = "feedId";
        mapping.put("/isshowcustomerlist_AGRS", isShowCustomerList_AGRS);
        String isShowCustomerList_TYPES = "java.lang.String";
        mapping.put("/isshowcustomerlist_TYPES", isShowCustomerList_TYPES);
          mapping.put("/isshowcooperativelist_METHOD", original.getClass().getMethod("isShowCooperativeList", String.class));
        String isShowCooperativeList_AGRS = "feedId";
        mapping.put("/isshowcooperativelist_AGRS", isShowCooperativeList_AGRS);
        String isShowCooperativeList_TYPES = "java.lang.String";
        mapping.put("/isshowcooperativelist_TYPES", isShowCooperativeList_TYPES);
          mapping.put("/getcolleaguesbymyfeedid_METHOD", original.getClass().getMethod("getColleaguesByMyFeedId", String.class));
        mapping.put("/getcolleaguesbymyfeedid_AGRS", "myFeedId");
        mapping.put("/getcolleaguesbymyfeedid_TYPES", "java.lang.String");
          // This method has no parameters, so its names and types are empty strings.
          mapping.put("/updateallcolleaguefeed_METHOD", original.getClass().getMethod("updateAllColleagueFeed"));
        String updateAllColleagueFeed_AGRS = "";
        mapping.put("/updateallcolleaguefeed_AGRS", updateAllColleagueFeed_AGRS);
        String updateAllColleagueFeed_TYPES = "";
        mapping.put("/updateallcolleaguefeed_TYPES", updateAllColleagueFeed_TYPES);
    }

  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
