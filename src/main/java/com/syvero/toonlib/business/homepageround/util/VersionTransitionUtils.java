/*
 * Opens home-page entries in one of three ways after sending a tracking event. appItemClick picks
 * the route from the entry: type 1 launches an installed native app or falls back to its download
 * page. An app URL with the SDK001: prefix goes through the router to a browser page, and anything
 * else is shown as a web page through the IBJAppProvider that PublicProviderUtils supplies. The
 * download fallback reuses that same web-page path.
 */
package com.syvero.toonlib.business.homepageround.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.syvero.toonlib.R;
import com.syvero.toonlib.db.FirstPageInfo;
import com.syvero.toonlib.hybrid.bean.BJOpenAppInfo;
import com.syvero.toonlib.hybrid.contract.IBJAppProvider;
import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionTransitionUtils {
    /**
     * 加载html网页的统一方法
     */
    public static void jumpHtml(Activity context, String targetUrl, String targetAppId, int isAuthenticate, String targetAppName) {
        final IBJAppProvider bjAppProvider = PublicProviderUtils.getProvider(IBJAppProvider.class);
        // When getProvider returns null the call does nothing and the caller gets no signal.
        if (bjAppProvider != null) {
            BJOpenAppInfo openAppInfo = new BJOpenAppInfo();
            openAppInfo.appId = targetAppId;
            openAppInfo.url = targetUrl;
            openAppInfo.isAuthentication = isAuthenticate;
            openAppInfo.title = targetAppName;
            bjAppProvider.openAppDisplay(context, openAppInfo);
        }
    }

    public String getCityName(Context context) {
        return context.getResources().getString(R.string.city_name);
    }

    /**
     * 首页应用点击：发送埋点后打开App、增值SDK浏览器或网页
     */
    public static void appItemClick(Activity activity, FirstPageInfo info) {
        // A null entry is ignored without tracking.
        if (info != null) {
            // The event is sent before the route is chosen, so it is recorded even when opening
            // later fails or does nothing.
            sendSensorsData(info.getAppId(), info.getAppTitle(), info.getAppUrl());
            // Order matters: the type check runs first, so a type-1 entry is never treated as
            // SDK001: even if its URL has that prefix. A null type falls through to the URL
            // checks, and the final web-page case turns a null app id into null rather than "null"
            // and a null authentication flag into 0.
            if (null != info.getAppType() && 1 == info.getAppType().intValue()) {
                openAppOrDownload(activity, info.getAppTitle(), info.getAndroidUrl(), info.getAppUrl());
            } else if (null != info.getAppUrl() && info.getAppUrl().startsWith("SDK001:")) {
                //增值SDK打开道口;
                //去掉起始字段+冒号剩余内容即为请求地址部分
                String targetAppUr = info.getAppUrl().substring("SDK001:".length(), info.getAppUrl().length());
                // Example: an app URL of "SDK001:abc" leaves "abc", which is passed to the router
                // under the key "url".
                Map<String, Object> data = new HashMap<>();
                data.put("url", targetAppUr);
                AndroidRouter.open("toon", "beacon", "/openBeaconBrowser", data).call();
            } else
                jumpHtml(activity, info.getAppUrl(), info.getAppId() != null ? info.getAppId() + "" : null,
                        info.getIsAuthentication() != null ? info.getIsAuthentication() : 0, info.getAppTitle());
        }
    }

    //sensors track
    private static void sendSensorsData(Long appId, String appTitle, String appUrl) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Null or empty values are sent as empty strings, so every event carries all three
            // keys.
            jsonObject.put("service_id", appId != null ? appId + "" : "");
            jsonObject.put("service_name", TextUtils.isEmpty(appTitle) ? "" : appTitle);
            jsonObject.put("service_url", TextUtils.isEmpty(appUrl) ? "" : appUrl);
            SensorsDataUtils.track("HFirstService", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否已安装此类app
     */
    public static boolean checkApkExist(Context it, String packageName) {
        // Null or empty package names count as not installed without asking the package manager.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            // Apps removed with their data kept are not found here, so they count as not
            // installed.
            it.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断是否已安装，已安装打开App未安装跳转下载页面
     *
     * @param context     上下文信息
     * @param packageName android包名
     * @param url         下载地址
     */
    public static void openAppOrDownload(Context context, String appTitle, String packageName, String url) {
        if (checkApkExist(context, packageName)) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            // The intent built on the line above is replaced. The package manager returns null
            // when the package has no launchable activity, and then nothing opens and the download
            // page is not shown either.
            intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            // Reaching this branch requires the context to be an Activity, since it is cast for
            // jumpHtml.
            Activity activity = (Activity) context;
            jumpHtml(activity, url, null, 0, appTitle);
        }
    }
}
