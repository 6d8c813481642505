/*
 * Exposes the MwapProvider's many device, web, payment and navigation handlers through IMirror.
 * The constructor creates the provider once and fills a table with, for each path, the reflected
 * Method plus comma-separated parameter names and type names in declaration order. invoke forwards
 * each call, together with this table and the provider, to ModuleDelegater. Because every
 * getMethod lookup runs eagerly, one renamed or re-typed provider method makes the whole mirror
 * fail to construct.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_mwapprovider implements IMirror {
    /**
     * Single provider instance shared by every call through this mirror.
     */
    private final Object original;
    /**
     * Keys are a lower-case path followed by "_METHOD", "_AGRS" or "_TYPES". Paths are not always
     * the method name lower-cased, as "/gohome" and the "atmwap" entries show.
     */
    private final HashMap mapping;

    public Mirror_toon_mwapprovider() throws Exception {
        original =  com.syvero.toon.jump.provider.MwapProvider.class.newInstance();
        mapping = new HashMap();

        // The longest signature: twelve parameters, matched one-for-one by the twelve names and
        // twelve type names, including a float ratio among the ints. Adding or removing a
        // parameter means editing all three entries together.
        mapping.put("/handlephone_METHOD", original.getClass().getMethod("handlePhone", Activity.class, java.lang.String.class, int.class, java.lang.String.class, int.class, int.class, int.class, int.class, int.class, float.class, int.class, java.lang.String.class));
        mapping.put("/handlephone_AGRS", "activity,flagId,functionType,nameSpace,aspectX,aspectY,xLength,yLength,type,ratio,maxCount,filterMimeType");
        mapping.put("/handlephone_TYPES", "android.app.Activity,java.lang.String,int,java.lang.String,int,int,int,int,int,float,int,java.lang.String");
        mapping.put("/handlewindow_METHOD", original.getClass().getMethod("handleWindow", Activity.class, int.class, java.lang.String.class));
        mapping.put("/handlewindow_AGRS", "activity,functionType,flagId");
        mapping.put("/handlewindow_TYPES", "android.app.Activity,int,java.lang.String");
        mapping.put("/handlevibrate_METHOD", original.getClass().getMethod("handleVibrate", Activity.class, java.lang.String.class));
        mapping.put("/handlevibrate_AGRS", "activity,flagId");
        mapping.put("/handlevibrate_TYPES", "android.app.Activity,java.lang.String");
        mapping.put("/handlegps_METHOD", original.getClass().getMethod("handleGps", Activity.class, java.lang.String.class, int.class));
        mapping.put("/handlegps_AGRS", "activity,flagId,functionType");
        mapping.put("/handlegps_TYPES", "android.app.Activity,java.lang.String,int");
        mapping.put("/handlenetwork_METHOD", original.getClass().getMethod("handleNetwork", Activity.class, java.lang.String.class));
        mapping.put("/handlenetwork_AGRS", "activity,flagId");
        mapping.put("/handlenetwork_TYPES", "android.app.Activity,java.lang.String");
        // handleRoot is overloaded. This path takes the one-argument version, and "/gohome" below
        // takes the version with an extra int index.
        mapping.put("/handleroot_METHOD", original.getClass().getMethod("handleRoot", Activity.class));
        mapping.put("/handleroot_AGRS", "activity");
        mapping.put("/handleroot_TYPES", "android.app.Activity");
        mapping.put("/gohome_METHOD", original.getClass().getMethod("handleRoot", Activity.class, int.class));
        mapping.put("/gohome_AGRS", "activity,index");
        mapping.put("/gohome_TYPES", "android.app.Activity,int");
        mapping.put("/handleclipboard_METHOD", original.getClass().getMethod("handleClipboard", Activity.class, java.lang.String.class, java.lang.String.class));
        mapping.put("/handleclipboard_AGRS", "activity,flagId,content");
        mapping.put("/handleclipboard_TYPES", "android.app.Activity,java.lang.String,java.lang.String");
        mapping.put("/handlecheckoutpaycash_METHOD", original.getClass().getMethod("handleCheckoutPayCash", Activity.class, java.lang.String.class, java.lang.String.class, int.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class));
        mapping.put("/handlecheckoutpaycash_AGRS", "activity,flagId,merNo,txAmount,outOrderNo,body,subject,txTime,userVcard");
        mapping.put("/handlecheckoutpaycash_TYPES", "android.app.Activity,java.lang.String,java.lang.String,int,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String");
        mapping.put("/handlemap_METHOD", original.getClass().getMethod("handleMap", Activity.class, java.lang.String.class, double.class, double.class));
        mapping.put("/handlemap_AGRS", "activity,flagId,latitude,longitude");
        mapping.put("/handlemap_TYPES", "android.app.Activity,java.lang.String,double,double");
        mapping.put("/istoonprotocal_METHOD", original.getClass().getMethod("isToonProtocal", Activity.class, java.lang.String.class));
        mapping.put("/istoonprotocal_AGRS", "activity,url");
        mapping.put("/istoonprotocal_TYPES", "android.app.Activity,java.lang.String");
        // The path says "atmwap", but it binds openAppDisplayForAppNew, while
        // "/openappdisplayforapp" binds openAppDisplayForApp. Both take an Activity and an
        // OpenAppInfo.
        mapping.put("/openappdisplayatmwap_METHOD", original.getClass().getMethod("openAppDisplayForAppNew", Activity.class, com.syvero.toon.router.provider.app.OpenAppInfo.class));
        mapping.put("/openappdisplayatmwap_AGRS", "activity,info");
        mapping.put("/openappdisplayatmwap_TYPES", "android.app.Activity,com.syvero.toon.router.provider.app.OpenAppInfo");
        mapping.put("/openappdisplayforapp_METHOD", original.getClass().getMethod("openAppDisplayForApp", Activity.class, com.syvero.toon.router.provider.app.OpenAppInfo.class));
        mapping.put("/openappdisplayforapp_AGRS", "activity,info");
        mapping.put("/openappdisplayforapp_TYPES", "android.app.Activity,com.syvero.toon.router.provider.app.OpenAppInfo");
        // openCommonWebNew and openCommonWeb share the same eight-parameter signature, so these
        // two entries differ only in the Method stored. The names say backLeft is a String and the
        // two isHide flags are booleans.
        mapping.put("/opencommonwebatmwap_METHOD", original.getClass().getMethod("openCommonWebNew", Activity.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, boolean.class, boolean.class, int.class));
        mapping.put("/opencommonwebatmwap_AGRS", "activity,cardFeedId,title,url,backLeft,isHideClose,isHideShare,requestCode");
        mapping.put("/opencommonwebatmwap_TYPES", "android.app.Activity,java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,boolean,int");
        mapping.put("/opencommonweb_METHOD", original.getClass().getMethod("openCommonWeb", Activity.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, boolean.class, boolean.class, int.class));
        mapping.put("/opencommonweb_AGRS", "activity,cardFeedId,title,url,backLeft,isHideClose,isHideShare,requestCode");
        mapping.put("/opencommonweb_TYPES", "android.app.Activity,java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,boolean,int");
        mapping.put("/opencommonwebfragment_METHOD", original.getClass().getMethod("openCommonWebFragment", Activity.class, android.os.Bundle.class));
        mapping.put("/opencommonwebfragment_AGRS", "activity,bundle");
        mapping.put("/opencommonwebfragment_TYPES", "android.app.Activity,android.os.Bundle");
        // reload and getBlacklist take no arguments, so getMethod gets no parameter types and
        // their name and type lists hold nothing.
        mapping.put("/reload_METHOD", original.getClass().getMethod("reload"));
        mapping.put("/reload_AGRS", "");
        mapping.put("/reload_TYPES", "");
        // Reflection sees only the erased HashMap class, while the type string keeps the generic
        // form HashMap<String,Object>. A comma-based split of that string would break the generic
        // argument apart.
        mapping.put("/openwithparams_METHOD", original.getClass().getMethod("openWithParams", Activity.class, java.lang.String.class, java.lang.String.class, java.util.HashMap.class));
        mapping.put("/openwithparams_AGRS", "activity,module,path,params");
        mapping.put("/openwithparams_TYPES", "android.app.Activity,java.lang.String,java.lang.String,java.util.HashMap<java.lang.String,java.lang.Object>");
        mapping.put("/openuri_METHOD", original.getClass().getMethod("openUri", Activity.class, java.lang.String.class));
        mapping.put("/openuri_AGRS", "activity,url");
        mapping.put("/openuri_TYPES", "android.app.Activity,java.lang.String");
        // Unlike nearly every other entry, getProtocalParames takes no Activity, only the url
        // String.
        mapping.put("/getprotocalparames_METHOD", original.getClass().getMethod("getProtocalParames", java.lang.String.class));
        mapping.put("/getprotocalparames_AGRS", "url");
        mapping.put("/getprotocalparames_TYPES", "java.lang.String");
        mapping.put("/changescreenorientation_METHOD", original.getClass().getMethod("changeScreenOrientation", Activity.class, int.class, java.lang.String.class));
        mapping.put("/changescreenorientation_AGRS", "activity,orientation,flagId");
        mapping.put("/changescreenorientation_TYPES", "android.app.Activity,int,java.lang.String");
        mapping.put("/copytexttoclipboard_METHOD", original.getClass().getMethod("copyTextToClipboard", Activity.class, java.lang.String.class, java.lang.String.class));
        mapping.put("/copytexttoclipboard_AGRS", "activity,text,toast");
        mapping.put("/copytexttoclipboard_TYPES", "android.app.Activity,java.lang.String,java.lang.String");
        mapping.put("/getblacklist_METHOD", original.getClass().getMethod("getBlacklist"));
        mapping.put("/getblacklist_AGRS", "");
        mapping.put("/getblacklist_TYPES", "");
        // Here flagId comes before the Activity, unlike the other handlers. alarmTimes is a String
        // array, written as "java.lang.String[]" in the type list.
        mapping.put("/updatecalendar_METHOD", original.getClass().getMethod("updateCalendar", java.lang.String.class, Activity.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String[].class, java.lang.String.class, java.lang.String.class));
        mapping.put("/updatecalendar_AGRS", "flagId,activity,type,eventIdentifier,title,notes,location,alarmTimes,startDate,endDate");
        mapping.put("/updatecalendar_TYPES", "java.lang.String,android.app.Activity,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String[],java.lang.String,java.lang.String");

    }

    /**
     * Every path is passed through as given, with the provider and table, so this class does no
     * lookup or argument conversion of its own.
     */
    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
