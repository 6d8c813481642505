/*
 * Opens an app entry described by a BJOpenAppInfo. It first rewrites group-chat toon URLs, then
 * offers the URL to the router engine. Only when routing returns a negative result and the network
 * check passes does it fall back to the H5 path, gated by the entry's isAuthentication value
 * against the stored real-name status. The H5 path appends extra parameters and tokens to
 * info.url, then launches one of three targets: a router call for one specific title,
 * Html5Activity for "SDK002:" URLs, or AppDisplayActivity, optionally for a result. The info
 * object is mutated in place throughout, and the static isLock flag is checked on entry and
 * cleared after each launch.
 */
package com.syvero.toonlib.hybrid.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvero.toon.apps.view.AppDisplayActivity;
import com.syvero.toon.common.base.BaseFragmentActivity;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.dialog.view.CommonDialogView;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.jump.RouterEngineNew;
import com.syvero.toon.log.TNLLogger;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toonauth.authentication.utils.BJSharedPreferencesUtil;
import com.syvero.toonauth.authentication.utils.CheckNetUtil;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonauth.authentication.view.AuthPromptDialog;
import com.syvero.toonlib.business.homepageround.view.Html5Activity;
import com.syvero.toonlib.hybrid.bean.BJOpenAppInfo;
import com.syvero.toonlib.hybrid.contract.IBJAppProvider;
import com.syvero.toonlib.hybrid.model.BJAppModel;
import com.solbeto.router.AndroidRouter;
import com.solvotec.logger.log.ToonLog;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;

import syvero.com.app.mutual.OpenAppAssist;

public class BJAppProvider implements IBJAppProvider {
    /**
     * Static, so one flag is shared by every provider instance; openAppDisplay returns early while
     * it is true, and openAppShow sets it back to false at the end of every branch.
     */
    private static boolean isLock = false;
    private Subscription subscribe;

    /**
     * Synchronized on this provider instance; returns without doing anything for a null activity
     * or info, or while isLock is set.
     */
    @Override
    public synchronized void openAppDisplay(Activity activity, BJOpenAppInfo info) {
        if (info == null || activity == null) {
            return;
        }

        if (isLock == true) {
            return;
        }

        //处理toon协议中自定义参数，目前只是处理群聊toon连接中chatId
        handleUrlForToon(info);

        // A negative return is treated as "not handled by the router", which is the only case that
        // reaches the H5 fallback; when the network check fails, nothing further happens.
        int num = RouterEngineNew.getInstance().openUri(activity, info.url, true);

        if (num < 0 && CheckNetUtil.getNetStatus(activity)) {
            // isAuthentication 0 skips all checks; any other value is compared with the stored
            // real-name status, and a null or empty status opens nothing.
            if (info.isAuthentication == 0) {
                openH5(activity, info);
            } else {
                String model = RealNameAuthUtil.getInstance().readHFRealNameStatus();
                String authlevel = model;
                if (authlevel != null && !TextUtils.isEmpty(authlevel)) {
                    // A status of "0" is checked before isAuthentication is examined, so it blocks
                    // every non-zero requirement with an informational dialog whose callbacks do
                    // nothing.
                    if ("0".equals(authlevel)) {

                        CommonDialogView dialog = new CommonDialogView(activity,
                                false, "提示", "此服务为身份证实名用户专享", 0, 0,
                                new CommonDialogView.DialogViews_ask() {
                                    @Override
                                    public void doOk() {

                                    }

                                    @Override
                                    public void doCancel() {

                                    }

                                    @Override
                                    public void doDismiss() {

                                    }
                                });
                        dialog.confirm.setText("知道了");
                        dialog.show();
                    } else if (info.isAuthentication == 1) {
                        // Requirement 1 accepts status "1" or "2"; any other non-"0" status, for
                        // example "3", shows the advanced-auth prompt instead.
                        if ("1".equals(authlevel) || "2".equals(authlevel)) {
                            openH5(activity, info);
                        } else {
                            boolean isNeedAdvanced = true;
                            boolean isPrimmaryAuthed = true;
                            showAuthPromptDialog(activity, isNeedAdvanced, isPrimmaryAuthed);
                        }
                    } else if (info.isAuthentication == 2) {
                        //只有初级认证的时候
                        if ("1".equals(authlevel)) {
                            // Requirement 2 prompts only for status "1"; any other non-"0" status,
                            // such as "2", opens the H5 page. Requirement values other than 0, 1
                            // and 2 open nothing.
                            boolean isNeedAdvanced = true;
                            boolean isPrimmaryAuthed = true;
                            showAuthPromptDialog(activity, isNeedAdvanced, isPrimmaryAuthed);
                        } else {
                            openH5(activity, info);
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the text after the first "?" (the whole URL when there is none, since -1 + 1 = 0),
     * splits it on "&", and returns the first segment that contains name, with "name=" removed;
     * returns "" when no segment matches. Example: "a?x=1&y=2" with name "y" gives "2".
     */
    public static String getValueByName(String url, String name) {
        String result = "";
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] keyValue = temp.split("&");
        for (String str : keyValue) {
            if (str.contains(name)) {
                result = str.replace(name + "=", "");
                break;
            }
        }
        return result;
    }

    /**
     * 显示认证提示框
     *
     * @param activity
     * @param needl2   是否需要高级认证
     */
    private void showAuthPromptDialog(Activity activity, boolean needl2, boolean isPrimmaryAuthed) {
        // Both callers pass true for both flags.
        AuthPromptDialog dialog = new AuthPromptDialog(activity, needl2, isPrimmaryAuthed);
        dialog.show();
    }


    /**
     * 处理urL中自定义东西，现在数据必须是有规则
     *
     * @param info
     */
    private void handleUrlForToon(OpenAppInfo info) {
        String url = info.url;
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("toon://groupChat")) {
                return;
            }
            //判断是否是群聊的连接
            if (url.contains("params")) {
                // The decoded text after "?params=" must be a JSON object. A missing part or bad
                // JSON throws, which is caught and logged, leaving the URL as it was.
                String str = URLDecoder.decode(url);
                String[] split = str.split("\\?params=");
                try {
                    JSONObject json = new JSONObject(split[1]);
                    String groupId = json.optString("groupChatId");
                    info.url = new UriOpenerNew.UriBuilder()
                            .setHost("groupChat")
                            .append("groupChatId", groupId)
                            .append("myFeedId", info.feedId)
                            .build();

                } catch (Exception e) {
                    ToonLog.log_e("处理toon协议url异常", e.toString());
                }
            } else {
                // Without a params part, the URL is decoded and scanned segment by segment on "&"
                // for myFeedId.
                String decodeUrl = URLDecoder.decode(url);
                String[] urlSplit = decodeUrl.split("&");
                for (String str : urlSplit) {
                    if (str.contains("myFeedId")) {
                        info.url = decodeUrl.replace(str.split("=")[0], info.feedId);
                    }
                }
            }

        }
    }

    /**
     * Delegates to a fresh BJAppModel on every call and returns its Observable unchanged.
     */
    @Override
    public Observable<String> generateCypherTextForAldaNo(String appId, String toonNo) {
        return new BJAppModel().generateCypherTextForAldaNo(appId, toonNo);
    }

    /**
     * Public entry to the H5 path; openAppDisplay calls it once the authentication checks pass.
     */
    @Override
    public void openH5(Activity activity, BJOpenAppInfo info) {
        handleOpenApp(activity, info);
    }

    private void handleOpenApp(Activity activity, OpenAppInfo info) {
        if (info.hasExtraParams) {
            if (info.entity == null) {
                //特殊处理的数据为空，无需处理
            } else if (info.entity instanceof HashMap) {
                try {
                    HashMap<String, String> entity = (HashMap) info.entity;
                    Set<Map.Entry<String, String>> set = entity.entrySet();
                    for (Map.Entry<String, String> entity1 : set) {
                        info.url = info.url + "&" + entity1.getKey() + "=" + entity1.getValue();
                    }
                } catch (Exception e) {
                    ToonLog.log_e(OpenAppAssist.class.getSimpleName(), "特殊参数拼接失败");
                }
            }
        }
        //token 拼接
        info.url = info.url + "&anhuiToken_" + BJSharedPreferencesUtil.getInstance().getUiasToken();
        // Both token values are read from shared preferences on every call and appended after any
        // extra parameters.
        info.url = info.url + "&personToken=" + BJSharedPreferencesUtil.getInstance().getPersonToken();
        openAppShow(activity, info);
    }

    /**
     * The title match takes precedence over the "SDK002:" prefix check; both branches fall through
     * to clearing isLock.
     */
    private void openAppShow(final Activity activity, OpenAppInfo info) {
        //遇到信用北京的时候，交给路由打开
        if (TextUtils.equals(info.title, "信用北京")) {
            // Any loading dialog is cleared before control is handed to the router.
            cancelLoadingDialog(activity);//取消加载框

            HashMap<String, Object> params = new HashMap<>();
            params.put("activity", activity);
            params.put("info", info);
            AndroidRouter.open("toon", "bjAppProvider", "/startAppDisplay", params).call();

        } else if (!TextUtils.isEmpty(info.url) && info.url.startsWith("SDK002:")) {
            // The full URL, prefix included, is passed to Html5Activity under the "url" extra.
            Intent intent = new Intent(activity, Html5Activity.class);
            intent.putExtra("url", info.url);
            activity.startActivity(intent);
        } else {
            // Passing info as an extra requires OpenAppInfo to be Parcelable or Serializable.
            Intent intent = new Intent(activity, AppDisplayActivity.class);
            intent.putExtra("openAppInfo", info);
            //上报打开应用日志
            if (info.useCommonLog) {
                // The open event is reported only when the entry asks for the common log.
                TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), null,
                        "3", info.nameSpace, null, null, "4");
            }

            cancelLoadingDialog(activity);
            //判断模块是否需要返回到相应的模块
            if (info.requestCode != NumberUtils.INTEGER_ZERO && info.requestCode != Integer.MIN_VALUE) {
                activity.startActivityForResult(intent, info.requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
        // Exceptions thrown by the launch calls above would skip this reset.
        isLock = false;
    }


    /**
     * Posts to the UI thread; only the two base activity types get a dialog, and any other
     * activity is ignored.
     */
    private void showLoadingDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) activity).showLoadingDialog(false);
                } else if (activity instanceof BaseTitleActivity) {
                    ((BaseTitleActivity) activity).showLoadingDialog(false);
                }
            }
        });
    }

    /**
     * Mirrors showLoadingDialog, but the two base types use differently named dismiss methods.
     */
    private void cancelLoadingDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) activity).cancelLoadingDialog();
                } else if (activity instanceof BaseTitleActivity) {
                    ((BaseTitleActivity) activity).dismissLoadingDialog();
                }
            }
        });
    }


}
