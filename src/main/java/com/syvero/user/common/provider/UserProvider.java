/*
 * Exposes user-module actions to the router. The screen launchers go through
 * SpecialStartActivitiesUtil or OpenSettingAssist; the server calls go through the private post
 * helper, which turns each response's meta into either a JsonObject or an RxError. Callers
 * subscribe on an IO thread, and all except updateDeviceInfo observe on the main thread. Common
 * positions are cached in shared preferences by keepCommonLocation under a per-user key, with a
 * version and update time stored under shared keys. getCommonLocation reads that cache, and
 * saveCommonPosition merges each saved position into it.
 */
package com.syvero.user.common.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IRouter;
import com.solvotec.logger.log.ToonLog;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.bean.TNPUserCommonInfo;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.common.utils.SysUtils;
import com.syvero.user.common.tnp.TNPUserCommonPosition;
import com.syvero.user.login.mutual.OpenLoginAssist;
import com.syvero.user.login.view.LoginActivity;
import com.syvero.user.setting.model.SettingModel;
import com.syvero.user.setting.mutual.OpenSettingAssist;
import com.syvero.user.setting.util.SettingUtils;
import com.syvero.user.setting.view.CommonInformationActivity;
import com.syvero.user.setting.view.SettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import syvero.com.user.R;

/**
 * The user module's router entry (toon://userProvider/...): login and settings screens, logout,
 * the version check, the device report and the user's common positions and information. The launchers go through
 * the variant that SpecialStartActivitiesUtil picks (BJOpenLoginAssist in BJ builds).
 */
@RouterModule(host = "userProvider", scheme = "toon")
public class UserProvider implements IRouter {

    private static final String TAG = "UserProvider";

    /**
     * Paths on SettingModel.USER_DOMAIN; each is POSTed through post.
     */
    public static final String CHECK_VERSION = "/user/checkVersion";
    public static final String UPDATE_DEVICE_INFO = "/user/updateDeviceInfo";
    public static final String GET_LIST_COMMON_POSITION = "/user/getListCommonPosition";
    public static final String ADD_COMMON_POSITION = "/user/addCommonPosition";
    public static final String GET_LIST_COMMON_INFO = "/user/getListCommonInfo";
    public static final String ADD_COMMON_INFO = "/user/addCommonInfo";

    /** Local copy of the last common positions the server gave, per user, and its version. */
    private static final String KEY_COMMON_LOCATION = "common_location_";
    /**
     * Unlike the list, these keys carry no user id, so they hold the version and time of the last
     * user whose positions were stored.
     */
    private static final String KEY_COMMON_LOCATION_VERSION = "common_location_version";
    private static final String KEY_COMMON_LOCATION_UPDATE_TIME = "common_location_update_time";

    private final Gson gson = new Gson();

    @RouterPath("/openPhoneNum")
    public void openPhoneNum(Activity activity, String prompt, String phone) {
        // The phone-number login screen, without ending the current session.
        Bundle bundle = new Bundle();
        // An empty prompt or phone is left out of the bundle rather than stored as empty.
        if (!TextUtils.isEmpty(prompt)) {
            bundle.putString("prompt", prompt);
        }
        if (!TextUtils.isEmpty(phone)) {
            bundle.putString("phone", phone);
        }
        // Unlike openLoginActivity, this goes straight to LoginActivity and not through
        // openLoginAssist.
        SpecialStartActivitiesUtil.getInstance().startActivity(activity, bundle, LoginActivity.class);
    }

    @RouterPath("/openSelectCountry")
    public void openSelectCountry(Activity activity, String type, int requestCode) {
        openLoginAssist().openSelectCountry(activity, type, requestCode);
    }

    @RouterPath("/openCommonPosition")
    public void openCommonPosition(Activity activity, int enterType, int requestCode) {
        // Same screen as openCommonLocation, with neither title nor back title set.
        new OpenSettingAssist().openCommonLocation(activity, null, null, enterType, requestCode);
    }

    /**
     * leftText is the back title; the plain positions screen has no right button or icon choice,
     * so rightText and isIconLeft change nothing there. animation holds the enter and exit
     * animations.
     */
    @RouterPath("/openCommonPositionWithAnim")
    public void openCommonPositionWithAnim(Activity activity, String leftText, String rightText, boolean isIconLeft,
                                           int enterType, int requestCode, int[] animation) {
        new OpenSettingAssist().openCommonLocation(activity, null, leftText, enterType, requestCode);
        // The transition is overridden right after the start so that it applies to this launch.
        overrideTransition(activity, animation);
    }

    @RouterPath("/openCommonInformation")
    public void openCommonInformation(Activity activity, int enterType, int requestCode) {
        Bundle bundle = new Bundle();
        // enterType reaches the screen as the source extra.
        bundle.putInt("source", enterType);
        SpecialStartActivitiesUtil.getInstance().startActivityForResult(activity, bundle, CommonInformationActivity.class, requestCode);
    }

    /**
     * As openCommonPositionWithAnim, for the common information screen.
     */
    @RouterPath("/openCommonInformationWithAnim")
    public void openCommonInformationWithAnim(Activity activity, String leftText, String rightText, boolean isIconLeft,
                                              int enterType, int requestCode, int[] animation) {
        Bundle bundle = new Bundle();
        bundle.putInt("source", enterType);
        // leftText goes in as backTitle; rightText and isIconLeft are not passed.
        bundle.putString("backTitle", leftText);
        SpecialStartActivitiesUtil.getInstance().startActivityForResult(activity, bundle, CommonInformationActivity.class, requestCode);
        overrideTransition(activity, animation);
    }

    /**
     * Asks the server for the newest version above this one: a dialog offers the download when
     * there is one, otherwise a toast says the app is up to date.
     */
    @RouterPath("/checkVersion")
    public void checkVersion(final Activity activity) {
        Map<String, Object> input = new HashMap<>();
        input.put("platform", "android");
        // An empty code is sent if the app's version could not be read.
        input.put("versionCode", versionCode());
        post(CHECK_VERSION, input)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_e(TAG, "checkVersion failed: " + e);
                        // The toast shows only while the activity lives, since the result arrives
                        // later on the main thread.
                        if (!activity.isFinishing()) {
                            Toast.makeText(activity, R.string.userprovider_version_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(JsonObject data) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        // A missing flag counts the same as false: the app is reported up to date.
                        if (!data.has("hasNewVersion") || !data.get("hasNewVersion").getAsBoolean()) {
                            Toast.makeText(activity, R.string.userprovider_version_latest, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // downloadUrl, versionName and description are read only when an update is
                        // flagged.
                        final String url = data.get("downloadUrl").getAsString();
                        new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.userprovider_version_new, data.get("versionName").getAsString()))
                                .setMessage(data.get("description").getAsString())
                                .setNegativeButton(R.string.userprovider_version_later, null)
                                .setPositiveButton(R.string.userprovider_version_update, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The download address opens through ACTION_VIEW in
                                        // whichever app handles it.
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    }
                                })
                                .show();
                    }
                });
    }

    @RouterPath("/openCommonLocation")
    public void openCommonLocation(Activity activity, String title, String backTitle, int source, int requsetCode) {
        new OpenSettingAssist().openCommonLocation(activity, title, backTitle, source, requsetCode);
    }

    /**
     * When the server last changed the common positions stored here (ms), 0 if never fetched.
     */
    @RouterPath("/getCommonLocationUpdateTime")
    public long getCommonLocationUpdateTime() {
        // Written by keepCommonLocation from the server's updateTime.
        Long time = SharedPreferencesUtil.getInstance().getObject(KEY_COMMON_LOCATION_UPDATE_TIME, Long.class);
        return time == null ? 0 : time;
    }

    /**
     * The server's version of the common positions stored here, "" if never fetched.
     */
    @RouterPath("/getConmLocaVersion")
    public String getConmLocaVersion() {
        String version = SharedPreferencesUtil.getInstance().getObject(KEY_COMMON_LOCATION_VERSION, String.class);
        return version == null ? "" : version;
    }

    /**
     * The user's common positions as last fetched or added, without a server call.
     */
    @RouterPath("/getCommonLocation")
    public List<TNPUserCommonPosition> getCommonLocation(String userId) {
        // Reads the per-user key. Missing or empty JSON gives an empty list, never null, and
        // saveCommonPosition edits the list it gets from here.
        String json = SharedPreferencesUtil.getInstance().getObject(KEY_COMMON_LOCATION + userId, String.class);
        List<TNPUserCommonPosition> list = TextUtils.isEmpty(json) ? null
                : gson.<List<TNPUserCommonPosition>>fromJson(json, new TypeToken<List<TNPUserCommonPosition>>() {
                }.getType());
        return list == null ? new ArrayList<TNPUserCommonPosition>() : list;
    }

    /**
     * Reports this device (id, name, system and app version) for the logged-in user; does nothing
     * without a stored session.
     */
    @RouterPath("/updateDeviceInfo")
    public void updateDeviceInfo() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        // Both the user id and the token are required, so a logged-out user sends nothing.
        if (TextUtils.isEmpty(sp.getUserId()) || TextUtils.isEmpty(sp.getToken())) {
            return;
        }
        Map<String, Object> input = new HashMap<>();
        input.put("userId", sp.getUserId());
        input.put("token", sp.getToken());
        input.put("deviceId", sp.getDeviceId());
        input.put("deviceName", SysUtils.getDeviceName());
        input.put("platform", "android");
        input.put("platformVersion", Build.VERSION.RELEASE);
        input.put("appVersion", versionCode());
        // There is no observeOn, because the result is only logged and can stay on the IO thread.
        post(UPDATE_DEVICE_INFO, input)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_e(TAG, "updateDeviceInfo failed: " + e);
                    }

                    @Override
                    public void onNext(JsonObject data) {
                        ToonLog.log_i(TAG, "device info updated");
                    }
                });
    }

    @RouterPath("/userquit")
    public void userQuit() {
        new SettingUtils().userQuit();
    }

    /**
     * Resolves with the user's common positions from the server (and keeps them for
     * getCommonLocation); rejects with the RxError.
     */
    @RouterPath("/getListCommonPosition")
    public void getListCommonPosition(final String userId, final VPromise promise) {
        Map<String, Object> input = new HashMap<>();
        input.put("userId", userId);
        post(GET_LIST_COMMON_POSITION, input)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Throwables that are not Exceptions are wrapped, so reject always
                        // receives an Exception.
                        promise.reject(e instanceof Exception ? (Exception) e : new RuntimeException(e));
                    }

                    @Override
                    public void onNext(JsonObject data) {
                        List<TNPUserCommonPosition> list = gson.fromJson(data.get("list"),
                                new TypeToken<List<TNPUserCommonPosition>>() {
                                }.getType());
                        // Cached before resolving, so getCommonLocation already returns the new
                        // list when the promise's caller reads it; the cached list is replaced as
                        // a whole.
                        keepCommonLocation(userId, list, data);
                        promise.resolve(list);
                    }
                });
    }

    /**
     * Resolves with the added position as the server stored it (with its id); rejects with the
     * RxError.
     */
    @RouterPath("/addCommonPosition")
    public void addCommonPosition(final String userId, String name, String locationDetail, String locationCoordinate,
                                  String adCodes, final VPromise promise) {
        // A null id makes this an add; the observable already delivers on the main thread.
        saveCommonPosition(userId, null, name, locationDetail, locationCoordinate, adCodes)
                .subscribe(new Subscriber<TNPUserCommonPosition>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        promise.reject(e instanceof Exception ? (Exception) e : new RuntimeException(e));
                    }

                    @Override
                    public void onNext(TNPUserCommonPosition added) {
                        promise.resolve(added);
                    }
                });
    }

    /**
     * As /addCommonPosition; with a commonLocationId the user's position of that id is edited
     * (the edit screen's save). Gives the position as the server stored it, on the main thread.
     */
    public Observable<TNPUserCommonPosition> saveCommonPosition(final String userId, String commonLocationId, String name,
                                                                String locationDetail, String locationCoordinate, String adCodes) {
        Map<String, Object> input = new HashMap<>();
        input.put("userId", userId);
        // Null for an add, the position's id for an edit.
        input.put("commonLocationId", commonLocationId);
        input.put("name", name);
        input.put("locationDetail", locationDetail);
        input.put("locationCoordinate", locationCoordinate);
        input.put("adCodes", adCodes);
        return post(ADD_COMMON_POSITION, input)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, TNPUserCommonPosition>() {
                    @Override
                    public TNPUserCommonPosition call(JsonObject data) {
                        TNPUserCommonPosition added = gson.fromJson(data.get("position"), TNPUserCommonPosition.class);
                        // Drops any cached entry with the saved id and appends the saved one, so
                        // an edit moves the position to the end. Example: cached [A, B, C] with B
                        // edited gives [A, C, B'].
                        List<TNPUserCommonPosition> list = getCommonLocation(userId);
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (added.getCommonLocationId().equals(list.get(i).getCommonLocationId())) {
                                list.remove(i);
                            }
                        }
                        list.add(added);
                        // Version and time come from this save's response, so the cache and its
                        // version change together.
                        keepCommonLocation(userId, list, data);
                        return added;
                    }
                });
    }

    /** The user's common information entries from the server, on the main thread. */
    public Observable<List<TNPUserCommonInfo>> getListCommonInfo(String userId) {
        Map<String, Object> input = new HashMap<>();
        input.put("userId", userId);
        return post(GET_LIST_COMMON_INFO, input)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, List<TNPUserCommonInfo>>() {
                    @Override
                    public List<TNPUserCommonInfo> call(JsonObject data) {
                        // Not cached, unlike the positions.
                        return gson.fromJson(data.get("list"), new TypeToken<List<TNPUserCommonInfo>>() {
                        }.getType());
                    }
                });
    }

    /**
     * Saves a common information entry beside the positions: a new one, or, with oldName, the
     * entry of that name edited. Gives the server's data, on the main thread.
     */
    public Observable<JsonObject> addCommonInfo(String userId, String oldName, TNPUserCommonInfo info) {
        Map<String, Object> input = new HashMap<>();
        input.put("userId", userId);
        // Null for a new entry; otherwise the name the entry had before the edit.
        input.put("oldName", oldName);
        input.put("name", info.getName());
        input.put("text", info.getText());
        return post(ADD_COMMON_INFO, input)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @RouterPath("/openSetting")
    public void openSetting(Activity activity) {
        SpecialStartActivitiesUtil.getInstance().startActivity(activity, SettingActivity.class);
    }

    /**
     * Ends the stored session and opens the login screen with the prompt.
     */
    @RouterPath("/openLoginActivity")
    public void openLoginActivity(Activity activity, String prompt, String phone, int themeType) {
        openLoginAssist().openLoginActivity(activity, prompt, phone, "", themeType, null);
    }

    @RouterPath("/openLoginByContext")
    public void openLoginByContext(Context context, String prompt, String phone, int themeType) {
        // Without a context, the application context starts the login screen.
        openLoginAssist().openLoginActivity(context == null ? AppContextUtils.getAppContext() : context,
                prompt, phone, "", themeType, null);
    }

    private OpenLoginAssist openLoginAssist() {
        // The assist class of the running build variant, as SpecialStartActivitiesUtil resolves
        // it.
        return SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(OpenLoginAssist.class);
    }

    private static void overrideTransition(Activity activity, int[] animation) {
        // Needs at least two ids, enter then exit; any further ids are ignored, and null keeps the
        // default transition.
        if (animation != null && animation.length >= 2) {
            activity.overridePendingTransition(animation[0], animation[1]);
        }
    }

    private static String versionCode() {
        // Any failure reading the version gives an empty string, which is then sent as it is.
        try {
            return SysUtils.getVersionCode(AppContextUtils.getAppContext());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stores the list under the user's key and the response's version and updateTime under the
     * shared keys; both fields must be present in data.
     */
    private void keepCommonLocation(String userId, List<TNPUserCommonPosition> list, JsonObject data) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        sp.setObject(KEY_COMMON_LOCATION + userId, gson.toJson(list));
        sp.setObject(KEY_COMMON_LOCATION_VERSION, data.get("version").getAsString());
        sp.setObject(KEY_COMMON_LOCATION_UPDATE_TIME, data.get("updateTime").getAsLong());
    }

    /**
     * POSTs to the user server; meta code 0 gives the data object, any other code an RxError with
     * the server's code and message, no meta RxError(-1, -1).
     */
    private Observable<JsonObject> post(String path, Object input) {
        return ToonServiceRxWrapper.getInstance()
                .addPostJsonRequest(SettingModel.USER_DOMAIN, path, input)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call(Pair<MetaBean, Object> pair) {
                        if (pair.first == null) {
                            return Observable.error(RxError.create(-1, -1));
                        }
                        // A non-zero code becomes an error carrying the server's code and message,
                        // which getListCommonPosition and addCommonPosition pass on as the
                        // rejection.
                        if (pair.first.getCode() != 0) {
                            return Observable.error(RxError.create(1, pair.first.getCode(), pair.first.getMessage()));
                        }
                        // The payload is parsed again from its string form; a null result becomes
                        // an empty object, so callers receive data rather than null.
                        JsonObject data = gson.fromJson(pair.second.toString(), JsonObject.class);
                        return Observable.just(data == null ? new JsonObject() : data);
                    }
                });
    }
}
