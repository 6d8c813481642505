package com.syvero.toon.business.oauth.logic;

import android.webkit.WebView;

import com.google.gson.Gson;
import com.syvero.toon.business.oauth.bean.ToonMetaBean;
import com.solvotec.logger.log.ToonLog;

import java.lang.ref.WeakReference;

/**
 * Carries the results of the CA SDK (certificate recovery, credit report apply, report PDF) back
 * to the H5 page that asked for them: the page in front of the app's web container, which gets
 * the result as JSON through its window.returnH5Data function.
 */
public class GetReportHelper {

    private static final String TAG = "GetReportHelper";

    /** The app's id at the CA (BJCA Signet); the SDK instance is kept under it. */
    private static final String CA_APP_ID = "APP_SYVERO_TOON";

    private static WeakReference<WebView> sH5Page = new WeakReference<>(null);

    public static String getCAAppId() {
        return CA_APP_ID;
    }

    /** The page that native results go to, set by the web container in front. */
    public static void setH5Page(WebView page) {
        sH5Page = new WeakReference<>(page);
    }

    /** Forgets the page if it is the one results go to (its container closes). */
    public static void removeH5Page(WebView page) {
        if (sH5Page.get() == page) {
            sH5Page = new WeakReference<>(null);
        }
    }

    /**
     * Hands the result to the page as JSON {code, msspId, path, errorDescript}; without a page the
     * result is dropped.
     */
    public static void returnH5Data(ToonMetaBean bean) {
        String json = new Gson().toJson(bean);
        final WebView page = sH5Page.get();
        if (page == null) {
            ToonLog.log_e(TAG, "no H5 page for the result " + json);
            return;
        }
        final String script = "window.returnH5Data&&window.returnH5Data(" + json + ");";
        page.post(new Runnable() {
            @Override
            public void run() {
                page.evaluateJavascript(script, null);
            }
        });
    }
}
