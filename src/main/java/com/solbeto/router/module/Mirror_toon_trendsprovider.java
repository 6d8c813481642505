/*
 * Routes two paths to one TrendsProvider created by reflection. For each path it stores the public
 * Method, its parameter names and its type names under the path plus _METHOD, _AGRS and _TYPES.
 * invoke forwards its first argument as the path to ModuleDelegater, which looks those entries up.
 */
package com.solbeto.router.module;

import com.syvero.toon.bean.ImageUrlListBean;
import com.syvero.trends.provider.TrendsProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for TrendsProvider (toon://trendsprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_trendsprovider implements IMirror{


  private final Object original;
  private final HashMap mapping;

  public Mirror_toon_trendsprovider() throws Exception  {
    original = TrendsProvider.class.newInstance();
    mapping = new HashMap();

          // A signature that no longer matches TrendsProvider throws NoSuchMethodException, and
          // the whole mirror fails to construct.
          mapping.put("/gotopersonaltrendslist_METHOD", original.getClass().getMethod("goToPersonalTrendsList", android.app.Activity.class, String.class, String.class, int.class));
        String goToPersonalTrendsList_AGRS = "activity,feedId,visitFeedId,type";
        mapping.put("/gotopersonaltrendslist_AGRS", goToPersonalTrendsList_AGRS);
        String goToPersonalTrendsList_TYPES = "android.app.Activity,java.lang.String,java.lang.String,int";
        mapping.put("/gotopersonaltrendslist_TYPES", goToPersonalTrendsList_TYPES);
          // isLocal and isShowDelete are primitive booleans, so a null argument reaches the method
          // as false through ModuleDelegater.convert.
          mapping.put("/opencirclephotopreviewactivity2_METHOD", original.getClass().getMethod("openCirclePhotoPreviewActivity2", android.app.Activity.class, ImageUrlListBean.class, int.class, boolean.class, boolean.class));
        String openCirclePhotoPreviewActivity2_AGRS = "activity,imageUrlListBean,index,isLocal,isShowDelete";
        mapping.put("/opencirclephotopreviewactivity2_AGRS", openCirclePhotoPreviewActivity2_AGRS);
        String openCirclePhotoPreviewActivity2_TYPES = "android.app.Activity,com.syvero.toon.bean.ImageUrlListBean,int,boolean,boolean";
        mapping.put("/opencirclephotopreviewactivity2_TYPES", openCirclePhotoPreviewActivity2_TYPES);
    }

  /**
   * module is the route path, such as "/gotopersonaltrendslist", and must equal a map key apart
   * from its suffix.
   */
  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
