package com.solbeto.router.module;

import android.widget.ImageView;
import com.syvero.contact.provider.FeedProvider;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for FeedProvider (toon://feedprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_feedprovider implements IMirror{


  private final Object original;
  private final HashMap mapping;

  public Mirror_toon_feedprovider() throws Exception  {
    original = FeedProvider.class.newInstance();
    mapping = new HashMap();

          mapping.put("/getcardtype_METHOD", original.getClass().getMethod("getCardType", String.class));
        String getCardType_AGRS = "feedId";
        mapping.put("/getcardtype_AGRS", getCardType_AGRS);
        String getCardType_TYPES = "java.lang.String";
        mapping.put("/getcardtype_TYPES", getCardType_TYPES);
          mapping.put("/getfeedbyid_METHOD", original.getClass().getMethod("getFeedById", String.class));
        mapping.put("/getfeedbyid_AGRS", "feedId");
        mapping.put("/getfeedbyid_TYPES", "java.lang.String");
          mapping.put("/showavatar_METHOD", original.getClass().getMethod("showAvatar", String.class, String.class, String.class, boolean.class, ToonDisplayImageConfig.class, ImageView.class));
        String showAvatar_AGRS = "feedId,localCardType,uri,isNoCompressExpress,options,showView";
        mapping.put("/showavatar_AGRS", showAvatar_AGRS);
        String showAvatar_TYPES = "java.lang.String,java.lang.String,java.lang.String,boolean,com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig,android.widget.ImageView";
        mapping.put("/showavatar_TYPES", showAvatar_TYPES);
    }

  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
