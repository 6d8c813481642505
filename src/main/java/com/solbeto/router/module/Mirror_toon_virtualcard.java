/*
 * Registers one reflective entry over a TscBJProvider instance and passes each invoke call, with
 * that instance and table, to ModuleDelegater, using the same key scheme as the other mirror
 * classes.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.syvero.toonlib.business.homepageround.listener.OnClickServeItemListener;
import com.syvero.toonlib.business.homepageround.provider.TscBJProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_virtualcard implements IMirror{


  private final Object original;
  private final HashMap mapping;

  public Mirror_toon_virtualcard() throws Exception  {
    original = TscBJProvider.class.newInstance();
    mapping = new HashMap();

          // The route key "/generateqrcode" does not come from the target's name: it resolves to
          // openBJTsc, so renaming the route or the method means editing this key and the
          // getMethod string separately.
          mapping.put("/generateqrcode_METHOD", original.getClass().getMethod("openBJTsc", Activity.class, String.class, String.class, String.class, String.class, String.class, OnClickServeItemListener.class));
        String generateQrCode_AGRS = "activity,externalId,cardId,zcCardType,certType,cardTitle,listener";
        mapping.put("/generateqrcode_AGRS", generateQrCode_AGRS);
        String generateQrCode_TYPES = "android.app.Activity,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,com.syvero.toonlib.business.homepageround.listener.OnClickServeItemListener";
        mapping.put("/generateqrcode_TYPES", generateQrCode_TYPES);
    }

  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
