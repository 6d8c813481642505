/*
 * Builds a reflective dispatch table over a UserProvider object created by reflection, then hands
 * each invoke call, with that object and table, to ModuleDelegater. For each exposed method the
 * constructor stores three entries under a key made of a slash plus the lowercased method name.
 * The java.lang.reflect.Method goes under "_METHOD", the comma-separated parameter names under
 * "_AGRS", and the parameter type names under "_TYPES". All three describe the same parameters in
 * the same order, so a change to one must be mirrored in the other two. Construction fails
 * outright if any listed signature is absent from UserProvider.
 */
package com.solbeto.router.module;

import android.app.Activity;
import android.content.Context;

import com.syvero.user.common.provider.UserProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_userprovider implements IMirror{


  /**
   * Target of every Method stored in mapping; it is typed as Object, so its methods are reached
   * here only through reflection.
   */
  private final Object original;
  /**
   * Raw map holding two kinds of value: Method objects under "_METHOD" keys and String descriptors
   * under "_AGRS" and "_TYPES" keys, so a reader must cast according to the key suffix.
   */
  private final HashMap mapping;

  /**
   * Declared to throw Exception because newInstance and each getMethod can fail; a renamed or
   * re-typed UserProvider method shows up here as NoSuchMethodException rather than at call time.
   */
  public Mirror_toon_userprovider() throws Exception  {
    // Class.newInstance needs an accessible no-argument constructor and rethrows whatever that
    // constructor throws, checked exceptions included, without wrapping them.
    original = UserProvider.class.newInstance();
    mapping = new HashMap();

          // getMethod matches the exact parameter classes, so Activity.class will not find an
          // overload declared with Context, and the primitive int.class in later entries will not
          // match an Integer parameter.
          mapping.put("/openphonenum_METHOD", original.getClass().getMethod("openPhoneNum", Activity.class, String.class, String.class));
        // Names line up with the getMethod classes by position: "activity,prompt,phone" pairs
        // activity with Activity, prompt with the first String and phone with the second.
        String openPhoneNum_AGRS = "activity,prompt,phone";
        mapping.put("/openphonenum_AGRS", openPhoneNum_AGRS);
        String openPhoneNum_TYPES = "android.app.Activity,java.lang.String,java.lang.String";
        mapping.put("/openphonenum_TYPES", openPhoneNum_TYPES);
          // Split on commas, "activity,type,requestCode" gives three names for Activity, String
          // and int, and the TYPES string lists the same three types, with int written as the
          // primitive name.
          mapping.put("/openselectcountry_METHOD", original.getClass().getMethod("openSelectCountry", Activity.class, String.class, int.class));
        String openSelectCountry_AGRS = "activity,type,requestCode";
        mapping.put("/openselectcountry_AGRS", openSelectCountry_AGRS);
        String openSelectCountry_TYPES = "android.app.Activity,java.lang.String,int";
        mapping.put("/openselectcountry_TYPES", openSelectCountry_TYPES);
          mapping.put("/opencommonposition_METHOD", original.getClass().getMethod("openCommonPosition", Activity.class, int.class, int.class));
        String openCommonPosition_AGRS = "activity,enterType,requestCode";
        mapping.put("/opencommonposition_AGRS", openCommonPosition_AGRS);
        String openCommonPosition_TYPES = "android.app.Activity,int,int";
        mapping.put("/opencommonposition_TYPES", openCommonPosition_TYPES);
          // int[].class is the array class, so the last parameter, animation, must be declared as
          // a primitive int array, written "int[]" in the TYPES string.
          mapping.put("/opencommonpositionwithanim_METHOD", original.getClass().getMethod("openCommonPositionWithAnim", Activity.class, String.class, String.class, boolean.class, int.class, int.class, int[].class));
        String openCommonPositionWithAnim_AGRS = "activity,leftText,rightText,isIconLeft,enterType,requestCode,animation";
        mapping.put("/opencommonpositionwithanim_AGRS", openCommonPositionWithAnim_AGRS);
        String openCommonPositionWithAnim_TYPES = "android.app.Activity,java.lang.String,java.lang.String,boolean,int,int,int[]";
        mapping.put("/opencommonpositionwithanim_TYPES", openCommonPositionWithAnim_TYPES);
          mapping.put("/opencommoninformation_METHOD", original.getClass().getMethod("openCommonInformation", Activity.class, int.class, int.class));
        String openCommonInformation_AGRS = "activity,enterType,requestCode";
        mapping.put("/opencommoninformation_AGRS", openCommonInformation_AGRS);
        String openCommonInformation_TYPES = "android.app.Activity,int,int";
        mapping.put("/opencommoninformation_TYPES", openCommonInformation_TYPES);
          mapping.put("/opencommoninformationwithanim_METHOD", original.getClass().getMethod("openCommonInformationWithAnim", Activity.class, String.class, String.class, boolean.class, int.class, int.class, int[].class));
        String openCommonInformationWithAnim_AGRS = "activity,leftText,rightText,isIconLeft,enterType,requestCode,animation";
        mapping.put("/opencommoninformationwithanim_AGRS", openCommonInformationWithAnim_AGRS);
        String openCommonInformationWithAnim_TYPES = "android.app.Activity,java.lang.String,java.lang.String,boolean,int,int,int[]";
        mapping.put("/opencommoninformationwithanim_TYPES", openCommonInformationWithAnim_TYPES);
          mapping.put("/checkversion_METHOD", original.getClass().getMethod("checkVersion", Activity.class));
        String checkVersion_AGRS = "activity";
        mapping.put("/checkversion_AGRS", checkVersion_AGRS);
        String checkVersion_TYPES = "android.app.Activity";
        mapping.put("/checkversion_TYPES", checkVersion_TYPES);
          // Names are stored verbatim, so the fifth one here is requsetCode, not requestCode.
          mapping.put("/opencommonlocation_METHOD", original.getClass().getMethod("openCommonLocation", Activity.class, String.class, String.class, int.class, int.class));
        String openCommonLocation_AGRS = "activity,title,backTitle,source,requsetCode";
        mapping.put("/opencommonlocation_AGRS", openCommonLocation_AGRS);
        String openCommonLocation_TYPES = "android.app.Activity,java.lang.String,java.lang.String,int,int";
        mapping.put("/opencommonlocation_TYPES", openCommonLocation_TYPES);
          // Zero-parameter lookup: getMethod gets no classes, and both descriptor strings for this
          // key list nothing, which keeps the three-entry pattern uniform.
          mapping.put("/getcommonlocationupdatetime_METHOD", original.getClass().getMethod("getCommonLocationUpdateTime"));
        String getCommonLocationUpdateTime_AGRS = "";
        mapping.put("/getcommonlocationupdatetime_AGRS", getCommonLocationUpdateTime_AGRS);
        String getCommonLocationUpdateTime_TYPES = "";
        mapping.put("/getcommonlocationupdatetime_TYPES", getCommonLocationUpdateTime_TYPES);
          mapping.put("/getconmlocaversion_METHOD", original.getClass().getMethod("getConmLocaVersion"));
        String getConmLocaVersion_AGRS = "";
        mapping.put("/getconmlocaversion_AGRS", getConmLocaVersion_AGRS);
        String getConmLocaVersion_TYPES = "";
        mapping.put("/getconmlocaversion_TYPES", getConmLocaVersion_TYPES);
          mapping.put("/getcommonlocation_METHOD", original.getClass().getMethod("getCommonLocation", String.class));
        String getCommonLocation_AGRS = "userId";
        mapping.put("/getcommonlocation_AGRS", getCommonLocation_AGRS);
        String getCommonLocation_TYPES = "java.lang.String";
        mapping.put("/getcommonlocation_TYPES", getCommonLocation_TYPES);
          mapping.put("/updatedeviceinfo_METHOD", original.getClass().getMethod("updateDeviceInfo"));
        String updateDeviceInfo_AGRS = "";
        mapping.put("/updatedeviceinfo_AGRS", updateDeviceInfo_AGRS);
        String updateDeviceInfo_TYPES = "";
        mapping.put("/updatedeviceinfo_TYPES", updateDeviceInfo_TYPES);
          mapping.put("/userquit_METHOD", original.getClass().getMethod("userQuit"));
        String userQuit_AGRS = "";
        mapping.put("/userquit_AGRS", userQuit_AGRS);
        String userQuit_TYPES = "";
        mapping.put("/userquit_TYPES", userQuit_TYPES);
          // VPromise is matched like any other declared parameter, named promise and listed by its
          // full class name, and in this file it is the last parameter of each signature that
          // takes it.
          mapping.put("/getlistcommonposition_METHOD", original.getClass().getMethod("getListCommonPosition", String.class, VPromise.class));
        String getListCommonPosition_AGRS = "userId,promise";
        mapping.put("/getlistcommonposition_AGRS", getListCommonPosition_AGRS);
        String getListCommonPosition_TYPES = "java.lang.String,com.solbeto.router.VPromise";
        mapping.put("/getlistcommonposition_TYPES", getListCommonPosition_TYPES);
          mapping.put("/addcommonposition_METHOD", original.getClass().getMethod("addCommonPosition", String.class, String.class, String.class, String.class, String.class, VPromise.class));
        String addCommonPosition_AGRS = "userId,name,locationDetail,locationCoordinate,adCodes,promise";
        mapping.put("/addcommonposition_AGRS", addCommonPosition_AGRS);
        String addCommonPosition_TYPES = "java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,com.solbeto.router.VPromise";
        mapping.put("/addcommonposition_TYPES", addCommonPosition_TYPES);
          mapping.put("/opensetting_METHOD", original.getClass().getMethod("openSetting", Activity.class));
        String openSetting_AGRS = "activity";
        mapping.put("/opensetting_AGRS", openSetting_AGRS);
        String openSetting_TYPES = "android.app.Activity";
        mapping.put("/opensetting_TYPES", openSetting_TYPES);
          mapping.put("/openloginactivity_METHOD", original.getClass().getMethod("openLoginActivity", Activity.class, String.class, String.class, int.class));
        String openLoginActivity_AGRS = "activity,prompt,phone,themeType";
        mapping.put("/openloginactivity_AGRS", openLoginActivity_AGRS);
        String openLoginActivity_TYPES = "android.app.Activity,java.lang.String,java.lang.String,int";
        mapping.put("/openloginactivity_TYPES", openLoginActivity_TYPES);
          // Unlike openLoginActivity above, this entry is looked up with Context.class, so its
          // TYPES string names android.content.Context rather than Activity.
          mapping.put("/openloginbycontext_METHOD", original.getClass().getMethod("openLoginByContext", Context.class, String.class, String.class, int.class));
        String openLoginByContext_AGRS = "context,prompt,phone,themeType";
        mapping.put("/openloginbycontext_AGRS", openLoginByContext_AGRS);
        String openLoginByContext_TYPES = "android.content.Context,java.lang.String,java.lang.String,int";
        mapping.put("/openloginbycontext_TYPES", openLoginByContext_TYPES);
    }

  /**
   * Passes the module name and params to ModuleDelegater.invoke along with the shared target and
   * table; nothing is resolved here, and any exception from the delegate propagates unchanged.
   */
  public final void invoke(String module,ParamsWrapper params) throws Exception {
    ModuleDelegater.invoke(module,params,original,mapping);
  }

}
