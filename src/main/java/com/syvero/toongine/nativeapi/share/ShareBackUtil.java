package com.syvero.toongine.nativeapi.share;

import android.text.TextUtils;

import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toongine.adapter.bean.OpenAppInfoToongine;
import com.solvotec.logger.log.ToonLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remembers the page that started a share, so that the app can take the user back to it
 * (toongineProvider /shareback), and reads the page a scan returns to (/scanQRCodeBack).
 */
public class ShareBackUtil {

    private static final String TAG = ShareBackUtil.class.getSimpleName();
    private static final ShareBackUtil INSTANCE = new ShareBackUtil();

    private OpenAppInfoToongine shareBackInfo;

    public static ShareBackUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the app info of the page that shares.
     */
    public synchronized void saveShareBackInfo(OpenAppInfo info) {
        shareBackInfo = info == null ? null : OpenAppInfoToongine.copyOf(info);
    }

    /**
     * A copy of the stored share page's info whose return tag is the params the share target
     * gave back; null if no share was started.
     */
    public synchronized OpenAppInfoToongine getShareBackInfoCopy(String params) {
        if (shareBackInfo == null) {
            return null;
        }
        OpenAppInfoToongine copy = OpenAppInfoToongine.copyOf(shareBackInfo);
        copy.setReturnTag(params);
        return copy;
    }

    /**
     * The page a scan returns to, from the scan's JSON {"appId","url","title","returnTag"};
     * null if it is not JSON or names no page.
     */
    public OpenAppInfoToongine getScanQRCodeBackInfo(String info) {
        try {
            JSONObject json = new JSONObject(info);
            OpenAppInfoToongine appInfo = new OpenAppInfoToongine();
            appInfo.appId = json.optString("appId", null);
            appInfo.url = json.optString("url", null);
            appInfo.title = json.optString("title", null);
            appInfo.setReturnTag(json.optString("returnTag", null));
            if (TextUtils.isEmpty(appInfo.url) && TextUtils.isEmpty(appInfo.appId)) {
                return null;
            }
            return appInfo;
        } catch (JSONException e) {
            ToonLog.log_e(TAG, "scan back info is not JSON: " + e.getMessage());
            return null;
        }
    }
}
