/*
 * Builds the same three-entry reflective table as the other mirror classes, here over a
 * ViewProvider instance created with Class.newInstance, and passes each invoke call, with that
 * instance and table, to ModuleDelegater. Keys are a slash plus the lowercased method name with
 * "_METHOD", "_AGRS" or "_TYPES" appended, and a missing signature makes the constructor throw.
 */
package com.solbeto.router.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.syvero.toon.bean.DialogUtilsSendBean;
import com.syvero.toon.common.provider.ViewProvider;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Mirror_toon_viewprovider implements IMirror{


  private final Object original;
  private final HashMap mapping;

  public Mirror_toon_viewprovider() throws Exception  {
    original = ViewProvider.class.newInstance();
    mapping = new HashMap();

          // Eleven parameters: the AGRS string splits into eleven names matching the eleven
          // classes in order, so the eighth name, btnRightTextColor, pairs with the first
          // int.class and the ninth, btnLeftTextColor, with the second.
          mapping.put("/dialogutils_METHOD", original.getClass().getMethod("dialogUtils", Context.class, String.class, String.class, String.class, String.class, boolean.class, String.class, int.class, int.class, boolean.class, VPromise.class));
        String dialogUtils_AGRS = "context,title,message,btnLeftContent,btnRightContent,isNotCancel,hintContent,btnRightTextColor,btnLeftTextColor,isVersionUpdate,promise";
        mapping.put("/dialogutils_AGRS", dialogUtils_AGRS);
        String dialogUtils_TYPES = "android.content.Context,java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,java.lang.String,int,int,boolean,com.solbeto.router.VPromise";
        mapping.put("/dialogutils_TYPES", dialogUtils_TYPES);
          // getMethod takes the erased List.class and Map.class, so the element types exist only
          // in the TYPES string, such as List<String> for list and List<Integer> for colors.
          mapping.put("/dialogoperate_METHOD", original.getClass().getMethod("dialogOperate", Context.class, List.class, List.class, int.class, boolean.class, Map.class, VPromise.class));
        String dialogOperate_AGRS = "context,list,colors,position,isNotCancel,decMap,promise";
        mapping.put("/dialogoperate_AGRS", dialogOperate_AGRS);
        String dialogOperate_TYPES = "android.content.Context,java.util.List<java.lang.String>,java.util.List<java.lang.Integer>,int,boolean,java.util.Map<java.lang.Integer,java.lang.String>,com.solbeto.router.VPromise";
        mapping.put("/dialogoperate_TYPES", dialogOperate_TYPES);
          // Both ToonDisplayImageConfig parameters share one class, so only their order,
          // avatarConfig then pictureConfig, tells them apart.
          mapping.put("/dialogsend_METHOD", original.getClass().getMethod("dialogSend", Context.class, DialogUtilsSendBean.class, ToonDisplayImageConfig.class, ToonDisplayImageConfig.class, VPromise.class));
        String dialogSend_AGRS = "context,bean,avatarConfig,pictureConfig,promise";
        mapping.put("/dialogsend_AGRS", dialogSend_AGRS);
        String dialogSend_TYPES = "android.content.Context,com.syvero.toon.bean.DialogUtilsSendBean,com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig,com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig,com.solbeto.router.VPromise";
        mapping.put("/dialogsend_TYPES", dialogSend_TYPES);
          // The list element type, BottomPopupListBean, appears only in the TYPES string, because
          // getMethod sees the raw List.
          mapping.put("/bottompopupmenu_METHOD", original.getClass().getMethod("bottomPopupMenu", Activity.class, View.class, List.class));
        String bottomPopupMenu_AGRS = "activity,view,bottomPopupListBeans";
        mapping.put("/bottompopupmenu_AGRS", bottomPopupMenu_AGRS);
        String bottomPopupMenu_TYPES = "android.app.Activity,android.view.View,java.util.List<com.syvero.toon.common.dialog.bean.BottomPopupListBean>";
        mapping.put("/bottompopupmenu_TYPES", bottomPopupMenu_TYPES);
    }

  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
