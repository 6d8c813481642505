/*
 * Opens H5 app pages in AppDisplayActivity. jumpH5 checks the network and wraps its arguments in a
 * BJOpenAppInfo. When both appId and url are present, openH5 first fetches a cypher text on the IO
 * scheduler and appends it to the URL as a code parameter on the main thread. handleOpenApp then
 * appends any extra map parameters, and openAppShow starts the activity, for a result when a
 * request code is set. getAuthAppId and getChangePwdUrl pick their values by whether
 * ToonMetaData.TOON_DOMAIN is empty.
 */
package com.syvero.toonauth.authentication.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvero.toon.apps.view.AppDisplayActivity;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.ToonMetaData;
import com.syvero.toon.log.TNLLogger;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toonauth.authentication.bean.BJOpenAppInfo;
import com.syvero.toonauth.authentication.model.BJAppModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.math.NumberUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JumpH5Utils {
    public static final String AUTH_CHANGEPASSWORD_H5URL = "https://auth.example/auth-app/index.html#!/authChangePass";
    public static final String AUTH_CHANGEPASSWORD_H5URL_T200 = "https://auth-t200.example/auth-app/index.html#!/authChangePass";
    public static final String AUTH_CHANGEPASSWORD_H5URL_T100 = "https://auth-t100.example/auth-app/index.html#!/authChangePass";
    public static final void jumpH5(Activity activity, String appid, String url, String toonNo) {
        // Uses -1 as the isAuthentication value when the caller gives none.
        jumpH5(activity, appid, url, toonNo, -1);
    }

    public static final void jumpH5(Activity activity, String appid, String url, String toonNo, int isAuthentication) {
        boolean netStatus = CheckNetUtil.getNetStatus(activity);
        // When getNetStatus returns false, this method opens nothing.
        if (netStatus) {
            BJOpenAppInfo appInfo = new BJOpenAppInfo();
            appInfo.appId = appid;
            appInfo.url = url;
            appInfo.toonNo = toonNo;
            appInfo.isAuthentication = isAuthentication;
            openH5(activity, appInfo);
        }
    }


    public static final void openH5(final Activity activity, final BJOpenAppInfo info) {
        // Without both an appId and a url, no cypher text is requested and the page opens with the
        // URL unchanged.
        if (TextUtils.isEmpty(info.appId) || TextUtils.isEmpty(info.url)) {
            handleOpenApp(activity, info);
        } else{
           // Observing on the main thread makes the later startActivity call run on the UI thread.
           new BJAppModel().generateCypherTextForAldaNo(info.appId,info.toonNo)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Observer<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // On failure the page still opens, without the code parameter.
                    handleOpenApp(activity, info);
                }

                @Override
                public void onNext(String cypherText) {
                    // The code is added as a new query parameter, for example "page?a=1" becomes
                    // "page?a=1&code=X" and "page" becomes "page?code=X". A fragment URL with no
                    // "?" gets "?code=X" after the fragment.
                    if (info.url.contains("?")) {
                        info.url += "&" + "code=";
                    } else {
                        info.url += "?" + "code=";
                    }
                    info.url += cypherText;
                    handleOpenApp(activity, info);
                }
            });
        }

    }

    /**
     * 打开H5页面的具体操作
     */
    @SuppressWarnings("unchecked")
    private static final void handleOpenApp(Activity activity, OpenAppInfo info) {
        // Each map entry is appended as-is as "&key=value" in the map's iteration order. Any
        // exception while appending is ignored, so the page still opens with whatever was
        // appended.
        if (info.hasExtraParams && info.entity != null && info.entity instanceof HashMap) {
            try {
                HashMap<String, String> params = (HashMap<String, String>) info.entity;
                Set<Map.Entry<String, String>> set = params.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    info.url += "&" + entry.getKey() + "=" + entry.getValue();
                }
            } catch (Exception e) {
            }
        }
        openAppShow(activity, info);
    }

    private static final void openAppShow(Activity activity, OpenAppInfo info) {
        Intent intent = new Intent(activity, AppDisplayActivity.class);
        intent.putExtra("openAppInfo", info);
        if (info.useCommonLog) {
            // The usage log is sent only when the info asks for it, before the page starts.
            TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), null, "3", info.nameSpace, null, null, "4");
        }

        // A request code of 0 or Integer.MIN_VALUE counts as unset and starts the page without
        // waiting for a result.
        if (info.requestCode != NumberUtils.INTEGER_ZERO && info.requestCode != Integer.MIN_VALUE) {
            activity.startActivityForResult(intent, info.requestCode);
        } else {
            activity.startActivity(intent);
        }

    }

    /**
     * 认证H5对应的appid
     */
    public static final String getAuthAppId() {
        String appId;

        if (ToonMetaData.TOON_DOMAIN.equals("")) {
            appId = "478";
        } else {
            appId = "984";
        }
        return appId;
    }
    public static final String getChangePwdUrl() {
        String uurl;

        if (ToonMetaData.TOON_DOMAIN.equals("")) {
            uurl = AUTH_CHANGEPASSWORD_H5URL;
        } else {
            uurl = AUTH_CHANGEPASSWORD_H5URL_T200 ;
        }
        return uurl;
    }
}
