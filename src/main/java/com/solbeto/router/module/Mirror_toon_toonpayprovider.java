/*
 * Routes eight paths to one ToonPayProvider instance, which is created by reflection when the
 * mirror is built. Each path owns three HashMap entries, keyed by the path plus _METHOD, _AGRS and
 * _TYPES. They hold the reflected public Method, its parameter names in declaration order, and its
 * parameter type names. invoke passes the path, the call's params, the provider and the map to
 * ModuleDelegater. That class reads only the _METHOD and _AGRS entries and takes parameter types
 * from the Method itself.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;
import com.syvero.toonpay.luckymoney.bean.TNPRedPacketParam;

import java.util.HashMap;

/**
 * Hand-written mirror of the router host "toonPayProvider" (ToonPayProvider), in the generated
 * mirrors' format: each path stores its Method, argument names and type names under three keys.
 */
public final class Mirror_toon_toonpayprovider implements IMirror {
    /**
     * Created once per mirror and shared by every route, so the provider's own fields persist
     * between calls.
     */
    private final Object original;
    /**
     * Raw map from "/path_SUFFIX" keys to either a Method or a comma-separated String. HashMap
     * keys are case-sensitive, so a caller's path must match the lowercase key exactly.
     */
    private final HashMap mapping;

    public Mirror_toon_toonpayprovider() throws Exception {
        // Class.newInstance needs an accessible no-arg constructor. Any exception it raises
        // escapes this constructor, so no mirror and no routes exist.
        original = com.syvero.toonpay.provider.ToonPayProvider.class.newInstance();
        mapping = new HashMap();

        // getMethod finds only public methods with exactly these parameter types. A renamed method
        // or changed signature throws NoSuchMethodException here, while the mirror is built, not
        // when the route is called.
        mapping.put("/openwalletactivitynew_METHOD", original.getClass().getMethod("openWalletActivityNew", Activity.class, String.class, String.class));
        // Names must follow the parameter order given to getMethod, because ModuleDelegater pairs
        // the i-th name with the i-th parameter.
        mapping.put("/openwalletactivitynew_AGRS", "activity,backLabel,resultCode");
        mapping.put("/openwalletactivitynew_TYPES", "android.app.Activity,java.lang.String,java.lang.String");
        // buyParams is declared Object, so ModuleDelegater.convert hands whatever value the call
        // carries to the method unchanged.
        mapping.put("/openwalletcashiersactivity_METHOD", original.getClass().getMethod("openWalletCashiersActivity", Activity.class, Object.class, int.class));
        mapping.put("/openwalletcashiersactivity_AGRS", "activity,buyParams,requestCode");
        mapping.put("/openwalletcashiersactivity_TYPES", "android.app.Activity,java.lang.Object,int");
        mapping.put("/openluckymoneysendredpacketactivity_METHOD", original.getClass().getMethod("openLuckyMoneySendRedPacketActivity", Activity.class, TNPRedPacketParam.class, int.class));
        mapping.put("/openluckymoneysendredpacketactivity_AGRS", "activity,params,requestCode");
        mapping.put("/openluckymoneysendredpacketactivity_TYPES", "android.app.Activity,com.syvero.toonpay.luckymoney.bean.TNPRedPacketParam,int");
        mapping.put("/openluckymoneystayopenactivity_METHOD", original.getClass().getMethod("openLuckyMoneyStayOpenActivity", Activity.class, String.class, String.class, String.class, String.class, String.class));
        mapping.put("/openluckymoneystayopenactivity_AGRS", "activity,fromFeedId,operatorFeedId,redPacketId,remark,recvType");
        mapping.put("/openluckymoneystayopenactivity_TYPES", "android.app.Activity,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String");
        // memberNum and requestCode are int, so any Number argument is narrowed with intValue. A
        // Long 3000000000 would arrive as -1294967296.
        mapping.put("/opengatheringlaunchactivity_METHOD", original.getClass().getMethod("openGatheringLaunchActivity", Activity.class, String.class, String.class, int.class, int.class));
        mapping.put("/opengatheringlaunchactivity_AGRS", "activity,groupId,myFeedId,memberNum,requestCode");
        mapping.put("/opengatheringlaunchactivity_TYPES", "android.app.Activity,java.lang.String,java.lang.String,int,int");
        // billId is a primitive long: an Integer 42 argument becomes 42L, and a null one becomes
        // 0L, through ModuleDelegater.convert.
        mapping.put("/opengatheringstateactivity_METHOD", original.getClass().getMethod("openGatheringStateActivity", Activity.class, long.class, String.class));
        mapping.put("/opengatheringstateactivity_AGRS", "activity,billId,operatorFeedId");
        mapping.put("/opengatheringstateactivity_TYPES", "android.app.Activity,long,java.lang.String");
        mapping.put("/opengatheringstopactivity_METHOD", original.getClass().getMethod("openGatheringStopActivity", Activity.class, long.class));
        mapping.put("/opengatheringstopactivity_AGRS", "activity,billId");
        mapping.put("/opengatheringstopactivity_TYPES", "android.app.Activity,long");
        // A one-parameter route: its _AGRS and _TYPES entries each hold a single name with no
        // comma.
        mapping.put("/openmobilerecharge_METHOD", original.getClass().getMethod("openMobileRecharge", Activity.class));
        mapping.put("/openmobilerecharge_AGRS", "activity");
        mapping.put("/openmobilerecharge_TYPES", "android.app.Activity");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        // Lookup failures, conversion mismatches and exceptions from the provider method all
        // propagate to the caller of invoke.
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
