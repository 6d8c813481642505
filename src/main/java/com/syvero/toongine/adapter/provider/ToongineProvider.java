/*
 * Exposes routes under the toon scheme and toongineProvider host that open the Toongine screen in
 * three ways. Two paths exist: a caller-supplied OpenAppInfo can be sent straight to
 * ToongineActivity, or a share-back or QR-scan-back string can be turned by ShareBackUtil into an
 * OpenAppInfoToongine and passed to AppModuleRouter. The provider also fills the static
 * ExtraAppInfo.extraOpenInfoMap, which ToongineView polls when opening an app by appId.
 */
package com.syvero.toongine.adapter.provider;

import android.app.Activity;
import android.content.Intent;

import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toongine.adapter.ToongineActivity;
import com.syvero.toongine.adapter.bean.ExtraAppInfo;
import com.syvero.toongine.adapter.bean.OpenAppInfoToongine;
import com.syvero.toongine.nativeapi.router.business.AppModuleRouter;
import com.syvero.toongine.nativeapi.share.ShareBackUtil;
import com.syvero.toongine.utils.log.LogUtils;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.solvotec.logger.log.ToonLog;

import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

@RouterModule(host = "toongineProvider", scheme = "toon")
public class ToongineProvider implements IToongineProvider, IRouter {

    private static final String TAG = ToongineProvider.class.getSimpleName();
    /**
     * Request code that the share-back flow writes onto the parsed app info before routing it.
     */
    private static final int REQUEST_CODE_FOR_RESULT = 1;//startActivityForResult code

    /**
     * 打开toongine app 界面
     * @param activity 当前context
     */
    @RouterPath("/openAppAtToongine")
    @Override
    public void openAppAtToongine(final Activity activity, OpenAppInfo info) {
        if (activity == null || info == null) {
            ToonLog.log_e(TAG, "params is null");
            return;
        }
        Intent intent = new Intent(activity,ToongineActivity.class);
        intent.putExtra("OPEN_APP_INFO", info);
        // A request code of 0 or Integer.MIN_VALUE means no result is wanted, so a plain start is
        // used; any other value, for example 5, goes to startActivityForResult with 5.
        if (info.requestCode == NumberUtils.INTEGER_ZERO || info.requestCode == Integer.MIN_VALUE) {
            activity.startActivity(intent);
            return;
        }
        activity.startActivityForResult(intent,info.requestCode);
    }

    /**
     * 打开toongine app 分享返回界面
     * @param activity 当前context
     */
    @RouterPath("/shareback")
    @Override
    public void openBackAppAtToongine(Activity activity, String params) {
        if (activity == null || params == null) {
            ToonLog.log_e(TAG, "params is null");
            return;
        }

        // A null result means the params string could not be turned into app info, and only an
        // error is logged.
        OpenAppInfoToongine info = ShareBackUtil.getInstance().getShareBackInfoCopy(params);
        if (info != null) {
            // Only the share-back path forces this code; the QR-scan path keeps whatever request
            // code the parsed info already carries.
            info.requestCode = REQUEST_CODE_FOR_RESULT;
            AppModuleRouter appModuleRouter = new AppModuleRouter();
            appModuleRouter.openAppDisplay(activity, info);
        } else {
            LogUtils.e(TAG, "shared return error");
        }
    }

    /**
     * 二维码扫描所跳转第三方应用并返回Toongine处理返回逻辑
     *
     * @param activity  当前context
     * @param info 扫二维码过程中的一些数据
     */
    @RouterPath("/scanQRCodeBack")
    @Override
    public void openScanQRCodeBackAppAtToongine(Activity activity, String info) {
        if (activity == null || info == null) {
            ToonLog.log_e(TAG, "params is null");
            return;
        }

        OpenAppInfoToongine infoToongine = ShareBackUtil.getInstance().getScanQRCodeBackInfo(info);
        if (infoToongine != null) {
            AppModuleRouter appModuleRouter = new AppModuleRouter();
            appModuleRouter.openAppDisplay(activity, infoToongine);
        } else {
            LogUtils.e(TAG, "scan code jump error");
        }
    }

    /**
     * Constant value reported to callers, independent of the activity argument.
     */
    @RouterPath("/getToongineVer")
    public String getToongineVer(Activity activity) {
        return "1.0.4";
    }

    @RouterPath("/getToongineBuild")
    public int getToongineBuild(Activity activity) {
        return 3;
    }

    /**
     * 独立APP插件的URL传入
     * @param openMap url
     */
    @RouterPath("/setOpenExtraAppInfo")
    public void setOpenInsideAppInfo(Map<String, Object> openMap) {
        // Clearing before putAll replaces the whole map, so keys from an earlier call never leak
        // into the next app open.
        ExtraAppInfo.extraOpenInfoMap.clear();
        ExtraAppInfo.extraOpenInfoMap.putAll(openMap);
    }
}
