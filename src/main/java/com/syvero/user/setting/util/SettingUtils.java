/*
 * Helpers for the settings module: tearing down a signed-in session, detecting an app version
 * change and opening a setting row's route. clearUserData acts only while both a token and a user
 * id are stored. It shuts down services, databases, skin state and auth records before marking the
 * user logged out. isVersionCodeChange both compares and records the version, so the call after a
 * change reports false again. dealOtherOperator opens the router url a row carries and picks the
 * call overload by the type of the row's params.
 */
package com.syvero.user.setting.util;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.syvero.db.dao.ToonDB;
import com.syvero.db.dao.ToonEncryDB;
import com.syvero.network.common.ToonService;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.common.utils.SysUtils;
import com.syvero.toon.common.utils.skin.SkinResourcesManager;
import com.syvero.toon.common.utils.skin.SkinResouresLoad;
import com.syvero.toon.common.utils.sync.SyncTasksManage;
import com.syvero.toon.configs.CommonConfig;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.user.common.router.MessageModuleRouter;
import com.syvero.user.common.router.ToonModuleRouter;
import com.syvero.user.common.tnp.TNPUserCommonSettingItem;
import com.solbeto.router.AndroidRouter;

import java.util.List;
import java.util.Map;

public class SettingUtils {
    public void userQuit() {
        // Delegates to the SettingUtils instance that SpecialStartActivitiesUtil supplies for the
        // current version, so that instance's clearUserData runs instead of this one's.
        SettingUtils utils = SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(SettingUtils.class);
        utils.clearUserData();
    }

    public void clearUserData() {
        // With no token or no user id stored, nothing at all is torn down.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getToken())
                && !TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getUserId())) {
            //退出时清除同步任务
            SyncTasksManage.getInstance().clearTasks(-1, -1);
            // Pending sync tasks and network requests are stopped before the database handles
            // below are closed.
            ToonService.getInstance().cancelAllRequest();

            //断开tmtp
            new MessageModuleRouter().destroyTMTP();

            //解除绑定的验证
            new MessageModuleRouter().unregisterActivityListener((Application) AppContextUtils.getAppContext());

            // 断开Toon Service
            new ToonModuleRouter().stopLoadDataService(AppContextUtils.getAppContext());
            ToonDB.close();
            ToonEncryDB.close();

            SkinResourcesManager.clean();
            SkinResouresLoad.clean();
            SharedPreferencesUtil.getInstance().setObject("current_skin_local_path", "");
            CommonConfig.THEME_STATUS = "";

            SensorsDataUtils.logout();
            // The next user on this device is checked with his own real-name status, info and HF
            // level; the level is cleared without saveHFRealNameStatus, so no auth query starts.
            RealNameAuthUtil.getInstance().removeAuthInfoAndStatus();
            SharedPreferencesUtil.getInstance().setObject(RealNameAuthUtil.HF_USER_REAL_NAME_AUTH_INFO, null);

            // The login flag and user id are cleared last, after every service and store tied to
            // the user has been shut down.
            SharedPreferencesUtil.getInstance().putIsLoginSuccess(false);
            SharedPreferencesUtil.getInstance().removeUserid();
        }
    }

    public static boolean isVersionCodeChange() {
        // If the version code can't be read, it stays an empty string and is compared and stored
        // as such.
        String versionCode = "";
        try {
            versionCode = SysUtils.getVersionCode(AppContextUtils.getAppContext());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String lastVersionCode = SharedPreferencesUtil.getInstance().getLastVersionCode();
        boolean versionChange;
        // Example: stored "41" and current "42" stores "42" and returns true, and the next call
        // finds them equal and returns false. An empty stored value, as on first run, also stores
        // the current code and returns true.
        if (TextUtils.isEmpty(lastVersionCode)) {
            SharedPreferencesUtil.getInstance().putLastVersionCode(versionCode);
            versionChange = true;
        } else {
            if (!versionCode.equals(lastVersionCode)) {
                SharedPreferencesUtil.getInstance().putLastVersionCode(versionCode);
                versionChange = true;
            } else {
                versionChange = false;
            }
        }
        return versionChange;
    }

    public void dealOtherOperator(TNPUserCommonSettingItem item) {
        String toonRouterUrl = item.getOperatorUrl();//获取路由
        Object objectParams = item.getOperatorParams();//获取传参
        // A blank url opens nothing. String, List or Map params select the matching
        // AndroidRouter.open overload, any other non-null type opens nothing, and null params open
        // the url alone.
        if (!TextUtils.isEmpty(toonRouterUrl)) {
            if (objectParams != null) {
                if (objectParams instanceof String) {
                    AndroidRouter.open(item.getOperatorUrl(), (String) objectParams).call();
                } else if (objectParams instanceof List) {
                    AndroidRouter.open(item.getOperatorUrl(), (List) objectParams).call();
                } else if (objectParams instanceof Map) {
                    AndroidRouter.open(item.getOperatorUrl(), (Map) objectParams).call();
                }
            } else {
                AndroidRouter.open(toonRouterUrl).call();
            }

        }
    }
}
