/*
 * Creates one FeedProvider and a HashMap that describes seven of its public methods, then forwards
 * every routed call with that instance and map to ModuleDelegater.invoke. Per path the map holds
 * the reflected Method, the parameter names and the parameter type names, each list in the order
 * getMethod received the classes. Some type strings carry generic arguments that the Method lookup
 * cannot express.
 */
package com.solbeto.router.module;

import android.widget.ImageView;
import com.syvero.contact.provider.FeedProvider;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;
import java.util.List;

/**
 * Router mirror for FeedProvider (toon://feedprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_feedprovider implements IMirror{


  private final Object original;
  private final HashMap mapping;

  public Mirror_toon_feedprovider() throws Exception  {
    original = FeedProvider.class.newInstance();
    mapping = new HashMap();

          // The FeedCardProvider mirror has its own /getcardtype key; the maps are separate, so
          // each one resolves to the method of its own provider.
          mapping.put("/getcardtype_METHOD", original.getClass().getMethod("getCardType", String.class));
        String getCardType_AGRS = "feedId";
        mapping.put("/getcardtype_AGRS", getCardType_AGRS);
        String getCardType_TYPES = "java.lang.String";
        mapping.put("/getcardtype_TYPES", getCardType_TYPES);
          mapping.put("/getfeedbyid_METHOD", original.getClass().getMethod("getFeedById", String.class));
        mapping.put("/getfeedbyid_AGRS", "feedId");
        mapping.put("/getfeedbyid_TYPES", "java.lang.String");
          mapping.put("/getuseridbyid_METHOD", original.getClass().getMethod("getUserIdById", String.class));
        mapping.put("/getuseridbyid_AGRS", "feedId");
        mapping.put("/getuseridbyid_TYPES", "java.lang.String");
          // ModelListener is looked up as a raw class because generic arguments are erased at
          // runtime; the TNPFeed argument appears only in the type string.
          mapping.put("/obtainfeed_METHOD", original.getClass().getMethod("obtainFeed", String.class, ModelListener.class));
        mapping.put("/obtainfeed_AGRS", "feedId,modelListener");
        mapping.put("/obtainfeed_TYPES", "java.lang.String,com.syvero.toon.common.toontnp.common.ModelListener<com.syvero.toon.router.provider.feed.TNPFeed>");
          // Both parameters are found by their raw types, List and ModelListener; the element
          // types, String and a List of TNPFeed, exist only in the type string.
          mapping.put("/obtainfeedlist_METHOD", original.getClass().getMethod("obtainFeedList", List.class, ModelListener.class));
        mapping.put("/obtainfeedlist_AGRS", "feedList,modelListener");
        mapping.put("/obtainfeedlist_TYPES", "java.util.List<java.lang.String>,com.syvero.toon.common.toontnp.common.ModelListener<java.util.List<com.syvero.toon.router.provider.feed.TNPFeed>>");
          // Six parameters in order: three Strings, a primitive boolean, a ToonDisplayImageConfig
          // and an ImageView; the six names in showAvatar_AGRS follow the same order.
          mapping.put("/showavatar_METHOD", original.getClass().getMethod("showAvatar", String.class, String.class, String.class, boolean.class, ToonDisplayImageConfig.class, ImageView.class));
        String showAvatar_AGRS = "feedId,localCardType,uri,isNoCompressExpress,options,showView";
        mapping.put("/showavatar_AGRS", showAvatar_AGRS);
        String showAvatar_TYPES = "java.lang.String,java.lang.String,java.lang.String,boolean,com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig,android.widget.ImageView";
        mapping.put("/showavatar_TYPES", showAvatar_TYPES);
        mapping.put("/deletefeedbyfeedid_METHOD", original.getClass().getMethod("deleteFeedByFeedId", String.class));
        mapping.put("/deletefeedbyfeedid_AGRS", "feedId");
        mapping.put("/deletefeedbyfeedid_TYPES", "java.lang.String");
    }

  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
