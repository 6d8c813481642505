package com.syvero.toonlib.business.homepageround.provider;

import android.app.Activity;

import com.syvero.toonlib.business.homepageround.util.VersionTransitionUtils;
import com.syvero.toonlib.db.FirstPageInfo;

import java.util.Map;

/**
 * Router provider toon://customProvider: opens a home service for other modules (e.g. topline's
 * TransitionUtils.jumpAppService). The map carries the service's fields: appId, appTitle, appUrl,
 * appType, androidUrl, isAuthentication.
 */
public class CustomProvider {

    /** Opens the service as a home-page click does (native app, SDK browser or H5). */
    public void jumpApp(Activity activity, Map map) {
        if (activity == null || map == null) {
            return;
        }
        FirstPageInfo info = new FirstPageInfo();
        Object appId = map.get("appId");
        info.setAppId(appId instanceof Number ? ((Number) appId).longValue() : null);
        info.setAppTitle(string(map.get("appTitle")));
        info.setAppUrl(string(map.get("appUrl")));
        info.setAppType(integer(map.get("appType")));
        info.setAndroidUrl(string(map.get("androidUrl")));
        info.setIsAuthentication(integer(map.get("isAuthentication")));
        VersionTransitionUtils.appItemClick(activity, info);
    }

    /** Opens the service's page as H5, behind the auth-level gate. */
    public void jumpHtml(Activity activity, Map map) {
        if (activity == null || map == null) {
            return;
        }
        Integer isAuthentication = integer(map.get("isAuthentication"));
        VersionTransitionUtils.jumpHtml(activity, string(map.get("appUrl")), string(map.get("appId")),
                isAuthentication == null ? 0 : isAuthentication, string(map.get("appTitle")));
    }

    private static String string(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private static Integer integer(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
